/*
 * Lets a signed-in user schedule an SMS by collecting a sender name, recipients, message text and
 * a delivery date-time, then posting them to a scheduling endpoint. Recipients come from a chooser
 * dialog: a contact-list screen (request code 1, which returns text plus an id) or a picked text
 * file (request code 2, whose digit-only lines become a comma list). type, ID and group are set
 * while picking and read by doHttp to decide whether the group id or the typed numbers are sent. A
 * successful reply, once confirmed, clears the form and calls getCredit, which refreshes the
 * credit label.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class ScheduleSms1 extends BaseActivity implements OnClickListener{
	EditText dat,from,to,message;
	Button send;
	ImageView calanderPick,imageAddFriend;
	TextView available,countDisplay;
	/**
	 * Seeded with the current moment in onCreate; the pickers open on these values and overwrite
	 * them on set, so a reopened picker starts at the previous choice. month is zero-based, as
	 * Calendar returns it.
	 */
	int day, month, year,hour,minut;
	String USERNAME, PASSWORD, AVAILABLE_CREDIT;
	Calendar cal;
	ProgressDialog pDialog ;
	/**
	 * Id returned with the last contact-list pick; it is sent as the recipient only when type is
	 * "1".
	 */
	String ID="";
	// the recipient text of the last contact pick; a group is sent only while the field shows it
	String group="";
	/**
	 * type becomes "1" after the Online Group entry and "0" after the other list entries. date
	 * holds the yyyy-MM-dd text so that the time picker can append the time to it.
	 */
	String date,time,type="";
	/**
	 * timePickerD is true while a time dialog is showing.
	 */
	boolean timePickerD=false,dis=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before any content is set, so this comes ahead of
		// setLayout and super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		// With no connection, only the base setup runs: no layout is set and no listeners are
		// attached.
		if(!isInternet()){
			super.onCreate(savedInstanceState);
		}
		else{
		
			setLayout(R.layout.schedule_sms);
			super.onCreate(savedInstanceState);
			// Returning here leaves every view below unlooked-up and unwired.
			if (!isLogin())
				return;
			
			countDisplay = (TextView) findViewById(R.id.textViewCharacterCount);
			message=(EditText)findViewById(R.id.editTextMessage);
			imageAddFriend=(ImageView)findViewById(R.id.AddFriend);
			from=(EditText)findViewById(R.id.editTextFrom);
			to=(EditText)findViewById(R.id.editTextTo);
			send=(Button)findViewById(R.id.buttonSend);
			available=(TextView)findViewById(R.id.textViewAvailableCredit);
			calanderPick=(ImageView)findViewById(R.id.imageViewDate);
			dat=(EditText)findViewById(R.id.editTextDate);
			cal = Calendar.getInstance();
			day = cal.get(Calendar.DAY_OF_MONTH);
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);
			hour=cal.get(Calendar.HOUR_OF_DAY);
			minut=cal.get(Calendar.MINUTE);
			
			
			LoginInfo info=new LoginInfo();
			
			USERNAME=info.getUSERNAME();
			PASSWORD=info.getPASSWORD();
			AVAILABLE_CREDIT = info.getAVAILABLE_CREDIT();
			available.setText(AVAILABLE_CREDIT);
			
			imageAddFriend.setOnClickListener(this);
			
			calanderPick.setOnClickListener(new OnClickListener() {
				
				@Override
				public  void onClick(View v) {
					datePicker();
				}
			});
			
			 message.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Shows the raw character count, so "Hello" shows 5; no split into SMS
						// parts is computed.
						countDisplay.setText(String.valueOf(s.length()));
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
			
			send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The request goes out only when all four fields are non-empty.
					if(checkValidation())
					doHttp();
				}
			});
			
		
		}

	}
	
	/**
	 * Picking a date writes it to the field and then opens the time picker, unless a time dialog
	 * is still open (timePickerD).
	 */
	protected void datePicker(){
		
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int yearSet, int monthOfYearSet,
					int dayOfMonthSet) {
				year = yearSet;
				month= monthOfYearSet;
				day = dayOfMonthSet;
				
				Log.i("year", String.valueOf(year)+"month"+month+"day"+day);
				
				// For example, monthOfYearSet 2 with day 5 produces a string ending in "-03-05".
				date=String.format("%d-%02d-%02d",year, month+1, day);// month index starts from zero, so add 1
				dat.setText(date);
				
				  if(timePickerD){
					  
				  }
				  else{
					  timePicker();
				  }
				
			}
		}, year, month, day);
		
		// Cancelling only dismisses the dialog, so dat and date keep their previous values.
		dialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == Dialog.BUTTON_NEGATIVE) {
					dialog.dismiss();
				}
			}
		});
      
		dialog.show();


	}
	
	protected void timePicker(){
		
		// Set before showing so that datePicker does not open a second time dialog; it is cleared
		// on set and again on dismiss.
		timePickerD=true;
		 TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDaySet, int minuteSet) {
				hour = hourOfDaySet;
				minut= minuteSet;
				Log.i("hour", String.valueOf(hour)+"minut"+minut);
				
				
				// Zero-padded 24-hour text even though the dialog shows 12-hour time (last
				// argument false): hour 9 and minute 5 give "09:05".
				time=String.format("%02d:%02d",hour, minut);
				
				// If the dialog is dismissed without a set, the field keeps only the date.
				// Validation accepts that, because it only checks that the field is non-empty.
				dat.setText(date+" "+time);
				
				timePickerD=false;
			}
		}, hour, minut, false);
		 // Dismiss fires after a set as well as on cancel, so the flag is cleared whichever way
		 // the dialog closes.
		 timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				timePickerD=false;
			}
		});
		 
		 timePicker.show();

	}
	
	
	protected boolean checkValidation(){
		// Checks from, to, message and dat in that order and alerts only for the first empty one.
		// Field contents are not checked.
		boolean flag=false;
		
		if(from.length()==0){
			String mes="Enter name for send SMS.";
			showAlert(mes);
			
		}
		else if(to.length()==0){
			String mes="Select a numbers from Phone book.";
			showAlert(mes);
		}
		else if(message.length()==0){
			String mes="Enter message to send.";
			showAlert(mes);
		}
		else if(dat.length()==0){
			String mes="Set date and time.";
			showAlert(mes);
		}
		else{
			flag=true;
		}

		return flag;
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
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}

	@Override
	public void onBackPressed() {
		if (mMenuDrawer == null)
			return;
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
		
		// The base handling runs first, then the menu index 12 is selected and CreditDetails is
		// started before this screen finishes.
		super.onBackPressed();

		activeIndex=12;
		selectedOpen();
		
		Intent i = new Intent(ScheduleSms1.this,CreditDetails.class);
		startActivity(i);
		finish();
	}

	
	@Override
	public void onClick(View v) {
		
		// Positions 0 to 4 match these labels. For positions 0 to 2, the position is passed to
		// BulkMyContact as the "id" extra.
		final CharSequence[] contactFromList = {"Phonebook", "Online List" , "Online Group","File","Cancel"};
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				ScheduleSms1.this);
		dialog.setTitle("Get contacts from?");
		dialog.setItems(contactFromList,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int position) {
						// The dialog is not cancelable, so choosing an entry is the only way to
						// close it.
						if (position == 4) {
							dialog.dismiss();
						} 
						else if (position == 3) {
							readfile();
						} 
						else {
							if (position == 2) {
								type = "1";
							} 
							else {
								type = "0";
							}
							Intent i = new Intent(
									ScheduleSms1.this,
									BulkMyContact.class);
							i.putExtra("id", position);
							// Request code 1 routes the reply to the first branch of
							// onActivityResult.
							startActivityForResult(i, 1);
						}

					}
				});
		AlertDialog alertDialog = dialog.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		
	}
	
	protected  void readfile(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);        
        intent.setType("text/*");
        // Request code 2 routes the picked document to checkTxtfile.
        startActivityForResult(intent, 2);
	        
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("result");
			ID=data.getStringExtra("id");
			Log.i("return contacts in Bulk Sms", result);
			// All double quotes are removed, so "a","b" becomes a,b.
			to.setText(result.replace("\"", ""));
			// Records exactly what the field shows, so doHttp can tell whether the user edited it
			// or replaced it since.
			group=to.getText().toString();
		}
		
		if(requestCode == 2 && resultCode == RESULT_OK){
			 							            
	        String FilePath = data.getData().getPath();
	        String FileName = data.getData().getLastPathSegment();
	        // For the path "/x/a.txt" (8 characters) and the name "a.txt" (5 characters), lastPos
	        // is 3 and Folder is "/x/"; Folder is only logged.
	        int lastPos = FilePath.length() - FileName.length();
	        String Folder  = FilePath.substring(0, lastPos);
	        Log.i("Full path: ",FilePath);
	        Log.i("Folder: ", Folder);
	        Log.i("Full path+Folder: ", FilePath+Folder);

	        checkTxtfile(FileName, data.getData());
			}
			 	
				
	}
	
	private  void checkTxtfile(String FileName,Uri FileUri){
		
            // A name with no dot, or with its only dot first, is ignored without a toast. The
            // extension comparison is case-sensitive, so ".TXT" is rejected.
            if(FileName.lastIndexOf('.')>0){
                int lastPos = FileName.lastIndexOf('.');
                String extension = FileName.substring(lastPos);
                 if(!extension.equals(".txt") && !extension.equals(".csv")){
                         Toast.makeText(getApplicationContext(), "Please select only text file.", Toast.LENGTH_LONG).show();
                 }
                 else{
                	 


         			// the picked file is read through its Uri, which may be a content:// Uri
         			// only lines made of digits are taken as numbers
         			 String regex="\\d+";
         			BufferedReader fileReader = null;
         			StringBuilder content = null;
         	 
         			Log.e("Testing", "Starting to read");
         			try {
         				// The reader decodes with the platform default charset.
         				fileReader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(FileUri)));
         				content = new StringBuilder();
         	 
         				String line;
         				while ((line = fileReader.readLine()) != null) {
         					// Lines are matched and appended trimmed. A number with "+", spaces or
         					// dashes inside is skipped.
         					if (line.trim().matches(regex)) {
         		                content.append(line.trim() + ",");

         		               }
         				}
         			} catch (Exception ex) {
         				ex.printStackTrace();
         				// Lines matched before the failure stay in content and are still written
         				// to the field below.
         				Toast.makeText(getApplicationContext(), "Could not read the file.", Toast.LENGTH_LONG).show();
         			} finally {
         				if (fileReader != null)
         					try {
         						fileReader.close();
         					} catch (IOException ex) {
         						ex.printStackTrace();
         					}
         			}
         	 
         			// drop the trailing comma
         			if (content != null && content.length() > 0) {
         			     // For example, "123,456," becomes "123,456". This text no longer equals
         			     // group, so doHttp will send type "0".
         			     final String numbers = content.substring(0, content.length()-1);
         				Log.i("content", numbers);
         				 to.setText(numbers);
         			}
                	 
          			
                 }
            }	        
		
	}
	
	
	private void showAlert(String mes) {
		AlertDialog.Builder dialog=new AlertDialog.Builder(ScheduleSms1.this);
		dialog.setTitle("Sorry!");
		dialog.setMessage(mes);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert=dialog.create();
		alert.show();
		
	}
	
	
	/**
	 * Encodes s as UTF-8 bytes and rebuilds a String that reads each byte as one ISO-8859-1 char,
	 * so "é" becomes two chars. Returns null if an encoding is unsupported; a null s throws
	 * NullPointerException.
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
	 * Sender, message, time and type go into the URL query string, while the key, credentials and
	 * recipient go in the POST body. If encoding fails, sender, message and time are left out.
	 */
	public void doHttp() {
		RequestParams params = new RequestParams();
		RequestParams body=new RequestParams();
		body.put("key", "YOUR_API_KEY");
		body.put("username", LoginInfo.USERNAME);
		body.put("password", LoginInfo.PASSWORD);
		
		
		try {
			// URLEncoder turns a space into "+", so the sender "My Shop" becomes My+Shop.
			params.put("sender", URLEncoder.encode(from.getText().toString(),"utf-8"));
			params.put("message", URLEncoder.encode(message.getText().toString(),"utf-8"));
			params.put("deliveryTime",URLEncoder.encode(dat.getText().toString(),"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// type stays "1" only while the field still shows the group picked last; recipients typed
		// or read from a file since then make it "0".
		if(!to.getText().toString().equals(group))
			type = "0";
		params.put("type", type);
		
		// groups are sent by id, everything else by the numbers in the field
		if(type.equals("1")){
			
			body.put("recipient", ID );
		}

		
		else {
			
			// The trimmed comma list from the field, e.g. "123,456".
			body.put("recipient", to.getText().toString().trim() );
		}
		
		
		
		// The progress dialog opens in onStart and closes in onFinish, which runs after success or
		// failure. A failed request only closes the dialog.
		AsyncHttpResponseHandler RsHandler = new AsyncHttpResponseHandler() {
			ProgressDialog pd = new ProgressDialog(ScheduleSms1.this);
			String message, status;

			@Override
			public void onStart() {
				pd.setMessage("Please wait...");
				pd.setCancelable(false);
				pd.show();
				super.onStart();
			}

			@Override
			public void onSuccess(int arg0, String response) {
				super.onSuccess(arg0, response);
				Log.i("Ressponse", response);

				try {
					JSONObject jobject = new JSONObject(response);

					// A missing key throws JSONException, which is only printed, so no dialog
					// appears.
					status = jobject.getString("status");
					message = jobject.getString("message");
					// Only the exact status "ok" leads to clearing the form.
					if (status.equals("ok")) {
						
						AlertDialog.Builder dialog=new AlertDialog.Builder(ScheduleSms1.this);
						dialog.setMessage(message);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs only when the user taps OK; it refreshes the credit and
								// then empties all four inputs.
								getCredit();
								from.setText("");
								to.setText("");
								// The handler's own message field shadows the EditText, so the
								// outer instance is named explicitly.
								ScheduleSms1.this.message.setText("");
								dat.setText("");
								
							}
						});
						AlertDialog alert=dialog.create();
						alert.show();
					} else {
						
						AlertDialog.Builder dialog=new AlertDialog.Builder(ScheduleSms1.this);
						dialog.setMessage(message);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert=dialog.create();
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

			// The encoded params form the query string after "sms-schedule.php?", while body is
			// posted as the request body.
			HttpRestClient.post("sms-schedule.php?"+params.toString(), body, RsHandler);

	}

	
	/**
	 * openDialog in onStart assigns pDialog, and onFinish dismisses it, so onFinish relies on
	 * onStart having run first.
	 */
	private void getCredit() {
		RequestParams param = new RequestParams();
		param.put("key", "YOUR_API_KEY");
		param.put("username", LoginInfo.USERNAME);
		param.put("password", LoginInfo.PASSWORD);

		HttpRestClient.post("account.php",param, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				openDialog();
			}

			@Override
			public void onSuccess(int arg0, String response) {
				super.onSuccess(arg0, response);
				Log.i("Credit Detail Response", response);

				JSONObject jobject, dataObject;

				try {

					jobject = new JSONObject(response);
					// Expects a "data" object holding available, used, purchased and loyalty. Any
					// missing key throws, and the label then stays unchanged; only available is
					// kept.
					dataObject = jobject.getJSONObject("data");

					String availableCredit, used, purchased, loyalty;

					availableCredit = dataObject.getString("available");
					used = dataObject.getString("used");
					purchased = dataObject.getString("purchased");
					loyalty = dataObject.getString("loyalty");

					Log.i("available", availableCredit);
					Log.i("used", used);
					Log.i("purchased", purchased);
					Log.i("loyalty", loyalty);

					LoginInfo info = new LoginInfo();
					info.setAVAILABLE_CREDIT(availableCredit);
					available.setText(availableCredit);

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
  
		// A new dialog replaces pDialog on each call.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	
}
