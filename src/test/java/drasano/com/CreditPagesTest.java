/*
 * Checks the screens that show credit figures or a web page. One test sends a message to 120
 * recipients, then opens CreditDetails with a "msg" extra and checks its figures, the page its
 * WebView loaded and the message dialog. The other checks which page BuySmsCredit and About load.
 * page returns the last URL loaded into the webView1 view.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CreditPagesTest extends AppTestBase {

	static String page(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void creditDetailsShowsFiguresAdvertAndMessage() {
		newUser();
		SingleSms s = start(SingleSms.class);
		type(s, R.id.editTextFrom, "Ada");
		// 120 copies of one number joined by commas count as 120 recipients, so the balance falls
		// from 500 to 380 and used credit reaches 120.
		type(s, R.id.editTextContact, String.join(",", Collections.nCopies(120, "2348011111111")));
		type(s, R.id.editTextMessage, "Hello");
		click(s, R.id.buttonSend);
		AlertDialog sent = awaitAlert();
		assertEquals("Message sent to 120 recipient(s).", message(sent));
		ok(sent);

		CreditDetails c = start(CreditDetails.class, new Intent().putExtra("msg", "Welcome back"));
		waitFor(() -> text(c, R.id.textViewAvailableCredit).equals("380"));
		assertEquals("120", text(c, R.id.textViewTotalUsed));
		assertEquals("500", text(c, R.id.textViewTotalPurchased));
		// After this use the loyalty figure shows 1.
		assertEquals("1", text(c, R.id.textViewLoyaltyAcquired));
		assertEquals("https://smsgateway.example/users/api/adverts.php", page(c));
		Dialog msg = null;
		// Keeps the last shown alert that is not a progress dialog, which is the one carrying the
		// "msg" extra.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				msg = d;
			}
		}
		ViewGroup scroll = (ViewGroup) shadowOf((AlertDialog) msg).getView();
		// The message text sits in the first child of the first child of the dialog's scroll view.
		TextView tv = (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
		assertEquals("Welcome back", tv.getText().toString());
	}

	@Test
	public void buyCreditAndAboutOpenWithTheirPages() {
		newUser();
		assertEquals("https://www.smsgateway.example/users/api/buycredit.php", page(start(BuySmsCredit.class)));
		assertEquals("http://www.sms-service.example/users/api/aboutus.php", page(start(About.class)));
	}
}
