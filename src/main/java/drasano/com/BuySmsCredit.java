/*
 * Shows the credit-purchase web page in a WebView when online and logged in, and shares the drawer
 * behaviour of the other screens. Back either closes the drawer or goes to CreditDetails.
 */
package drasano.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class BuySmsCredit extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Offline, only the base onCreate runs, so no page is loaded and webView stays null.
		if (!isInternet())
			super.onCreate(savedInstanceState);
		else {
			setLayout(R.layout.buy_credit);
			super.onCreate(savedInstanceState);
			// Logged out, no page is loaded.
			if (isLogin()) {
				webView=(WebView)findViewById(R.id.webView1);
				webView.loadUrl("https://www.smsgateway.example/users/api/buycredit.php");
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

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * An open or opening drawer is closed first; otherwise activeIndex 12 is set and CreditDetails
	 * replaces this screen.
	 */
	public void onBackPressed() {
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
			Intent i = new Intent(BuySmsCredit.this, CreditDetails.class);
			startActivity(i);
			finish();

		}

	}

}
