package drasano.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gcm.GCMRegistrar;
import com.zenrevio.notification.CommonUtilities;

/**
 * Landing screen: leads to Login and Register, and registers the device for push messages when it
 * has no registration id yet.
 */
public class MainActivity extends Activity {
	Button login, register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setTheme(R.style.noAnimTheme);
		setContentView(R.layout.main);

		login = (Button) findViewById(R.id.buttonLogin);
		register = (Button) findViewById(R.id.buttonRegister);

		// The registration id reaches the service through GCMIntentService.onRegistered.
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		}

		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, Login.class);
				startActivity(i);
				finish();
			}
		});

		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, Register.class);
				startActivity(i);
				finish();
			}
		});
	}
}
