package com.dralevo.fireman;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.StationsObject;
import com.dralevo.poll.Poll;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, at the launcher activity of the manifest, with the device
 * service stand-in running, and prints its log and what the launch stored. Run by the README's
 * start command; the test suite leaves it out.
 */
public class StartApp extends FiremanTestBase {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		assertEquals(MainActivity.class, main.getClass());
		awaitLaunchUpdate((MainActivity) main);
		ShadowLog.stream = null;
		System.out.println("== " + main.getTitle() + " started and resumed; stations stored:");
		for (StationsObject station : FiremanDB.getStations(0))
			System.out.println("   " + station.getId() + " " + station.getName() + " - " + station.getAddress());
		System.out.println("== polls stored:");
		for (Poll poll : ((MainActivity) main).dbhelper.getPollDao().queryForAll())
			System.out.println("   " + poll.Id + " (type " + poll.Type + ") " + poll.Title);
	}
}
