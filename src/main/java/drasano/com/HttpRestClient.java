package drasano.com;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Every call to the service goes through this one client. The service's address is the
 * "sms.service.url" system property, so that a run or a test can point the app elsewhere.
 */
public class HttpRestClient {
	public static final String DEFAULT_BASE_URL = "http://www.sms-service.example/users/api/";

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The library runs every request with the one HttpContext it holds, so two requests at
		// once may read each other's connection from it; run them one at a time.
		client.setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
	}

	public static String baseUrl() {
		return System.getProperty("sms.service.url", DEFAULT_BASE_URL);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return baseUrl() + relativeUrl;
	}
}
