package com.ixvoza.band2.main;

import android.content.Context;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.ixvoza.band2.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用来处理检查更新信息的请求回调
 */
class UpdateCheckCallback implements RequestCallback {

	final AboutActivity activity;
	String result;
	int resultCode;

	UpdateCheckCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		Toast.makeText(activity.activityContext, activity.getResources()
				.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String json, Context context, int resultCode) {
		try {
			JSONObject object = new JSONObject(json);
			// getString throws if "result" is missing; the exception is caught below, and result
			// then keeps its earlier value.
			result = object.getString("result");
			this.resultCode = resultCode;

			// The literal "0" marks a successful response; only then does the body carry
			// data.version.
			if (result.equalsIgnoreCase("0")) {
				JSONObject dataObject = object.getJSONObject("data");
				activity.savedVersion = dataObject.getString("version");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onComplete() {
		// result is still null if no response was parsed, and this call then throws a
		// NullPointerException.
		if (result.equalsIgnoreCase("0")) {
			// Versions are compared as plain strings, so "1.10" sorts before "1.9". false is
			// passed when the server version is greater.
			if (activity.versionName.compareTo(activity.savedVersion) < 0) {
				activity.updateVersionView(false);
			} else {
				activity.updateVersionView(true);
			}
		}

	}

}
