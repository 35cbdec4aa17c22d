/*
 * Covers entry to the app: splash to landing screen, register, login with the figures
 * CreditDetails shows for a new account, the alerts Login gives for empty or wrong input, and
 * logout sending the drawer screens back to Login.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

public class StartLoginTest extends AppTestBase {

	@Test
	public void splashMainRegisterLoginShowsTheAccount() {
		splashActivity splash = start(splashActivity.class);
		// The splash starts MainActivity only after a delay, so the main looper is idled for 4
		// seconds first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		MainActivity main = next(splash, MainActivity.class);
		click(main, R.id.buttonRegister);
		assertNext(main, Register.class);

		String[] account = register("Grace", "Hopper");
		CreditDetails details = login(account[0], account[1]);
		// The credit figures arrive from the service after the screen opens. A new account shows
		// 500 purchased and available and 0 used and 0 loyalty, and login leaves activeIndex at
		// 12.
		waitFor(() -> text(details, R.id.textViewAvailableCredit).equals("500"));
		assertEquals("0", text(details, R.id.textViewTotalUsed));
		assertEquals("500", text(details, R.id.textViewTotalPurchased));
		assertEquals("0", text(details, R.id.textViewLoyaltyAcquired));
		assertEquals(12, BaseActivity.activeIndex);
	}

	@Test
	public void wrongPasswordShowsTheServiceMessageAndStays() {
		String[] account = register("Alan", "Turing");
		Login l = start(Login.class);
		type(l, R.id.editTextUsername, account[0]);
		type(l, R.id.editTextPassword, account[1] + "x");
		click(l, R.id.buttonLogin);
		AlertDialog d = awaitAlert();
		assertEquals("Sorry!", title(d));
		// The service's own message is shown, Login stays open and starts no other screen.
		assertEquals("Invalid username or password.", message(d));
		assertFalse(l.isFinishing());
		assertEquals(null, shadowOf(l).getNextStartedActivity());
	}

	@Test
	public void emptyLoginFieldsAreRefused() {
		Login l = start(Login.class);
		// The username is checked before the password, so the password alert appears only after a
		// username is typed.
		click(l, R.id.buttonLogin);
		expectSorry("Enter your username.");
		type(l, R.id.editTextUsername, "someone");
		click(l, R.id.buttonLogin);
		expectSorry("Enter your password.");
	}

	@Test
	public void logoutMakesDrawerScreensAskForLoginAgain() {
		newUser();
		CreditDetails details = start(CreditDetails.class);
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		// While logged in, CreditDetails opens without a redirect. Tapping rlt18 starts Login and
		// finishes CreditDetails, and afterwards SingleSms at once sends the user to Login.
		click(details, R.id.rlt18);
		Login l = next(details, Login.class);
		assertTrue(details.isFinishing());
		SingleSms s = start(SingleSms.class);
		assertNext(s, Login.class);
	}
}
