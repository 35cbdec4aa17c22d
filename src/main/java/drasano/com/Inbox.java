/*
 * Lists the SMS messages in the phone's inbox, with the sender and text of each. They are read
 * once when the screen opens for a logged-in user, and Back returns to CreditDetails.
 */
package drasano.com;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.zenrevio.adapter.ListAdapter1;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * The phone's received SMS: sender and text of each message in the inbox.
 */
public class Inbox extends BaseActivity {
	ListView list;
	List<InboxModel> inboxData;
	ListAdapter1 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!isInternet()) {
			super.onCreate(savedInstanceState);
		} else {
			setLayout(R.layout.inbox);
			super.onCreate(savedInstanceState);
			if (isLogin()) {
				list = (ListView) findViewById(R.id.listView1);
				inboxData = new ArrayList<InboxModel>();
				// The list is filled synchronously before the adapter is created, so the adapter
				// sees every message at once.
				readInbox();
				adapter = new ListAdapter1(Inbox.this, inboxData);
				list.setAdapter(adapter);
			}
		}
	}

	private void readInbox() {
		// Only two columns are requested, so index 0 below is the sender address and index 1 the
		// body. No sort order is given, so rows come in the provider's default order.
		Cursor c = getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
				new String[] { Telephony.Sms.ADDRESS, Telephony.Sms.BODY }, null, null, null);
		// A null cursor leaves the list empty.
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				InboxModel m = new InboxModel();
				m.setHeader(c.getString(0));
				m.setMessage(c.getString(1));
				inboxData.add(m);
			}
		} finally {
			// The cursor is closed in finally so it is released even if reading a row throws.
			c.close();
		}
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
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
			Intent i = new Intent(Inbox.this, CreditDetails.class);
			startActivity(i);
			finish();
		}
	}
}
