/*
 * Checks the connection setting and how other screens react to it. Setting stores the chosen
 * connection, "gsm", "wifi" or "both", under "status" in the "setting" shared preferences and
 * ticks only the matching box. SingleSms reads that choice; when the active network does not fit
 * it, it shows a no-internet view instead of building its menu drawer. network sets the active
 * network that Robolectric reports, or none for null.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectionTest extends AppTestBase {

	static String status() {
		// Null while no choice has been stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).getString("status", null);
	}

	/** The ticks of the gsm, wifi and both boxes, e.g. "010". */
	static String ticks(Activity a) {
		String t = "";
		// The boxes are read as gsm, wifi, both, so "010" means only wifi is ticked.
		for (int id : new int[] { R.id.checkbGSM, R.id.checkbWiFi, R.id.checkbBoth }) {
			t += ((CheckBox) a.findViewById(id)).isChecked() ? "1" : "0";
		}
		return t;
	}

	static void network(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * A screen counts as offline when its layout contains the nointernet view.
	 */
	static boolean offline(Activity a) {
		return a.findViewById(R.id.nointernet) != null;
	}

	@Test
	public void rowsStoreTheStatusWithOneBoxTickedAndSaveLeadsToCreditDetails() {
		Setting st = start(Setting.class);
		// A fresh screen starts with only "both" ticked.
		assertEquals("001", ticks(st));
		click(st, R.id.wifi);
		assertEquals("wifi", status());
		assertEquals("010", ticks(st));
		click(st, R.id.Gsm);
		assertEquals("gsm", status());
		assertEquals("100", ticks(st));
		click(st, R.id.both);
		assertEquals("both", status());
		assertEquals("001", ticks(st));
		click(st, R.id.buttonSave);
		assertTrue(st.isFinishing());
		assertNext(st, CreditDetails.class);
		// Save finishes Setting and asks for CreditDetails, setting activeIndex to 12, the same
		// value DrawerTest sees after Back.
		assertEquals(12, BaseActivity.activeIndex);

		Setting back = start(Setting.class);
		// Back asks whether to save; confirming leads to CreditDetails just as Save does.
		back.onBackPressed();
		AlertDialog d = awaitAlert();
		assertEquals("Save connection?", message(d));
		ok(d);
		assertTrue(back.isFinishing());
		assertNext(back, CreditDetails.class);
	}

	@Test
	public void screenWithoutTheChosenConnectionShowsNoInternetWhichOpensSetting() {
		click(start(Setting.class), R.id.wifi);
		SingleSms s = start(SingleSms.class);
		// With wifi chosen and no network set by this test, SingleSms is offline and leaves
		// mMenuDrawer null; tapping the view opens Setting with wifi still ticked.
		assertTrue(offline(s));
		assertNull(s.mMenuDrawer);
		click(s, R.id.nointernet);
		Setting st = next(s, Setting.class);
		assertEquals("010", ticks(st));
		click(st, R.id.Gsm);
		assertNotNull(start(SingleSms.class).mMenuDrawer);

		// Once the active network is wifi, the gsm choice is offline and switching to wifi brings
		// the drawer back; with "both" chosen and no active network at all, the screen is offline
		// again.
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(offline(start(SingleSms.class)));
		click(st, R.id.wifi);
		assertNotNull(start(SingleSms.class).mMenuDrawer);
		click(st, R.id.both);
		network(null);
		assertTrue(offline(start(SingleSms.class)));
	}
}
