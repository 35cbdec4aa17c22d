/*
 * Shows the logged-in user's contact list stored on the server and lets the user add, edit, delete
 * or text a contact. onCreate builds the screen only when both isInternet and isLogin pass.
 * getContact then posts the credentials to contacts.php and turns the returned JSON array into
 * MyContactModel rows in contactdata, which an OnlineListAdapter displays. Tapping a row opens a
 * chooser leading to SingleSms, doHttpEdit or doHttpDelete, and the options menu leads to
 * addContact and doHttp. Each request shows its own progress dialog from onStart to onFinish; add
 * and edit reload the list after the user acknowledges the server's message, while delete removes
 * the row locally.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenrevio.adapter.OnlineListAdapter;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineContact extends BaseActivity {

	ListView list;

	Button add1;
	/**
	 * Rows of the current list in adapter order. The click handlers index it by the tapped
	 * position, and each successful getContact replaces it with a new list.
	 */
	List<MyContactModel> contactdata;
	OnlineListAdapter adapter;

	/**
	 * Progress dialog for getContact; openDialog replaces it on every load, and onFinish dismisses
	 * whichever one is stored here at that moment.
	 */
	ProgressDialog pDialog;
	/**
	 * Name and number of the row last chosen for deletion, used only to build the confirmation
	 * message.
	 */
	String name, number;
	/**
	 * Adapter position of the row last chosen for deletion. doHttpDelete's success handler reads
	 * it when the reply arrives, not when the request is sent.
	 */
	int location;
	/**
	 * Credentials captured in onCreate and sent by getContact; the add, edit and delete requests
	 * read LoginInfo's static fields instead.
	 */
	String USERNAME, PASSWORD;

	/**
	 * Without a connection only the base onCreate runs and none of the list fields are set. With a
	 * connection but no login, the layout is set but nothing is loaded and no click listener is
	 * attached.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this runs
		// first on both paths.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!isInternet()) {
			super.onCreate(savedInstanceState);
		} else {
			setLayout(R.layout.online_my_contact);
			super.onCreate(savedInstanceState);
			if (isLogin()) {
				
				LoginInfo info = new LoginInfo();
				USERNAME = info.getUSERNAME();
				PASSWORD = info.getPASSWORD();
				list = (ListView) findViewById(R.id.listView1);
				contactdata = new ArrayList<MyContactModel>();
				pDialog = new ProgressDialog(this);
				TextView tv = (TextView) findViewById(R.id.textView1);
				tv.setText("Online Contact");
				// Starts the asynchronous load. The listener can be attached at once because the
				// list has no rows to click until the adapter is installed.
				getContact();
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							final int index, long id) {
						// Chooser items map by position to the branches below: 0 sends an SMS, 1
						// edits, 2 deletes and 3 just dismisses.
						CharSequence options[] = { "Send SMS", "Edit Contact",
								"Delete Contact", "Cancel" };
						AlertDialog.Builder d1 = new AlertDialog.Builder(
								OnlineContact.this);
						d1.setTitle(contactdata.get(index).getHeader());
						d1.setItems(options, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int position) {
										if (position == 0) {
											AlertDialog.Builder confirmSend = new AlertDialog.Builder(
													OnlineContact.this);
											confirmSend.setTitle(contactdata.get(index)
													.getHeader());
											confirmSend.setMessage("Send SMS to Contact?");
											confirmSend.setPositiveButton("Ok",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The number reaches SingleSms through a static
															// field rather than the intent. This activity
															// finishes after starting it, so Back does not
															// return here.
															SingleSms.number = contactdata
																	.get(index)
																	.getNumber();
															Intent i = new Intent(
																	OnlineContact.this,
																	SingleSms.class);
															startActivity(i);
															finish();
														}
													});

											confirmSend.setNegativeButton("Cancel",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													});
											AlertDialog alert = confirmSend.create();
											alert.show();
										} else if (position == 1) {
											AlertDialog.Builder alert = new AlertDialog.Builder(
													OnlineContact.this);
											alert.setTitle("Edit contact");
											LinearLayout layout = new LinearLayout(
													OnlineContact.this);
											layout.setOrientation(LinearLayout.VERTICAL);
											LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.FILL_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);
											layoutParams.setMargins(5, 5, 5, 5);
											// Both fields are prefilled with the row's current
											// values, so a field the user leaves alone is sent
											// back unchanged.
											final EditText inputName = new EditText(
													OnlineContact.this);
		
											inputName.setText(contactdata
													.get(index).getHeader());
											inputName.setPadding(5, 5, 5, 5);
											inputName.setBackgroundResource(R.anim.edittext_boder);
		
											layout.addView(inputName,
													layoutParams);
											final EditText inputNumber = new EditText(
													OnlineContact.this);
											inputNumber.setText(contactdata
													.get(index).getNumber());
											inputNumber.setPadding(5, 5, 5, 5);
											inputNumber.setBackgroundResource(R.anim.edittext_boder);
											layout.addView(inputNumber,
													layoutParams);
											alert.setView(layout);
											alert.setPositiveButton(
													"Ok",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															String nameAdd = inputName
																	.getText()
																	.toString();
															String numberAdd = inputNumber
																	.getText()
																	.toString();
															// The row's server id, not its list position, tells
															// the server which contact to change.
															String id = contactdata.get(index).getId();
															Log.i("Name",
																	nameAdd);
															Log.i("Number",
																	numberAdd);
															Log.i("Id", id);
															String edit = "contacts-edit.php";
															doHttpEdit(edit,id,nameAdd,numberAdd);
															

														}
													});
		
											alert.setNegativeButton(
													"Cancel",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
														dialog.dismiss();
														}
													});
											
										// Not cancelable, so the dialog closes only through Ok or
										// Cancel.
										AlertDialog alertDialog = alert.create();
													alertDialog.setCancelable(false);
													alertDialog.show();
													
								} else if (position == 2) {
									// The chosen row is stored in fields because doHttpDelete's
									// reply handler needs its position later. For example, tapping
									// the third row sets location to 2, and a successful reply
									// removes adapter row 2.
									name = contactdata.get(index).getHeader();
									number = contactdata.get(index).getNumber();
									location = index;
									AlertDialog.Builder alert = new AlertDialog.Builder(
											OnlineContact.this);
		
											alert.setTitle("Delete contact?");
									// Shows the row as, for example, "Ann : 555" for name Ann and
									// number 555.
									alert.setMessage(name+" : "+number);
		
									alert.setPositiveButton(
											"Delete",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													
													String delete = "contacts-delete.php";
													String id = contactdata.get(index).getId();
													doHttpDelete(delete, id);
		
												}
											});
		
									alert.setNegativeButton(
											"Cancel",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									AlertDialog alertDialog = alert
											.create();
									alertDialog.setCancelable(false);
									alertDialog.show();
		
								} else {
									dialog.dismiss();
								}
		
							}
		
						});
						
						AlertDialog alert = d1.create();
						alert.show();
						
					
		
					}
				});
			}
		}
	}

	/**
	 * Shows a two-field dialog for a new contact. The typed text is passed to doHttp with
	 * contacts-add.php without any check, so empty strings are possible. The list itself is not
	 * changed here.
	 */
	private void addContact() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Add new contact");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 5, 5, 5);
		final EditText inputName = new EditText(this);
		inputName.setHint("Name");
		inputName.setPadding(5, 5, 5, 5);
		inputName.setBackgroundResource(R.anim.edittext_boder);
		layout.addView(inputName, layoutParams);
		final EditText inputNumber = new EditText(this);
		inputNumber.setHint("Number");
		inputNumber.setPadding(5, 5, 5, 5);
		inputNumber.setBackgroundResource(R.anim.edittext_boder);
		layout.addView(inputNumber, layoutParams);
		alert.setView(layout);
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						String nameAdd = inputName.getText()
								.toString();
						String numberAdd = inputNumber.getText()
								.toString();
						Log.i("Name", nameAdd);
						Log.i("Number", numberAdd);
						String add = "contacts-add.php";
						doHttp(add, nameAdd, numberAdd);

					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					dialog.dismiss();
					}
				});
		
		
		AlertDialog alertDialog = alert.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		
	}

	/**
	 * Posts the stored credentials to contacts.php with empty name and number. If the reply's
	 * status is ok, it builds a new contactdata from the data array and installs a fresh adapter.
	 * Any other status leaves the current list as it was and shows no message. Unreadable JSON or
	 * a missing key shows a toast.
	 */
	private void getContact() {

		RequestParams params = new RequestParams();
		String key = "123456789";
		params.put("key", key);
		params.put("username", USERNAME);
		params.put("password", PASSWORD);
		params.put("name", "");
		params.put("number", "");
		HttpRestClient.post("contacts.php", params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					super.onStart();
						// Replacing pDialog here lets onFinish dismiss the dialog that belongs to
						// this request.
						openDialog();
					
					}

							@Override
							public void onSuccess(int statusCode, String response) {
							super.onSuccess(statusCode, response);
							Log.i("Online Contact Ressponse", response);
							try {
								JSONObject jobject = new JSONObject(response);
								String status = jobject.getString("status");
								String ok = "ok";
								if (status.equals(ok)) {
								// A new list is built rather than clearing the old one, so a parse
								// error partway through leaves the displayed list untouched.
								contactdata = new ArrayList<MyContactModel>();
								JSONArray data = jobject.getJSONArray("data");

								// Each element must carry id, name and number. getString throws on
								// a missing key, which abandons the whole load before the adapter
								// is replaced.
								for (int i = 0; i < data.length(); i++) {
									String id = data.getJSONObject(i).getString("id");
									String name = data.getJSONObject(i).getString("name");
									String number =  data.getJSONObject(i).getString("number");
									
									MyContactModel m = new MyContactModel();
									
									m.setHeader(name);
									m.setNumber(number);
									m.setId(id);
						
									contactdata.add(m);
								}
								adapter = new OnlineListAdapter(
										OnlineContact.this, contactdata);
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
						// onFinish runs whether or not the request succeeded, so the dialog is
						// always removed. No failure callback is overridden, so a failed request
						// shows nothing beyond that.
						pDialog.dismiss();
					}
				});
	}

	/**
	 * The drawer is dragged together with the content, and getDrawerPosition places it on the
	 * leading edge.
	 */
	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}

	/**
	 * When mMenuDrawer is null the press is ignored entirely. If the drawer is open or opening,
	 * Back only closes it. Otherwise the screen sets activeIndex to 12, calls selectedOpen, opens
	 * CreditDetails and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				super.onBackPressed();
				activeIndex = 12;
				selectedOpen();
				Intent i = new Intent(this, CreditDetails.class);
				startActivity(i);
				finish();
			}
		}
	}
	
	
	/**
	 * Builds a fresh dialog each time rather than reusing the one made in onCreate, and makes it
	 * non-cancelable so the load cannot be skipped.
	 */
	private void openDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Posts a new name and number, together with LoginInfo's credentials, to link. The reply must
	 * hold both status and message, because message is read before the status check. If either is
	 * missing, the handler falls through to the toast.
	 */
	public void doHttp(String link, String name, String number) {
		String key = "123456789";
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);
		params.put("name", name);
		params.put("number", number);

		Log.i("username", LoginInfo.USERNAME);
		Log.i("name", name);
		Log.i("number", number);
		AsyncHttpResponseHandler RsHandler = new AsyncHttpResponseHandler() {
			// Each request creates its own progress dialog, so its onFinish dismisses only that
			// one and cannot close another request's dialog.
			ProgressDialog pd = new ProgressDialog(OnlineContact.this);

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
				Log.i("Response", response);
				try {
					JSONObject jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String ok = "ok";
					String message = jobject.getString("message");
					if (status.equals(ok)) {
						// The adapter is rebuilt from the existing contactdata, which does not yet
						// contain the new contact. The new row appears only when the OK button
						// below triggers getContact.
						OnlineContact.this.adapter = new OnlineListAdapter(
								OnlineContact.this, contactdata);
						list.setAdapter(OnlineContact.this.adapter);
						adapter.notifyDataSetChanged();
						
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									OnlineContact.this);
							dialog.setMessage(message);
							dialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											getContact();
										}
									});

							AlertDialog alert = dialog.create();
							alert.show();
					

					} else {
						// Any status other than ok shows the server's message under a "Sorry!"
						// title and leaves the list unchanged.
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								OnlineContact.this);
						dialog.setTitle("Sorry!");
						dialog.setMessage(message);
						dialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						AlertDialog alert = dialog.create();
						alert.show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Could not read the server's reply.", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.dismiss();
			}
		};

		// Http Request
		HttpRestClient.post(link, params, RsHandler);
	}
	/**
	 * Handles the request and reply like doHttp, but also sends the row's server id. On an ok
	 * status the list is not touched until OK is pressed and getContact reloads it, so the old
	 * values stay visible meanwhile.
	 */
	public void doHttpEdit(String link, String id,String name, String number) {
			String key = "123456789";
			RequestParams params = new RequestParams();
			params.put("key", key);
			params.put("username", LoginInfo.USERNAME);
			params.put("password", LoginInfo.PASSWORD);
			params.put("id", id);
			params.put("name", name);
			params.put("number", number);

			Log.i("username", LoginInfo.USERNAME);
			Log.i("name", name);
			Log.i("number", number);
			AsyncHttpResponseHandler RsHandler = new AsyncHttpResponseHandler() {
				ProgressDialog pd = new ProgressDialog(OnlineContact.this);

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
					Log.i("Response", response);
					try {
						JSONObject jobject = new JSONObject(response);
						String status = jobject.getString("status");
						String ok = "ok";
						String message = jobject.getString("message");
						if (status.equals(ok)) {
							
							
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										OnlineContact.this);
								dialog.setMessage(message);
								dialog.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog, int which) {
												// Reloading from the server is how the edited name
												// and number reach the list.
												getContact();
											}
										});

								AlertDialog alert = dialog.create();
								alert.show();
						

						} else {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									OnlineContact.this);
							dialog.setTitle("Sorry!");
							dialog.setMessage(message);
							dialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							AlertDialog alert = dialog.create();
							alert.show();

						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Could not read the server's reply.", Toast.LENGTH_LONG).show();
					}

				}

				@Override
				public void onFinish() {
					super.onFinish();
					pd.dismiss();
				}
			};

			// Http Request
			HttpRestClient.post(link, params, RsHandler);
		}

	/**
	 * Sends only the credentials and the row id. On an ok status it removes the row at location
	 * from the adapter and does not reload, unlike add and edit.
	 */
	public void doHttpDelete(String link, String id) {
		String key = "123456789";
		RequestParams params = new RequestParams();
		params.put("key", key);
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);
		params.put("id", id);


		AsyncHttpResponseHandler RsHandler = new AsyncHttpResponseHandler() {
			ProgressDialog pd = new ProgressDialog(OnlineContact.this);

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
				Log.i("Response", response);
				try {
					JSONObject jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String ok = "ok";
					String message = jobject.getString("message");
					if (status.equals(ok)) {

						AlertDialog.Builder dialog = new AlertDialog.Builder(
								OnlineContact.this);
						dialog.setMessage(message);
						dialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						AlertDialog alert = dialog.create();
						alert.show();
						// The row is removed right after the message dialog opens, not when OK is
						// pressed, so the list is already updated behind the dialog.
						adapter.remove(location);

					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								OnlineContact.this);
						dialog.setTitle("Sorry!");
						dialog.setMessage(message);
						dialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						AlertDialog alert = dialog.create();
						alert.show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Could not read the server's reply.", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.dismiss();
			}
		};

		// Http Request
		HttpRestClient.post("contacts-delete.php", params, RsHandler);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		// The inflated menu supplies the add and switch-to-MyContact items handled in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.online_contact_menu, menu);

		return true;
	}

	/**
	 * Add opens addContact's dialog, and the MyContact item replaces this screen by finishing it.
	 * False is returned for every item, including the handled ones.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.menu_online_contact_add:
			addContact();
			break;
		case R.id.menu_online_contact_mycontact:
			Intent i = new Intent(this, MyContact.class);
			startActivity(i);
			finish();
			break;

		default:
		
			break;
		}
		return false;
	}

	/**
	 * Takes a View so it can be wired as a click handler, and opens the same options menu that
	 * onCreateOptionsMenu fills.
	 */
	public void menuOption(View v) {
		openOptionsMenu();
	}

}
