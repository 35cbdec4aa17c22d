/*
 * Runs the screen for sending one SMS. It collects a sender name, a recipient number (typed,
 * preset through the static number field, or picked from contacts), and message text, and checks
 * that none is empty. It then posts them with the stored login credentials to "sms.php" and shows
 * the server's message in a dialog. On success, pressing OK posts to "account.php" to refresh the
 * available credit shown, then clears the three fields. Each request opens a ProgressDialog in
 * onStart and dismisses it in onFinish through the shared pDialog field. Back first closes an open
 * drawer and otherwise moves to CreditDetails.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSms extends BaseActivity implements OnClickListener {
	EditText contact, messageText, contactFrom;
	ImageView contactAdd;
	TextView countDisplay, availblCredit;
	/**
	 * Static, so a value stored here by any code before this screen opens prefills the recipient;
	 * nothing in this class resets it.
	 */
	public static String number = "";
	Button send;
	ProgressDialog pDialog;
	String PASSWORD, USERNAME, SENDER, RECIPIENT, MESSAGE, AVAILABLE_CREDIT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The Android platform requires requestWindowFeature before any content view is set, so
		// this must stay ahead of setLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// hide the title bar

		// Without internet only super.onCreate runs, so no views are looked up and every view
		// field stays null.
		if (isInternet() == true) {
			setLayout(R.layout.single_sms);
			super.onCreate(savedInstanceState);
			// Views and listeners are wired only when isLogin() is true; otherwise the screen has
			// no send handling.
			if (this.isLogin()) {
				contactAdd = (ImageView) findViewById(R.id.imageViewPluseButton);
				countDisplay = (TextView) findViewById(R.id.textViewCharacterCount);
				messageText = (EditText) findViewById(R.id.editTextMessage);
				contact = (EditText) findViewById(R.id.editTextContact);
				contactFrom = (EditText) findViewById(R.id.editTextFrom);
				availblCredit=(TextView)findViewById(R.id.textViewAvailableCredit);
				send = (Button) findViewById(R.id.buttonSend);
				
				
				
				contact.setText(number);
				
				// Credentials are copied once here, and both requests later send these copies.
				LoginInfo info = new LoginInfo();
				USERNAME=info.getUSERNAME();
				PASSWORD=info.getPASSWORD();
				AVAILABLE_CREDIT=info.getAVAILABLE_CREDIT();
				
				
				availblCredit.setText(AVAILABLE_CREDIT);
				

				contactAdd.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectContact();

					}
				});
				
				messageText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						// Shows the raw character count of the whole text, e.g. typing "Hello"
						// shows 5; it does not count SMS parts.
						countDisplay.setText(String.valueOf(s.length()));
						
					}
	
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				
				
		
				
				
				send.setOnClickListener(new OnClickListener() {

	  
					@Override
					public void onClick(View v) {
						
						// checkValidation already shows its own dialog when it fails, so a false
						// result just skips the send.
						if (checkValidation()) {
						
					SENDER=contactFrom.getText().toString();
					RECIPIENT=contact.getText().toString();
					MESSAGE=messageText.getText().toString();
					
					
					// The same fixed "key" value goes with every request in this class, alongside
					// the login credentials.
					RequestParams params = new RequestParams();
					params.put("key", "123456789");
					params.put("username", USERNAME);
					params.put("password", PASSWORD);
					params.put("sender", SENDER);
					params.put("recipient", RECIPIENT);
					params.put("message", MESSAGE);

					HttpRestClient.post("sms.php", params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onStart() {

									super.onStart();
									openDialog();
								}

								@Override
								public void onSuccess(int statusCode,
										String response) {

									super.onSuccess(statusCode, response);

									Log.i("Login Response", response);

									try {
										// The reply must be a JSON object with string "status" and
										// "message"; if either is missing, the JSONException is
										// only printed and no dialog appears.
										JSONObject jobject = new JSONObject(
												response);

										String status = jobject
												.getString("status");
										String ok = "ok";

										String message = jobject
												.getString("message");
										
										// Only an exact, case-sensitive "ok" counts as success;
										// any other status shows the message under a "Sorry!"
										// title.
										if (status.equals(ok)) {
											 
														AlertDialog.Builder dialog = new AlertDialog.Builder(
															SingleSms.this);

													dialog.setMessage(message);

													dialog.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// getCredit starts its own asynchronous request, and
																	// the fields are cleared right away without waiting
																	// for it.
																	getCredit();
																	contactFrom.setText("");
																	contact.setText("");
																	messageText.setText("");
																	
												
																}
															});

													AlertDialog alert = dialog.create();
													alert.show();

												} else {
													
												

													AlertDialog.Builder dialog = new AlertDialog.Builder(
															SingleSms.this);
													dialog.setTitle("Sorry!");
													dialog.setMessage(message);

													dialog.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {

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
									// The library calls onFinish after both success and failure,
									// so the progress dialog from onStart closes either way.
									pDialog.dismiss();

								}

							});

						}
					}

				
						});
			}

		} else {
			super.onCreate(savedInstanceState);

		}

	}

	/**
	 * Checks sender, recipient and message in that order and reports only the first empty one. For
	 * example, an empty sender with an empty message shows only the sender prompt. A single space
	 * counts as filled.
	 */
	protected boolean checkValidation() {
		boolean ret = true;

		if (contactFrom.length() == 0) {
			ret = false;
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Sorry!");
			dialog.setMessage("Enter name for send SMS.");
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = dialog.create();
			alert.show();
		} else if (contact.length() == 0) {
			ret = false;
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Sorry!");
			dialog.setMessage("Select a number from Phone book.");
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = dialog.create();
			alert.show();
		} else if (messageText.length() == 0) {
			ret = false;
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Sorry!");
			dialog.setMessage("Enter message to send.");
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = dialog.create();
			alert.show();
		}
		
		return ret;				
	
}
		

	private void selectContact() {

		// Asks the system for a picker of phone-number entries. Request code 1 is not checked when
		// the result arrives.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result intent carrying a data URI is handled, whatever requestCode or resultCode is.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				Cursor c = null;
				try {
					// The projection puts NUMBER first, so column 0 read below is the number; TYPE
					// is requested but never read.
					c = getContentResolver()
							.query(uri,
									new String[] {
											CommonDataKinds.Phone.NUMBER,
											CommonDataKinds.Phone.TYPE },
									null, null, null);

					if (c != null && c.moveToFirst()) {
						// This local shadows the static number field, so the picked number goes
						// only into the text field.
						String number = c.getString(0);
						
						contact.setText(number);
					}
				} finally {
					// The finally block closes the cursor even when the query or read throws.
					if (c != null) {
						c.close();
					}
				}
			}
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
		boolean handled = true;
		switch (item.getItemId()) {

		// The home button toggles the drawer; other items go to the superclass, whose result is
		// returned.
		case android.R.id.home:

			mMenuDrawer.toggleMenu();

			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;

		}

		return handled;

	}

	@Override
	public void onBackPressed() {
		
		// With no drawer, back is ignored completely.
		if (mMenuDrawer == null) {
			return;
		}

		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
		        
        // After the default back handling, sets activeIndex to 12, calls selectedOpen, then opens
        // CreditDetails and finishes this screen.
        super.onBackPressed();

        activeIndex=12;
   	 	
	    selectedOpen();
		
		
		Intent i = new Intent(this, CreditDetails.class);
		startActivity(i);
		finish();

	}
	
	@Override
	public void onClick(View v) {
		// Shows a chooser that cannot be cancelled from outside. Picking an item closes the list,
		// and each choice only shows a toast naming it.
		CharSequence[] contactFromList = {
				"Phonebook", 
				"Online List",
				"Online Group",
				"File",
				"Cancel"
			};
			
		AlertDialog.Builder dialog = new AlertDialog.Builder( SingleSms.this );
			dialog.setTitle("Get contacts from?");
			dialog.setItems(contactFromList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
					if(position == 0){
					
							Toast.makeText(getApplicationContext(), "Phone Book", Toast.LENGTH_LONG).show();
						    
						}else if(position == 1){
							
							Toast.makeText(getApplicationContext(), "Online List", Toast.LENGTH_LONG).show();
						}  else if(position == 2){
							
							Toast.makeText(getApplicationContext(), "Online Group", Toast.LENGTH_LONG).show();
						}  else if(position == 3){
							
							Toast.makeText(getApplicationContext(), "File", Toast.LENGTH_LONG).show();
						}  else {
							dialog.dismiss();
							
							Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_LONG).show();
						}
						
				    }
				});
				
			AlertDialog alertDialog = dialog.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		
	}
	

	private void openDialog() {
		// Creates a new dialog on every call and replaces the previous reference, which the
		// current onFinish then dismisses.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();

	}
	
	/**
	 * Posts the credentials to "account.php" and reads four strings from the "data" object. Only
	 * "available" is stored in LoginInfo and shown; the other three are just logged. If any of the
	 * four is missing, the display is not updated.
	 */
	private void getCredit() {
		RequestParams param = new RequestParams();
		param.put("key", "123456789");
		param.put("username", USERNAME);
		param.put("password", PASSWORD);
		HttpRestClient.post("account.php", param, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				openDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("Credit Detail Response", response);

				try {
					
					JSONObject jsobject=new JSONObject(response);
					
					JSONObject dataObject=jsobject.getJSONObject("data");
					
					
					
					String available=dataObject.getString("available");
					String used=dataObject.getString("used");
					String purchased=dataObject.getString("purchased");
					String loyalty=dataObject.getString("loyalty");
					
					Log.i("available", available);
					Log.i("used", used);
					Log.i("purchased", purchased);
					Log.i("loyalty", loyalty);
					
					LoginInfo info=new LoginInfo();
					info.setAVAILABLE_CREDIT(available);
					
					availblCredit.setText(available);
					
				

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
	}

	

}
