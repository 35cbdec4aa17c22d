/*
 * Lists the user's bets and lets each row act on its bet through the server. getView labels each
 * row's button from the bet's status code. A tap sends code "2" to optOutService and code "3" to
 * setChallenge. Both send the stored username, password and bet id in a POST, show a blocking
 * progress dialog while the request runs, and report the server's JSON message in an alert. The
 * context must be a BetOrderPlace, because the success dialogs call back into it to refresh the
 * credit and bets.
 */
package com.zenrevio.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import drasano.com.BetOrderModel;
import drasano.com.BetOrderPlace;
import drasano.com.HttpRestClient;
import drasano.com.LoginInfo;
import drasano.com.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BetOrderAdapter extends BaseAdapter {

	/**
	 * Position of the row whose button was tapped last; optOutService's success handler removes
	 * this index from the list.
	 */
	int curPos = 0;
	Context _context;
	List<BetOrderModel> _listdata;
	ProgressDialog pDialog;

	public BetOrderAdapter(Context context, List<BetOrderModel> listdata) {
		this._context = context;
		this._listdata = listdata;

	}

	public int getCount() {

		return _listdata.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final BetOrderModel m = _listdata.get(position);
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.betlist_item, null);
		TextView tvInfo = (TextView) v.findViewById(R.id.textView1);
		final Button optOut = (Button) v.findViewById(R.id.btnOptOut);

		// Captured as finals for the click listener, so a tap acts on the bet code read here when
		// the row was drawn.
		final String id = m.getId();
		final String bet = m.getBet();

		tvInfo.setText(m.getInfo());
		// Codes "1" to "4" each set their own label and color, and any other code keeps the
		// layout's default text. Only "2" and "3" send a request when tapped.
		if (bet.equals("1")) {
			optOut.setText("Bet Challenged");
			optOut.setTextColor(Color.parseColor("#000000"));
		}
		if (bet.equals("2")) {
			optOut.setText("OPT OUT");
			optOut.setTextColor(Color.parseColor("#ff0000"));
		}
		if (bet.equals("3")) {
			optOut.setText("CHALLENGE");
			optOut.setTextColor(Color.parseColor("#4A8962"));
		}

		if (bet.equals("4")) {
			optOut.setText("match in progress");
			optOut.setTextColor(Color.parseColor("#000000"));
		}

		optOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set on every tap, including codes that send no request; the opt-out success
				// handler later removes whatever index this holds at that moment.
				curPos = position;
				if (bet.equals("2"))
					optOutService(id);
				if (bet.equals("3"))
					setChallenge(id);
			}
		});
		return v;
	}

	protected void setChallenge(final String id) {

		// The request carries the fixed key field, the credentials held statically in LoginInfo
		// and the bet id, and it is posted to a relative path through HttpRestClient.
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);
		params.put("bet_id", id);

		HttpRestClient.post("bet-challenge.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
						// Not cancelable, so the user cannot dismiss the spinner; onFinish closes
						// it after both successful and failed requests.
						pDialog = new ProgressDialog(_context);
						pDialog.setMessage("Please Wait...");
						pDialog.setCancelable(false);
						pDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						Log.i("Bet challenge ressponse", response);
						try {
							// The response must be a JSON object with string fields status and
							// message. If either field is missing or the body is not JSON, the
							// JSONException is only printed, no alert appears, and onFinish still
							// closes the spinner.
							JSONObject jobject = new JSONObject(response);
							String status = jobject.getString("status");
							String ok = "ok";
							String message = jobject.getString("message");
							// This comparison is case-sensitive, so "OK" counts as a failure here,
							// unlike in optOutService, which ignores case.
							if (status.equals(ok)) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										_context);
								dialog.setMessage(message);
								dialog.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											// Tapping OK reloads the credit and the bet list on
											// the hosting BetOrderPlace; the cast throws if the
											// adapter was built with any other context.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												((BetOrderPlace) _context)
														.getCredit();
												((BetOrderPlace) _context)
														.getBetslist();
											}
										});
								AlertDialog alert = dialog.create();
								alert.show();
							} else {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										_context);
								dialog.setTitle("Sorry!");
								dialog.setMessage(message);
								dialog.setPositiveButton("OK",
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
						// Dismisses the dialog held in the field, which is the one the most recent
						// onStart assigned.
						pDialog.dismiss();
					}
				});
	}

	/**
	 * Cancels the bet with the given id. It follows the same request and dialog flow as
	 * setChallenge, but on success it removes the row from this adapter instead of reloading the
	 * whole bet list.
	 */
	protected void optOutService(String id) {
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);
		params.put("bet_id", id);

		HttpRestClient.post("bet-cancel.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
						pDialog = new ProgressDialog(_context);
						pDialog.setMessage("Please Wait...");
						pDialog.setCancelable(false);
						pDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						Log.i("Bet cancel ressponse", response);
						try {
							JSONObject jobject = new JSONObject(response);
							String status = jobject.getString("status");
							String ok = "ok";
							String message = jobject.getString("message");
							// Case-insensitive, so "ok", "OK" and "Ok" all count as success.
							if (status.equalsIgnoreCase(ok)) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										_context);
								dialog.setMessage(message);
								dialog.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												((BetOrderPlace) _context)
														.getCredit();
												// Removes the item at the index stored in curPos
												// when the button was tapped. For example, tapping
												// row 2 removes the third item, and
												// notifyDataSetChanged then redraws the list with
												// one row fewer.
												_listdata.remove(curPos);
												notifyDataSetChanged();

											}
										});
								AlertDialog alert = dialog.create();
								alert.show();
							} else {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										_context);
								dialog.setTitle("Sorry!");
								dialog.setMessage(message);
								dialog.setPositiveButton("OK",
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
						pDialog.dismiss();
					}
				});

	}
}
