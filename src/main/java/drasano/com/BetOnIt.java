/*
 * Fetches the user's matches from matches.php and lists them, showing the stored available credit
 * above the list. Credentials come from LoginInfo and are sent with an API key; the JSON reply
 * becomes MatchModel rows for BetOnItMatchAdapter. A progress dialog opened in each request's
 * onStart is dismissed in its onFinish, both through the shared pDialog field. Back closes an open
 * drawer first, otherwise leaves for CreditDetails.
 */
package drasano.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenrevio.adapter.BetOnItMatchAdapter;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BetOnIt extends BaseActivity
{
	/**
	 * Filled from LoginInfo in onCreate; getCredit sends the same username and password.
	 */
	String USERNAME,PASSWORD,AVAILABLE_CREDIT;
	TextView availblCredit,noListDatamessage;
	Button open,closed,join,betClosed;
	ListView list;
	BetOnItMatchAdapter adapter;
	ProgressDialog pDialog;
	List<MatchModel> listdata;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(!isInternet())
		{
			super.onCreate(savedInstanceState);
		}else
		{
		setLayout(R.layout.bet_on_it);
		super.onCreate(savedInstanceState);
		// Views and the request are set up only for a logged-in user with a connection; otherwise
		// the screen keeps only the base setup.
		if(isLogin())
		{
		list=(ListView)findViewById(R.id.listView1);
		open=(Button)findViewById(R.id.btnOpen);
		closed=(Button)findViewById(R.id.btnClosed);
		join=(Button)findViewById(R.id.btnJoin);
		betClosed=(Button)findViewById(R.id.btnBetClosed);
		availblCredit=(TextView) findViewById(R.id.textViewAvailableCredit);
		noListDatamessage=(TextView)findViewById(R.id.txtMessage);
		
		LoginInfo info=new LoginInfo();
		USERNAME=info.getUSERNAME();
		PASSWORD=info.getPASSWORD();
		AVAILABLE_CREDIT=info.getAVAILABLE_CREDIT();
		availblCredit.setText(AVAILABLE_CREDIT);
		Log.i("Username", USERNAME);
		
		RequestParams param =new RequestParams();
	      param.put("key","YOUR_API_KEY");
	      param.put("username",USERNAME);
	      param.put("password",PASSWORD);
					     
	      HttpRestClient.post("matches.php", param, new AsyncHttpResponseHandler()
	    {
	    	@Override
			public void onStart() {
				super.onStart();
				openDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Log.i("Maches Response", response);
				try {
					// getString and getJSONArray throw JSONException when a key is missing, which
					// the catch below only prints; the adapter is set only after every entry
					// parsed, so any such failure leaves the list without one.
					JSONObject jobject = new JSONObject(response);
					String status = jobject.getString("status");
					String message = jobject.getString("message");
					// A reply without data hides the list and shows the server's message in its
					// place.
					if(jobject.has("data"))
					{
					JSONArray data =jobject.getJSONArray("data");
					listdata= new ArrayList<MatchModel>();
					for(int i=0;i<data.length();i++)
					{
						JSONObject value = data.getJSONObject(i);
						String id=value.getString("id");
						String match=value.getString("match");
						String kick_off=value.getString("kick_off");
						String bet=value.getString("bet");
						Log.i("id",id);
						Log.i("match",match);
						Log.i("kick_off",kick_off);
						Log.i("bet",bet);
						// The match text must contain " vs ": for example "Lions vs Tigers" splits
						// into team1 "Lions" and team2 "Tigers".
						String[] teams =match.split(" vs ");
						Log.i("team1",teams[0]);
						Log.i("team2",teams[1]);
						
						MatchModel m = new MatchModel();
						m.setId(id);
						m.setTeam1(teams[0]);
						m.setTeam2(teams[1]);
						m.setTime(kick_off);
						m.setBet(bet);
						
						listdata.add(m);
					}
					
					// A new adapter is built for each reply over the freshly filled listdata.
					adapter= new BetOnItMatchAdapter(BetOnIt.this, listdata);
					list.setAdapter(adapter);
					}
					else
					{
						list.setVisibility(View.GONE);
						noListDatamessage.setVisibility(View.VISIBLE);
						noListDatamessage.setText(message);
					}
			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows both success and failure, so the dialog is closed either way.
				pDialog.dismiss();
			}
    	
		});
	    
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
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onBackPressed() {
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				super.onBackPressed();
				
				// super.onBackPressed runs first, then CreditDetails is started and this activity
				// finished, so Back from here opens CreditDetails.
				activeIndex = 12;
				selectedOpen();
				Intent i=new Intent(BetOnIt.this,CreditDetails.class);
				startActivity(i);
				finish();
			}
		}
	}
	
	/**
	 * Each call replaces pDialog with a new non-cancelable dialog, so onFinish dismisses the one
	 * most recently opened.
	 */
	private void openDialog() {
		pDialog = new ProgressDialog(BetOnIt.this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * Posts the same credentials to account.php, then saves the available credit through a new
	 * LoginInfo and shows it; used, purchased and loyalty are only read and logged.
	 */
	private void getCredit()
	{
		  RequestParams param =new RequestParams();
	      param.put("key","YOUR_API_KEY");
	      param.put("username",USERNAME);
	      param.put("password",PASSWORD);
	      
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
					JSONObject jobject = new JSONObject(response);
					// A missing data object or field throws JSONException, so the credit is
					// neither saved nor shown.
					JSONObject data =jobject.getJSONObject("data");
					String available =data.getString("available");
					String used =data.getString("used");
					String purchased =data.getString("purchased");
					String loyalty =data.getString("loyalty");
					Log.i("available", available);
					Log.i("used", used);
					Log.i("purchased", purchased);
					Log.i("loyalty", loyalty);
					LoginInfo saveLogin =new LoginInfo();
					saveLogin.setAVAILABLE_CREDIT(available);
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
