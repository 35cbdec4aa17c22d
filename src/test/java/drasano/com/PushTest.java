/*
 * Checks push messaging end to end: MainActivity's registration intent is handed to
 * GCMIntentService so that its token reaches the service, and a received push message is
 * broadcast, posted as a notification and shown in a dialog by CreditDetails. Each test delivers
 * intents to the intent service through run, then polls with waitFor and inspects the shadow
 * application, notification manager and dialogs.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.zenrevio.notification.GCMIntentService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends AppTestBase {
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Creates a new GCMIntentService for this intent and calls onStartCommand with flags 0 and
	 * start id 1. Anything the service sends over the network still arrives later, so callers poll
	 * with waitFor.
	 */
	static void run(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals text exactly. This lets
	 * a test find the pushed message inside a dialog without knowing that dialog's layout ids.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void mainActivityRegistersOnceAndTheTokenReachesTheService() {
		start(MainActivity.class);
		Intent reg = shadowOf(app).getNextStartedService();
		assertEquals(GCMBaseIntentService.ACTION_REGISTRATION, reg.getAction());
		// The token that the service must later hold is read from the registration-id extra of the
		// started service intent.
		String token = reg.getStringExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID);
		run(reg);
		// The token reaches the service through the asynchronous HTTP client, so the test polls
		// until the service lists it.
		waitFor(() -> service.tokens().contains(token));
		assertEquals(token, GCMRegistrar.getRegistrationId(app));

		// On the second start a registration id is already stored, so MainActivity must not
		// register again and starts no service.
		start(MainActivity.class);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pushedMessageIsBroadcastNotifiedAndShownByCreditDetails() {
		String text = "50 credits added to your account";
		run(new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", text));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Exactly one notification is expected, and it is matched by exactly one broadcast that
		// carries the same text.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.androidhive.pushnotifications.DISPLAY_MESSAGE", sent.get(0).getAction());
		assertEquals(text, sent.get(0).getStringExtra("message"));

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Tapping the notification must open CreditDetails with the pushed text in the "msg"
		// extra.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CreditDetails.class.getName(), open.getComponent().getClassName());
		assertEquals(text, open.getStringExtra("msg"));

		newUser();
		start(CreditDetails.class, open);
		boolean shown = false;
		// A dialog passes if it is showing and any of its views holds the text, so the check does
		// not depend on which dialog was shown last.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown |= d.isShowing() && shows(d.getWindow().getDecorView(), text);
		}
		assertTrue(shown);
	}
}
