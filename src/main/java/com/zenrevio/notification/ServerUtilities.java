package com.zenrevio.notification;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerUtilities {

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static void register(final Context context, String name, String email, final String regId) {
		String serverUrl = CommonUtilities.SERVER_URL;
		Log.i("ServerUrl", serverUrl);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", regId);
		params.put("type", "a");

		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration id, we need to register on our server
		// As the server might be down, we will retry it a couple
		// times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {
				get(serverUrl, params);
				GCMRegistrar.setRegisteredOnServer(context, true);
				return;
			} catch (IOException e) {
				// Retries on any error.
				Log.e("", "Failed to register on attempt " + i + ":" + e);
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
					return;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void unregister(final Context context, final String regId) {
		String serverUrl = CommonUtilities.SERVER_URL;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", regId);
		params.put("type","a");
		try {
			get(serverUrl, params);
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			// Failure is ignored.
		}
	}


	/**
	 * Issue a GET request to the server.
	 *
	 * @param endpoint request address.
	 * @param params request parameters.
	 *
	 * @throws IOException propagated from the request, or for an error status.
	 */
	private static void get(String endpoint, Map<String, String> params) throws IOException {
		HttpClient client = new DefaultHttpClient();
		URL url;
		try {
			url = new URL(endpoint);
			Log.i("url...", url+"");
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the query string using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=')
			.append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();

		HttpGet httpget = new HttpGet(endpoint+"?"+body);
		Log.i("My get ", "method");
		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 50000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient timeoutClient = new DefaultHttpClient(httpParameters);
		timeoutClient.setParams(httpParameters);
		client = timeoutClient;
		try {
			HttpResponse response = client.execute(httpget);
			// an error status is a failed request, so register retries it
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				throw new IOException("Request failed with error code " + status);
			}
			String jsonResult = inputStreamToString(
					response.getEntity().getContent()).toString();
			Log.i("My response ",""+jsonResult);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static StringBuilder inputStreamToString(InputStream is) {
		String rLine = "";
		StringBuilder answer = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		try
		{
			while ((rLine = rd.readLine()) != null) {
				answer.append(rLine);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return answer;
	}

}
