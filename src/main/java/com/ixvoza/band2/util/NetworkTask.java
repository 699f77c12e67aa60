/*
 * Builds HTTP GET URLs for the band's user, data and update endpoints and runs them through
 * RequestTask, which calls back into fetch on a background thread. sendRequest maps an operation
 * number to a URL template filled from the parameters array, swaps in base addresses taken from
 * system properties, then starts the task. fetch downloads the whole response body as text, or
 * throws when nothing was read, and RequestTask turns that outcome into RequestCallback calls.
 */
package com.ixvoza.band2.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkTask {
	
	/**
	 * Kept so RequestTask can pass it to the callback's onResponse.
	 */
	Context context;
	public NetworkTask(Context context) {
		this.context = context;
	}

	final String fetch(String url) {
		// Logs only the part before '?', which leaves the query values out of the log.
		Log.i("mee", url.split("\\?")[0]);
		BufferedReader reader = null;
		String resultJson = null;
		try {
			HttpParams param = new BasicHttpParams();
			// The connect timeout and the read timeout are both 10 seconds; a stall past either
			// one lands in the catch blocks below.
			HttpConnectionParams.setConnectionTimeout(param, 10000);
			HttpConnectionParams.setSoTimeout(param, 10000);
			HttpClient client = new DefaultHttpClient(param);
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse httpResponse = client.execute(request);
			reader = new BufferedReader(
					new InputStreamReader(httpResponse.getEntity()
							.getContent()));
			StringBuffer buffer = new StringBuffer("");
			String line = null;
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				// Every line gets the platform line separator appended, so a body "ok" comes back
				// as "ok\n" on Android, and an empty body comes back as "".
				buffer.append(line + NL);
			}
			reader.close();
			resultJson = buffer.toString();
			Log.i("test",resultJson);
		} catch (RuntimeException e) {
			Log.d("exception", "RuntimeException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("exception", "Other Exception");
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Failures above are only logged and leave resultJson null, so callers see every failure
		// as this NullPointerException.
		if (resultJson == null) {
			throw new NullPointerException("retrieved JSON string is null!");
		} else {
			return resultJson;
		}
	}
	
	/**
	 * op selects one endpoint from 0 to 22, and parameters must hold every index that case reads;
	 * for example, op 4 reads 17 entries (0 to 16).
	 */
	public void sendRequest(int op, RequestCallback callback, String[] parameters){
		String url = "";
		// Only the values passed through URLEncoder are percent-encoded as UTF-8; the others are
		// concatenated as given.
		try{
			switch (op){
			case 0:
				url = "http://api.example/user/register?email=" + URLEncoder.encode(parameters[0],"UTF-8") + "&password="
						+ URLEncoder.encode(parameters[1],"UTF-8") + "&phone=" + parameters[2] + "&name=" + URLEncoder.encode(parameters[3],"UTF-8");
				break;
			case 1:
				url = "http://api.example/user/sendVerifyCode?phone=" + parameters[0] + "&verifyCode=" + parameters[1];
				break;
			case 2:
				url = "http://api.example/user/login?username=" + URLEncoder.encode(parameters[0],"UTF-8") + "&password="
						+ URLEncoder.encode(parameters[1],"UTF-8");
				break;
			case 3:
				// For example, op 3 with {"42"} yields the user/info path with userID=42.
				url = "http://api.example/user/info?userID=" + parameters[0];
				break;
			case 4:
				url = "http://api.example/user/update?email=" + URLEncoder.encode(parameters[0],"UTF-8") + "&phone=" + parameters[1] + "&password="
						+ URLEncoder.encode(parameters[2],"UTF-8") + "&userID="
						+ parameters[3] + "&height=" + parameters[4] + "&weight=" + parameters[5] + "&sex="
						+ URLEncoder.encode(parameters[6],"UTF-8") + "&age=" + parameters[7] + "&mood=" + URLEncoder.encode(parameters[8],"UTF-8")
						+ "&distanceTarget=" + parameters[9] + "&sleepTarget=" + parameters[10] + "&calorieTarget=" + parameters[11] + "&name="
						+ URLEncoder.encode(parameters[12],"UTF-8")+ "&wristID=" + parameters[13] + "&wristMac=" + parameters[14]+ "&cupID=" + parameters[15]
						+ "&cupMac="+ parameters[16];
				break;
			case 5:
				url = "http://api.example/user/sign?userID=" + parameters[0] + "&dataSource=" + parameters[1];
				break;
			case 6:
				url = "http://api.example/data/uploadWater?userID=" + parameters[0] + "&date=" + parameters[1] + "&dataSource=" + parameters[2];
				break;
			case 7:
				url = "http://api.example/data/getWater?userID=" + parameters[0] + "&dataSource=" + parameters[1] + "&fromDate=" + parameters[2] + "&toDate="
						+ parameters[3] + "&level=" + parameters[4];
				break;
			case 8:
				url = "http://api.example/data/uploadSleep?userID=" + parameters[0] + "&date=" + parameters[1] + "&deepSleep=" + parameters[2]
						+ "&lightSleep=" + parameters[3];
				break;
			case 9:
				url = "http://api.example/data/getSleep?userID=" + parameters[0] + "&fromDate=" + parameters[1] + "&toDate=" + parameters[2];
				break;
			case 10:
				url = "http://api.example/data/uploadStep?userID=" + parameters[0] + "&date=" + parameters[1] + "&stepNum=" + parameters[2];
				break;
			case 11:
				url = "http://api.example/data/getStep?userID=" + parameters[0] + "&fromDate=" + parameters[1] + "&toDate=" + parameters[2];
				break;
			case 12:
				url = "http://api.example/data/uploadCalorie?userID=" + parameters[0] + "&date=" + parameters[1] + "&calorieNum=" + parameters[2];
				break;
			case 13:
				url = "http://api.example/data/getCalorie?userID=" + parameters[0] + "&fromDate=" + parameters[1] + "&toDate=" + parameters[2];
				break;
			case 14:
				url = "http://api.example/data/uploadClock?userID=" + parameters[0] + "&clockType=" + parameters[1] + "&clockTime=" + parameters[2]
						+ "&clockRepeat=" + parameters[3];
				break;
			case 15:
				url = "http://api.example/data/getClock?userID=" + parameters[0] + "&clockType=" + parameters[1];
				break;
			case 16:
				url = "http://api.example/data/updateClock?clockID=" + parameters[0] + "&userID=" + parameters[1] + "&clockType=" + parameters[2]
						+ "&clockTime=" + parameters[3] + "&clockRepeat=" + parameters[4];
				break;
			case 17:
				url = "http://api.example/data/deleteClock?clockID=" + parameters[0];
				break;
			case 18:
				url = "http://api.example/data/uploadQuality?userID=" + parameters[0] + "&date=" + parameters[1]+ "&TDS=" + parameters[2]
						+ "&lat=" + parameters[3]+ "&lng=" + parameters[4];
				break;
			case 19:
				url = "http://api.example/data/getQuality?userID=" + parameters[0] + "&qualityID=" + parameters[1]+ "&needCount=" + parameters[2];
				break;
			case 20:
				url = "http://api.example/user/findPassword?email=" + parameters[0] + "&phone=" + parameters[1];
				break;
			case 21:
				// The only template that takes no parameters and uses a separate host.
				url = "http://203.0.113.10/app/android_shouhuan2_version/";
				break;
			case 22:
				url = "http://api.example/user/setPassword?phone=" + parameters[0] + "&password=" + parameters[1];
				break;
		}
		}catch(Exception e){
				e.printStackTrace();
		}
		// 接口地址可由系统属性 band2.api、band2.update 指定，默认为原地址
		url = url.replace("http://api.example/", System.getProperty("band2.api", "http://api.example") + "/")
				.replace("http://203.0.113.10/", System.getProperty("band2.update", "http://203.0.113.10") + "/");
		// Executing the task returns at once; the result arrives later through the callback.
		new RequestTask(this, op, callback).execute(new String[]{url});
	}
}
