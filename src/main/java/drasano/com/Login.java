/*
 * Logs a user in. Once both fields are non-empty, the username and the MD5 of the password are
 * posted to account.php. On an "ok" reply, LoginInfo gets the username, the hash and the available
 * credit, the preferences get the username and the plain password, and CreditDetails replaces this
 * screen; otherwise the service's message is shown. A progress dialog spans each request, and Back
 * leads to MainActivity.
 */
package drasano.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a username and password with account.php. On success it keeps the login in LoginInfo
 * and in the "MyPrefs" store that BaseActivity.isLogin compares, and opens CreditDetails.
 */
public class Login extends Activity {
	/**
	 * The field is static so other screens can reach it; ChangePassword writes the new password
	 * through it, and it is assigned in onCreate.
	 */
	public static SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	public static final String Name = "nameKey";
	public static final String Password = "phoneKey";

	EditText editTextUsername, editTextPassword;
	Button btnLogin;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTheme(R.style.noAnimTheme);
		setContentView(R.layout.login);

		// It is assigned on every start, before anything reads it, including the clearing just
		// below.
		sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
		// Started by the drawer's Logout: forget the stored login, so isLogin fails until the
		// next login.
		if (getIntent().getStringExtra("flag") != null) {
			sharedpreferences.edit().clear().commit();
		}

		editTextUsername = (EditText) findViewById(R.id.editTextUsername);
		editTextPassword = (EditText) findViewById(R.id.editTextPassword);
		btnLogin = (Button) findViewById(R.id.buttonLogin);

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidation()) {
					doLogin(editTextUsername.getText().toString(),
							editTextPassword.getText().toString());
				}
			}
		});
	}

	private boolean checkValidation() {
		boolean ret = false;
		if (editTextUsername.length() == 0) {
			showAlert("Enter your username.");
		} else if (editTextPassword.length() == 0) {
			showAlert("Enter your password.");
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * The hash is computed once and used for both the request and LoginInfo, so later requests
	 * send the same value.
	 */
	private void doLogin(final String username, final String password) {
		final String passwordMd5 = BaseActivity.md5(password);
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", username);
		params.put("password", passwordMd5);

		HttpRestClient.post("account.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				openDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("Login Response", response);
				try {
					JSONObject jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String message = jobject.getString("message");
					if (status.equals("ok")) {
						LoginInfo.USERNAME = username;
						LoginInfo.PASSWORD = passwordMd5;
						// If data or available is missing, JSONException is thrown after USERNAME
						// and PASSWORD are already set, and the preferences and screen stay as
						// they were.
						LoginInfo.AVAILABLE_CREDIT = jobject.getJSONObject("data").getString("available");

						Editor editor = sharedpreferences.edit();
						editor.putString(Name, username);
						// The plain password goes under the Password key, while LoginInfo keeps
						// the hash.
						editor.putString(Password, password);
						editor.commit();

						// This matches the index the Back handlers set before opening
						// CreditDetails.
						BaseActivity.activeIndex = 12;
						Intent i = new Intent(Login.this, CreditDetails.class);
						startActivity(i);
						finish();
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
				// Runs after success or failure and closes the dialog opened in onStart.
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
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// The default Back finishes this activity, and MainActivity is then started in its place.
		super.onBackPressed();
		Intent i = new Intent(Login.this, MainActivity.class);
		startActivity(i);
		finish();
	}

	private void openDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}
}
