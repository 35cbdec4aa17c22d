/*
 * Shows alert feeds in an expandable list with five fixed categories, loaded from "alerts.php",
 * and sends the user's selection to "alerts-subscribe.php". refresh starts the request and at once
 * binds a new ExpAdapter to the header and child_data objects. The response later fills those same
 * objects in prepareListdata and notifies the adapter, so the adapter must hold the very instances
 * the callback changes. Only one group stays expanded at a time. The refresh menu item swaps in
 * fresh collections before reloading, and the update item posts the ids string built by the
 * adapter.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenrevio.adapter.ExpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsAlert extends BaseActivity {

	/**
	 * -1 means no group has been expanded yet.
	 */
	private int lastExpandedPosition = -1;
	ExpandableListView exp;
	List<String> header;
	HashMap<String, List<ExpChildColuman>> child_data;
	List<ExpChildColuman> data;
	ExpAdapter adapter;
	ProgressDialog pDialog;
	String PASSWORD, USERNAME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (isInternet() == true) {
			setLayout(R.layout.sms_alert);
			super.onCreate(savedInstanceState);
			if (this.isLogin()) {

				child_data = new HashMap<String, List<ExpChildColuman>>();

				data = new ArrayList<ExpChildColuman>();

				exp = (ExpandableListView) findViewById(R.id.expandableListView1);

				header = new ArrayList<String>();
				LoginInfo info = new LoginInfo();
				USERNAME = info.getUSERNAME();
				PASSWORD = info.getPASSWORD();
				// Called before the listeners are attached; refresh also creates and sets the
				// adapter.
				refresh();

				// keep only one group expanded at a time
				exp.setOnGroupExpandListener(new OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Example: with group 1 open, expanding group 3 collapses 1 and records 3.
						if (lastExpandedPosition != -1
								&& groupPosition != lastExpandedPosition) {
							exp.collapseGroup(lastExpandedPosition);
						}
						lastExpandedPosition = groupPosition;
					}
				});

				exp.setOnGroupClickListener(new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Returning false keeps the list's default expand and collapse on group
						// taps.
						return false;
					}
				});

			}

		} else {
			super.onCreate(savedInstanceState);
		}

	}

	private void refresh() {
		RequestParams param = new RequestParams();
		param.put("key", "123456789");
		param.put("username", USERNAME);
		param.put("password", PASSWORD);
		HttpRestClient.post("alerts.php", param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						openDialog();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);

						Log.i("SMS alert Ressponse", response);

						try {
							JSONObject jobject = new JSONObject(response);

							String status = jobject.getString("status");
							String ok = "ok";

							// The value is discarded, but a missing "message" still throws, so the
							// list is not filled even when status is "ok".
							jobject.getString("message");

							// Only an exact "ok" loads entries; otherwise the adapter keeps
							// showing empty lists.
							if (status.equals(ok)) {

								JSONArray array = jobject.getJSONArray("data");

								prepareListdata(array);

							}

						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();
						pDialog.dismiss();
					}

				});

		// Runs as soon as the post is queued, before any reply, so the adapter first shows empty
		// lists.
		adapter = new ExpAdapter(this, header, child_data);
		exp.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adds five headers on each call, so header must be a new list before each refresh. Category
	 * ids 1 to 5 map to those headers in order; any other id is dropped. An entry with a missing
	 * or bad field is skipped and the loop goes on. With an empty array, the headers are added but
	 * child_data gets no keys, since the puts run only inside the loop.
	 */
	private void prepareListdata(JSONArray data) {

		header.add("News");
		header.add("Job Vacancy");
		header.add("League Results");
		header.add("Forex & Stock Exchange");
		header.add("Miscellaneous");
		List<ExpChildColuman> news = new ArrayList<ExpChildColuman>();
		List<ExpChildColuman> job = new ArrayList<ExpChildColuman>();
		List<ExpChildColuman> league = new ArrayList<ExpChildColuman>();
		List<ExpChildColuman> forex = new ArrayList<ExpChildColuman>();
		List<ExpChildColuman> miscellaneous = new ArrayList<ExpChildColuman>();

		String rss;
		String id;
		boolean status;
		int credit;

		for (int i = 0; i < data.length(); i++) {

			try {

				JSONObject rssObject = data.getJSONObject(i);
				int catId = rssObject.getInt("category");
				rss = rssObject.getString("rss");
				id = rssObject.getString("id");
				credit = rssObject.getInt("credit");

				// org.json returns a numeric 1 as "1", so both 1 and "1" count as enabled; any
				// other value is disabled.
				if (rssObject.getString("status").equals("1")) {

					status = true;

				} else {
					status = false;
				}

				ExpChildColuman expData = new ExpChildColuman(id, rss, credit,status);

				switch (catId) {
				case 1:

					news.add(expData);

					break;

				case 2:

					job.add(expData);

					break;

				case 3:

					league.add(expData);

					break;

				case 4:

					forex.add(expData);

					break;

				case 5:

					miscellaneous.add(expData);

					break;

				default:
					break;
				}

				// Puts the same five list objects on every pass, so the map always points at the
				// lists being filled.
				child_data.put(header.get(0), news);
				child_data.put(header.get(1), job);
				child_data.put(header.get(2), league);
				child_data.put(header.get(3), forex);
				child_data.put(header.get(4), miscellaneous);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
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
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.sms_alert, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_alert_refresh:
			// Fresh collections keep the new adapter from showing old entries and stop
			// prepareListdata from appending a second set of headers.
			child_data = new HashMap<String, List<ExpChildColuman>>();

			data = new ArrayList<ExpChildColuman>();

			exp = (ExpandableListView) findViewById(R.id.expandableListView1);

			header = new ArrayList<String>();

			refresh();
			break;

		case R.id.menu_alert_update:
			update();

			break;
		}

		// The superclass result is returned for every item, including the two handled here.
		return super.onOptionsItemSelected(item);

	}

	private void update() {

		// The adapter builds the string of selected alert ids, which is sent as the "alerts"
		// parameter.
		String idArray = adapter.idsArray();

		Log.i("JSON ARRAY", idArray);
		doHttp(idArray);

	}

	@Override
	public void onBackPressed() {

		if (mMenuDrawer == null) {
			return;
		}

		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}

		super.onBackPressed();

		activeIndex = 12;

		selectedOpen();

		Intent i = new Intent(this, CreditDetails.class);
		startActivity(i);
		finish();

	}

	private void openDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();

	}

	public void doHttp(String array) {

		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		// Reads the static LoginInfo fields directly, not the copies taken in onCreate.
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);
		params.put("alerts", array);
		Log.i("Contacts", array);
		AsyncHttpResponseHandler RsHandler = new AsyncHttpResponseHandler() {
			// The handler owns its own progress dialog, separate from pDialog, and dismisses it in
			// onFinish after success or failure.
			ProgressDialog pd = new ProgressDialog(SmsAlert.this);

			@Override
			public void onStart() {
				pd.setMessage("Please wait...");

				pd.setCancelable(false);
				pd.show();
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);

				Log.i("Ressponse", response);

				try {
					JSONObject jobject = new JSONObject(response);

					String status = jobject.getString("status");
					String ok = "ok";

					String message = jobject.getString("message");

					// On "ok" the server message is shown with no title; any other status shows it
					// under "Sorry!".
					if (status.equals(ok)) {

						// Show a message
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								SmsAlert.this);

						dialog.setMessage(message);

						dialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.dismiss();

									}
								});

						AlertDialog alert = dialog.create();
						alert.show();

					} else {

						// Show a message
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								SmsAlert.this);
						dialog.setTitle("Sorry!");
						dialog.setMessage(message);

						dialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										dialog.dismiss();

									}
								});

						AlertDialog alert = dialog.create();
						alert.show();

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.dismiss();
			

			}

		};

		HttpRestClient.post("alerts-subscribe.php", params, RsHandler);

	}

	/**
	 * Has the public View-parameter signature that an XML onClick attribute calls, and opens the
	 * options menu with Refresh and Update.
	 */
	public void menuOption(View v) {
		openOptionsMenu();

	}

}
