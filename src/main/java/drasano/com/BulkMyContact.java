/*
 * Lets the user tick entries from one of three sources, chosen by the int extra "id": 0 for phone
 * contacts, 1 for the server's contacts and 2 for the server's groups. Each loader fills
 * contactdata and sets a ListAdapter. showResult reads the adapter's getBox entries, gathers the
 * ticked numbers and returns them through setResult together with the last ticked id. The online
 * lists stay empty until their reply arrives. With any other source value nothing loads, and Done
 * returns an empty result.
 */
package drasano.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenrevio.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkMyContact extends Activity{

	ArrayList<MyContactModel> contactdata;
	ListAdapter adapter;
	ListView list;
	String contct;
	Button buttonDone;
	TextView textHead;
	ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bulk_contact);
		back = (ImageView)findViewById(R.id.imageBack);
		buttonDone = (Button) findViewById(R.id.buttonDone);
		textHead = (TextView) findViewById(R.id.textView1);
		list = (ListView) findViewById(R.id.listView1);
		contactdata = new ArrayList<MyContactModel>();		
		
		// getExtras() returns null when the intent carries no extras, so the caller must always
		// supply "id".
		int source = getIntent().getExtras().getInt("id");
		switch (source) {
		case 0: 
			phoneContacts();
			break;
		case 1:
			getContact();
			break;
		case 2:
			getOnlineGroup();
			break;
		default:
			break;
		}
		
		buttonDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showResult(null);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});

	}

	/**
	 * Queries every phone row sorted by display name. Each phone number is its own row, so a
	 * contact with two numbers appears twice. Entries start unticked and get no id, and the
	 * adapter is set only when the cursor has at least one row.
	 */
	private void phoneContacts() {
		textHead.setText("Phone Contacts");
		Cursor phone = BulkMyContact.this.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, "display_name ASC");
		if (phone.moveToFirst()) {			
			do {
				String name = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String ph = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				MyContactModel con = new MyContactModel();
				con.setHeader(name);
				con.setNumber(ph);
				con.setCheck(false);
				contactdata.add(con);
			} while (phone.moveToNext());
			adapter = new ListAdapter(BulkMyContact.this, contactdata);
			list.setAdapter(adapter);
		}		
		phone.close();
	}

	/**
	 * Builds a JSONArray of the ticked numbers and drops the first and last characters of its
	 * text. For example, ["111","222"] is returned as "111","222", and an empty selection gives
	 * "". The "id" extra holds the id of the last ticked entry in list order, or "" if nothing is
	 * ticked.
	 */
	public void showResult(View v) {
		
		JSONArray contacts = new JSONArray();
		String result = "Selected Product are :";
		String id = "";
		// With no list loaded, nothing is ticked.
		if (adapter != null)
		for (MyContactModel p : adapter.getBox()) {
			if (p.isCheck()) {
				result += "\n" + p.getNumber();
				contacts.put(p.getNumber());
				id= p.getId();
			}
		}
		// numbers are returned as the JSON array text without its brackets
		Log.i("Contact array", contacts.toString().substring(1,contacts.toString().length()-1));		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("id",id);
		returnIntent.putExtra("result",contacts.toString().substring(1,contacts.toString().length()-1));
		setResult(RESULT_OK,returnIntent);
		finish();
	}

	/**
	 * Gives the same result as showResult, but it reads adapter without a null check, so a list
	 * must already be loaded.
	 */
	private void resultId() {		
		JSONArray contacts = new JSONArray();
		String result = "Selected Product are :";
		String id = "";
		for (MyContactModel p : adapter.getBox()) {
			if (p.isCheck()) {
				result += "\n" + p.getNumber();
				contacts.put(p.getNumber());
				id = p.getId();
			}
		}
		Log.i("Contact array", contacts.toString().substring(1,contacts.toString().length()-1));		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("id", id);
		returnIntent.putExtra("result", contacts.toString().substring(1,contacts.toString().length()-1));
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Posts empty name and number filters. On status "ok" it replaces contactdata with id, name
	 * and number rows. Any other status leaves the list unchanged without a message, and an
	 * unreadable reply shows a toast.
	 */
	private void getContact() {
		textHead.setText("Online Contacts");
		// Created up front so that onStart and onFinish share the same dialog.
		final ProgressDialog pDialog = new ProgressDialog(BulkMyContact.this);
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);
		params.put("name", "");
		params.put("number", "");

		HttpRestClient.post("contacts.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						pDialog.setMessage("Please Wait...");
						pDialog.setCancelable(false);
						pDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						Log.i("Online Contact Ressponse", response);
						JSONObject jobject;
						try {
							jobject = new JSONObject(response);
							String status = jobject.getString("status");
							String ok = "ok";
							if (status.equals(ok)) {
								contactdata = new ArrayList<MyContactModel>();
								JSONArray data = jobject.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									String id = data.getJSONObject(i).getString(
											"id");
									String name = data.getJSONObject(i)
											.getString("name");
									String number = data.getJSONObject(i)
											.getString("number");
									MyContactModel m = new MyContactModel();
									m.setHeader(name);
									m.setNumber(number);
									m.setId(id);
									contactdata.add(m);
								}
								adapter = new ListAdapter(BulkMyContact.this, contactdata);				
								list.setAdapter(adapter);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Could not read the server's reply.", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pDialog.dismiss();
					}
				});
	}

	/**
	 * Stores groups in the contact model. The group's quantity goes into the number field with "
	 * contacts" added, so a quantity of 12 shows as "12 contacts", and type is set to "1". Because
	 * showResult returns the number field, a ticked group returns this label text, with the group
	 * id in "id".
	 */
	private void getOnlineGroup() {
		textHead.setText("Online Group");
		final ProgressDialog pDialog = new ProgressDialog(BulkMyContact.this);
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);

		HttpRestClient.post("groups.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						pDialog.setMessage("Please Wait...");
						pDialog.setCancelable(false);						
						pDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						Log.i("Online Contact Ressponse", response);
						JSONObject jobject;
						try {
							jobject = new JSONObject(response);
							String status = jobject.getString("status");
							String ok = "ok";
							String message = jobject.getString("message");
							if (status.equals(ok)) {
								contactdata = new ArrayList<MyContactModel>();
								JSONArray data = jobject.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									String id = data.getJSONObject(i).getString(
											"id");
									String name = data.getJSONObject(i)
											.getString("name");
									String number = data.getJSONObject(i)
											.getString("quantity");
									number = number +" contacts";
									MyContactModel m = new MyContactModel();
									m.setHeader(name);
									m.setNumber(number);
									m.setType("1");
									m.setId(id);
									contactdata.add(m);
								}
								adapter = new ListAdapter(BulkMyContact.this, contactdata);				
								list.setAdapter(adapter);
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "Could not read the server's reply.", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pDialog.dismiss();
					}
				});

	}

	/**
	 * Orders strings ascending while ignoring case, so "apple" sorts before "Banana".
	 */
	public static Comparator<String> StringAscComparator = new Comparator<String>() {

		@Override
		public int compare(String app1, String app2) {
			String stringName1 = app1;
			String stringName2 = app2;

			return stringName1.compareToIgnoreCase(stringName2);

		}
	};

	/**
	 * Opens this activity's options menu. It takes a View so it can serve as a click handler.
	 */
	public void menuOption(View v) {
		openOptionsMenu();
	}
}
