/*
 * Lets a logged-in user send one SMS to many recipients and then refreshes their credit. onCreate
 * binds the form only when isInternet() and isLogin() both pass. The add-contact image opens a
 * source picker. Phonebook, Online List and Online Group return through BulkMyContact (request 1),
 * and File returns through the system picker (request 2), which checkTxtfile turns into a
 * comma-separated number list. The fields ID, group and type are written by those results and read
 * by doHttp, which posts to sms-bulk.php. When the reply's status is "ok", its dialog's OK button
 * calls getCredit and clears the form.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkSms extends BaseActivity implements View.OnClickListener {
	ImageView imageAddFriend;
	EditText from, message, to;
	Button send;
	ProgressDialog pDialog;
	String USERNAME, PASSWORD;
	TextView countDisplay;
	TextView available;
	String AVAILABLE_CREDIT;
	/**
	 * Filled from the "id" extra of a BulkMyContact result and sent as the recipient only when
	 * type is "1".
	 */
	String ID = "";
	// the recipient text of the last contact pick; a group is sent only while the field shows it
	String group = "";
	/**
	 * "1" after choosing Online Group and "0" after Phonebook or Online List; doHttp forces it
	 * back to "0" once the recipient field no longer equals group.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setLayout and super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Offline, no view is bound and the fields here stay null.
		if (!isInternet())
			super.onCreate(savedInstanceState);
		else {
			setLayout(R.layout.bulk_sms);
			super.onCreate(savedInstanceState);
			// Views and listeners are set up only for a logged-in user; otherwise send and the
			// picker are never wired.
			if (isLogin()) {
				countDisplay = (TextView) findViewById(R.id.textViewCharacterCount);
				message = (EditText) findViewById(R.id.editTextMessage);
				imageAddFriend = (ImageView) findViewById(R.id.AddFriend);
				from = (EditText) findViewById(R.id.editTextFrom);
				to = (EditText) findViewById(R.id.editTextTo);
				send = (Button) findViewById(R.id.buttonSend);
				available = (TextView) findViewById(R.id.textViewAvailableCredit);

				LoginInfo info = new LoginInfo();
				USERNAME = info.getUSERNAME();
				PASSWORD = info.getPASSWORD();
				// Shows the credit last stored in LoginInfo, which getCredit and CreditDetails
				// update.
				AVAILABLE_CREDIT = info.getAVAILABLE_CREDIT();
				available.setText(AVAILABLE_CREDIT);
				imageAddFriend.setOnClickListener(this);

				message.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Counts raw characters, not SMS parts, so "Hi there" shows 8.
						int counts = s.length();
						String count_chr = String.valueOf(counts);
						countDisplay.setText(count_chr);
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
					}
				});
				send.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// No request is made unless all three fields are non-empty.
						if ((checkValidation())) {
							doHttp();
						}
					}

				});
			}
		}

	}

	/**
	 * Checks from, then to, then message, and alerts only on the first empty one. With from and
	 * message both empty, only "Enter name for send SMS." appears.
	 */
	protected boolean checkValidation() {
		boolean ret = false;

		if (from.length() == 0) {
			String mes = "Enter name for send SMS.";
			showAlert(mes);
		} else if (to.length() == 0) {
			String mes = "Select a numbers from Phone book.";
			showAlert(mes);
		} else if (message.length() == 0) {
			String mes = "Enter message to send.";
			showAlert(mes);
		} else
			ret = true;

		return ret;
	}

	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * An open or opening drawer is closed first. Otherwise the default back runs, activeIndex is
	 * set to 12, CreditDetails is started and this screen finishes. Nothing happens while
	 * mMenuDrawer is null.
	 */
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
			Intent i = new Intent(BulkSms.this, CreditDetails.class);
			startActivity(i);
			finish();

		}

	}

	/**
	 * Handles taps on the add-contact image. Dialog positions are 0 Phonebook, 1 Online List, 2
	 * Online Group, 3 File and 4 Cancel.
	 */
	public void onClick(View v) {
		final CharSequence[] contactFromList = { "Phonebook", "Online List",
				"Online Group", "File", "Cancel" };
		AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
		dialog1.setTitle("Get contacts from?");
		dialog1.setItems(contactFromList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// The dialog is not cancelable, so Cancel is the way to close it without choosing.
				if (position == 4) {
					dialog.dismiss();
				} else if (position == 3) {
					readfile();
				} else {
					if (position == 2) {
						type = "1";
					} else {
						type = "0";
					}
					Intent i = new Intent(BulkSms.this, BulkMyContact.class);
					// The chosen position (0, 1 or 2) tells BulkMyContact which list to show;
					// request code 1 routes its result back below.
					i.putExtra("id", position);
					startActivityForResult(i, 1);
				}
			}

		});

		AlertDialog alertDialog = dialog1.create();
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	protected void readfile() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("text/*");
		// Request code 2 makes onActivityResult hand the picked file to checkTxtfile.
		startActivityForResult(intent, 2);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Double quotes are stripped from the returned text, so "\"123\",\"456\"" is shown
				// as 123,456.
				String result = data.getStringExtra("result");
				ID = data.getStringExtra("id");
				to.setText(result.replace("\"", ""));
				// The shown text is remembered, so doHttp can tell whether the user edited the
				// recipients after picking.
				group = to.getText().toString();
			}
		}
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// Folder is the path minus its last segment. For "/docs/nums.txt" with name
				// "nums.txt" it is "/docs/". It is only logged.
				String FilePath = data.getData().getPath();
				String FileName = data.getData().getLastPathSegment();
				int lastPos = FilePath.length() - FileName.length();
				String Folder = FilePath.substring(0, lastPos);
				Log.i("Full path: ", FilePath);
				Log.i("Folder: ", Folder);
				Log.i("Full path+Folder: ", FilePath + Folder);
				checkTxtfile(FileName, data.getData());

			}

		}

	}

	/**
	 * Only names ending exactly in ".txt" or ".csv" are read. A name with no dot, or whose only
	 * dot is first, is ignored without a message. Lines whose trimmed text is all digits are
	 * joined with commas, e.g. "123", "abc", "456" gives "123,456". Kept lines are appended
	 * trimmed.
	 */
	@SuppressWarnings("resource")
	private void checkTxtfile(String FileName, Uri FileUri) {
		if (FileName.lastIndexOf('.') > 0) {
			// get last index for '.' char
			int lastIndex = FileName.lastIndexOf('.');
			// get extension
			String extension = FileName.substring(lastIndex);
			if (extension.equals(".txt") || extension.equals(".csv")) {
				// the picked file is read through its Uri, which may be a content:// Uri
				Log.e("Testing", "Starting to read");

				BufferedReader buffer = null;
				StringBuilder stringBuilder = null;

				try {

					String line;
					String regex = "\\d+";
					buffer = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(FileUri)));
					stringBuilder = new StringBuilder();
					while ((line = buffer.readLine()) != null) {
						// Requires at least one digit and nothing else after trimming, so empty
						// lines, "+123" and "12 34" are skipped.
						if (line.trim().matches(regex)) {
							stringBuilder.append(line.trim()).append(",");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Could not read the file.",
							Toast.LENGTH_LONG).show();
				} finally {

					if (buffer != null) {
						try {
							buffer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// If opening the stream fails, the builder is never created and the field gets "".
				String content = stringBuilder != null ? stringBuilder.toString() : "";
				// drop the trailing comma
				if (content.length() > 0) {
					content = content.substring(0, content.length() - 1);
				}
				Log.i("content", content);
				// Overwrites the recipients without updating group, so an earlier online-group
				// pick is sent as type "0".
				to.setText(content);

			} else {
				Toast.makeText(getApplicationContext(),
						"Please select only text file.", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	/**
	 * Shows a validation message under the title "Sorry!"; OK just dismisses it.
	 */
	private void showAlert(String mes) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Sorry!");
		dialog.setMessage(mes);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * Encodes s as UTF-8 bytes and reads them back as ISO-8859-1, one char per byte, so "é"
	 * becomes two chars. Returns null only if a charset is unsupported.
	 */
	public static String convertToUTF8(String s) {
		String out = null;
		try {
			out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
		return out;
	}

	/**
	 * Sender, message and type go in the query string, and the key, credentials and recipient
	 * list go in the POST body.
	 */
	public void doHttp() {

		RequestParams query = new RequestParams();
		RequestParams body = new RequestParams();
		body.put("key", "YOUR_API_KEY");
		// Credentials come from LoginInfo's static fields, not from the USERNAME/PASSWORD copies
		// taken in onCreate.
		body.put("username", LoginInfo.USERNAME);
		body.put("password", LoginInfo.PASSWORD);
		try {
			// UTF-8 is a standard Java charset, so the catch below is not expected to run.
			query.put("sender",
					URLEncoder.encode(from.getText().toString(), "utf-8"));
			query.put("message",
					URLEncoder.encode(message.getText().toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Example: group is "Friends" and the field is edited to "Friends,123"; type becomes "0"
		// and the edited text is sent.
		if (!to.getText().toString().equals(group)) {
			type = "0";
		}
		query.put("type", type);

		// For an online group still shown in the field the stored group ID is sent as the
		// recipient; otherwise it is the trimmed text of the recipient field.
		if (type.equals("1")) {
			body.put("recipient", ID);
		} else {
			body.put("recipient", to.getText().toString().trim());
		}

		// The handler owns its own progress dialog, shown in onStart and dismissed in onFinish. It
		// does not use the pDialog field.
		AsyncHttpResponseHandler RsHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				pd.setMessage("Please wait...");
				pd.setCancelable(false);
				pd.show();
				super.onStart();
			}

			// Field initializers run when the handler is constructed, before onStart, so pd is
			// already set despite being declared below it.
			ProgressDialog pd = new ProgressDialog(BulkSms.this);

			@Override
			public void onSuccess(int statusCode, String response) {
				// Reads "status" and "message". A JSON error is only logged, and the progress
				// dialog still closes in onFinish.
				super.onSuccess(statusCode, response);
				Log.i("Ressponse", response);
				JSONObject jobject;
				try {
					jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String ok = "ok";
					String message = jobject.getString("message");
					if (status.equals(ok)) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								BulkSms.this);
						dialog.setMessage(message);
						dialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										getCredit();
										from.setText("");
										to.setText("");
										// The qualifier is needed because the local String message
										// hides the EditText field here.
										BulkSms.this.message.setText("");
									}
								});
						AlertDialog alert = dialog.create();
						alert.show();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								BulkSms.this);
						dialog.setMessage(message);
						dialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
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
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.dismiss();
			}

		};

		String url = "sms-bulk.php";
		// The query string is appended after "?", so sender, message and type travel in the URL
		// while the body params are posted.
		HttpRestClient.post(url + "?" + query.toString(), body, RsHandler);

	}

	/**
	 * Posts to account.php after a successful send. It stores data.available in LoginInfo and
	 * shows it, using the pDialog opened in onStart.
	 */
	private void getCredit() {

		String url = "account.php";
		RequestParams param = new RequestParams();
		param.put("key", "YOUR_API_KEY");
		param.put("username", LoginInfo.USERNAME);
		param.put("password", LoginInfo.PASSWORD);
		HttpRestClient.post(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				openDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				JSONObject jobject;
				Log.i("Credit Detail Response", response);
				try {
					jobject = new JSONObject(response);
					JSONObject data = jobject.getJSONObject("data");
					String available = data.getString("available");
					String used = data.getString("used");
					String purchased = data.getString("purchased");
					String loyalty = data.getString("loyalty");
					Log.i("available", available);
					Log.i("used", used);
					Log.i("purchased", purchased);
					Log.i("loyalty", loyalty);
					LoginInfo info = new LoginInfo();
					info.setAVAILABLE_CREDIT(available);
					// The qualifier reaches the TextView, because the local String available hides
					// the field.
					BulkSms.this.available.setText(available);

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

	/**
	 * Builds a new non-cancelable dialog each call and stores it in pDialog for getCredit's
	 * onFinish to dismiss.
	 */
	private void openDialog() {
		pDialog = new ProgressDialog(BulkSms.this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}
}
