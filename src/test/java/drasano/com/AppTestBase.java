package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import standin.SmsService;

/**
 * Runs the app's screens under Robolectric against the stand-in service, started once on a free
 * port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static SmsService service;
	private static int emails;
	private Dialog lastAlert;
	private int logged;

	@Before
	public void resetApp() {
		if (service == null) {
			service = SmsService.start(0, 500);
			System.setProperty("sms.service.url", "http://127.0.0.1:" + service.port() + "/users/api/");
		}
		BaseActivity.activeIndex = 0;
		BaseActivity.from = "";
		SingleSms.number = "";
		LoginInfo.USERNAME = null;
		LoginInfo.PASSWORD = null;
		LoginInfo.AVAILABLE_CREDIT = null;
		logged = service.accessLog().size();
	}

	/** In every test: no request of the app puts the username or password in its address. */
	@After
	public void credentialsStayOutOfAddresses() {
		List<String> log = service.accessLog();
		for (String uri : log.subList(logged, log.size())) {
			assertFalse(uri, uri.contains("username=") || uri.contains("password="));
		}
	}

	/** Runs the main looper until the condition holds, while the service answers. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for a new alert (not a progress dialog) and returns it. */
	AlertDialog awaitAlert() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d != lastAlert
					&& d.isShowing();
		});
		lastAlert = ShadowDialog.getLatestDialog();
		return (AlertDialog) lastAlert;
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static String title(AlertDialog d) {
		return String.valueOf(shadowOf(d).getTitle());
	}

	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asserts that the alert says "Sorry!" with this message, and closes it. */
	void expectSorry(String mes) {
		AlertDialog d = awaitAlert();
		assertEquals("Sorry!", title(d));
		assertEquals(mes, message(d));
		ok(d);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the screen that this one asked for, after checking that it is of that class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	static void assertNext(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Row i of a list, as its adapter builds it. */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	static String cell(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens an account through Register and returns its username and password. */
	String[] register(String first, String last) {
		Register r = start(Register.class);
		type(r, R.id.editTextFirstName, first);
		type(r, R.id.editTextLastName, last);
		type(r, R.id.editAddress, "1 Main Street");
		type(r, R.id.editTextCity, "Lagos");
		type(r, R.id.editTextState, "Lagos");
		type(r, R.id.editTextCountry, "Nigeria (234)");
		type(r, R.id.editMobile, "2348012345678");
		type(r, R.id.editTextEmail, first.toLowerCase() + (++emails) + "@example.com");
		((android.widget.CheckBox) r.findViewById(R.id.checkTermsofservice)).setChecked(true);
		click(r, R.id.buttonRegister);
		AlertDialog d = awaitAlert();
		Matcher m = Pattern.compile("Username: (\\S+) Password: (\\S+)").matcher(message(d));
		assertTrue(message(d), m.find());
		ok(d);
		assertNext(r, Login.class);
		return new String[] { m.group(1), m.group(2) };
	}

	/** Logs in through Login and returns the CreditDetails screen that it opens. */
	CreditDetails login(String username, String password) {
		Login l = start(Login.class);
		type(l, R.id.editTextUsername, username);
		type(l, R.id.editTextPassword, password);
		click(l, R.id.buttonLogin);
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		return next(l, CreditDetails.class);
	}

	/** A new account, logged in. */
	String[] newUser() {
		String[] account = register("Ada", "Obi");
		login(account[0], account[1]);
		return account;
	}

	/** Stands for one of the phone's content providers (contacts, SMS): fixed rows for exact URIs. */
	static class Table extends ContentProvider {
		final String[] cols;
		final Map<String, Object[][]> rows = new HashMap<>();

		Table(String[] cols) {
			this.cols = cols;
		}

		static Table serve(String authority, String... cols) {
			Table t = new Table(cols);
			ShadowContentResolver.registerProviderInternal(authority, t);
			return t;
		}

		Table with(String uri, Object[]... r) {
			rows.put(uri, r);
			return this;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			for (Object[] r : rows.getOrDefault(u.toString(), new Object[0][])) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
