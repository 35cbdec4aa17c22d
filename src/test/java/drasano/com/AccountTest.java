/*
 * Exercises the account screens end to end under Robolectric: credit transfer, password change and
 * registration, each driven through the real activities against the service the base class starts.
 * Tests open accounts with register and newUser, type into fields, click buttons, then wait for
 * the alert the app raises, read its message and dismiss it before the next step. awaitAlert only
 * accepts an alert other than the last one it returned. Refusal tests follow the order in which
 * the app checks its fields, filling one more field after each "Sorry!" alert so that the next
 * check is reached.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

	@Test
	public void creditTransferMovesCreditToTheRecipient() {
		// register opens the recipient's account without logging in; newUser then opens and logs
		// in a second account, so the transfer comes from that one.
		String[] bob = register("Bob", "Ray");
		newUser();
		CreditTransfer t = start(CreditTransfer.class);
		// A new account starts with 500 credits, as this assertion and the "500 available" refusal
		// in creditTransferRefusals both show.
		assertEquals("500", text(t, R.id.textViewAvailableCredit));
		type(t, R.id.editTextRecipient, bob[0]);
		type(t, R.id.editTextCredit, "120");
		click(t, R.id.buttonTransfer);
		AlertDialog d = awaitAlert();
		assertEquals("120 credit(s) transferred to " + bob[0] + ".", message(d));
		ok(d);
		// The balance is refreshed after the reply arrives, so the test polls: 500 minus the 120
		// sent gives 380, and both fields are cleared for the next transfer.
		waitFor(() -> text(t, R.id.textViewAvailableCredit).equals("380"));
		assertEquals("", text(t, R.id.editTextRecipient));
		assertEquals("", text(t, R.id.editTextCredit));

		// Logging in as the recipient opens CreditDetails, whose balance must reach 500 plus 120,
		// that is 620.
		CreditDetails c = login(bob[0], bob[1]);
		waitFor(() -> text(c, R.id.textViewAvailableCredit).equals("620"));
	}

	@Test
	public void creditTransferRefusals() {
		// Checks run in this order: recipient present, credit present, recipient known, enough
		// credit. Each click fills only the field that the previous refusal named.
		newUser();
		CreditTransfer t = start(CreditTransfer.class);
		click(t, R.id.buttonTransfer);
		expectSorry("Enter the username to send credit to.");
		type(t, R.id.editTextRecipient, "nobody-here");
		click(t, R.id.buttonTransfer);
		expectSorry("Enter credit to transfer.");
		type(t, R.id.editTextCredit, "10");
		click(t, R.id.buttonTransfer);
		// "nobody-here" passes both emptiness checks, but no account has that name, so the
		// transfer is refused as unknown.
		expectSorry("Unknown recipient.");
		String[] bob = register("Bob", "Ray");
		type(t, R.id.editTextRecipient, bob[0]);
		// 501 is one more than the 500 starting credit, so the refusal quotes the amount
		// available.
		type(t, R.id.editTextCredit, "501");
		click(t, R.id.buttonTransfer);
		expectSorry("Insufficient credit: 500 available.");
	}

	@Test
	public void changedPasswordKeepsTheSessionAndReplacesTheOldOne() {
		// register returns the username at index 0 and the password at index 1.
		String[] acc = newUser();
		ChangePassword c = start(ChangePassword.class);
		type(c, R.id.editTextOldPassword, acc[1]);
		type(c, R.id.editTextNewPassword, "fresh-pass1");
		type(c, R.id.editTextConfirmPassword, "fresh-pass1");
		click(c, R.id.buttonChangePassword);
		AlertDialog d = awaitAlert();
		assertEquals("Password changed.", message(d));
		ok(d);
		// Starting CreditDetails after the change requests no other screen, so the logged-in
		// session is still in place.
		assertNull(shadowOf(start(CreditDetails.class)).getNextStartedActivity());

		// The old password must now be rejected, and login with the new one must reach
		// CreditDetails.
		Login l = start(Login.class);
		type(l, R.id.editTextUsername, acc[0]);
		type(l, R.id.editTextPassword, acc[1]);
		click(l, R.id.buttonLogin);
		expectSorry("Invalid username or password.");
		login(acc[0], "fresh-pass1");
	}

	@Test
	public void changePasswordRefusals() {
		String[] acc = newUser();
		ChangePassword c = start(ChangePassword.class);
		click(c, R.id.buttonChangePassword);
		expectSorry("Enter your current password.");
		// A wrong current password, the real one plus "x", passes the local checks and is refused
		// only at the last click, with the same message as a failed login.
		type(c, R.id.editTextOldPassword, acc[1] + "x");
		click(c, R.id.buttonChangePassword);
		expectSorry("Enter a new password.");
		type(c, R.id.editTextNewPassword, "fresh-pass1");
		click(c, R.id.buttonChangePassword);
		expectSorry("Repeat the new password.");
		type(c, R.id.editTextConfirmPassword, "fresh-pass2");
		click(c, R.id.buttonChangePassword);
		expectSorry("The new passwords do not match.");
		type(c, R.id.editTextConfirmPassword, "fresh-pass1");
		click(c, R.id.buttonChangePassword);
		expectSorry("Invalid username or password.");
	}

	/**
	 * FIELDS and VALUES are parallel: VALUES[i] is typed into FIELDS[i], in the order in which
	 * Register checks its fields.
	 */
	static final int[] FIELDS = { R.id.editTextFirstName, R.id.editTextLastName, R.id.editAddress,
			R.id.editTextCity, R.id.editTextState, R.id.editTextCountry, R.id.editMobile,
			R.id.editTextEmail };
	static final String[] VALUES = { "Eve", "Ito", "2 Broad Street", "Abuja", "FCT",
			"Nigeria (234)", "2348099999999", "eve.ito@example.org" };

	@Test
	public void registerAsksForEachFieldAndAValidEmail() {
		// alerts[i] is the refusal expected while FIELDS[i] is still empty.
		String[] alerts = { "Enter your first name.", "Enter your last name.", "Enter your address.",
				"Enter city.", "Select one of the state.", "Select one of the country.",
				"Enter valid mobile number.", "Enter valid email address." };
		Register r = start(Register.class);
		for (int i = 0; i < FIELDS.length; i++) {
			click(r, R.id.buttonRegister);
			expectSorry(alerts[i]);
			// At index 7, the email field, the malformed "eve@ito" is typed instead of VALUES[7],
			// so the click after the loop still meets the email refusal.
			type(r, FIELDS[i], i < 7 ? VALUES[i] : "eve@ito");
		}
		click(r, R.id.buttonRegister);
		expectSorry("Enter valid email address.");
	}

	/**
	 * Clicking the drop-down icon opens a list dialog. The item is looked up by its text rather
	 * than its position, and a missing item fails with its own text as the message.
	 */
	static void pickFrom(Register r, int id, String item) {
		click(r, id);
		ShadowAlertDialog d = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		int i = Arrays.asList(d.getItems()).indexOf(item);
		assertTrue(item, i >= 0);
		d.clickOnItem(i);
	}

	@Test
	public void statePickerAndCountryPickerFillTheirFields() {
		Register r = start(Register.class);
		pickFrom(r, R.id.imageViewStateDropDown, "Lagos");
		assertEquals("Lagos", text(r, R.id.editTextState));
		// Choosing "Not Applicable" leaves the state field empty instead of copying the item's
		// text.
		pickFrom(r, R.id.imageViewStateDropDown, "Not Applicable");
		assertEquals("", text(r, R.id.editTextState));
		pickFrom(r, R.id.imageViewCountryDropDown, "Ghana (233)");
		assertEquals("Ghana (233)", text(r, R.id.editTextCountry));
	}

	@Test
	public void secondRegistrationWithTheSameEmailIsRefused() {
		// Pass 0 registers successfully; pass 1 repeats the same VALUES, including the same email,
		// and must be refused.
		for (int n = 0; n < 2; n++) {
			Register r = start(Register.class);
			for (int i = 0; i < FIELDS.length; i++) {
				type(r, FIELDS[i], VALUES[i]);
			}
			((CheckBox) r.findViewById(R.id.checkTermsofservice)).setChecked(true);
			// The terms box is ticked on both passes, so the repeated email is the only cause left
			// for the second refusal.
			click(r, R.id.buttonRegister);
			if (n == 0) {
				// Only the first pass reads its alert here. The second pass's refusal is read
				// after the loop, and awaitAlert skips the success alert it already returned.
				assertTrue(message(awaitAlert()).startsWith("Registration successful."));
			}
		}
		expectSorry("The email eve.ito@example.org is already registered.");
	}
}
