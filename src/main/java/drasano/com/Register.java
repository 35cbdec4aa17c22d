/*
 * Collects a user's name, address, state, country, mobile number and email on a sign-up screen,
 * checks them on the device, then sends them to register.php through HttpRestClient. The register
 * button runs checkValidation first, and only when every check passes are the field texts and the
 * terms checkbox state put into RequestParams. The request callbacks share the pDialog field:
 * onStart opens it through openDialog and onFinish dismisses it. The server's JSON reply chooses
 * between a success dialog that moves on to Login and a Sorry! dialog that keeps the form open.
 * The state and country fields are filled from pick lists opened by the two drop-down icons.
 */
package drasano.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the two drop-down icons can share one handler,
 * onClick(View), which is registered at the end of onCreate.
 */
public class Register extends Activity implements android.view.View.OnClickListener{
	
	EditText editTextFirstName, editTextLastName, editAddress, editTextCity, editTextState,
				editTextCountry, editMobile, editTextEmail;
	
	ImageView back, dropDownState, dropDownCountry;
	Button btnRegister;
	/**
	 * Shared by openDialog, which creates and shows it, and the request's onFinish, which
	 * dismisses it.
	 */
	ProgressDialog pDialog;
	CheckBox checkRegister;
	RelativeLayout relativeState, relativeCountry;
	String check = "NO";
	
	String USERNAME, PASSWORD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and the no-title feature are set before setContentView, because Android
		// requires window features to be requested before content is added.
		setTheme(R.style.noAnimTheme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		
		//Initializing variables...
		editAddress 		= 	(EditText) findViewById(R.id.editAddress);
		editTextFirstName 	= 	(EditText) findViewById(R.id.editTextFirstName);
		editTextLastName 	= 	(EditText) findViewById(R.id.editTextLastName);
		editTextCity 		= 	(EditText) findViewById(R.id.editTextCity);
		editTextCountry 	= 	(EditText) findViewById(R.id.editTextCountry);
		editMobile 			= 	(EditText) findViewById(R.id.editMobile);
		editTextEmail 		= 	(EditText) findViewById(R.id.editTextEmail);
		editTextState 		= 	(EditText) findViewById(R.id.editTextState);
		back				=	(ImageView) findViewById(R.id.imageViewBack);
		dropDownState		=	(ImageView) findViewById(R.id.imageViewStateDropDown);
		dropDownCountry		=	(ImageView) findViewById(R.id.imageViewCountryDropDown);
		checkRegister		=	(CheckBox) findViewById(R.id.checkTermsofservice);
		
		// Asks the input method to hide the soft keyboard for the window holding each of these
		// text fields.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editAddress.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editTextFirstName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editTextLastName.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editTextCity.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editMobile.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(editTextEmail.getWindowToken(), 0);
		
		btnRegister 		=	(Button) findViewById(R.id.buttonRegister);
		relativeState		=	(RelativeLayout) findViewById(R.id.relativeState);
		relativeCountry		=	(RelativeLayout) findViewById(R.id.relativeCountry);
		
		LoginInfo loginInfo = new LoginInfo(); 
		USERNAME = loginInfo.getUSERNAME();
		PASSWORD = loginInfo.getPASSWORD();
		
		//Register button click
		btnRegister.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View arg0) {
				// Nothing is sent when checkValidation returns false, because it has already shown
				// an alert naming the first empty or malformed field.
				if(checkValidation()) {
					final String FIRSTNAME  = editTextFirstName.getText().toString();
	                final String LASTNAME  = editTextLastName.getText().toString();
	                final String ADDRESS  = editAddress.getText().toString();
	                final String CITY  = editTextCity.getText().toString();
	                final String STATE  = editTextState.getText().toString();
	                final String COUNTRY  = editTextCountry.getText().toString();
	                final String MOBILE  = editMobile.getText().toString();
	                final String EMAIL  = editTextEmail.getText().toString();
	                final String TOS  = checkRegister.getText().toString();
	                
	                RequestParams params = new RequestParams();
	                
	            	params.put("key", "123456789");
					params.put("firstname", FIRSTNAME);
					params.put("lastname", LASTNAME);
					params.put("address", ADDRESS);
					params.put("city", CITY);
					params.put("state", STATE);
					params.put("country", COUNTRY);
					params.put("phone", MOBILE);
					params.put("email", EMAIL);
					
					// The tos parameter carries the checkbox state as YES or NO, not the
					// checkbox's label text.
					if (checkRegister.isChecked()) {
						params.put("tos", "YES");
					}else {
						params.put("tos", "NO");
					}					
	                                
					//Main Server Connection
	                HttpRestClient.get("register.php", params, new AsyncHttpResponseHandler(){
						@Override
						public void onStart() {
							super.onStart();
							// Shows the non-cancelable progress dialog. onFinish needs this to
							// have run first so that pDialog is set.
							openDialog();
						}

						@Override
						public void onSuccess(int statusCode, String response) {
							super.onSuccess(statusCode, response);
							Log.i("Register ressponse", response);

							try {
								// The reply must be a JSON object with string fields status and
								// message. If either field is missing or the text is not JSON, the
								// JSONException branch shows a toast instead of a dialog.
								JSONObject jobject = new JSONObject(response);
								String status = jobject.getString("status");
								String message = jobject.getString("message");
								String ok =  "ok";
								
								// Only an exact, case-sensitive status of ok counts as success.
								// For example, {"status":"ok","message":"Done"} shows Done with an
								// OK button, while a status of OK or error falls through to the
								// Sorry! dialog.
								if(status.equals(ok)){
									AlertDialog.Builder dialog = new AlertDialog.Builder(Register.this);
									dialog.setMessage(message);
									dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// Confirming the success message opens Login and
											// finishes this screen, so pressing back from Login
											// does not return to the filled-in form.
											Intent i = new Intent(Register.this, Login.class);
											startActivity(i);
											finish();
										}
									});
									AlertDialog alert = dialog.create();
									alert.show();
									
								}else {
									AlertDialog.Builder dialog = new AlertDialog.Builder(Register.this);
									dialog.setTitle("Sorry!");
									dialog.setMessage(message);
									dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {										
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// Only closes the dialog. The form keeps its entries
											// so the user can correct them and send again.
											arg0.dismiss();
										}
									});
									AlertDialog alert = dialog.create();
									alert.show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "Could not read the server's reply.", Toast.LENGTH_LONG).show();
							}
						}
						
						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after the request ends whether it succeeded or failed, so the
							// progress dialog is closed either way.
							pDialog.dismiss();
						}						
	                	
	                });					
				}				
			}
		});
		
		//back button click
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The back icon opens MainActivity and finishes this screen, the same route that
				// onBackPressed takes for the back key.
				Intent i = new Intent(Register.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		// Both drop-down icons go to this activity's onClick(View), which tells them apart by view
		// id.
		dropDownState.setOnClickListener(this);
		dropDownCountry.setOnClickListener(this);
	}
	
	//Validations...	
	private boolean checkValidation() {
		boolean ret = false;
		
        if (!(editTextFirstName.length() > 0)) {
        	String message = "Enter your first name.";
        	showAlert(message);
        }else if (!(editTextLastName.length() > 0)) {
        	String message = "Enter your last name.";
        	showAlert(message); 
        }else if (!(editAddress.length() > 0)) {
        	String message = "Enter your address.";
        	showAlert(message); 
        }
        else if (!(editTextCity.length() > 0)) {
        	String message = "Enter city.";
        	showAlert(message); 
        }
        else if (!(editTextState.length() > 0)) {
        	String message = "Select one of the state.";
        	showAlert(message);
        }else if (!(editTextCountry.length() > 0)) {
        	String message = "Select one of the country.";
        	showAlert(message);
        } else if (!(editMobile.length() > 0)) {
        	String message = "Enter valid mobile number.";
        	showAlert(message);
        }else if (!(editTextEmail.getText().toString().length() > 0)) {
        	String message = "Enter valid email address.";
        	showAlert(message);
        }else if (!isValidEmail(editTextEmail.getText().toString())) {
        	String message = "Enter valid email address.";
        	showAlert(message);
        }else {
        	ret = true;
        }
       
        return ret;
	}
	
	//Email validation...
	private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
       
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

	}
	
	/**
	 * Shows a Sorry! dialog with the given text and a single OK button that only dismisses it.
	 * checkValidation uses it for each failed check.
	 */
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
		super.onBackPressed();
		Intent i = new Intent(Register.this, MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.imageViewStateDropDown) {
			final CharSequence[] stateList = {"Not Applicable" ,"Abia", "Adamawa", "Akwa-Ibom", "Anambra", "Bauchi", "Bayelsa", "Benue", "Borno", 
													"Cross River", "Delta", "Ebonyi", "Edo", "Ekiti", "Enugu", "FCT", "Gombe", "Imo", "Jigawa", "Kaduna", 
													"Kano", "Katsina", "Kebbi", "Kogi", "Kwara", "Lagos", "Nasarawa", "Niger", "Ogun", "Ondo", "Osun", 
													"Oyo", "Plateau", "Rivers", "Sokoto", "Taraba", "Yobe", "Zamfara"};
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Get State from?");
			dialog.setItems(stateList, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int position) {
					// The picked label is written straight into the state field, and the list
					// dialog closes once an item is chosen.
					editTextState.setText(stateList[position]);
					
					// Choosing Not Applicable leaves the field empty, so checkValidation will
					// still stop at Select one of the state.
					if(stateList[position].equals("Not Applicable")) {
						editTextState.setText("");
						arg0.dismiss();
					}
					
				}
			});
			AlertDialog alertDialog = dialog.create();
			// Not cancelable, so neither the back key nor a tap outside closes it; only choosing
			// an item does.
			alertDialog.setCancelable(false);
			alertDialog.show();
		}else {
			// The whole chosen label, including the part in parentheses, becomes the country
			// field's text, and that text is what gets sent as country.
			final CharSequence [] countryList = {"Albania (355)", "Algeria (213)", "Andorra (376)", "Armenia (374)", "Australia (61)", 
												"Austria (43)", "Azerbaijan (994)", "Azores (351)", "Bahrain (973)", "Balearic Islands (34)", 
												"Bangladesh (880)", "Belarus (375)", "Belgium (32)", "Benin (229)", "Bermuda (1441)", 
												"Bornholm (45)", "Bosnia-Herzegovina (387)", "Botswana (267)", "Brazil (55)", "Brunei (673)", 
												"Bulgaria (359)", "Cambodia (855)", "Cameroon (237)", "Canada (1)", "Canary Island (34)", 
												"Cape Verde (238)", "Central African Republic (236)", "Chile (56)", "China (86)", "Congo (242)", 
												"Corsica (33)", "Crete (30)", "Croatia (385)", "Cyclades (30)", "Cyprus (357)",
												"Czech Republic (420)", "Denmark (45)", "Dominican Republic (1809)", "East Timor (61)", "Egypt (20)", 
												"Estinia (372)", "Estonia (372)", "Faroe Islands (298)", "Fiji (679)", "Finland (358)", 
												"France (33)", "French W Indies (590)", "Gabon (241)", "Georgia (995)", "Germany (49)", 
												"Ghana (233)", "Gibraltar (350)", "Gotland (46)", "Greece (30)", "Greenland (299)", 
												"Guadaloup (590)", "Guadaloupe (590)", "Guernsey (44)", "Guyane (594)", "Hebrides (44)", 
												"Hong Kong (852)", "Hungary (36)", "Iceland (354)", "India (91)", "Indonesia (62)", 
												"Ionian Islands (30)", "Iran (98)", "Ireland (353)", "Isle Of Man (44)", "Italy (39)", 
												"Ivory Coast (225)", "Jamaica (1876)", "Jersey (44)", "Jordan ( Fastlink ) (962)", "Kazakhstan (7)", 
												"Kenya (254)", "Korea (82)", "Kuwait (965)", "Latvia (371)", "Lebanon (961)", 
												"Liberia (231)", "Liechtenstein (423)", "Lithuania (370)", "Luxembourg (352)", "Macau (853)", 
												"Macedonia (389)", "Madagacar (261)", "Madeira (351)", "Malaysia (60)", "Maldives (960)", 
												"Mali (223)", "Mallorca (34)", "Malta (356)", "Martinique (596)", "Mauritius (230)", 
												"Melilla (34)", "Mexico (52)", "Moldova (373)", "Monaco (377)", "Mongolia (976)", 
												"Monte Carlo (33)", "Morocco (212)", "Mozambique (258)", "Namibia (264)", "Nepal (977)", 
												"Netherlands (31)", "New Zealand (64)", "Nigeria (234)", "North Ireland (44)", "Norway (47)", 
												"Oland (46)", "Oman (968)", "Orkney Islands (44)", "Pakistan (92)", "Palestine (970)", 
												"Peloponnese (30)", "Peru (51)", "Philipines (63)", "Poland (48)", "Portugal (351)", 
												"Qatar (974)", "Reunion (262)", "Romania (40)", "Russia (7)", "San Marino (39)", 
												"Sardinia (39)", "Saudi Arabia (966)", "Senegal (221)", "Seychelles (248)", "Shetland (44)", 
												"Sicily (39)", "Singapore (65)", "Slovak Republic (421)", "Slovenia (386)", "South Africa (27)", 
												"Spain (34)", "Sri Lanka (94)", "Sudan (249)", "Svalbard (47)", "Swaziland (268)", 
												"Sweden (46)", "Switzerland (41)", "Syria I (96393)", "Syria II (96394)", "Taiwan (886)", 
												"Tanzania (255)", "Thailand (66)", "Togo (228)", "Tunisia (216)", "Turkey (90)", 
												"Turkmenistan (993)", "Uganda (256)", "Ukraine (380)", "United Arab Emirates (971)", "United Kingdom (44)",
												"United States of America (1)", "Uzbekistan (998)", "Vatican City (39)", "Venezuela (58)", "Vietnam (84)", 
												"Yemen (967)", "Yugoslavia (381)", "Zambia (260)", "Zimbabwe (263)"};
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("Get Country from?");
			dialog.setItems(countryList, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int position) {
					editTextCountry.setText(countryList[position]);					
				}
			});
			AlertDialog alertDialog = dialog.create();
			alertDialog.setCancelable(false);
			alertDialog.show();
		}		
		
	}
	
	/**
	 * Creates a new non-cancelable progress dialog on each call and keeps it in pDialog so that
	 * onFinish can dismiss it.
	 */
	private void openDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please Wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}
}
