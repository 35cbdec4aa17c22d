/*
 * Runs a scheduled-SMS form for a logged-in user and posts sender, recipients, message and
 * delivery time to sms-reminder.php through HttpRestClient. Recipients reach the To field from the
 * device line number, from BulkMyContact (request code 1) or from a .txt or .csv file of numbers
 * (request code 2). The shared fields type, ID and group decide whether the send names a group ID
 * or the numbers typed in To. The date dialog chains into the time dialog, and both write into the
 * date field. A successful send refreshes the available credit from account.php and clears the
 * message and date.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsReminder1 extends BaseActivity implements OnClickListener {
	String USERNAME,PASSWORD, AVAILABLE_CREDIT;
	TextView available;
	EditText dat,to,from;
	Button send;
	TextView countDisplay,toLable;
	RelativeLayout rltTo;
	EditText message;
	ImageView imageAddFriend;
	ImageView calanderPick;
	Calendar cal;
	int day;
	int month;
	String time,date;
	int year;
	int hour,minut;
	String ID="";
	// the recipient text of the last contact pick; a group is sent only while the field shows it
	String group="";
	String type = "0";
	DatePicker dp;
	ProgressDialog pDialog;
	
	/**
	 * Goes true when the time dialog opens and false once it closes, set or not, so a further
	 * onDateSet meanwhile opens no second dialog.
	 */
	boolean timePickerD = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a connection only super.onCreate runs and no view or listener is set up.
		if (!isInternet()) {
			super.onCreate(savedInstanceState);

		}else{
			setLayout(R.layout.sms_reminder);
			super.onCreate(savedInstanceState);
			// When isLogin() is false nothing below runs, leaving the screen without fields or
			// listeners.
			if(isLogin()){
				countDisplay=(TextView)findViewById(R.id.textViewCharacterCount);
				message=(EditText)findViewById(R.id.editTextMessage);
				imageAddFriend=(ImageView)findViewById(R.id.AddFriend);
				from = (EditText) findViewById(R.id.editTextFrom);
				to = (EditText) findViewById(R.id.editTextTo);
				send = (Button)findViewById(R.id.buttonSend);
				available = (TextView) findViewById(R.id.textViewAvailableCredit);
				calanderPick=(ImageView)findViewById(R.id.imageViewDate);
				dat = (EditText)findViewById(R.id.editTextDate);
				rltTo = (RelativeLayout)findViewById(R.id.rltTo);
				toLable = (TextView) findViewById(R.id.textViewTo);
				cal=Calendar.getInstance();
				day=cal.get(Calendar.DAY_OF_MONTH);
				month=cal.get(Calendar.MONTH);
				year=cal.get(Calendar.YEAR);
				hour=cal.get(Calendar.HOUR_OF_DAY);
				minut=cal.get(Calendar.MINUTE);
				// USERNAME and PASSWORD are copied here, while doHttp and getCredit read
				// LoginInfo.USERNAME and LoginInfo.PASSWORD directly.
				LoginInfo loginInfo = new LoginInfo();
				USERNAME = loginInfo.getUSERNAME();
				PASSWORD = loginInfo.getPASSWORD();
				AVAILABLE_CREDIT = loginInfo.getAVAILABLE_CREDIT();
				available.setText(AVAILABLE_CREDIT);
				imageAddFriend.setOnClickListener(this);
				TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
				// getLine1Number may give null or an empty string; either hides the To label and
				// its row, otherwise the field is shown and prefilled with the number.
				String mPhoneNumber = tMgr.getLine1Number();
				if(mPhoneNumber == null || mPhoneNumber.length() ==0){
					toLable.setVisibility(View.GONE);
					rltTo.setVisibility(View.GONE);
				}else{
					toLable.setVisibility(View.VISIBLE);
					to.setVisibility(View.VISIBLE);
					to.setText(mPhoneNumber);
				}
				
				calanderPick.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						datePicker();
					}
				});
				message.addTextChangedListener(new TextWatcher() {

					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						countDisplay.setText(String.valueOf(s.length()));
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					public void afterTextChanged(Editable s) {

					}
				});
				// doHttp runs only after checkValidation passes; the To field is not checked
				// there.
				send.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(checkValidation()){
							doHttp();
						}
						
					
					}
				});
			}

		}



	}

	protected void datePicker() {
		DatePickerDialog dp=new DatePickerDialog(SmsReminder1.this, new OnDateSetListener() {

			public void onDateSet(DatePicker view, int yearset, int monthOfYearset,
					int dayOfMonthset) {
				// The picked values replace the fields, so reopening the dialog starts at the last
				// chosen date and the date string below uses them.
				year = yearset;
				month = monthOfYearset;
				day = dayOfMonthset;
				
				Log.i("year", String.valueOf(year)+"month"+month+"day"+day);
				// month is zero-based, hence month + 1: day 7 in month index 0 gives year-01-07.
				date = String.format("%d-%02d-%02d",
						year,
						month + 1,
						day);
				dat.setText(date);
				
				if(!timePickerD){
					timePicker();
				}
			}

			
		}, year,month,day);
		
		dp.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DatePickerDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (which == DatePickerDialog.BUTTON_NEGATIVE) {
					dialog.dismiss();
				}
			}
		});
		dp.show();
	}

	protected void timePicker() {
		timePickerD = true;
		TimePickerDialog tp=new TimePickerDialog(SmsReminder1.this, new OnTimeSetListener() {

			
			// hourOfDay arrives as 0 to 23 even on a 12-hour face; hour 9 and minute 5 give
			// "09:05", and the field then reads the date, a space and the time.
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				hour = hourOfDay;
				minut = minute;
				Log.i("hour", String.valueOf(hour)+"minut"+minut);
				time = String.format("%02d:%02d",
						hour,
						minut);
				dat.setText(date+" "+time);
				timePickerD = false;
				
			}
		}, hour, minut, false);
		// If the time dialog is cancelled, dat keeps only the date written by onDateSet, which
		// still passes checkValidation.
		tp.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				timePickerD = false;
			}
		});
		tp.show();

	}

/**
 * Checks the message first and the date field second, shows one alert for the first empty one and
 * returns false; it returns true only when both hold text.
 */
protected boolean checkValidation(){
	boolean isValid = false;
	if(message.length() == 0){
		String mes = "Enter message to send.";
		showAlert(mes);
	}
	else if(dat.length() == 0){
		String mes = "Set date and time.";
		showAlert(mes);
	}
	else{
		isValid = true;
	}
	
	
	return isValid;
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
		boolean b;
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	public void onBackPressed () {
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				super.onBackPressed();
				activeIndex = 12;
				selectedOpen();
				Intent i = new Intent(SmsReminder1.this,CreditDetails.class);
				startActivity(i);
				finish();
			}
		}

	}

	public void onClick(View v) {
		final CharSequence[] addcontact1={"Phonebook","Online List","Online Group","File","Cancel"};
		AlertDialog.Builder builder1=new AlertDialog.Builder(this);
		builder1.setTitle("Get contacts from?");
		builder1.setItems(addcontact1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
				// which follows addcontact1: 4 is Cancel, 3 is File, and 0 to 2 open BulkMyContact
				// with which as the int extra "id".
				if(which==4){
					dialog.dismiss();
				
				}else if(which==3){
					
					readfile();
				}else{
				// Only Online Group (2) sets type "1", marking a group send; Phonebook and Online
				// List reset it to "0".
				if(which==2){
					type = "1";
				}else{
					type = "0";
				}
				
				Intent i = new Intent(SmsReminder1.this,BulkMyContact.class);
				i.putExtra("id", which);
				startActivityForResult(i, 1);
			}
			
			}
		});
		AlertDialog alertDialog=builder1.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	protected void readfile() {
		// Any text MIME type may be picked; checkTxtfile checks the file name extension
		// afterwards.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
		  intent.setType("text/*");
		  startActivityForResult(intent,2);

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result extra has its double quotes stripped before display, and group then records
		// exactly what the field shows, so any later edit of To makes doHttp fall back to type
		// "0".
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("result"); 
			ID = data.getStringExtra("id");
			to.setText(result.replace("\"", ""));
			group = to.getText().toString();
		}
		 if (requestCode == 2 && resultCode == RESULT_OK) { 
	            
	            // FilePath and Folder only feed the log, while the Uri goes on to checkTxtfile;
	            // Folder is the path minus the trailing name, e.g. "/a/b/list.txt" minus
	            // "list.txt" gives "/a/b/".
	            String FilePath = data.getData().getPath();
	            String FileName = data.getData().getLastPathSegment(); 
	            int lastPos=FilePath.length()-FileName.length();
	            String Folder=FilePath.substring(0,lastPos);
	            Log.i("Full path: ", FilePath); 
	            Log.i("Folder: ", Folder); 
	            Log.i("Full path+Folder: ", FilePath+Folder);  

	           checkTxtfile(FileName,data.getData());
}
	}

	private void checkTxtfile(String FileName,Uri FileUri) {
		  // A name with no dot, or whose only dot is its first character, does nothing and shows
		  // no toast. The extension keeps its dot and is compared case-sensitively, so "list.csv"
		  // passes and "list.TXT" gets the toast.
		  if (FileName.lastIndexOf('.') > 0) {
		        int lastIndex = FileName.lastIndexOf('.');
		        String extension = FileName.substring(lastIndex);
		        if (extension.equals(".txt") || extension.equals(".csv")) {
		        	
		        	// the picked file is read through its Uri, which may be a content:// Uri
		        	Log.e("Testing", "Starting to read");

		        	BufferedReader br = null;
		        	StringBuilder text=null;
		        	try {
		        		String sCurrentLine;
		        		String patternStr ="\\d+";
		        		br = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(FileUri)));
		        		text = new StringBuilder();
		        		// keep only lines holding a plain number, comma separated
		        		while ((sCurrentLine = br.readLine()) != null) {
		        		
		        			// Only lines made entirely of digits after trimming are kept. "+",
		        			// dashes or inner spaces drop a line. The trimmed line is appended,
		        			// so lines "123", " 456 " and "abc" give "123,456," before the last
		        			// comma goes.
		        			if(sCurrentLine.trim().matches(patternStr)){
		        			text.append(sCurrentLine.trim());
		        			text.append(",");
		        		}}
		        	} catch(Exception e) {
		        		e.printStackTrace();
		        		Toast.makeText(getApplicationContext(), "Could not read the file.", Toast.LENGTH_LONG).show();
		        	} 
		        	finally {
		        		try {
		        			if(br != null)br.close();
		        		} catch(IOException e) {
		        			e.printStackTrace();
		        		}
		        	}

		        	// If opening failed, text is null and To gets an empty string; a read error
		        	// midway keeps the numbers read so far, and a file without numeric lines also
		        	// yields an empty string.
		        	String CompleteString = text == null ? "" : text.toString();
		        	// drop the trailing comma
		        	String numbers = CompleteString.length() == 0 ? "" : CompleteString.substring(0,CompleteString.length()-1);

		        	Log.i("content", numbers);
		        	// This replaces the To text; unless it equals group, doHttp will send type
		        	// "0".
		        	to.setText(numbers);
		          
		        }else{
		        	Toast.makeText(getApplicationContext(), "Please select only text file.", Toast.LENGTH_LONG).show();
		        	
		        }
		  }
		
		
	}
	/**
	 * Modal error dialog used by checkValidation; OK just closes it.
	 */
	private void showAlert(String mes){
		AlertDialog.Builder builder = new AlertDialog.Builder(SmsReminder1.this);
		builder.setTitle("Sorry!");
		builder.setMessage(mes);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert11 = builder.create();
		alert11.show();
	}
	/**
	 * Encodes s as UTF-8 bytes and reads each byte back as one ISO-8859-1 character, so "é"
	 * becomes the two characters "Ã©"; it returns null if a charset is unsupported.
	 */
	public static
	String convertToUTF8 (String s)
	{
		String out = null;
		try {
			out = new String (s.getBytes ("UTF-8"), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
		return out;
	}
	/*
	 * Sending message
	 */
	public void doHttp() {
		// Query values are URL-encoded as UTF-8 before being added; if encoding throws, the
		// exception is only logged and the values after the failing one are left out.
		RequestParams params = new RequestParams();
		RequestParams body = new RequestParams();
		body.put("key", "YOUR_API_KEY");
		body.put("username", LoginInfo.USERNAME);
		body.put("password", LoginInfo.PASSWORD);
		try {
			params.put("sender", URLEncoder.encode(from.getText().toString(),"utf-8"));
			params.put("message",URLEncoder.encode(message.getText().toString(),"utf-8"));
			params.put("deliveryTime", URLEncoder.encode(dat.getText().toString(),"utf-8"));

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();

		}
		// type "1" survives only while To still equals the text a group pick wrote; for example,
		// picking a group and then typing an extra number makes this a numbers send.
		if(!to.getText().toString().equals(group)){
			type = "0";
		}
		params.put("type",type);

/*
 * sending number and groupId
 */

		// A group send carries the group ID in place of the To field.
		if(type.equals("1")){
			body.put("recipient", ID);
		}else{
			// The trimmed To text, such as the comma-separated numbers from a file.
			body.put("recipient", to.getText().toString().trim());
		}

		AsyncHttpResponseHandler RsHandler = new AsyncHttpResponseHandler(){
			// Each send builds its own handler and progress dialog; onStart shows the dialog and
			// onFinish dismisses it whatever the outcome.
			ProgressDialog pd = new ProgressDialog(SmsReminder1.this);

			@Override
			public void onStart() {
				pd.setMessage("Please wait...");
				pd.setCancelable(false);
				pd.show();
				super.onStart();
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				// Only status "ok" refreshes credit and clears the form. Another status just shows
				// the server message. A missing key or bad JSON shows a toast.
				super.onSuccess(arg0, arg1);
				Log.i("Ressponse", arg1);
				try{	
					JSONObject jobject = new JSONObject(arg1);
					// getString throws when status or message is missing, which lands in the catch
					// and shows the toast.
					String status = jobject.getString("status");
					String ok = "ok";
					final String message = jobject.getString("message");


					if(status.equals(ok)){
						AlertDialog.Builder builder = new AlertDialog.Builder(SmsReminder1.this);
						builder.setMessage(message);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Credit is refreshed only after the user taps OK; To and From
								// keep their text for another send.
								getCredit();
								SmsReminder1.this.message.setText("");
								
								dat.setText("");
							}
						});
						AlertDialog alert11 = builder.create();
						alert11.show();
					}
					else{
						AlertDialog.Builder builder = new AlertDialog.Builder(SmsReminder1.this);
						builder.setMessage(message);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert11 = builder.create();
						alert11.show();
					}

				}catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Could not read the server's reply.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pd.dismiss();
			}

		};

		// Sender, message, time and type travel in the URL query. Key, credentials and recipient
		// go in the request body.
		HttpRestClient.post("sms-reminder.php?"+params.toString(),  body , RsHandler);
	}
	
	private void getCredit() {

		// Same key and credential fields as a send, posted to account.php.
		RequestParams param = new RequestParams();
		param.put("key", "YOUR_API_KEY");
		param.put("username", LoginInfo.USERNAME);
		param.put("password", LoginInfo.PASSWORD);

		HttpRestClient.post("account.php", param, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// openDialog stores its dialog in the pDialog field, which onFinish dismisses.
				openDialog();
			}

			@Override
			public void onSuccess(int arg0, String arg1) {
				super.onSuccess(arg0, arg1);

				Log.i("Credit Detail Response", arg1);
				try {
					// All four of available, used, purchased and loyalty must be present under
					// data; a missing one throws before the credit is stored or shown, and the
					// failure is only logged.
					JSONObject data = new JSONObject(arg1);

					data = data.getJSONObject("data");
					String available = data.getString("available");
					String used = data.getString("used");
					String purchased = data.getString("purchased");
					String loyalty = data.getString("loyalty");

					Log.i("available", available);
					Log.i("used", used);
					Log.i("purchased", purchased);
					Log.i("loyalty", loyalty);

					LoginInfo loginInfo  = new LoginInfo();
					// The new available credit is stored through LoginInfo and then shown in the
					// credit view.
					loginInfo.setAVAILABLE_CREDIT(available);



					SmsReminder1.this.available.setText(available);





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
	private void openDialog() {
		pDialog = new ProgressDialog(SmsReminder1.this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}
}
