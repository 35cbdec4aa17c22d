/*
 * Stores one connection choice, "gsm", "wifi" or "both", under "status" in the private "setting"
 * preferences. The three rows behave like radio buttons: tapping an unchecked row checks its box,
 * unchecks the other two and commits the value at once. The Save button and the back dialog only
 * navigate to CreditDetails, because the choice is already saved.
 */
package drasano.com;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class Setting  extends BaseActivity{
	Button save;
	private CheckBox checkgsm,checkwifi,checkboth;
	private LinearLayout gsm,wifi,both;
	private SharedPreferences sp;
	private Editor ed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setLayout(R.layout.setting);
		Bundle b=new Bundle();
		b.putString("from", "setting");
		// super.onCreate receives a fresh Bundle carrying from="setting" in place of
		// savedInstanceState.
		super.onCreate(b);
		
		sp=getSharedPreferences("setting", MODE_PRIVATE);
		
		gsm=(LinearLayout)findViewById(R.id.Gsm);
		wifi=(LinearLayout)findViewById(R.id.wifi);
		both=(LinearLayout)findViewById(R.id.both);
		
		checkboth=(CheckBox)findViewById(R.id.checkbBoth);
		checkgsm=(CheckBox)findViewById(R.id.checkbGSM);
		checkwifi=(CheckBox)findViewById(R.id.checkbWiFi);
		save=(Button)findViewById(R.id.buttonSave);
		
		
		ed=sp.edit();
		// Defaults to "both" when nothing is stored; any other stored value leaves all three boxes
		// unchecked.
		String s=sp.getString("status", "both");
		if(s.equals("both")) checkboth.setChecked(true);
		else if(s.equals("wifi"))   checkwifi.setChecked(true);
		else if(s.equals("gsm"))  checkgsm.setChecked(true);
		
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Only navigates; the choice was already committed when its row was tapped.
				activeIndex=12;
				selectedOpen();
				
				Intent i = new Intent(Setting.this,CreditDetails.class);
				startActivity(i);
				finish();
			
			}
		});
		
		gsm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping an already checked row does nothing, so one box always stays on. After
				// gsm is checked, !isChecked() is false, so wifi and both are unchecked.
				if(!checkgsm.isChecked()){
					checkgsm.setChecked(!checkgsm.isChecked());
					checkwifi.setChecked(!checkgsm.isChecked());
					checkboth.setChecked(!checkgsm.isChecked());
				    // commit writes synchronously, so the value is stored before the tap handler
				    // returns.
				    ed.putString("status", "gsm").commit();
				}
			}
		});
		
		wifi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!checkwifi.isChecked()){
					checkwifi.setChecked(!checkwifi.isChecked());
					checkgsm.setChecked(!checkwifi.isChecked());
					checkboth.setChecked(!checkwifi.isChecked());
				    ed.putString("status", "wifi").commit();
				}
			}
		});
		
		both.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!checkboth.isChecked()){
					checkboth.setChecked(!checkboth.isChecked());
					checkwifi.setChecked(!checkboth.isChecked());
					checkgsm.setChecked(!checkboth.isChecked());
				    ed.putString("status", "both").commit();
				}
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
	public void onBackPressed () {
		if (mMenuDrawer == null)
			return;
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
				
		// OK only navigates, since the choice is already stored; dismissing the dialog keeps the
		// user on this screen.
		AlertDialog.Builder dialog=new AlertDialog.Builder(Setting.this);
		dialog.setMessage("Save connection?");
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				activeIndex=12;
				selectedOpen();
				Intent i = new Intent(Setting.this,CreditDetails.class);
				startActivity(i);
				finish();
			 
			}
		});
		AlertDialog alert=dialog.create();
		alert.show();
		
		
	}
}
