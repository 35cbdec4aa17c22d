/*
 * Shows the service's about page in a web view inside the drawer-based base activity, and sends
 * Back to the credit details screen.
 */
package drasano.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class About extends BaseActivity {
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first in both
		// branches.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without a connection only the base setup runs; the layout and page are set up only when
		// isInternet and then isLogin both return true.
		if(!isInternet())
		{
			super.onCreate(savedInstanceState);
		}else
		{
		setLayout(R.layout.about);
		super.onCreate(savedInstanceState);
		if(isLogin())
		{
		webView=(WebView)findViewById(R.id.webView1);
		webView.loadUrl("http://www.sms-service.example/users/api/aboutus.php");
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
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no drawer object Back does nothing; with the drawer open or opening it only closes
		// the drawer.
		if (mMenuDrawer != null) {
			final int drawerState = mMenuDrawer.getDrawerState();
			if (drawerState == MenuDrawer.STATE_OPEN
					|| drawerState == MenuDrawer.STATE_OPENING) {
				mMenuDrawer.closeMenu();
			} else {
				super.onBackPressed();
				
				activeIndex = 12;
				selectedOpen();
				Intent i=new Intent(About.this,CreditDetails.class);
				startActivity(i);
				finish();
			}
		}
	}
}
