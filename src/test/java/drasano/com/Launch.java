package drasano.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SmsService;

/**
 * Starts the app as Android's launcher would, with Robolectric as its host: the stand-in service
 * on this machine (port: -Dport, 8080 by default), then the manifest's launcher activity; after the
 * splash's 4 s it runs the screen and the services the app asked for and reports the screen.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		SmsService service = SmsService.start(Integer.getInteger("port", 8080), 500);
		System.setProperty("sms.service.url", "http://127.0.0.1:" + service.port() + "/users/api/");
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();

		Intent launcher = pm.getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher)
				.setup().get();
		System.out.println("Launched: " + splash.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
				.setup().get();
		System.out.println("Screen after the splash: " + screen.getClass().getSimpleName());

		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			String name = pm.resolveService(started, 0).serviceInfo.name;
			Robolectric.buildService((Class<Service>) Class.forName(name), started).create()
					.startCommand(0, 1);
		}
		for (int i = 0; i < 500 && service.tokens().isEmpty(); i++) {
			Thread.sleep(10);
		}
		System.out.println("Push tokens held by the stand-in service: " + service.tokens());
	}
}
