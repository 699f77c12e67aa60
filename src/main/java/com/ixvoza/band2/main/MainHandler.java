/*
 * Handler owned by an EventFragment. handleMessage defers to the base class, and its switch has no
 * cases.
 */
package com.ixvoza.band2.main;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
  final EventFragment host;

  MainHandler(EventFragment host) {
    this.host = host;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    }
  }
}
