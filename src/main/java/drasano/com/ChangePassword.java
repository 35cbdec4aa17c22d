/*
 * Lets a logged-in user change the password. The three fields are checked locally, then the MD5 of
 * the current and new passwords goes to change-password.php with the username from LoginInfo. On
 * an "ok" reply the hash in LoginInfo and the plain password in Login's preferences are replaced,
 * the fields are cleared and the service's message is shown; otherwise the message appears in an
 * alert. A progress dialog covers each request, and Back returns to CreditDetails.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the account's password with change-password.php; the stored login follows, so the user
 * stays logged in.
 */
public class ChangePassword extends BaseActivity {
	EditText oldPassword, newPassword, confirmPassword;
	Button change;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a connection only the base activity is set up: no layout is given and no views
		// are looked up.
		if (!isInternet()) {
			super.onCreate(savedInstanceState);
		} else {
			// The layout goes in before super.onCreate, because no setContentView call appears
			// here and the views below are looked up only after it.
			setLayout(R.layout.change_password);
			super.onCreate(savedInstanceState);
			// When isLogin fails, the fields stay null and the button is never wired.
			if (isLogin()) {
				oldPassword = (EditText) findViewById(R.id.editTextOldPassword);
				newPassword = (EditText) findViewById(R.id.editTextNewPassword);
				confirmPassword = (EditText) findViewById(R.id.editTextConfirmPassword);
				change = (Button) findViewById(R.id.buttonChangePassword);

				change.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkValidation()) {
							doChange(oldPassword.getText().toString(),
									newPassword.getText().toString());
						}
					}
				});
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is shown. For example, old "a", new "abc",
	 * confirm "abd" passes the empty checks and stops at the mismatch alert.
	 */
	protected boolean checkValidation() {
		boolean ret = false;
		if (oldPassword.length() == 0) {
			showAlert("Enter your current password.");
		} else if (newPassword.length() == 0) {
			showAlert("Enter a new password.");
		} else if (confirmPassword.length() == 0) {
			showAlert("Repeat the new password.");
		} else if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
			showAlert("The new passwords do not match.");
		} else {
			ret = true;
		}
		return ret;
	}

	private void doChange(String current, final String newPass) {
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", LoginInfo.USERNAME);
		// The service receives hashes, the same form Login sends and LoginInfo.PASSWORD holds.
		params.put("password", md5(current));
		params.put("new_password", md5(newPass));

		HttpRestClient.post("change-password.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				openDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("Change password response", response);
				try {
					JSONObject jobject = new JSONObject(response);
					// A reply without status or message throws JSONException, which is only
					// printed; onFinish still closes the progress dialog.
					String status = jobject.getString("status");
					String message = jobject.getString("message");
					if (status.equals("ok")) {
						// The stored login follows the new password, so isLogin still holds.
						LoginInfo.PASSWORD = md5(newPass);
						// The plain password is stored here, which matches what Login writes under
						// this key.
						Login.sharedpreferences.edit().putString(Login.Password, newPass).commit();
						oldPassword.setText("");
						newPassword.setText("");
						confirmPassword.setText("");
						AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePassword.this);
						dialog.setMessage(message);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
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
				// This closes the dialog opened in this request's onStart.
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
		// If mMenuDrawer is null, the press is ignored.
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
				return;
			}
			// An open or opening drawer only closes. Otherwise the activity finishes and
			// CreditDetails starts, with the same index Login sets before opening it.
			super.onBackPressed();
			activeIndex = 12;
			selectedOpen();
			Intent i = new Intent(ChangePassword.this, CreditDetails.class);
			startActivity(i);
			finish();
		}
	}
}
