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
	int op;

	UpdateCheckCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError() {
		Toast.makeText(activity.activityContext, activity.getResources()
				.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String json, Context context, int op) {
		try {
			JSONObject object = new JSONObject(json);
			// getString throws if "result" is missing; the exception is caught below, and result
			// is then cleared, so that onComplete reports the failed check.
			result = object.getString("result");
			this.op = op;

			// The literal "0" marks a successful response; only then does the body carry
			// data.version.
			if (result.equalsIgnoreCase("0")) {
				activity.latestVersion = object.getJSONObject("data").getString("version");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			result = null;
		}
	}

	@Override
	public void onComplete() {
		// result is null if no response was parsed: the check failed.
		if (result == null) {
			onError();
		} else if (result.equalsIgnoreCase("0")) {
			// Versions are compared part by part, a longer number being the greater, so "1.10"
			// is after "1.9". false is passed when the server version is greater.
			String[] installed = activity.versionName.split("\\."), latest = activity.latestVersion.split("\\.");
			int order = 0;
			for (int i = 0; order == 0 && i < Math.max(installed.length, latest.length); i++) {
				String a = i < installed.length ? installed[i] : "0", b = i < latest.length ? latest[i] : "0";
				order = a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			}
			if (order < 0) {
				activity.updateVersionView(false);
			} else {
				activity.updateVersionView(true);
			}
		}

	}

}
