package com.dralevo.fireman;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import stubs.DeviceServiceStub;

/**
 * Starts the device service stand-in on this machine for each test and points the app's settings
 * at it before the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FiremanTestBase {
	static final int PORT;
	static {
		try (ServerSocket socket = new ServerSocket(0)) {
			PORT = socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String base = "http://127.0.0.1:" + PORT;
		System.setProperty("fireman.server", base + "/FireMan/DeviceService.svc");
		System.setProperty("fireman.ping", base + "/ping");
		System.setProperty("fireman.ping.host", "127.0.0.1");
		System.setProperty("fireman.ping.port", String.valueOf(PORT));
		System.setProperty("fireman.deviceinfo", base + "/fireman/");
	}

	DeviceServiceStub stub;
	ServerSocket dropping;
	Application app;

	@Before
	public void startStub() throws IOException {
		app = RuntimeEnvironment.getApplication();
		stub = DeviceServiceStub.start(PORT);
	}

	@After
	public void stopStub() throws IOException {
		stub.stop();
		if (dropping != null)
			dropping.close();
	}

	/**
	 * Puts in the stand-in's place a server that takes each connection and closes it unanswered:
	 * the ping's fallback reaches it, every request fails.
	 */
	void dropRequests() throws IOException {
		stub.stop();
		dropping = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try {
				while (true)
					dropping.accept().close();
			} catch (IOException closed) {
			}
		}).start();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	void offline() {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app
				.getSystemService(Application.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(null);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Starts the app online and waits until the launch update stored the stand-in's stations and
	 * polls and its threads are done.
	 */
	MainActivity startUpdated() throws Exception {
		return awaitLaunchUpdate(startMain());
	}

	MainActivity awaitLaunchUpdate(MainActivity main) throws Exception {
		waitFor(() -> rows("Stations_Table", null) == 3 && main.dbhelper.getChoiceDao().countOf() == 8);
		Thread.sleep(200);
		return main;
	}

	/** Counts rows through a connection of its own, leaving the app's shared handle alone. */
	static long rows(String table, String where, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dbAddress, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, table, where, args);
		} finally {
			db.close();
		}
	}

	/** The intent the activity handed on after a click on the view. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
