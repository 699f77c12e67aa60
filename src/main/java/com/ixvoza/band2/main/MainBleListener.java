package com.ixvoza.band2.main;

import java.sql.Date;
import java.text.SimpleDateFormat;

import com.ixvoza.band2.ble.BleCallback;

/**
 * Receives wristband BLE events for EventFragment. It drives the fragment's state, syncs time
 * after connecting and keeps a connection flag in preferences. Incoming packets are switched on
 * their first byte, and each matching code shows a success or failure toast.
 */
class MainBleListener implements BleCallback {
  final EventFragment host;

  MainBleListener(EventFragment host) {
    this.host = host;
  }

  @Override
  public void onConnected() {
    // State 3 marks the device as connected, and the clock is synced right after.
    host.setState(3);
    host.bleConnector.syncTime();
    host.prefs.edit().putBoolean("bleConnectState", true).commit();
  }

  @Override
  public void onDataReceived(byte[] data) {
    // A packet with no bytes throws here. First bytes with no matching case are ignored.
    switch (data[0]) {
      case 1:// 时间同步成功
        host.bleConnector.setTimeSynced(true);
        host.showToast("同步时间成功！");
        break;

      case 7:// 饮水数据同步成功
        // The sync moment is formatted as "MM-dd HH:mm" and kept in statusDetail for the fragment.
        // pendingUpload is then set so that the new data is later sent to the server.
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        host.statusDetail = formatter.format(now);
        host.setState(4);
        host.pendingUpload = true;
        host.refreshDailyStats();
        host.showToast("同步饮水数据成功！");
        break;

      case 67:// 状态数据同步成功
        host.showToast("同步状态数据成功！");
        host.bleConnector.setStatusSynced(true);
        break;

      case 35:// 闹钟数据同步成功
        host.showToast("同步闹钟数据成功！");
        break;

      // The cast is needed because the byte is signed. 0xc3 is 195 as an int, which only matches
      // as (byte) -61.
      case (byte) 0xc3: // 状态
        host.setState(5);
        host.showToast("同步状态数据失败！");
        break;

      case (byte) 0xa3: // 闹钟
        host.showToast("同步闹钟数据失败！");
        break;

      case (byte) 0xa7: // 饮水
        // A failed drink sync still refreshes the daily stats, the same as a successful one.
        host.setState(5);
        host.refreshDailyStats();
        host.showToast("同步饮水数据失败！");
        break;
    }
  }

  @Override
  public void onDisconnected() {
    host.setState(1);
    host.prefs.edit().putBoolean("bleConnectState", false).commit();
  }

}
