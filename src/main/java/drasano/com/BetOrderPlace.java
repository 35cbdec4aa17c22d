/*
 * Shows the betting screen for one match. It loads the match's two teams, the bet categories and
 * the bets already placed from the server, lets the user pick a team and a category from list
 * dialogs, and then posts a new bet. The loading requests run asynchronously, and their handlers
 * fill teamArr/teamId, catArr/catId and the list. onClick opens a picker only once its array is
 * non-null, and a pick sets tid or cid, which newBet sends after checkValidation passes. After a
 * successful bet, getCredit and getBetslist refresh the balance and the list.
 */
package drasano.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenrevio.adapter.BetOrderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BetOrderPlace extends Activity implements View.OnClickListener {
	TextView txtTeam, txtCategory, matchName, availblCredit;
	Button placeBet;
	EditText bidCredit;
	/**
	 * teamArr and catArr hold the picker labels plus one trailing Cancel entry, and teamId and
	 * catId hold the server ids. The label at index i belongs to the id at index i.
	 */
	String[] teamArr, catArr, teamId, catId;
	/**
	 * tid and cid stay null until the user picks from a dialog. matchId, team1 and team2 come from
	 * the launching intent's extras.
	 */
	String USERNAME, PASSWORD, AVAILABLE_CREDIT, matchId, tid, cid, team1, team2;
	/**
	 * Holds the most recent dialog created by openDialog. The onFinish handlers of newBet and
	 * getCredit dismiss whichever dialog is current.
	 */
	ProgressDialog pDialog;
	ImageView back;
	BetOrderAdapter adapter;
	ListView list;
	List<BetOrderModel> listdata;
	TextView txtEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bet_on_it_join);

		availblCredit = (TextView) findViewById(R.id.textViewAvailableCredit);
		matchName = (TextView) findViewById(R.id.txtMatchname);
		txtTeam = (TextView) findViewById(R.id.spinner1);
		txtCategory = (TextView) findViewById(R.id.spinner2);
		list = (ListView) findViewById(R.id.betsList);
		back = (ImageView) findViewById(R.id.imgBack);
		bidCredit = (EditText) findViewById(R.id.edCredit);
		txtEmpty = (TextView) findViewById(R.id.emptyList);
		placeBet = (Button) findViewById(R.id.btnPlaceBet);

		LoginInfo info = new LoginInfo();
		USERNAME = info.getUSERNAME();
		PASSWORD = info.getPASSWORD();
		AVAILABLE_CREDIT = info.getAVAILABLE_CREDIT();
		availblCredit.setText(AVAILABLE_CREDIT);

		// Without extras the three match fields stay null, and string concatenation then shows the
		// header as "null vs null".
		Bundle b = getIntent().getExtras();
		if (b != null) {
			matchId = b.getString("match_id");
			team1 = b.getString("team1");
			team2 = b.getString("team2");
		}
		matchName.setText(team1 + " vs " + team2);

		txtTeam.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		// These requests run concurrently. Until getTeam and getCategory reply, tapping the team
		// or category field does nothing.
		getTeam();
		getCategory();

		getBetslist();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(BetOrderPlace.this, BetOnIt.class);
				startActivity(i);
				finish();
			}
		});

		placeBet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// On failure checkValidation shows its own alert, so the click simply ends here.
				if (checkValidation()) {
					// Hides the keyboard before the progress dialog appears.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(bidCredit.getWindowToken(), 0);
					String credit = bidCredit.getText().toString();
					newBet(credit);
				}

			}
		});

	}

	/**
	 * Posts the bet with the picked team id tid, the category id cid and the entered credit. The
	 * credentials come from LoginInfo's static fields rather than the copies taken in onCreate. A
	 * reply that is not valid JSON is only printed, so the user sees nothing beyond the progress
	 * dialog closing.
	 */
	protected void newBet(String credit) {
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", LoginInfo.USERNAME);
		params.put("password", LoginInfo.PASSWORD);
		params.put("match_id", matchId);
		params.put("team", tid);
		params.put("category", cid);
		params.put("bid", credit);

		HttpRestClient.post("bet-new.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						openDialog();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						Log.i("Bet New ressponse", response);
						JSONObject jobject;
						try {
							jobject = new JSONObject(response);
							String status = jobject.getString("status");
							String ok = "ok";
							String message = jobject.getString("message");
							// Any status other than exactly "ok" counts as a refusal, and the
							// server's message is shown under "Sorry!".
							if (status.equals(ok)) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										BetOrderPlace.this);
								dialog.setMessage(message);
								dialog.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Refreshes the balance and the bets list, then puts
												// back the placeholder texts. checkValidation treats
												// those texts as "nothing chosen", so the user must
												// pick again before the next bet, even though tid
												// and cid keep their old values.
												getCredit();
												getBetslist();
												txtTeam.setText("Select Team");
												txtCategory
														.setText("Select Bet Category");
												bidCredit.setText("");
											}
										});
								AlertDialog alert = dialog.create();
								alert.show();
							} else {
								AlertDialog.Builder dialog = new AlertDialog.Builder(
										BetOrderPlace.this);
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
						// Runs after success or failure, closing the dialog opened in onStart.
						pDialog.dismiss();
					}
				});
	}

	/**
	 * Runs the checks in order and stops at the first failure, showing its message: balance at
	 * least 50, a team chosen, a category chosen, a credit entered, and that credit at least 50.
	 * For example, with a balance of 120 and both pickers set, an entry of "30" fails the last
	 * check and "50" passes. Non-numeric text in the balance or the entry makes parseInt or
	 * parseDouble throw NumberFormatException.
	 */
	private boolean checkValidation() {
		boolean ckeck = false;
		String availCredit = LoginInfo.AVAILABLE_CREDIT;
		int avlCre = Integer.parseInt(availCredit);
		Log.i("availCredit", avlCre + "");
		if (avlCre < 50) {
			String message = "You don't have sufficient credit.";
			showAlert(message);
		} else if (txtTeam.getText().length() == 0
				|| txtTeam.getText().equals("Select Team")) {
			String message = "Select team to BET on";
			showAlert(message);
		} else if (txtCategory.getText().length() == 0
				|| txtCategory.getText().equals("Select Bet Category")) {
			String message = "Select category to BET to";
			showAlert(message);
		} else if (bidCredit.getText().length() == 0) {
			String message = "Enter Credit to BET";
			showAlert(message);
		} else {
			String credit = bidCredit.getText().toString();
			double cre = Double.parseDouble(credit);
			if (cre < 50) {
				String message = "BET more than 50 Credit";
				showAlert(message);
			} else {
				ckeck = true;
			}
		}
		return ckeck;
	}

	/**
	 * Rebuilds listdata from scratch on each reply and sets a new adapter, so repeated calls
	 * replace the list rather than append to it. The status is read but does not change the
	 * outcome. A reply without a "data" array throws JSONException and leaves the previous list on
	 * screen.
	 */
	public void getBetslist() {
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", USERNAME);
		params.put("password", PASSWORD);
		params.put("m_id", matchId);

		HttpRestClient.post("bets.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("bets list ressponse", response);
				JSONObject jobject;
				try {
					jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String message = jobject.getString("message");
					listdata = new ArrayList<BetOrderModel>();

					JSONArray jsonArray = jobject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject data = jsonArray.getJSONObject(i);
						String id = data.getString("id");
						String info = data.getString("info");
						String bet = data.getString("bet");
						BetOrderModel m = new BetOrderModel();
						m.setId(id);
						m.setInfo(info);
						m.setBet(bet);
						listdata.add(m);
					}
					adapter = new BetOrderAdapter(BetOrderPlace.this, listdata);
					list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Makes catArr one slot longer than catId so the last slot can hold Cancel. For example, 3
	 * categories give catId of length 3 and catArr [c0, c1, c2, Cancel]. With no categories the
	 * picker shows only Cancel.
	 */
	private void getCategory() {
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", USERNAME);
		params.put("password", PASSWORD);

		HttpRestClient.post("bet-categories.php", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						Log.i("Category ressponse", response);
						JSONObject jobject;
						try {
							jobject = new JSONObject(response);
							String status = jobject.getString("status");
							String message = jobject.getString("message");
							JSONArray jsonArray = jobject.getJSONArray("data");
							// The arrays are assigned before the loop fills them, so a parse
							// failure partway through leaves catArr non-null with null labels.
							catId = new String[jsonArray.length()];
							catArr = new String[jsonArray.length() + 1];
							for (int i = 0; i < jsonArray.length() && i < catId.length; i++) {
								JSONObject data = jsonArray.getJSONObject(i);
								String id = data.getString("id");
								String name = data.getString("name");
								catId[i] = id;
								catArr[i] = name;
							}
							// last entry of the picker closes it
							catArr[catArr.length - 1] = "Cancel";
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Uses fixed-size arrays, teamId [a_id, b_id] and teamArr [nameA, nameB, Cancel]. Each element
	 * of "data" overwrites the same slots, so only the last element counts. An empty "data" array
	 * leaves teamArr non-null but with no Cancel label.
	 */
	private void getTeam() {
		RequestParams params = new RequestParams();
		params.put("key", "123456789");
		params.put("username", USERNAME);
		params.put("password", PASSWORD);
		params.put("m_id", matchId);

		HttpRestClient.post("teams.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("Team ressponse", response);
				JSONObject jobject;
				try {
					jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String message = jobject.getString("message");
					JSONArray jsonArray = jobject.getJSONArray("data");
					teamId = new String[2];
					teamArr = new String[3];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject data = jsonArray.getJSONObject(i);
						String a_id = data.getString("a_id");
						String nameA = data.getString("nameA");
						String nameB = data.getString("nameB");
						String b_id = data.getString("b_id");
						teamId[0] = a_id;
						teamId[1] = b_id;
						teamArr[0] = nameA;
						teamArr[1] = nameB;
						teamArr[teamArr.length - 1] = "Cancel";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Both pickers are made non-cancelable, so they close only through an item choice. Choosing a
	 * real item stores its id and label, and choosing Cancel puts the placeholder text back.
	 */
	@Override
	public void onClick(View v) {

		// The pickers open only once their items have arrived.
		if (v.getId() == R.id.spinner1 && teamArr != null) {
			final CharSequence[] teamList = teamArr;
			AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
			dialog1.setTitle("Select Team");
			dialog1.setItems(teamList,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int position) {
							// Index 2 is the Cancel slot that getTeam writes as teamArr's third
							// entry.
							if (position == 2) {
								txtTeam.setText("Select Team");
								dialog.dismiss();
							} else {
								tid = teamId[position];
								txtTeam.setText(teamList[position]);
							}
						}
					});
			AlertDialog alertDialog = dialog1.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}

		if (v.getId() == R.id.spinner2 && catArr != null) {
			final CharSequence[] categoryList = catArr;
			AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
			dialog1.setTitle("Select BET Category");
			dialog1.setItems(categoryList,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int position) {
							// The last index is Cancel. Every lower position maps to catId at the
							// same index, because catArr is exactly one longer.
							if (position == catArr.length - 1) {
								txtCategory.setText("Select Bet Category");
								dialog.dismiss();
							} else {
								cid = catId[position];
								txtCategory.setText(categoryList[position]);
							}
						}
					});
			AlertDialog alertDialog = dialog1.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}

	/**
	 * Fetches the account figures and logs all four. Only "available" is used: it is passed to
	 * LoginInfo's setter and shown in the credit label. Like newBet, it shows and clears the
	 * shared progress dialog.
	 */
	public void getCredit() {
		RequestParams param = new RequestParams();
		param.put("key", "123456789");
		param.put("username", USERNAME);
		param.put("password", PASSWORD);

		HttpRestClient.post("account.php", param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						openDialog();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						super.onSuccess(statusCode, response);
						Log.i("Credit Detail Response", response);
						JSONObject jobject;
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

	/**
	 * Shows a single-button "Sorry!" alert. checkValidation uses it for every failed check.
	 */
	private void showAlert(String mes) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(BetOrderPlace.this);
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

	/**
	 * Creates a new dialog on each call and replaces pDialog, so the onFinish handlers dismiss the
	 * latest one.
	 */
	private void openDialog() {
		pDialog = new ProgressDialog(BetOrderPlace.this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Instead of the default back behaviour, starts BetOnIt and finishes this screen, the same as
	 * the back image does.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(BetOrderPlace.this, BetOnIt.class);
		startActivity(i);
		finish();
		
	}
}
