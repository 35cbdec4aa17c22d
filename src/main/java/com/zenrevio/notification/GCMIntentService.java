/*
 * Receives the GCM library's callbacks: a new registration id is sent to the service through
 * ServerUtilities, an unregistration is reported the same way, and each pushed message is passed
 * to CommonUtilities.displayMessage and also posted as a notification. The constructor gives the
 * base class SENDER_ID so it knows which sender it serves. Errors are only logged.
 */
package com.zenrevio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import drasano.com.CreditDetails;
import drasano.com.R;

/**
 * Push service: sends the device's registration id to the service and shows pushed messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	private static final String CHANNEL_ID = "messages";

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, "", "", registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
		CommonUtilities.displayMessage(context, message);
		generateNotification(context, message);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	/**
	 * Posts a notification whose tap opens CreditDetails, which shows the text under "msg".
	 */
	private static void generateNotification(Context context, String message) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(context, CreditDetails.class);
		i.putExtra("msg", message);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap opens the newest message; FLAG_IMMUTABLE is required for PendingIntents
		// from Android 12 on.
		PendingIntent pending = PendingIntent.getActivity(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// Channels exist from Android 8 (API 26); creating the same id again leaves the existing
		// channel in place, so doing it for each message adds no second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Notification notification = builder.setSmallIcon(R.drawable.menubtn)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message).setContentIntent(pending)
				.setAutoCancel(true).build();
		// The fixed id 0 makes each message replace the previous notification instead of stacking.
		manager.notify(0, notification);
	}
}
