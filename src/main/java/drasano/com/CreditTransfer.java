/*
 * Transfers credit from the logged-in account to another username. The credentials are copied from
 * LoginInfo when the screen opens, and the shown balance starts from LoginInfo.AVAILABLE_CREDIT.
 * After the local checks, the recipient and amount go to credit-transfer.php. An "ok" reply shows
 * the service's message, and its OK button reloads the balance from account.php, stores it back in
 * LoginInfo and clears the fields. Failures appear in an alert, and each request shows a progress
 * dialog from start to finish.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves credit to another account with credit-transfer.php, then reloads the available credit.
 */
public class CreditTransfer extends BaseActivity {
	TextView availblCredit;
	EditText recipient, credit;
	Button transfer;
	ProgressDialog pDialog;
	/**
	 * These are copies of LoginInfo's username and hashed password, taken once in onCreate and
	 * sent with both requests.
	 */
	String USERNAME, PASSWORD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!isInternet()) {
			super.onCreate(savedInstanceState);
		} else {
			setLayout(R.layout.credit_transfer);
			super.onCreate(savedInstanceState);
			if (isLogin()) {
				availblCredit = (TextView) findViewById(R.id.textViewAvailableCredit);
				recipient = (EditText) findViewById(R.id.editTextRecipient);
				credit = (EditText) findViewById(R.id.editTextCredit);
				transfer = (Button) findViewById(R.id.buttonTransfer);

				// LoginInfo's getters read static fields, so a new instance sees whatever Login
				// stored.
				LoginInfo info = new LoginInfo();
				USERNAME = info.getUSERNAME();
				PASSWORD = info.getPASSWORD();
				availblCredit.setText(info.getAVAILABLE_CREDIT());

				transfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkValidation()) {
							doTransfer();
						}
					}
				});
			}
		}
	}

	/**
	 * Both fields must be non-empty; the first empty one is reported and false is returned.
	 */
	protected boolean checkValidation() {
		boolean ret = false;
		if (recipient.length() == 0) {
			showAlert("Enter the username to send credit to.");
		} else if (credit.length() == 0) {
			showAlert("Enter credit to transfer.");
		} else {
			ret = true;
		}
		return ret;
	}

	private void doTransfer() {
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", USERNAME);
		params.put("password", PASSWORD);
		// Both values are trimmed before sending, so " bob " goes out as "bob".
		params.put("recipient", recipient.getText().toString().trim());
		params.put("credit", credit.getText().toString().trim());

		HttpRestClient.post("credit-transfer.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				openDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("Credit transfer response", response);
				try {
					JSONObject jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String message = jobject.getString("message");
					if (status.equals("ok")) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(CreditTransfer.this);
						dialog.setMessage(message);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The balance reloads only after the user taps OK, so the reload
								// request starts after this one has finished.
								getCredit();
								recipient.setText("");
								credit.setText("");
							}
						});
						AlertDialog alert = dialog.create();
						alert.show();
					} else {
						showAlert(message);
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
	}

	/**
	 * Asks account.php, the same endpoint Login uses, for the account's data and reads
	 * data.available as the new balance.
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
				// openDialog replaces pDialog with a new dialog, and this request's onFinish
				// dismisses that new one.
				openDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("Credit Detail Response", response);
				try {
					// If data or available is missing, JSONException is thrown and printed, and
					// the old balance stays on screen.
					String available = new JSONObject(response).getJSONObject("data")
							.getString("available");
					LoginInfo info = new LoginInfo();
					// The balance is stored in LoginInfo's static field so other screens see the
					// new value.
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

	private void showAlert(String mes) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Sorry!");
		dialog.setMessage(mes);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	private void openDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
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
		// As on the other screens, an open drawer closes first; otherwise CreditDetails replaces
		// this screen. Nothing happens when mMenuDrawer is null.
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
			Intent i = new Intent(CreditTransfer.this, CreditDetails.class);
			startActivity(i);
			finish();
		}
	}
}
