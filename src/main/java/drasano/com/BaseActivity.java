/*
 * Serves as the base for the app's screens. On creation it checks the network against a saved
 * preference. If that check passes, or the user came from settings, and a layout id was set with
 * setLayout, it wraps that layout in a MenuDrawer side menu. The menu has three collapsible
 * groups, whose headers expand one group and collapse the others with height animations, plus
 * fifteen items that each open a screen and a logout item. The static fields activeIndex and from
 * are shared by every instance, so the item chosen on one screen decides which group selectedOpen
 * expands and highlights on the next. Subclasses supply the drawer position and drag mode, and can
 * check a stored login with isLogin and md5.
 */
package drasano.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrevio.utils.Connectivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public abstract class BaseActivity extends Activity {
	/**
	 * Shared by all instances. The settings item and the no-internet screen set it to "setting" so
	 * the next onCreate skips the connectivity check; every other menu item resets it to "".
	 */
	public static String from="";
	/**
	 * Number of the menu item last opened, shared by all instances: 1–6 are in the Send SMS group,
	 * 7–11 in the SMS utility group and 12–15 in the settings group. Logout sets it to 0, which
	 * matches no case in selectedOpen, so nothing gets highlighted.
	 */
	public static int activeIndex = 0;
	/**
	 * Header last tapped: 1 for Send SMS, 2 for SMS utility, 3 for settings.
	 */
	public static int groupIndex =0;
	RelativeLayout singleSMS, bulkSMS, scheduleSMS, transfer, inbox,
			sms_archive, myContact, creditDetails, settings, about, logout,
			smsReminder, smsAlert, betOnIt, buySmsCredit, changePassword ;
	protected MenuDrawer mMenuDrawer;
	ImageView downarrow1,downarrow2,downarrow3;
	public ImageView menuIcon;
	/**
	 * Position handed to the drawer together with the view in onActiveViewChanged.
	 */
	public int mActivePosition = 0;

	RelativeLayout relativeSendSMS, relativeSMSUtility, relativeSetting;
	LinearLayout linearMenuSendSMS, linearMenuSMSUtility, linearMenuSettings;
	/**
	 * Layout resource id stored by setLayout. It stays 0 until that call, and with 0 onCreate
	 * builds no drawer.
	 */
	private int content = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.noAnimTheme);
		// The || short-circuits, so when from is "setting" isInternet is never called and the
		// screen builds even offline. Otherwise a failed check has already swapped in the
		// no-internet layout, and nothing below runs.
		if (from.equalsIgnoreCase("setting") || isInternet()) {
			// A zero content means setLayout was not called before this point. isInternet then
			// runs, which can at most show the no-internet screen, and the drawer is never
			// attached, so mMenuDrawer stays null.
			if (content == 0) {
				isInternet();
			}

			else {
				// The menu view and content must be set before the findViewById calls below,
				// because the item and header ids only exist once menu_drawer and the content
				// layout are in place.
				mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND,
						getDrawerPosition(), getDragMode());
				mMenuDrawer.setMenuView(R.layout.menu_drawer);
				mMenuDrawer.setContentView(content);
				mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
				mMenuDrawer.setSlideDrawable(R.drawable.menubtn);
				mMenuDrawer.setDrawerIndicatorEnabled(true);
				// Both helpers look up views by id, so they depend on the two set calls above.
				menuIconClickListener();
				menuItemClickListener();
				singleSMS = (RelativeLayout) findViewById(R.id.rlt1);
				bulkSMS = (RelativeLayout) findViewById(R.id.rlt2);
				scheduleSMS = (RelativeLayout) findViewById(R.id.rlt3);
				inbox = (RelativeLayout) findViewById(R.id.rlt5);
				myContact = (RelativeLayout) findViewById(R.id.rlt6);
				sms_archive = (RelativeLayout) findViewById(R.id.rlt19);
				smsReminder = (RelativeLayout) findViewById(R.id.rlt15);
				smsAlert = (RelativeLayout) findViewById(R.id.rlt14);
				betOnIt = (RelativeLayout) findViewById(R.id.rltBetOnIt);
				transfer = (RelativeLayout) findViewById(R.id.rlt4);
				buySmsCredit = (RelativeLayout) findViewById(R.id.rltBySmsCredit);
				creditDetails = (RelativeLayout) findViewById(R.id.rlt13);
				settings = (RelativeLayout) findViewById(R.id.rlt16);
				changePassword = (RelativeLayout) findViewById(R.id.rltChangePassword);
				about = (RelativeLayout) findViewById(R.id.rlt17);
				logout = (RelativeLayout) findViewById(R.id.rlt18);

				relativeSendSMS = (RelativeLayout) findViewById(R.id.relativeSendSMS);
				relativeSMSUtility = (RelativeLayout) findViewById(R.id.relativeSMSUtility);
				relativeSetting = (RelativeLayout) findViewById(R.id.relativeSetting);
				linearMenuSendSMS = (LinearLayout) findViewById(R.id.linearMenuSendSMS);
				linearMenuSMSUtility = (LinearLayout) findViewById(R.id.linearMenuSMSUtility);
				linearMenuSettings = (LinearLayout) findViewById(R.id.linearMenuSettings);

				// Runs only after every field it touches has been looked up; it expands the group
				// holding activeIndex so the newly opened screen shows its own item highlighted.
				selectedOpen();

				singleSMS.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Every item follows this pattern. Tapping the item for the current screen
						// only closes the drawer. Any other item starts its screen, resets from
						// and stores its number in activeIndex, so that screen's selectedOpen
						// highlights it. This item also clears the static SingleSms.number first.
						if (activeIndex == 1) {
							mMenuDrawer.closeMenu();
						} else {
							SingleSms.number = "";
							Intent i = new Intent(BaseActivity.this,
									SingleSms.class);
							startActivity(i);
							from = "";
							activeIndex = 1;
						}

					}
				});

				bulkSMS.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 2) {
							mMenuDrawer.closeMenu();
						} 
						else {
							Intent i = new Intent(BaseActivity.this,
									BulkSms.class);
							startActivity(i);
							from = "";
							activeIndex = 2;
						}

					}
				});
				scheduleSMS.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 3) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									ScheduleSms1.class);
							startActivity(i);
							from = "";
							activeIndex = 3;
						}

					}
				});

				transfer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 10) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									CreditTransfer.class);
							startActivity(i);
							from = "";
							activeIndex = 10;
						}

					}
				});
				inbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 4) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									Inbox.class);
							startActivity(i);
							from = "";
							activeIndex = 4;
						}

					}
				});

				sms_archive.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 5) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									SMSArchive.class);
							startActivity(i);
							from = "";
							activeIndex = 5;
						}

					}
				});

				myContact.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 6) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									MyContact.class);
							startActivity(i);
							from = "";
							activeIndex = 6;
						}

					}
				});
				creditDetails.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 12) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									CreditDetails.class);
							startActivity(i);
							from = "";
							activeIndex = 12;
						}

					}
				});
				smsReminder.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 7) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									SmsReminder1.class);
							startActivity(i);
							from = "";
							activeIndex = 7;
						}

					}
				});
				smsAlert.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 8) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									SmsAlert.class);
							startActivity(i);
							from = "";
							activeIndex = 8;
						}

					}
				});
				betOnIt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 9) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									BetOnIt.class);
							startActivity(i);
							from = "";
							activeIndex = 9;
						}

					}
				});

				buySmsCredit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 11) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									BuySmsCredit.class);
							startActivity(i);
							from = "";
							activeIndex = 11;
						}

					}
				});

				settings.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Unlike the other items, settings sets from to "setting", so the next
						// BaseActivity created skips the connectivity check in onCreate.
						if (activeIndex == 13) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									Setting.class);
							startActivity(i);
							from = "setting";
							activeIndex = 13;
						}

					}
				});

				changePassword.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 14) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									ChangePassword.class);
							startActivity(i);
							from = "";
							activeIndex = 14;
						}

					}
				});

				about.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (activeIndex == 15) {
							mMenuDrawer.closeMenu();
						} else {
							Intent i = new Intent(BaseActivity.this,
									About.class);
							startActivity(i);
							from = "";
							activeIndex = 15;
						}

					}
				});

				logout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// With activeIndex at 0, selectedOpen matches no case and changes nothing.
						// The "flag" extra is passed to Login, and finish closes this screen
						// instead of leaving it under the login screen.
						activeIndex = 0;
						selectedOpen();
						Intent i = new Intent(BaseActivity.this,
								Login.class);
						i.putExtra("flag", "flag");
						startActivity(i);
						finish();

					}
				});
			}

		}
	}

	/**
	 * Expands the group that holds activeIndex and collapses the other two. The chosen item and
	 * its header get #5EA9FE, and the other two headers get #0162D0. For example, activeIndex 9
	 * expands the SMS utility group and colours betOnIt and relativeSMSUtility. Any value outside
	 * 1–15 falls through with no effect. It needs every view field set, so it only works after
	 * onCreate has built the drawer.
	 */
	public void selectedOpen() {
		switch (activeIndex) {
		// Cases 1–6 are identical except for which item gets the highlight colour.
		case 1:
			linearMenuSendSMS.setVisibility(View.VISIBLE);
			expand(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			singleSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 2:
			linearMenuSendSMS.setVisibility(View.VISIBLE);
			expand(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			bulkSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 3:
			linearMenuSendSMS.setVisibility(View.VISIBLE);
			expand(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			scheduleSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 4:
			linearMenuSendSMS.setVisibility(View.VISIBLE);
			expand(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			inbox.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 5:
			linearMenuSendSMS.setVisibility(View.VISIBLE);
			expand(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			sms_archive.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 6:
			linearMenuSendSMS.setVisibility(View.VISIBLE);
			expand(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			myContact.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		// Cases 7–11 do the same for the SMS utility group, with relativeSMSUtility as the
		// highlighted header.
		case 7:
			linearMenuSMSUtility.setVisibility(View.VISIBLE);
			expand(linearMenuSMSUtility);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			smsReminder.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 8:
			linearMenuSMSUtility.setVisibility(View.VISIBLE);
			expand(linearMenuSMSUtility);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			smsAlert.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 9:
			linearMenuSMSUtility.setVisibility(View.VISIBLE);
			expand(linearMenuSMSUtility);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			betOnIt.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 10:
			linearMenuSMSUtility.setVisibility(View.VISIBLE);
			expand(linearMenuSMSUtility);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			transfer.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 11:
			linearMenuSMSUtility.setVisibility(View.VISIBLE);
			expand(linearMenuSMSUtility);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSettings);
			relativeSetting.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			buySmsCredit.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		// Cases 12–15 do the same for the settings group, with relativeSetting as the highlighted
		// header.
		case 12:
			linearMenuSettings.setVisibility(View.VISIBLE);
			expand(linearMenuSettings);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			creditDetails.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSetting.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 13:
			linearMenuSettings.setVisibility(View.VISIBLE);
			expand(linearMenuSettings);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			settings.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSetting.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 14:
			linearMenuSettings.setVisibility(View.VISIBLE);
			expand(linearMenuSettings);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			changePassword.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSetting.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		case 15:
			linearMenuSettings.setVisibility(View.VISIBLE);
			expand(linearMenuSettings);
			collapse(linearMenuSendSMS);
			collapse(linearMenuSMSUtility);
			relativeSMSUtility.setBackgroundColor(Color.parseColor("#0162D0"));
			relativeSendSMS.setBackgroundColor(Color.parseColor("#0162D0"));
			about.setBackgroundColor(Color.parseColor("#5EA9FE"));
			relativeSetting.setBackgroundColor(Color.parseColor("#5EA9FE"));
			break;
		}
	}

	/**
	 * Toggles the drawer based on its current state. A closing drawer counts as closed, so a tap
	 * mid-close reopens it, and an opening drawer counts as open. selectedOpen runs before
	 * openMenu so the groups match activeIndex each time the menu appears.
	 */
	private void menuIconClickListener() {
		menuIcon = (ImageView) findViewById(R.id.imageMenuDrawerIcon);
		menuIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (mMenuDrawer.getDrawerState()) {
				case MenuDrawer.STATE_CLOSED:
				case MenuDrawer.STATE_CLOSING:
					selectedOpen();
					mMenuDrawer.openMenu();
					break;

				case MenuDrawer.STATE_OPEN:
				case MenuDrawer.STATE_OPENING:
					mMenuDrawer.closeMenu();
					break;
				}

			}
		});
	}

	/**
	 * Looks up the group arrows, headers and bodies, and wires each header as an accordion toggle.
	 * A body whose visibility is GONE gets expanded and the other two get collapsed. An open body
	 * only collapses itself, leaving the others as they are.
	 */
	private void menuItemClickListener() {

		// Arrow Down Image.
		downarrow1 = (ImageView) findViewById(R.id.imageDownArrowSendSMS1);
		downarrow2 = (ImageView) findViewById(R.id.imageDownArrowSendSMS2);
		downarrow3 = (ImageView) findViewById(R.id.imageDownArrowSMSSettings3);
		
		// Main Category RelativeLayout Findby ID.
		relativeSendSMS = (RelativeLayout) findViewById(R.id.relativeSendSMS);
		relativeSMSUtility = (RelativeLayout) findViewById(R.id.relativeSMSUtility);
		relativeSetting = (RelativeLayout) findViewById(R.id.relativeSetting);

		// Main Category LinearLayout Findby ID.
		linearMenuSendSMS = (LinearLayout) findViewById(R.id.linearMenuSendSMS);
		linearMenuSMSUtility = (LinearLayout) findViewById(R.id.linearMenuSMSUtility);
		linearMenuSettings = (LinearLayout) findViewById(R.id.linearMenuSettings);
		
		
		// Main Category View Click Listner
		relativeSendSMS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				groupIndex =1;
				if (linearMenuSendSMS.getVisibility() == View.GONE) {
					expand(linearMenuSendSMS);
					collapse(linearMenuSMSUtility);
					collapse(linearMenuSettings);
					relativeSendSMS.setBackgroundColor(Color
							.parseColor("#5EA9FE"));
					relativeSMSUtility.setBackgroundColor(Color
							.parseColor("#0162D0"));
					relativeSetting.setBackgroundColor(Color
							.parseColor("#0162D0"));
					// Rotating 180° about the drawable's centre flips this group's arrow. The 360°
					// rotations on the other two arrows leave them in their unrotated position.
					// ScaleType.MATRIX is set first because ImageView only applies setImageMatrix
					// in that mode.
					Matrix matrix = new Matrix();
					downarrow1.setScaleType(ScaleType.MATRIX);
					matrix.postRotate(180, downarrow1.getDrawable().getBounds().width()/2, downarrow1.getDrawable().getBounds().height()/2);
					downarrow1.setImageMatrix(matrix);
					
					Matrix matrix1 = new Matrix();
					downarrow2.setScaleType(ScaleType.MATRIX);
					matrix1.postRotate(360, downarrow2.getDrawable().getBounds().width()/2, downarrow2.getDrawable().getBounds().height()/2);
					downarrow2.setImageMatrix(matrix1);
					
					Matrix matrix2 = new Matrix();
					downarrow3.setScaleType(ScaleType.MATRIX);
					matrix2.postRotate(360, downarrow3.getDrawable().getBounds().width()/2, downarrow3.getDrawable().getBounds().height()/2);
					downarrow3.setImageMatrix(matrix2);
					
				} else {
					// Only this group's header colour and arrow are reset; the other headers keep
					// whatever they had.
					collapse(linearMenuSendSMS);
					relativeSendSMS.setBackgroundColor(Color
							.parseColor("#0162D0"));
					Matrix matrix = new Matrix();
					downarrow1.setScaleType(ScaleType.MATRIX);
					matrix.postRotate(360, downarrow1.getDrawable().getBounds().width()/2, downarrow1.getDrawable().getBounds().height()/2);
					downarrow1.setImageMatrix(matrix);
				}

			}
		});
		// Same toggle for the SMS utility group, with downarrow2 as its arrow.
		relativeSMSUtility.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				groupIndex= 2;
				if (linearMenuSMSUtility.getVisibility() == View.GONE) {
					expand(linearMenuSMSUtility);
					collapse(linearMenuSettings);
					collapse(linearMenuSendSMS);
					relativeSMSUtility.setBackgroundColor(Color
							.parseColor("#5EA9FE"));
					relativeSendSMS.setBackgroundColor(Color
							.parseColor("#0162D0"));
					relativeSetting.setBackgroundColor(Color
							.parseColor("#0162D0"));
					Matrix matrix = new Matrix();
					downarrow2.setScaleType(ScaleType.MATRIX);
					matrix.postRotate(180, downarrow2.getDrawable().getBounds().width()/2, downarrow2.getDrawable().getBounds().height()/2);
					downarrow2.setImageMatrix(matrix);
					
					Matrix matrix1 = new Matrix();
					downarrow1.setScaleType(ScaleType.MATRIX);
					matrix1.postRotate(360, downarrow1.getDrawable().getBounds().width()/2, downarrow1.getDrawable().getBounds().height()/2);
					downarrow1.setImageMatrix(matrix1);
					
					Matrix matrix3 = new Matrix();
					downarrow3.setScaleType(ScaleType.MATRIX);
					matrix3.postRotate(360, downarrow3.getDrawable().getBounds().width()/2, downarrow3.getDrawable().getBounds().height()/2);
					downarrow3.setImageMatrix(matrix3);
					
				} else {
					collapse(linearMenuSMSUtility);
					relativeSMSUtility.setBackgroundColor(Color
							.parseColor("#0162D0"));
					Matrix matrix = new Matrix();
					downarrow2.setScaleType(ScaleType.MATRIX);
					matrix.postRotate(360, downarrow2.getDrawable().getBounds().width()/2, downarrow2.getDrawable().getBounds().height()/2);
					downarrow2.setImageMatrix(matrix);
				}

			}
		});
		// Same toggle for the settings group, with downarrow3 as its arrow.
		relativeSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				groupIndex = 3;
				if (linearMenuSettings.getVisibility() == View.GONE) {
					
					expand(linearMenuSettings);
					collapse(linearMenuSMSUtility);
					collapse(linearMenuSendSMS);
					relativeSetting.setBackgroundColor(Color
							.parseColor("#5EA9FE"));
					relativeSendSMS.setBackgroundColor(Color
							.parseColor("#0162D0"));
					relativeSMSUtility.setBackgroundColor(Color
							.parseColor("#0162D0"));
					Matrix matrix = new Matrix();
					downarrow3.setScaleType(ScaleType.MATRIX);
					matrix.postRotate(180, downarrow3.getDrawable().getBounds().width()/2, downarrow3.getDrawable().getBounds().height()/2);
					downarrow3.setImageMatrix(matrix);
					
					Matrix matrix1 = new Matrix();
					downarrow1.setScaleType(ScaleType.MATRIX);
					matrix1.postRotate(360, downarrow1.getDrawable().getBounds().width()/2, downarrow1.getDrawable().getBounds().height()/2);
					downarrow1.setImageMatrix(matrix1);
					
					Matrix matrix2 = new Matrix();
					downarrow2.setScaleType(ScaleType.MATRIX);
					matrix2.postRotate(360, downarrow2.getDrawable().getBounds().width()/2, downarrow2.getDrawable().getBounds().height()/2);
					downarrow2.setImageMatrix(matrix2);
				} else {
					collapse(linearMenuSettings);
					
					relativeSetting.setBackgroundColor(Color
							.parseColor("#0162D0"));
					Matrix matrix = new Matrix();
					downarrow3.setScaleType(ScaleType.MATRIX);
					matrix.postRotate(360, downarrow3.getDrawable().getBounds().width()/2, downarrow3.getDrawable().getBounds().height()/2);
					downarrow3.setImageMatrix(matrix);
				}

			}
		});
		
	
	}

	/**
	 * Measures the view's natural height, sets its height to 0, makes it visible, then grows it
	 * linearly to that height. On the last frame the height becomes WRAP_CONTENT, so later changes
	 * in content still size it.
	 */
	public void expand(final View v) {
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int targetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// With a target of 300 px, an interpolatedTime of 0.5 gives a height of 150 px.
				// Exactly 1 switches to WRAP_CONTENT instead of the fixed 300.
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();

			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (targetHeight / v.getContext().getResources()
				.getDisplayMetrics().density));
		// The duration is the height in pixels divided by screen density: 300 px at density 2.0
		// gives 150 ms. A height of 0 gives a 0 ms animation.
		v.startAnimation(a);
	}

	/**
	 * Shrinks the view linearly from its current measured height and sets it to GONE on the last
	 * frame, which is the state the header listeners test. The height is left at its last computed
	 * value; expand resets it to 0 before growing.
	 */
	public void collapse(final View v) {
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					// From 200 px at an interpolatedTime of 0.25, the height is 200 − 50 = 150 px.
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (initialHeight / v.getContext().getResources()
				.getDisplayMetrics().density));
		// Same timing rule as expand: 200 px at density 2.0 gives 100 ms.
		v.startAnimation(a);
	}

	/**
	 * Called from onCreate as the drawer's position argument to MenuDrawer.attach.
	 */
	protected abstract Position getDrawerPosition();

	/**
	 * Called from onCreate as the drawer's drag mode argument to MenuDrawer.attach.
	 */
	protected abstract int getDragMode();

	/**
	 * Must run before this class's onCreate reads content, or no drawer is built.
	 */
	public void setLayout(int id) {
		content = id;
	}

	/**
	 * Only delegates, so no drawer or menu state is saved here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Relies on onCreate having attached the drawer; when content was 0, mMenuDrawer is still null
	 * here.
	 */
	public void onActiveViewChanged(View v) {
		mMenuDrawer.setActiveView(v, mActivePosition);
	}

	/**
	 * After the default back handling, MainActivity is started, so going back always lands on that
	 * screen as well.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(BaseActivity.this, MainActivity.class);
		startActivity(i);

	}

	/**
	 * Reads "status" from the "setting" preferences, defaulting to "both". "wifi" requires a Wi-Fi
	 * connection, "gsm" requires a mobile connection, and "both" accepts any connection. On
	 * failure it replaces the whole content view with the no-internet layout and returns false.
	 */
	public boolean isInternet() {
		boolean b = true;
		Connectivity connectivity = new Connectivity();
		SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
		if (sp.getString("status", "both").equals("wifi")) {
			if (!Connectivity.isConnectedWifi(BaseActivity.this)) {

				setContentView(R.layout.nointernet);
				LinearLayout nonet = (LinearLayout) findViewById(R.id.nointernet);
				// Tapping the no-internet layout opens the settings screen and sets from, so that
				// screen is built without rechecking the network.
				nonet.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(BaseActivity.this, Setting.class);
						startActivity(i);
						from = "setting";
					}
				});
				b = false;
			}
		} else if (sp.getString("status", "both").equals("gsm")) {
			if (!Connectivity.isConnectedMobile(BaseActivity.this)) {

				setContentView(R.layout.nointernet);
				LinearLayout nonet = (LinearLayout) findViewById(R.id.nointernet);
				nonet.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(BaseActivity.this, Setting.class);
						startActivity(i);
						from = "setting";
					}
				});
				b = false;
			}
		} else {
			// any status other than "both" is treated as not connected
			if (!sp.getString("status", "both").equals("both")
					|| !Connectivity.isConnected(BaseActivity.this)) {
				setContentView(R.layout.nointernet);
				LinearLayout nonet = (LinearLayout) findViewById(R.id.nointernet);
				nonet.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(BaseActivity.this, Setting.class);
						startActivity(i);
						from = "setting";
					}
				});
				b = false;

			}
		}
		return b;
	}

	/**
	 * Reads the username and password from LoginInfo and compares them with the name and password
	 * saved by Login. The saved password is hashed with md5 first, so it only matches if LoginInfo
	 * holds the password in MD5 hex form. A null username, or any mismatch, starts Login and
	 * returns false, and this screen stays open underneath.
	 */
	public boolean isLogin() {
		LoginInfo li = new LoginInfo();
		String username = li.getUSERNAME();
		String password = li.getPASSWORD();

		if (username != null) {

			// Missing preference entries default to "", which can only match an empty username.
			String shName = Login.sharedpreferences.getString(Login.Name, "");
			String shPass = Login.sharedpreferences.getString(Login.Password, "");

			String converMd5 = md5(shPass);
			if (shName.equals(username)
					&& (converMd5.equals(password))) {
				return true;
			}

		}

		Intent i = new Intent(BaseActivity.this, Login.class);
		startActivity(i);
		return false;

	}
	
	/**
	 * Returns the MD5 of the string's bytes as lowercase hex. MD5 gives 16 bytes, so the result is
	 * always 32 characters. It returns null only when the platform has no MD5 algorithm.
	 */
	public static String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        // getBytes uses the platform default charset, so non-ASCII input hashes according to
	        // the device's charset.
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();
	 
	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++) {
	            // Masking with 0xFF turns a negative byte into 0–255; for example −1 becomes 255,
	            // which is "ff".
	            int value = messageDigest[i] & 0xFF;
	            // Integer.toHexString gives one digit for values under 16, so a leading "0" keeps
	            // every byte at two characters: 10 becomes "0a", not "a".
	            if(value < 16){
	            	hexString.append("0");
	            }
	            hexString.append(Integer.toHexString(value));
	        }
	        return hexString.toString();
	 
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	

}
