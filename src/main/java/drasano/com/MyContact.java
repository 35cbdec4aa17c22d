/*
 * Shows the phone's contacts, read once from the contacts provider in name order, for a logged-in
 * user. Tapping a row stores its number in SingleSms.number and opens SingleSms. The options menu
 * switches to OnlineContact, and Back returns to CreditDetails; each of these replaces this
 * screen.
 */
package drasano.com;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevio.adapter.ContactListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * The phone's contacts. Tapping one opens SingleSms with its number; the options menu leads to the
 * online contacts.
 */
public class MyContact extends BaseActivity {
	ListView list;
	List<MyContactModel> contactdata;
	ContactListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!isInternet()) {
			super.onCreate(savedInstanceState);
		} else {
			setLayout(R.layout.online_my_contact);
			super.onCreate(savedInstanceState);
			if (isLogin()) {
				TextView tv = (TextView) findViewById(R.id.textView1);
				tv.setText("My Contact");
				list = (ListView) findViewById(R.id.listView1);
				contactdata = new ArrayList<MyContactModel>();
				// The list is filled before the adapter is created, so it is complete when shown.
				phoneContacts();
				adapter = new ContactListAdapter(MyContact.this, contactdata);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
						// The number is passed in the static SingleSms.number, not as an intent
						// extra.
						SingleSms.number = contactdata.get(index).getNumber();
						Intent i = new Intent(MyContact.this, SingleSms.class);
						startActivity(i);
						finish();
					}
				});
			}
		}
	}

	private void phoneContacts() {
		// The Phone table has one row per phone number, so a contact with two numbers appears
		// twice; rows are sorted by display name.
		Cursor phone = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		// A null cursor leaves the list empty.
		if (phone == null) {
			return;
		}
		try {
			while (phone.moveToNext()) {
				MyContactModel con = new MyContactModel();
				// Column indexes are looked up by name for each row, since the query asks for all
				// columns.
				con.setHeader(phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				con.setNumber(phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				contactdata.add(con);
			}
		} finally {
			// The cursor is closed in finally so it is released even if a row fails.
			phone.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_contact_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			return true;
		case R.id.menu_my_contact_online:
			Intent i = new Intent(this, OnlineContact.class);
			startActivity(i);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Its View parameter fits the form Android requires of click handlers named in a layout; all
	 * it does is open the options menu.
	 */
	public void menuOption(View v) {
		openOptionsMenu();
	}

	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}

	@Override
	public void onBackPressed() {
		// An open or opening drawer only closes; otherwise CreditDetails replaces this screen. A
		// null mMenuDrawer makes Back do nothing.
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
				return;
			}
			super.onBackPressed();
			activeIndex = 12;
			selectedOpen();
			Intent i = new Intent(MyContact.this, CreditDetails.class);
			startActivity(i);
			finish();
		}
	}
}
