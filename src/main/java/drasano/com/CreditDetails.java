/*
 * Shows the account's credit figures and an advert page, and optionally a message passed in by the
 * starting Intent. When online and logged in, onCreate loads the advert page, posts the stored
 * credentials to account.php and fills four TextViews from the reply's "data" object. It also
 * saves the available credit in LoginInfo, where BulkSms reads it. openDialog creates pDialog when
 * the request starts, and onFinish dismisses it.
 */
package drasano.com;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditDetails extends BaseActivity {
	ImageView menuIcon;
	WebView webAdd;
	ProgressDialog pDialog;
	TextView AvailableCredit, TotalUsed, TotalPurchased, LoyaltyAcquired;
	String USERNAME, PASSWORD;
	String AVAILABLE_CREDIT;

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Offline, no view is bound and no request is made.
		if (!isInternet())
			super.onCreate(savedInstanceState);
		else {
			setLayout(R.layout.credit_details);
			super.onCreate(savedInstanceState);
			if (isLogin()) {
				AvailableCredit = (TextView) findViewById(R.id.textViewAvailableCredit);
				TotalUsed = (TextView) findViewById(R.id.textViewTotalUsed);
				TotalPurchased = (TextView) findViewById(R.id.textViewTotalPurchased);
				LoyaltyAcquired = (TextView) findViewById(R.id.textViewLoyaltyAcquired);
				LoginInfo info = new LoginInfo();
				USERNAME = info.getUSERNAME();
				PASSWORD = info.getPASSWORD();

				webAdd = (WebView) findViewById(R.id.webView1);
				// The advert page loads in parallel with the credit request below.
				webAdd.loadUrl("https://smsgateway.example/users/api/adverts.php");

				String url = "account.php";
				RequestParams param = new RequestParams();
				param.put("key", "YOUR_API_KEY");
				param.put("username", USERNAME);
				param.put("password", PASSWORD);
				// The reply must carry a "data" object with string fields available, used,
				// purchased and loyalty. If any is missing, nothing is shown and the toast
				// appears.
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
							AvailableCredit.setText(available);
							TotalUsed.setText(used);
							TotalPurchased.setText(purchased);
							LoyaltyAcquired.setText(loyalty);
							AVAILABLE_CREDIT = available;

							LoginInfo info = new LoginInfo();
							// Stores the figure so BulkSms can show it without a new request.
							info.setAVAILABLE_CREDIT(AVAILABLE_CREDIT);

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
				// Any extras make this branch run. The "msg" string is shown in a scrollable
				// dialog, which can appear while the progress dialog is still up.
				Bundle b = getIntent().getExtras();
				if (b != null) {
					AlertDialog.Builder alertdialog = new AlertDialog.Builder(
							CreditDetails.this);
					ScrollView scroll = new ScrollView(this);
					scroll.setBackgroundColor(Color.TRANSPARENT);
					LinearLayout l = new LinearLayout(this);
					LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins are in pixels, not dp.
					param1.setMargins(10, 10, 10, 10);
					l.setOrientation(LinearLayout.VERTICAL);
					TextView tv = new TextView(this);
					// setTop needs API 11, which the NewApi suppression above covers.
					tv.setTop(10);
					tv.setLayoutParams(param1);
					tv.setText(b.getString("msg"));
					l.addView(tv);
					scroll.addView(l);
					alertdialog.setView(scroll);
					alertdialog.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								// The listener is empty because the positive button already closes
								// the dialog.
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertdialog.show();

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
	 * An open or opening drawer is closed first; otherwise activeIndex 0 is set and MainActivity
	 * replaces this screen.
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
			activeIndex = 0;
			selectedOpen();
			Intent i = new Intent(CreditDetails.this, MainActivity.class);
			startActivity(i);
			finish();

		}

	}

	/**
	 * Called from the request's onStart, so pDialog exists before onFinish dismisses it.
	 */
	private void openDialog() {
		pDialog = new ProgressDialog(CreditDetails.this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

}
