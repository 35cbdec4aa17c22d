/*
 * Exercises the screens that send, schedule and remind by SMS. Each test opens and logs in a new
 * account with 500 credits, picks recipients from the phone book, the online list, an online group
 * or a text file, fills in the form and sends. It then checks the service's alert, the credit
 * reloaded at one credit per recipient, and the archive. source stores the pending request in req
 * and done replays BulkMyContact's result against it, so done must follow a source call on the
 * same screen.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SendSmsTest extends AppTestBase {
	/**
	 * The last for-result request that source recorded; done delivers its result against this
	 * request's intent.
	 */
	private IntentForResult req;

	@Before
	public void phone() {
		// The phone book: Phone.CONTENT_URI lists Ann 111 and Ben 222; data row 9 is Cy.
		Table.serve(ContactsContract.AUTHORITY, Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME)
				.with(Phone.CONTENT_URI.toString(), new Object[] {"111", 2, "Ann"}, new Object[] {"222", 2, "Ben"})
				.with(ContactsContract.Data.CONTENT_URI + "/9", new Object[] {"08031234567", 2, "Cy"});
		// Lets the screens read the phone state; smsReminderGoesToThePhoneAndShowsItsNumber relies
		// on the phone's own number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
	}

	/** Taps the add-contact image, picks this row of "Get contacts from?" and keeps the request. */
	IntentForResult source(Activity a, int item) {
		click(a, R.id.AddFriend);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The title check makes sure the latest dialog is the source chooser. In these tests row 0
		// is the phone book, 1 the online contact list, 2 the online groups and 3 a file.
		assertEquals("Get contacts from?", title(d));
		shadowOf(d).clickOnItem(item);
		return req = shadowOf(a).getNextStartedActivityForResult();
	}

	/** BulkMyContact opened from that row, once it lists n rows. */
	BulkMyContact open(Activity a, int item, int n) {
		BulkMyContact c = start(BulkMyContact.class, source(a, item).intent);
		// The chosen row reaches BulkMyContact as the "id" extra. The online rows come from the
		// service, so the test waits until the adapter holds exactly n rows.
		assertEquals(item, c.getIntent().getIntExtra("id", -1));
		waitFor(() -> c.list.getAdapter() != null && c.list.getAdapter().getCount() == n);
		return c;
	}

	static CheckBox box(BulkMyContact c, int row) {
		return c.list.getAdapter().getView(row, null, c.list).findViewById(R.id.checkb);
	}

	/** Presses Done and hands its result back to the screen that asked. */
	Intent done(Activity a, BulkMyContact c) {
		click(c, R.id.buttonDone);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Intent res = shadowOf(c).getResultIntent();
		// receiveResult runs onActivityResult of a with req's intent, which only works if req came
		// from source on the same screen a.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, res);
		return res;
	}

	void fill(Activity a, String to, String mes) {
		type(a, R.id.editTextFrom, "Ada");
		type(a, R.id.editTextTo, to);
		type(a, R.id.editTextMessage, mes);
	}

	/** Sends, checks the service's message, presses OK and waits for the reloaded credit. */
	void send(Activity a, String mes, String credit) {
		click(a, R.id.buttonSend);
		AlertDialog d = awaitAlert();
		assertEquals(mes, message(d));
		ok(d);
		// After OK the screen loads the credit again with a second request, so the test waits for
		// the label and then checks the shared LoginInfo value.
		waitFor(() -> text(a, R.id.textViewAvailableCredit).equals(credit));
		assertEquals(credit, LoginInfo.AVAILABLE_CREDIT);
	}

	/** Picks 2020-01-05 once with the time dialog cancelled, then again with 09:05 set. */
	static void pickDate(Activity a) {
		// On the first pass the time dialog is cancelled and the field keeps the date alone,
		// "2020-01-05". On the second pass 09:05 is set and the time is appended with zero
		// padding. Month 0 of the DatePicker is January.
		for (int i = 0; i < 2; i++) {
			click(a, R.id.imageViewDate);
			DatePickerDialog dd = (DatePickerDialog) ShadowDialog.getLatestDialog();
			dd.getDatePicker().updateDate(2020, 0, 5);
			ok(dd);
			TimePickerDialog td = (TimePickerDialog) ShadowDialog.getLatestDialog();
			if (i == 0) {
				td.getButton(TimePickerDialog.BUTTON_NEGATIVE).performClick();
				assertEquals("2020-01-05", text(a, R.id.editTextDate));
			} else {
				td.updateTime(9, 5);
				ok(td);
			}
		}
		assertEquals("2020-01-05 09:05", text(a, R.id.editTextDate));
	}

	/** Picks the File source and hands back a content link to a text file of two numbers. */
	void pickContentFile(Activity a, String name) {
		IntentForResult r = source(a, 3);
		assertEquals("text/*", r.intent.getType());
		Uri link = Uri.parse("content://com.example.files/document/" + name);
		shadowOf(a.getContentResolver()).registerInputStream(link, new ByteArrayInputStream("666\n777\n".getBytes()));
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(link));
		assertEquals("666,777", text(a, R.id.editTextTo));
	}

	static List<String> archive() {
		SMSArchive s = start(SMSArchive.class);
		ListView l = s.findViewById(R.id.listView1);
		// The archive rows come from the service, so the test waits for the adapter before it
		// reads the message text of each row.
		waitFor(() -> l.getAdapter() != null);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			out.add(cell(row(l, i), R.id.textViewMessage));
		}
		return out;
	}

	@Test
	public void singleSmsToPickedContactSendsReloadsCreditAndIsArchived() {
		newUser();
		SingleSms s = start(SingleSms.class);
		type(s, R.id.editTextFrom, "Ada");
		click(s, R.id.imageViewPluseButton);
		IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		// The plus button asks for one phone-book entry. The returned URI Data/9 matches the table
		// row served by phone(), so its number fills the contact field.
		assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
		assertEquals(Phone.CONTENT_ITEM_TYPE, r.intent.getType());
		shadowOf(s).receiveResult(r.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "9")));
		assertEquals("08031234567", text(s, R.id.editTextContact));
		type(s, R.id.editTextMessage, "Hello there");
		// "Hello there" is 11 characters, so the counter shows 11.
		assertEquals("11", text(s, R.id.textViewCharacterCount));
		// One recipient costs one credit: 500 - 1 = 499.
		send(s, "Message sent to 1 recipient(s).", "499");
		assertEquals("", text(s, R.id.editTextFrom) + text(s, R.id.editTextContact) + text(s, R.id.editTextMessage));
		assertEquals(List.of("Hello there"), archive());
	}

	@Test
	public void singleSmsAlertsForEmptyFieldsAndShowsRefusal() {
		newUser();
		SingleSms s = start(SingleSms.class);
		click(s, R.id.buttonSend);
		// The form is checked in order (name, then number, then message), and each later alert
		// appears only once the earlier fields are filled.
		expectSorry("Enter name for send SMS.");
		type(s, R.id.editTextFrom, "Ada");
		click(s, R.id.buttonSend);
		expectSorry("Select a number from Phone book.");
		String many = String.join(",", Collections.nCopies(501, "111"));
		type(s, R.id.editTextContact, many);
		click(s, R.id.buttonSend);
		expectSorry("Enter message to send.");
		type(s, R.id.editTextMessage, "Hi");
		click(s, R.id.buttonSend);
		// 501 recipients need 501 credits against 500. The service refuses the send, and the
		// contact field is kept for editing.
		expectSorry("Insufficient credit: 501 needed, 500 available.");
		assertEquals(many, text(s, R.id.editTextContact));
	}

	@Test
	public void bulkSmsToTickedPhoneBookContacts() {
		newUser();
		BulkSms b = start(BulkSms.class);
		BulkMyContact c = open(b, 0, 2);
		assertEquals("Phone Contacts", text(c, R.id.textView1));
		box(c, 0).performClick();
		box(c, 1).performClick();
		// The result lists the ticked numbers quoted and joined by commas, while the To field
		// shows them unquoted as "111,222".
		assertEquals("\"111\",\"222\"", done(b, c).getStringExtra("result"));
		assertEquals("111,222", text(b, R.id.editTextTo));
		type(b, R.id.editTextFrom, "Ada");
		type(b, R.id.editTextMessage, "Hi all");
		send(b, "Message sent to 2 recipient(s).", "498");
		assertEquals("", text(b, R.id.editTextTo));
	}

	@Test
	public void bulkSmsToOnlineListAndToOneOnlineGroup() {
		newUser();
		OnlineContact oc = start(OnlineContact.class);
		for (String[] n : new String[][] {{"Ann", "111"}, {"Ben", "222"}}) {
			oc.onOptionsItemSelected(new RoboMenuItem(R.id.menu_online_contact_add));
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			// In the add dialog's view the first child takes the name and the second the number;
			// the service confirms each contact with "Contact added."
			ViewGroup v = (ViewGroup) shadowOf(d).getView();
			((TextView) v.getChildAt(0)).setText(n[0]);
			((TextView) v.getChildAt(1)).setText(n[1]);
			ok(d);
			d = awaitAlert();
			assertEquals("Contact added.", message(d));
			ok(d);
		}
		BulkSms b = start(BulkSms.class);
		BulkMyContact c = open(b, 1, 2);
		// The online list holds Ann and Ben in that order, so ticking row 1 gives "222".
		box(c, 1).performClick();
		done(b, c);
		assertEquals("222", text(b, R.id.editTextTo));

		BulkMyContact g = open(b, 2, 1);
		// the service keeps one group per account: a second row shows that a group is ticked alone
		MyContactModel other = new MyContactModel();
		other.setHeader("Other");
		other.setNumber("0 contacts");
		other.setType("1");
		other.setId("0");
		g.contactdata.add(other);
		g.adapter.notifyDataSetChanged();
		// Ticking row 0 after row 1 must untick row 1, because only one group can be picked.
		box(g, 1).performClick();
		box(g, 0).performClick();
		assertTrue(box(g, 0).isChecked());
		assertFalse(box(g, 1).isChecked());
		done(b, g);
		// A picked group shows its member count, and sending to it costs one credit per member:
		// 500 - 2 = 498.
		assertEquals("2 contacts", text(b, R.id.editTextTo));
		type(b, R.id.editTextFrom, "Ada");
		type(b, R.id.editTextMessage, "Hi group");
		send(b, "Message sent to 2 recipient(s).", "498");
		// numbers typed after a group pick go to those numbers, not to the group
		fill(b, "111", "Hi one");
		// One typed number costs one credit: 498 - 1 = 497.
		send(b, "Message sent to 1 recipient(s).", "497");

		ScheduleSms1 s = start(ScheduleSms1.class);
		g = open(s, 2, 1);
		box(g, 0).performClick();
		done(s, g);
		pickContentFile(s, "nums.txt");
		fill(s, "333", "Later");
		pickDate(s);
		// The group, then the file "666,777", then the typed "333" are picked in turn, and only
		// the last entry is sent: one recipient, 497 - 1 = 496.
		send(s, "Message scheduled for 2020-01-05 09:05 to 1 recipient(s).", "496");
	}

	@Test
	public void bulkSmsReadsNumbersOnlyFromTextFiles() throws IOException {
		newUser();
		BulkSms b = start(BulkSms.class);
		String[] names = {".txt", ".csv", ".pdf"};
		// The .txt file keeps only its all-digit lines: "Ann" and "+333" are dropped, which gives
		// "111,222". The .csv file is accepted and gives "444". The .pdf file is refused with a
		// toast and leaves "444" in place.
		String[] lines = {"111\nAnn\n222\n+333\n", "444\n", "555\n"};
		for (int i = 0; i < 3; i++) {
			File f = File.createTempFile("nums", names[i]);
			f.deleteOnExit();
			Files.writeString(f.toPath(), lines[i]);
			IntentForResult r = source(b, 3);
			assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
			shadowOf(b).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			if (i == 0) {
				assertEquals("111,222", text(b, R.id.editTextTo));
			}
		}
		assertEquals("444", text(b, R.id.editTextTo));
		assertEquals("Please select only text file.", ShadowToast.getTextOfLatestToast());
		pickContentFile(b, "nums.txt");
		// SmsReminder1 also reads a content link whose document name carries a path prefix.
		pickContentFile(start(SmsReminder1.class), "primary:Download/nums.txt");
	}

	@Test
	public void phoneBookWithNoContactsGivesNoNumbers() {
		// This provider has no rows for the contacts authority, so Done with nothing listed
		// returns an empty result string.
		Table.serve(ContactsContract.AUTHORITY, Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME);
		newUser();
		BulkSms b = start(BulkSms.class);
		assertEquals("", done(b, start(BulkMyContact.class, source(b, 0).intent)).getStringExtra("result"));
	}

	@Test
	public void scheduleSmsPickersFillDateAndPastMessageIsArchived() {
		newUser();
		ScheduleSms1 s = start(ScheduleSms1.class);
		pickDate(s);
		fill(s, "111", "Past news");
		// A date that has already passed is still accepted and costs 500 - 1 = 499 credits;
		// afterwards the message appears in the archive.
		send(s, "Message scheduled for 2020-01-05 09:05 to 1 recipient(s).", "499");
		assertEquals("", text(s, R.id.editTextDate) + text(s, R.id.editTextTo));
		assertEquals(List.of("Past news"), archive());
	}

	@Test
	public void smsReminderGoesToThePhoneAndShowsItsNumber() {
		newUser();
		SmsReminder1 r = start(SmsReminder1.class);
		// Without a line number for the phone, the To row stays hidden. The reminder still counts
		// as one recipient.
		assertEquals(View.GONE, r.findViewById(R.id.rltTo).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.textViewTo).getVisibility());
		fill(r, "", "Call mum");
		pickDate(r);
		send(r, "Reminder scheduled for 2020-01-05 09:05 to 1 recipient(s).", "499");
		assertEquals("", text(r, R.id.editTextMessage) + text(r, R.id.editTextDate));

		// The line number must be set before setup runs onCreate, so the controller is built first
		// and the TelephonyManager is configured before setup.
		ActivityController<SmsReminder1> ac = Robolectric.buildActivity(SmsReminder1.class);
		TelephonyManager tm = (TelephonyManager) ac.get().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("2348011112222");
		r = ac.setup().get();
		assertEquals(View.VISIBLE, r.findViewById(R.id.rltTo).getVisibility());
		assertEquals(View.VISIBLE, r.findViewById(R.id.textViewTo).getVisibility());
		assertEquals("2348011112222", text(r, R.id.editTextTo));
	}

	@Test
	public void bulkScheduleReminderAlertsAndBulkRefusal() {
		newUser();
		BulkSms b = start(BulkSms.class);
		click(b, R.id.buttonSend);
		expectSorry("Enter name for send SMS.");
		type(b, R.id.editTextFrom, "Ada");
		click(b, R.id.buttonSend);
		// A To field of only "," passes the screen's check for an empty field. The service then
		// answers "Recipient is required." and the field is kept as typed.
		expectSorry("Select a numbers from Phone book.");
		type(b, R.id.editTextTo, ",");
		click(b, R.id.buttonSend);
		expectSorry("Enter message to send.");
		type(b, R.id.editTextMessage, "Hi");
		click(b, R.id.buttonSend);
		AlertDialog d = awaitAlert();
		assertEquals("Recipient is required.", message(d));
		ok(d);
		assertEquals(",", text(b, R.id.editTextTo));

		ScheduleSms1 s = start(ScheduleSms1.class);
		fill(s, "111", "Hi");
		click(s, R.id.buttonSend);
		// Scheduling checks the date only after the name, number and message are filled.
		expectSorry("Set date and time.");

		SmsReminder1 r = start(SmsReminder1.class);
		click(r, R.id.buttonSend);
		// A reminder asks for no name or number, so its first alert concerns the message.
		expectSorry("Enter message to send.");
		type(r, R.id.editTextMessage, "Hi");
		click(r, R.id.buttonSend);
		expectSorry("Set date and time.");
	}
}
