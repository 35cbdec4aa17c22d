package com.zenrevio.notification;

import android.content.Context;
import android.content.Intent;

import drasano.com.HttpRestClient;

public final class CommonUtilities {

	// the service's token.php, under the "sms.service.url" address setting
    public static final String SERVER_URL = HttpRestClient.baseUrl() + "token.php";
	// Google project id
	public static final String SENDER_ID = "YOUR_SENDER_ID"; 

	static final String DISPLAY_MESSAGE_ACTION =
			"com.androidhive.pushnotifications.DISPLAY_MESSAGE";

	static final String EXTRA_MESSAGE = "message";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
