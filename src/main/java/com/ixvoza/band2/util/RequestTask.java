/*
 * AsyncTask that fetches one URL through NetworkTask off the main thread and reports the outcome
 * to the callback.
 */
package com.ixvoza.band2.util;

import android.os.AsyncTask;

class RequestTask extends AsyncTask {
	final NetworkTask owner;
	int op;
	RequestCallback callback;
	public RequestTask(NetworkTask owner, int op, RequestCallback callback){
		this.owner = owner;
	    this.op = op;
	    this.callback = callback;
	}
	
	@Override
	protected void onPreExecute(){

	}
	protected String fetch(String ... url){
		// "sos" marks failure. Because fetch ends every line with a separator, a real body never
		// equals it.
		String result="sos";
		try{
			result=owner.fetch(url[0]);
		}catch(Exception e){

		}
		if (!result.equals("sos") && callback != null) {
			// onResponse runs here on the background thread, before onComplete runs on the main
			// thread.
			callback.onResponse(result, owner.context, op);
		}
		return result;
	}
	protected void deliver(String p) {
		if (callback != null)
			if (!p.equals("sos"))
				callback.onComplete();
			else
				callback.onError();
	}
	@Override
	protected Object doInBackground(Object... params) {
		return fetch((String[])params );
	}
	@Override
	protected void onPostExecute(Object result) {
		deliver((String)result);
	}

}
