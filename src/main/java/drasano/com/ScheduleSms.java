/*
 * Sets up a message-scheduling screen with a live character counter, a contact-source chooser, and
 * chained date and time pickers on a drawer-based BaseActivity. onCreate takes the current date
 * and time from Calendar and stores them in fields that seed both pickers. The calendar icon opens
 * the date picker, and setting a date opens the time picker. The add-friend icon opens a list of
 * contact sources, and each choice only shows a toast.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class ScheduleSms extends BaseActivity implements View.OnClickListener {

	TextView countDisplay;
	EditText messageText;
	ImageView imageViewAddFriend, calanderPick;
	Calendar cal;
	int year, month, day, hour, minut;
	DatePicker dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When isInternet() returns false, only the base onCreate runs. No layout is set and no
		// views or listeners are wired, so none of the fields below get assigned.
		if (!isInternet()) {
			super.onCreate(savedInstanceState);
		} else {
			setLayout(R.layout.schedule_sms);
			super.onCreate(savedInstanceState);

			countDisplay = (TextView) findViewById(R.id.textViewCharacterCount);
			messageText = (EditText) findViewById(R.id.editTextMessage);
			imageViewAddFriend = (ImageView) findViewById(R.id.imageViewAddFriend);
			calanderPick = (ImageView) findViewById(R.id.imageViewDate);			
			
			cal = Calendar.getInstance();
			day = cal.get(Calendar.DATE);
			// Calendar.MONTH is zero-based (January is 0), which is the form DatePickerDialog
			// expects, so month is passed to it unchanged.
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minut = cal.get(Calendar.MINUTE);
			
			messageCount();

			imageViewAddFriend.setOnClickListener(this);
			
			calanderPick.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					datePicker();						
				}
			});
		}

	}
	
	/**
	 * Opens a date picker that starts at the stored date. Setting a date goes straight on to
	 * timePicker, and Cancel only dismisses the dialog.
	 */
	protected void datePicker() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(ScheduleSms.this, new DatePickerDialog.OnDateSetListener() {					
			@Override
			public void onDateSet(DatePicker arg0, int year1, int month1,int day1) {									
				timePicker();
			}
		}, year, month, day);					
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							dialog.dismiss();
						}
					}
				});
		datePickerDialog.show();
	}
	
	protected void timePicker() {
		// Starts at the hour and minute captured in onCreate. The final argument, false, shows the
		// time in 12-hour form.
		TimePickerDialog timePicker = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {					
					public void onTimeSet(TimePicker view, int selectedHour,
							int selectedMinute) {						
					}
				}, hour, minut, false);
		timePicker.show();
	}

	/**
	 * Updates countDisplay on every edit with the message's current length in characters. For
	 * example, typing Hello shows 5, and spaces count too.
	 */
	private void messageCount() {
		
		messageText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				
				String count1 = String.valueOf(length);
				countDisplay.setText(count1);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					
			}
		});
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
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// When the drawer is null, the back key does nothing. An open or opening drawer is only
		// closed; otherwise activeIndex becomes 12, selectedOpen runs, and CreditDetails replaces
		// this screen.
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
				return;
			}
			super.onBackPressed();
			activeIndex = 12;
			selectedOpen();

			Intent i = new Intent(ScheduleSms.this, CreditDetails.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Only imageViewAddFriend is registered with this listener. Positions 0 to 3 show a toast
	 * naming the chosen source, and position 4, Cancel, dismisses the dialog and shows a Cancel
	 * toast.
	 */
	@Override
	public void onClick(View arg0) {
		final CharSequence[] contactFromList = { "Phonebook", "Online List",
				"Online Group", "File", "Cancel" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Get contacts from?");
		dialog.setItems(contactFromList,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int position) {
						if (position == 0) {
							Toast.makeText(getApplicationContext(),
									"Phone Book", Toast.LENGTH_LONG).show();
						} else if (position == 1) {
							Toast.makeText(getApplicationContext(),
									"Online List", Toast.LENGTH_LONG).show();
						} else if (position == 2) {
							Toast.makeText(getApplicationContext(),
									"Online Group", Toast.LENGTH_LONG).show();
						} else if (position == 3) {
							Toast.makeText(getApplicationContext(), "File",
									Toast.LENGTH_LONG).show();
						} else {
							arg0.dismiss();
							Toast.makeText(getApplicationContext(), "Cancel",
									Toast.LENGTH_LONG).show();
						}

					}
				});
		AlertDialog alertDialog = dialog.create();
		// Not cancelable, so the back key and outside taps are ignored, and the list closes only
		// when an item is chosen.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

}
