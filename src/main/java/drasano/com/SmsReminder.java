/*
 * Builds a reminder form on top of BaseActivity. When isInternet() reports a connection, it
 * inflates the layout and wires three things: a live character counter on the message box, a
 * contact-source menu on the add-friend image, and a date-then-time picker chain on the calendar
 * image. Both pickers open at the current date and time, read once in onCreate. The MenuDrawer
 * drawer is toggled by the home item and closed by Back before Back moves on to CreditDetails.
 * Choosing a contact source only shows a toast naming it.
 */
package drasano.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SmsReminder extends BaseActivity implements OnClickListener {
	TextView countDisplay;

	EditText messageText;
	ImageView imageViewAddFriend;
	ImageView calanderPick;
	Calendar cal;
	int day;
	int month;
	int year;
	int hour;
	int minut;
	DatePicker dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a connection only super.onCreate runs, so no view field is assigned and no
		// listener is attached.
		if (!isInternet()) {
			super.onCreate(savedInstanceState);

		}else{
			setLayout(R.layout.sms_reminder);
			super.onCreate(savedInstanceState);


			countDisplay=(TextView)findViewById(R.id.textViewCharacterCount);
			messageText=(EditText)findViewById(R.id.editTextMessage);
			imageViewAddFriend=(ImageView)findViewById(R.id.imageViewAddFriend);
			calanderPick=(ImageView)findViewById(R.id.imageViewDate);

			// Calendar.MONTH is zero-based, so month holds 0 for January, which is the form
			// DatePickerDialog takes; HOUR_OF_DAY runs 0 to 23.
			cal=Calendar.getInstance();
			day=cal.get(Calendar.DAY_OF_MONTH);
			month=cal.get(Calendar.MONTH);
			year=cal.get(Calendar.YEAR);
			hour=cal.get(Calendar.HOUR_OF_DAY);
			minut=cal.get(Calendar.MINUTE);
			messageCount();

			imageViewAddFriend.setOnClickListener(this);
			calanderPick.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					datePicker();
				}
			});
		}



	}

	protected void datePicker() {
		DatePickerDialog dp=new DatePickerDialog(SmsReminder.this, new OnDateSetListener() {

			// The picked values arrive in parameters that shadow the fields of the same names, so
			// the fields keep the values from onCreate and the time dialog opens at the original
			// hour and minute.
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				timePicker();
			}
		}, year,month,day);
		// Cancel only dismisses the dialog; onDateSet does not run, so no time dialog follows.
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
		// The false argument asks for a 12-hour clock face.
		TimePickerDialog tp=new TimePickerDialog(SmsReminder.this, new OnTimeSetListener() {

			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			}
		}, hour, minut, false);
		tp.show();

	}

	private void messageCount() {
		messageText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the length of the whole current text, spaces included, after every edit.
				countDisplay.setText(String.valueOf(s.length()));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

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
		// With no drawer present, Back does nothing at all.
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				// After the default Back handling, CreditDetails is started and this activity
				// finished, so Back with a closed drawer lands on that screen.
				super.onBackPressed();
				activeIndex = 12;
				selectedOpen();
				Intent i = new Intent(SmsReminder.this,CreditDetails.class);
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
				// which is the index into addcontact1; only 4 (Cancel) dismisses explicitly, since
				// an item list closes its dialog on a tap anyway.
				if(which==0)
				{
					Toast.makeText(getApplicationContext(), "Phone Book", Toast.LENGTH_LONG).show();
				}
				else if(which==1)
				{
					Toast.makeText(getApplicationContext(), "Online List", Toast.LENGTH_LONG).show();
				}
				else if (which==2)
				{
					Toast.makeText(getApplicationContext(), "Online Group", Toast.LENGTH_LONG).show();
				}
				else if(which==3)
				{
					Toast.makeText(getApplicationContext(), "File", Toast.LENGTH_LONG).show();
				}
				else
				{
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_LONG).show();
				}
			}
		});
		AlertDialog alertDialog=builder1.create();
		// Not cancelable, so Back or a tap outside cannot close the menu; picking an entry is the
		// way out.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}




}
