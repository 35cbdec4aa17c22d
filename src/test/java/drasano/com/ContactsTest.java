/*
 * Covers the contact, inbox and alert screens. OnlineContact keeps contacts on the service and is
 * driven through its option menu and a per-row dialog. MyContact and Inbox read the phone's
 * contacts and SMS through content providers, so Table.serve registers fixed rows before those
 * screens start. SmsAlert shows alert topics as an expandable list whose ticks are sent with its
 * update menu item. fill and pick work on the dialogs the app shows.
 */
package drasano.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class ContactsTest extends AppTestBase {

	/** Fills the two EditTexts of an add or edit dialog and presses OK. */
	static void fill(AlertDialog d, String name, String number) {
		// The dialog's custom view holds the name field at child 0 and the number field at child
		// 1; every add and edit step depends on that order.
		ViewGroup g = (ViewGroup) shadowOf(d).getView();
		((TextView) g.getChildAt(0)).setText(name);
		((TextView) g.getChildAt(1)).setText(number);
		ok(d);
	}

	/** Clicks the contact's row and picks an entry of its dialog. */
	void pick(ListView l, int item) {
		// Always clicks position 0, because these tests keep at most one online contact. item
		// indexes the row's dialog: 0 sends, 1 edits and 2 deletes, as the test below uses them.
		l.performItemClick(null, 0, 0);
		shadowOf(awaitAlert()).clickOnItem(item);
	}

	@Test
	public void onlineContactAddEditSendDelete() {
		newUser();
		OnlineContact o = start(OnlineContact.class);
		ListView l = o.findViewById(R.id.listView1);
		waitFor(() -> l.getAdapter() != null);
		// A fresh account has no online contacts.
		assertEquals(0, l.getAdapter().getCount());

		o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_online_contact_add));
		AlertDialog d = awaitAlert();
		assertEquals("Add new contact", title(d));
		// A missing number is refused with its own alert and no contact is added.
		fill(d, "Tunde", "");
		expectSorry("Name and number are required.");
		o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_online_contact_add));
		fill(awaitAlert(), "Tunde", "2348011111111");
		d = awaitAlert();
		assertEquals("Contact added.", message(d));
		ok(d);
		// The list is reloaded after the reply, so the test waits for the new row.
		waitFor(() -> l.getAdapter().getCount() == 1);
		assertEquals("Tunde", cell(row(l, 0), R.id.textViewName));
		assertEquals("2348011111111", cell(row(l, 0), R.id.textViewMessage));

		pick(l, 1);
		fill(awaitAlert(), "Tunde B", "2348022222222");
		d = awaitAlert();
		assertEquals("Contact updated.", message(d));
		ok(d);
		waitFor(() -> cell(row(l, 0), R.id.textViewMessage).equals("2348022222222"));
		assertEquals("Tunde B", cell(row(l, 0), R.id.textViewName));

		pick(l, 0);
		d = awaitAlert();
		// Send asks for confirmation, then opens SingleSms with the contact's number already in
		// the contact field.
		assertEquals("Send SMS to Contact?", message(d));
		ok(d);
		SingleSms s = next(o, SingleSms.class);
		assertEquals("2348022222222", text(s, R.id.editTextContact));

		pick(l, 2);
		d = awaitAlert();
		// Delete first shows "name : number" for confirmation; after OK and the reply alert the
		// list is empty.
		assertEquals("Tunde B : 2348022222222", message(d));
		ok(d);
		assertEquals("Contact deleted.", message(awaitAlert()));
		assertEquals(0, l.getAdapter().getCount());

		o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_online_contact_mycontact));
		assertNext(o, MyContact.class);
	}

	@Test
	public void myContactListsPhoneContactsAndOpensSingleSms() {
		// The columns are the number (data1) and then the name, matching each row array. The URI
		// must match exactly, because Table looks rows up by the whole URI string.
		Table.serve("com.android.contacts", "data1", "display_name").with(
				"content://com.android.contacts/data/phones",
				new Object[] { "2348033333333", "Amaka" }, new Object[] { "2348044444444", "Bola" });
		newUser();
		MyContact m = start(MyContact.class);
		ListView l = m.findViewById(R.id.listView1);
		// No wait is needed here: the rows come from the registered provider and the list is
		// filled by the time setup returns.
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("Amaka", cell(row(l, 0), R.id.textViewName));
		assertEquals("2348044444444", cell(row(l, 1), R.id.textViewMessage));

		// Position 1 is the second contact, whose number is passed on to SingleSms.
		l.performItemClick(null, 1, 0);
		SingleSms s = next(m, SingleSms.class);
		assertEquals("2348044444444", text(s, R.id.editTextContact));

		m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_my_contact_online));
		assertNext(m, OnlineContact.class);
	}

	@Test
	public void inboxShowsSenderAndBodyOfReceivedSms() {
		// Rows hold the address and then the body; the inbox shows the address as the name and the
		// body as the message, both unchanged.
		Table.serve("sms", "address", "body").with("content://sms/inbox",
				new Object[] { "+2348055555555", "Hello there" }, new Object[] { "MTN", "Bonus" });
		newUser();
		Inbox in = start(Inbox.class);
		ListView l = in.findViewById(R.id.listView1);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("+2348055555555", cell(row(l, 0), R.id.textViewName));
		assertEquals("Hello there", cell(row(l, 0), R.id.textViewMessage));
		assertEquals("MTN", cell(row(l, 1), R.id.textViewName));
		assertEquals("Bonus", cell(row(l, 1), R.id.textViewMessage));
	}

	/**
	 * The child view is built fresh by the adapter each time. A box ticked through one fresh view
	 * is read back as ticked through another, so the ticked state is kept outside the view.
	 */
	static CheckBox tick(ExpandableListView e, int group, int child) {
		View v = e.getExpandableListAdapter().getChildView(group, child, false, null, e);
		return v.findViewById(R.id.checkb);
	}

	@Test
	public void smsAlertTicksAreSubscribedAndShownAfterRefresh() {
		newUser();
		SmsAlert a = start(SmsAlert.class);
		ExpandableListView e = a.findViewById(R.id.expandableListView1);
		// The five groups arrive from the service; sizes gives each group's child count in the
		// same order.
		waitFor(() -> e.getExpandableListAdapter().getGroupCount() == 5);
		ExpandableListAdapter ad = e.getExpandableListAdapter();
		String[] groups = { "News", "Job Vacancy", "League Results", "Forex & Stock Exchange",
				"Miscellaneous" };
		int[] sizes = { 3, 2, 3, 2, 2 };
		for (int g = 0; g < 5; g++) {
			assertEquals(groups[g], ad.getGroup(g));
			assertEquals(sizes[g], ad.getChildrenCount(g));
		}
		assertTrue(e.expandGroup(1));
		View job = ad.getChildView(1, 1, false, null, e);
		assertEquals("Engineering Vacancies", cell(job, R.id.textviewChildContent));
		// The count column shows 3 for this child.
		assertEquals("3", cell(job, R.id.textviewCount));
		assertFalse(tick(e, 1, 1).isChecked());
		// Ticks group 1 child 1 and group 4 child 0. Update reports those two subscriptions, and
		// after refresh only they come back ticked.
		tick(e, 1, 1).performClick();
		tick(e, 4, 0).performClick();

		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_alert_update));
		AlertDialog d = awaitAlert();
		assertEquals("2 alert(s) subscribed.", message(d));
		ok(d);

		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_alert_refresh));
		waitFor(() -> e.getExpandableListAdapter().getGroupCount() == 5);
		assertTrue(tick(e, 1, 1).isChecked());
		assertTrue(tick(e, 4, 0).isChecked());
		assertFalse(tick(e, 1, 0).isChecked());
		assertFalse(tick(e, 0, 0).isChecked());
	}
}
