/*
 * Fetches the signed-in user's archived messages from sms-archive.php and lists them in a ListView
 * on a drawer-based BaseActivity screen. onCreate builds the empty archiveData list and calls
 * getMessage, which posts the credentials held in LoginInfo. The success callback turns each entry
 * of the reply's data array into a one-key map and appends it to archiveData, which backs the
 * ArchiveAdapter. onStart opens pDialog and onFinish dismisses it, so the progress dialog spans
 * the whole request.
 */
package drasano.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenrevio.adapter.ArchiveAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSArchive extends BaseActivity{
	
	ListView list;
	/**
	 * Backing list for the adapter. Each row is a map with the single key mes.
	 */
	List<HashMap<String, String>> archiveData;
	ArchiveAdapter adapter;
	HashMap<String, String> row;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayout(R.layout.sms_archive);
		super.onCreate(savedInstanceState);		
		
		// The views are looked up only after super.onCreate, once setLayout has been given the
		// layout.
		list = (ListView) findViewById(R.id.listView1);
		archiveData = new ArrayList<>();
		getMessage();
	}
	
	private void getMessage() {
		
		 RequestParams params = new RequestParams(); 
         //Sending loged in user information to servar to match information 
         params.put("key", "123456789");
		 // The credentials are read from static fields on LoginInfo.
		 params.put("username", LoginInfo.USERNAME);
		 params.put("password", LoginInfo.PASSWORD);
	            
		 //Main Server Connection
	     HttpRestClient.post("sms-archive.php", params, new AsyncHttpResponseHandler(){
	    	 
	    	 	@Override
	    	 	public void onStart() {
	    	 		super.onStart();
	    	 		openDialog();
	    	 	}

	    	 	@Override
	    	 	public void onSuccess(int statusCode, String response) {
	    	 		super.onSuccess(statusCode, response);
	    	 		Log.i("Ressponse", response);
    	 			
	    	 		try {
						JSONObject jobject = new JSONObject(response);
												
	    	 			//Setting adapter...
	    	 			adapter = new ArchiveAdapter(SMSArchive.this, archiveData);
	    	 				    				    
	    	 			//Extracting data...
	    	 			JSONArray data = jobject.getJSONArray("data");
						
						// Each element needs the string fields id and message. For example,
						// {"data":[{"id":"7","message":"Hi"}]} appends one row, {mes=Hi}. A
						// missing field stops the loop with a JSONException, and the adapter is
						// then never attached to the list.
						for(int i=0; i<data.length(); i++) {
							String id = data.getJSONObject(i).getString("id");
							String mes = data.getJSONObject(i).getString("message");
							
							row = new HashMap<>();
							row.put("mes", mes);
							archiveData.add(row);
							}
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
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
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				mMenuDrawer.toggleMenu();
				return true;
		}

		return super.onOptionsItemSelected(item);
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
	public void onBackPressed() {
		// When the drawer is null, the back key does nothing. An open or opening drawer is closed
		// first; otherwise the screen sets activeIndex to 12, calls selectedOpen and switches to
		// CreditDetails.
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
				return;
			}
			super.onBackPressed();
			activeIndex = 12;
			selectedOpen();
			
			Intent i = new Intent(SMSArchive.this, CreditDetails.class);
			startActivity(i);
			finish();
		}
	}
	
	private void openDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}
}
