/*
 * Runs MainActivity under Robolectric against the test base's local stub server. The first start
 * copies the databases and starts the two background services, and the home buttons open their
 * screens. An online launch stores the stub's stations and polls. Between launches, the poll tests
 * change the stub's group to show when stored polls are kept, replaced, or left alone after a
 * server error.
 */
package com.dralevo.fireman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dralevo.fireman.db.Constants;
import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.services.CheckForUpdate;
import com.dralevo.fireman.services.SendDeviceInfo;
import com.dralevo.poll.PollGroup;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends FiremanTestBase {

	@Test
	public void startCopiesTheDatabasesAndStartsTheServices() {
		// Offline keeps the launch update from contacting the stub, so only the database copy and
		// the service starts are checked.
		offline();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		File poll = app.getDatabasePath("Poll");
		// Both database paths are static fields the activity fills; the test base opens the
		// fireman database through them.
		assertEquals(app.getDatabasePath("fireman").getPath(), MainActivity.dbAddress);
		assertEquals(poll.getPath(), MainActivity.dbPollAddress);
		assertTrue(poll.exists());
		assertTrue(FiremanDB.NewsIsEmpty());
		// Started services are read back in start order: CheckForUpdate first, then
		// SendDeviceInfo, because the sent flag is still unset.
		assertEquals(CheckForUpdate.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(SendDeviceInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		app.getSharedPreferences(Constants.USER_INFO, Context.MODE_PRIVATE).edit().putBoolean(Constants.INFO_SENT, true).commit();
		// With the flag set, pausing and resuming starts CheckForUpdate again, and the null next
		// service shows SendDeviceInfo was skipped.
		controller.pause().resume();
		assertEquals(CheckForUpdate.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void homeButtonsOpenTheSections() {
		offline();
		MainActivity main = startMain();
		// The two arrays pair by index: each button must start the screen at the same position,
		// and that screen must set up without finishing itself.
		int[] buttons = { R.id.go_to_anouncement, R.id.go_to_services, R.id.go_to_learning, R.id.go_to_channels,
				R.id.go_to_news, R.id.go_to_poll };
		Class<?>[] screens = { IntroducingActivity.class, StationsActivity.class, InstructionActivity.class,
				ContactsActivity.class, NewsActivity.class, pollActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			Intent intent = click(main, buttons[i]);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
			assertFalse(screen.isFinishing());
		}
		// The action bar opens a web address and the bottom bar hands a number to the dialer
		// rather than calling it.
		assertEquals("http://www.fire-service.example", click(main, R.id.actionbar).getDataString());
		Intent dial = click(main, R.id.bottombar);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:125", dial.getDataString());
	}

	@Test
	public void launchStoresTheStationsAndPollsTheServerServes() throws Exception {
		MainActivity main = startUpdated();
		// The launch first asks NeedToUpdate and then fetches the stations under the path the stub
		// serves.
		assertTrue(stub.requests.contains("POST /FireMan/DeviceService.svc/NeedToUpdate"));
		assertTrue(stub.requests.contains("POST /FireMan/DeviceService.svc/stationsInfo/1383042176384"));
		// The stored group takes the stub's id 2, and all five of its polls are stored.
		assertEquals(2, main.dbhelper.getPollGroupDao().queryForAll().get(0).Id);
		assertEquals(5, main.dbhelper.getPollDao().countOf());
	}

	@Test
	public void offlineLaunchAsksNothing() throws Exception {
		offline();
		startMain();
		// The sleep and the looper idle give any background request time to reach the stub before
		// the check that none did.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(stub.requests.isEmpty());
	}

	@Test
	public void aNewPollGroupReplacesTheStoredPollsAndTheSameOneKeepsThem() throws Exception {
		MainActivity main = startUpdated();
		// Deleting one poll and launching again with the same group id leaves the count at 4, so
		// polls of an unchanged group are not fetched again.
		main.dbhelper.getPollDao().deleteById(5);
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(4, main.dbhelper.getPollDao().countOf());

		// Moving the stub's group and every poll to id 3 makes the next launch replace both
		// tables: five polls again, under one group row.
		stub.pollGroup.put("Id", 3);
		for (java.util.Map<String, Object> poll : stub.polls)
			poll.put("Group", 3);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> main.dbhelper.getPollDao().countOf() == 5);
		PollGroup group = main.dbhelper.getPollGroupDao().queryForAll().get(0);
		assertEquals(3, group.Id);
		assertEquals(1, main.dbhelper.getPollGroupDao().countOf());

		// A server without a poll group answers its request with an error: the stored ones stay,
		// and no thread dies of it (which on a device ends the app).
		java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		// The default handler sees exceptions from any thread, so a worker dying on the poll_group
		// error would land in crashes. It is reset before the assertions so it cannot leak into
		// later tests.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		stub.pollGroup = null;
		stub.requests.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting for the request itself, rather than a fixed delay, ensures the failing path
		// really ran before the checks.
		waitFor(() -> stub.requests.contains("GET /FireMan/DeviceService.svc/poll_group"));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals("[]", crashes.toString());
		assertEquals(3, main.dbhelper.getPollGroupDao().queryForAll().get(0).Id);
		assertEquals(5, main.dbhelper.getPollDao().countOf());
	}

	@Test
	public void sendDeviceInfoPostsTheDeviceOnceAndRecordsIt() throws Exception {
		// The service is started by hand; offline only stops the launch update, and the post still
		// reaches the stub on this machine.
		offline();
		startMain();
		Robolectric.buildService(SendDeviceInfo.class).create().startCommand(0, 1);
		waitFor(() -> app.getSharedPreferences(Constants.USER_INFO, Context.MODE_PRIVATE).getBoolean(Constants.INFO_SENT, false));
		// Exactly one post arrived, and its fields carry the same Build values the service read.
		assertEquals(1, stub.deviceInfo.size());
		assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), stub.deviceInfo.get(0).get(Constants.SDK_COLUMN));
		assertEquals(android.os.Build.MODEL, stub.deviceInfo.get(0).get(Constants.MODEL_COLUMN));
		assertEquals(android.os.Build.BRAND, stub.deviceInfo.get(0).get(Constants.BRAND_COLUMN));
		// For the id field only the key's presence is checked.
		assertTrue(stub.deviceInfo.get(0).containsKey(Constants.IMEI_COLUMN));
	}
}
