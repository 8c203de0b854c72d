package com.zalriria.android.facts.bumperstickers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.RemoteServers;

/**
 * Starts the app as Android would, under Robolectric, with the stand-in remote servers serving the
 * data folder named by -Dfacts.data (stubs/data by default), and prints what Main shows. Not part
 * of the default test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		RemoteServers servers = new RemoteServers(new File(System.getProperty("facts.data", "stubs/data")));
		servers.setAsProxy();
		Application app = RuntimeEnvironment.getApplication();

		Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Main main = (Main) launch(shadowOf(splash).getNextStartedActivity());

		List<Intent> intents = new ArrayList<Intent>();
		List<IntentService> services = new ArrayList<IntentService>();
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			Class<? extends IntentService> type =
					Class.forName(service.getComponent().getClassName()).asSubclass(IntentService.class);
			intents.add(service);
			services.add(Robolectric.buildIntentService(type, service).create().get());
		}
		// Each service handles its intent on its own worker thread, side by side; what they send
		// the screen is delivered once all are done.
		for (int i = 0; i < services.size(); i++) {
			services.get(i).onStartCommand(intents.get(i), 0, i + 1);
		}
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		servers.stop();

		System.out.println("Main shows fact " + main.mFactId + ": "
				+ ((TextView) main.findViewById(R.id.fact_text)).getText()
				+ " (rating " + ((RatingBar) main.findViewById(R.id.ratingbar)).getRating() + ")");
	}

	private Activity launch(Intent intent) throws ClassNotFoundException {
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}
}
