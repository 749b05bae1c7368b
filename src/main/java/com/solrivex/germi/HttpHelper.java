/*
 * Fetches one URL on a background thread and returns the whole reply body as a single string, with
 * an optional progress dialog shown while it runs. onPreExecute opens the dialog on the main
 * thread, doInBackground checks connectivity and then reads the stream, and onPostExecute closes
 * the dialog before calling back. Because of that order, the callback never runs while the dialog
 * is still up.
 */
package com.solrivex.germi;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import germiresearch.solarpotential.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Runs a request off the main thread, as execute(REQUEST_GET, url), and hands the reply and the
 * request code to MapsActivity.setBackApiResponse. Without a network the reply is the
 * internet_not_available string; a failed request gives null. No request sends a body yet.
 */
public class HttpHelper extends AsyncTask<String, Void, String> {

	/**
	 * This is passed as the first execute argument and given to setRequestMethod as the HTTP
	 * method; the second argument is the URL.
	 */
	public static final String REQUEST_GET = "GET";

	private final Context context;
	private final String message;
	private final int requestCode;
	private final boolean showProgress;
	/**
	 * This is set only when showProgress is true and stays null otherwise, which onPostExecute
	 * checks.
	 */
	private ProgressDialog progressDialog;

	/**
	 * requestCode is handed back unchanged with the reply, so the caller can tell which request
	 * answered.
	 */
	public HttpHelper(Context context, String message, String requestBody, int requestCode, boolean showProgress) {
		this.context = context;
		this.message = message;
		this.requestCode = requestCode;
		this.showProgress = showProgress;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(context, null, message);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, so both checks are needed
		// before any connection is tried.
		if (network == null || !network.isConnected()) {
			return context.getString(R.string.internet_not_available);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[1]).openConnection();
			connection.setRequestMethod(params[0]);
			// The delimiter "\\A" matches only at the start of input, so next() returns the entire
			// stream as one token; an empty body makes hasNext false and the result "".
			Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String result = body.hasNext() ? body.next() : "";
			body.close();
			connection.disconnect();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		((MapsActivity) context).setBackApiResponse(result, requestCode);
	}
}
