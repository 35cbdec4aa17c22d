/*
 * Shows the splash layout and wipes every entry in the MyPrefs shared preferences. After a 4000 ms
 * delay posted on a Handler, it opens MainActivity and finishes itself.
 */
package drasano.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class splashActivity extends Activity {
	Handler hand;
	Runnable delayrun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTheme(R.style.noAnimTheme);
		setContentView(R.layout.splash_screen);
		SharedPreferences prefs = this.getSharedPreferences(
			      "MyPrefs", Context.MODE_PRIVATE);
		// commit() writes the cleared preferences synchronously before the delay is posted, so
		// MainActivity starts with an empty MyPrefs.
		prefs.edit().clear().commit();
		hand=new Handler();
		delayrun=new Runnable() {

			public void run() {
				Intent i=new Intent(splashActivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}
		};
		hand.postDelayed(delayrun, 4000);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early cancels the pending opening of MainActivity.
		hand.removeCallbacks(delayrun);
		super.onDestroy();
	}
}
