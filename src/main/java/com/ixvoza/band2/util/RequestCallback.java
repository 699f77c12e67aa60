/*
 * Receives a request's body through onResponse, then its completion or failure.
 */
package com.ixvoza.band2.util;

import android.content.Context;

public interface RequestCallback {
	public void onComplete();
	
	public void onError();

	public void onResponse(String response, Context context, int op);

}
