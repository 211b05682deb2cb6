/*
 * Runs the app's start screen. Each time it resumes, it copies the bundled "fireman" and "Poll"
 * databases out of assets when they are missing, publishes their paths in static fields, starts
 * the update-check service, and wires the six section buttons and the two bars to onClick. On
 * create, and only when online, it starts a ping whose callback first checks the stored poll group
 * against the server. It then asks the server whether stations (type 1) or polls (type 2) need
 * refreshing and runs InsertStations or InsertPoll for each type reported. The network work
 * finishes through callbacks registered before each Execute, so results arrive after onCreate has
 * returned.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.dralevo.fireman.db.Constants;
import com.dralevo.fireman.db.ConvertServerResultToObject;
import com.dralevo.fireman.db.DBHelper;
import com.dralevo.fireman.db.FireManDBHelper;
import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.StationsObject;
import com.dralevo.fireman.services.CheckForUpdate;
import com.dralevo.fireman.services.SendDeviceInfo;
import com.dralevo.fireman.threadHandler.PollGroupHandler;
import com.dralevo.fireman.threadHandler.PollThreadHandler;
import com.dralevo.poll.Poll;
import com.dralevo.poll.PollGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.dralevo.CheckServerConection.pingThreadHandler;
import net.dralevo.common.G;
import net.dralevo.common.NetworkManager;
import net.dralevo.common.ThreadCallBack;
import net.dralevo.neetToUpdate.NeedToUpdate;
import net.dralevo.neetToUpdate.NeedToUpdateResult;
import net.dralevo.neetToUpdate.NeedToUpdateThreadHandler;
import net.dralevo.neetToUpdate.Request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Home activity that also acts as the click listener for all of its own navigation views.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	FireManDBHelper fireManDBHelper;
	DBHelper dbhelper;
	Handler handler, Pinghandler, PollsGroupHandler, PollHandler;
	/**
	 * Holds the "LastUpdateStation" mark that InsertStations sends to the server and advances
	 * after a successful save.
	 */
	SharedPreferences prefLastDate;
	String result = null;
	InputStream is = null;
	/**
	 * Set in onResume to the device paths of the copied databases, so other classes can read them
	 * without a Context.
	 */
	public static String dbAddress;
	public static String dbPollAddress;
	String PollGroup;
	SharedPreferences CurrentPoll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Both helpers use the application context rather than the activity.
		fireManDBHelper = new FireManDBHelper(getApplicationContext());

		this.dbhelper = new DBHelper(getApplicationContext());
		// Created on the thread that runs onCreate. One handler is passed to the update check and
		// the other to the ping.
		this.handler = new Handler();
		this.Pinghandler = new Handler();
		this.prefLastDate = getApplicationContext().getSharedPreferences("LastUpdateStation",
				Context.MODE_PRIVATE);

		// When offline, nothing is pinged, checked or downloaded, and the screen works only from
		// the local databases.
		if (NetworkManager.isOnline(getApplicationContext())) {

			pingThreadHandler pingThreadHandler = new pingThreadHandler(getApplicationContext());

			pingThreadHandler.RegisterCallBack(new ThreadCallBack<Boolean>() {

				@Override
				public void CallBack(Boolean b) {

					// All poll and update work depends on the ping callback reporting true; a
					// false result ends the flow silently.
					if (b) {

						try {
							// queryForAll only tests for emptiness. The group compared is the
							// first row the query builder returns. With no stored group, no
							// comparison is made.
							if (!MainActivity.this.dbhelper.getPollGroupDao().queryForAll().isEmpty()) {
								PollGroup pollGroup = MainActivity.this.dbhelper.getPollGroupDao().queryBuilder()
										.queryForFirst();
								CheckActivePoll(pollGroup);
							} else {
								Log.i("Nora", "Create Poll");
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
						// Two requests, both stamped with the current time. Their Type values 1
						// and 2 match the cases in the result switch below.
						List<Request> requests = new ArrayList<Request>();

						Request stationsRequest = new Request();
						stationsRequest.Date = System.currentTimeMillis();
						stationsRequest.Type = 1;
						requests.add(stationsRequest);

						Request pollsRequest = new Request();
						pollsRequest.Date = System.currentTimeMillis();
						pollsRequest.Type = 2;
						requests.add(pollsRequest);

						NeedToUpdate n = new NeedToUpdate();
						n.Requests = requests;
						NeedToUpdateThreadHandler nuth = new NeedToUpdateThreadHandler(n);

						nuth.RegisterCallBack(new ThreadCallBack<NeedToUpdateResult[]>() {

							@Override
							public void CallBack(NeedToUpdateResult[] result) {
								super.CallBack(result);

								// Each returned entry triggers its own refresh. A type other than
								// 1 or 2 is ignored, and a repeated type runs the same refresh
								// again.
								for (int i = 0; i < result.length; i++) {

									switch (result[i].Type) {

									case 1: // stations
										InsertStations();
										break;
									case 2: // polls
										Log.i("DB", "Need To Update polss ");
										InsertPoll();
										break;
									}

								}
							}
						});

						nuth.Execute(handler);

					}
				}
			});

			pingThreadHandler.Execute(Pinghandler);
		}
	}

	/**
	 * Fetches the server's current poll group. Only when its Id differs from the stored group's Id
	 * are all local polls deleted, the new group saved and its polls downloaded and inserted. With
	 * the same Id, nothing changes.
	 */
	private void CheckActivePoll(final PollGroup pollGroup) {
		Log.i("Nora", "3");
		Log.i("Nora", "4" + pollGroup.Title);
		Handler pGHandler = new Handler();
		Log.i("Nora", "5");
		PollGroupHandler pollGroupHandler = new PollGroupHandler();
		pollGroupHandler.RegisterCallBack(new ThreadCallBack<PollGroup>() {
			@Override
			public void CallBack(PollGroup pg) {

				if (pollGroup.Id != pg.Id) {
					Log.i("Nora", "6");
					MainActivity.this.dbhelper.DeleteAllPolls();
					Log.i("Nora", "7");

					Handler pollHandler = new Handler();
					Log.i("Nora", "8");

					// Sync is cleared on the server object before it is written as a new row.
					pg.Sync = false;
					try {
						Log.i("Nora", "9");
						MainActivity.this.dbhelper.getPollGroupDao().create(pg);
						// Polls are requested by the group's Id as text, for example Id 7 becomes
						// "7".
						PollThreadHandler pollThreadHandler = new PollThreadHandler(String.valueOf(pg.Id));
						pollThreadHandler.RegisterCallBack(new ThreadCallBack<Poll[]>() {
							@Override
							public void CallBack(Poll[] poll) {
								MainActivity.this.dbhelper.InsertPolls(poll);
							}
						});
						pollThreadHandler.Execute(pollHandler);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

			}
		});
		pollGroupHandler.Execute(pGHandler);

	}

	/**
	 * Follows the same fetch, store and download path as CheckActivePoll, but with no Id
	 * comparison and no deletion, so the server's group is stored each time the update check
	 * reports polls.
	 */
	private void InsertPoll() {

		Handler pGHandler = new Handler();
		PollGroupHandler pollGroupHandler = new PollGroupHandler();
		pollGroupHandler.RegisterCallBack(new ThreadCallBack<PollGroup>() {
			@Override
			public void CallBack(PollGroup pg) {

				try {
					Handler pollHandler = new Handler();
					pg.Sync = false;
					MainActivity.this.dbhelper.getPollGroupDao().create(pg);
					PollThreadHandler pollThreadHandler = new PollThreadHandler(String.valueOf(pg.Id));
					pollThreadHandler.RegisterCallBack(new ThreadCallBack<Poll[]>() {
						@Override
						public void CallBack(Poll[] poll) {
							MainActivity.this.dbhelper.InsertPolls(poll);
						}
					});
					pollThreadHandler.Execute(pollHandler);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		});
		pollGroupHandler.Execute(pGHandler);
		Log.i("DB", "Insert");
		PollsGroupHandler = new Handler();

		PollHandler = new Handler();

	}

	/**
	 * Runs on a new thread because Android forbids network calls on the main thread. Nothing is
	 * posted back to the UI; results go straight to FiremanDB.
	 */
	private void InsertStations() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// On first run the key is missing and reads as empty, so it is seeded with a
					// fixed starting mark before the request is built.
					if (prefLastDate.getString("LastUpdateStation", "").equals("")) {
						prefLastDate.edit().putString("LastUpdateStation", "1383042176384").commit();
					}

					String LastDate = prefLastDate.getString("LastUpdateStation", "");
					// The request sends the previous mark. The new mark is the time before the
					// request, and it is saved only after every station is stored, so a failed
					// download or save asks for the same changes again at the next launch.
					String NewDate = String.valueOf(System.currentTimeMillis());
					Log.i("NORA", "UPDATE STATION");
					HttpClient httpClient = new DefaultHttpClient();
					// The mark is the last path segment, so the server answers only with stations
					// changed since that mark.
					HttpPost httpPost = new HttpPost(
							G.SERVER_ADDRESS + "/stationsInfo/" + LastDate);
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity entity = response.getEntity();

					InputStream is = entity.getContent();
					// Every line is re-joined with "\n", so the text handed to the parser keeps
					// its line breaks.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();

					List<StationsObject> stations = ConvertServerResultToObject.getStations(sb.toString());
					FiremanDB.openDB();
					for (int i = 0; i < stations.size(); i++) {

						String id = String.valueOf(stations.get(i).getId());
						// A station that already needs an update is deleted first, so the save
						// below writes it again instead of adding a second copy.
						if (FiremanDB.StationNeedUpdate(id)) {
							Log.i("Nora", "Return True");
							FiremanDB.DeleteStation(id);
							Log.i("Nora", "After Update");
						}
						FiremanDB.saveStation(stations.get(i));
					}
					FiremanDB.closeDB();
					prefLastDate.edit().putString("LastUpdateStation", NewDate).commit();
				} catch (Exception e) {
					Log.e("Kian Marlow", "Error " + e.toString());

				}
			}
		});
		thread.start();
	}

	/**
	 * Streams the asset with the given name into dbFile in 1024-byte chunks. The loop stops when
	 * read returns 0 or -1.
	 */
	private void copyDatabase(File dbFile, String DBNAME) throws IOException {
		InputStream myInput = getApplicationContext().getAssets().open(DBNAME);
		OutputStream myOutput = new FileOutputStream(dbFile);

		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		File dbFireManFile;
		File dbPollFile;

		dbFireManFile = getApplicationContext().getDatabasePath("fireman");

		// Copies only when the file is absent, so an existing database on the device is never
		// replaced by the bundled one.
		if (!dbFireManFile.exists()) {

			try {
				// On a fresh install the databases directory may not exist yet, and the copy would
				// fail without it.
				File database = dbFireManFile.getParentFile();
				database.mkdir();
				copyDatabase(dbFireManFile, "fireman");

				Log.i("Copy database", "was successful");
			} catch (Exception e) {
				Log.e("Copy database", "was not successful");
			}
		}

		dbPollFile = getApplicationContext().getDatabasePath("Poll");

		if (!dbPollFile.exists()) {

			try {
				File database = dbPollFile.getParentFile();
				database.mkdir();
				copyDatabase(dbPollFile, "Poll");

				Log.i("Copy database", "was successful");
			} catch (Exception e) {
				Log.e("Copy database", "e: " + e.toString());
				Log.e("Copy database", "was not successful");
			}
		}

		// The fireman helper is opened only after the copy step has run.
		fireManDBHelper.getWritableDatabase();
		dbFireManFile = getApplicationContext().getDatabasePath("fireman");
		dbAddress = dbFireManFile.getPath();

		dbPollFile = getApplicationContext().getDatabasePath("Poll");
		dbPollAddress = dbPollFile.getPath();

		// The update-check service is started again on every resume, not just once.
		Intent checkForUpdate = new Intent(getApplicationContext(), CheckForUpdate.class);
		startService(checkForUpdate);

		// bind the buttons to the object of navigation and set on on clicklistener to them
		ImageButton nav = (ImageButton) findViewById(R.id.go_to_anouncement);
		nav.setOnClickListener(this);

		nav = (ImageButton) findViewById(R.id.go_to_services);
		nav.setOnClickListener(this);

		nav = (ImageButton) findViewById(R.id.go_to_learning);
		nav.setOnClickListener(this);

		nav = (ImageButton) findViewById(R.id.go_to_channels);
		nav.setOnClickListener(this);

		nav = (ImageButton) findViewById(R.id.go_to_news);
		nav.setOnClickListener(this);

		nav = (ImageButton) findViewById(R.id.go_to_poll);
		nav.setOnClickListener(this);

		// Both bars share onClick with the section buttons and are told apart by view id.
		findViewById(R.id.actionbar).setOnClickListener(this);
		findViewById(R.id.bottombar).setOnClickListener(this);

		// check if the device info was already sent
		SharedPreferences info = getSharedPreferences(Constants.USER_INFO, Context.MODE_PRIVATE);
		// The flag defaults to false, so the device-info service starts on every resume until the
		// flag reads true.
		boolean infoSent = info.getBoolean(Constants.INFO_SENT, false);

		Log.i("Kian Marlow", "infoSent : " + infoSent);

		if (!infoSent) {
			Intent sendInfo = new Intent(getApplicationContext(), SendDeviceInfo.class);
			startService(sendInfo);
		}
	}

	/**
	 * Maps the clicked view's id to an activity or intent. Ids not listed are ignored.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// navigate to one of the 6 main sections of the application
		case R.id.go_to_anouncement:
			startActivity(new Intent(getApplicationContext(), IntroducingActivity.class));
			break;
		case R.id.go_to_services:
			startActivity(new Intent(getApplicationContext(), StationsActivity.class));
			break;
		case R.id.go_to_learning:
			startActivity(new Intent(getApplicationContext(), InstructionActivity.class));
			break;
		case R.id.go_to_channels:
			startActivity(new Intent(getApplicationContext(), ContactsActivity.class));
			break;
		case R.id.go_to_news:
			startActivity(new Intent(getApplicationContext(), NewsActivity.class));
			break;
		case R.id.go_to_poll:
			startActivity(new Intent(getApplicationContext(), pollActivity.class));
			break;
			
		case R.id.actionbar:
			// start the web browser activity when the action bar is clicked
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fire-service.example")));
			break;
		// ACTION_DIAL only fills in the number, and the user must still place the call.
		case R.id.bottombar:
			
			// start the dialer application when the bottom meta is clicked
			startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:125")));
			
			break;
		}
	}

}
