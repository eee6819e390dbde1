package com.brivizo.genericradioandroid.podcasts;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls a web service and returns the body of its answer.
 */
public class ComunicationHandler {
	/**
	 * Makes the call with the given method (1 is GET, any other POST) and returns the response
	 * body, or an empty string when the service can't be reached or answers with an error.
	 */
	public String makeServiceCall(String url, int method) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method == 1 ? "GET" : "POST");
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.d("Comunication", "Error: " + e);
			return "";
		}
	}
}
