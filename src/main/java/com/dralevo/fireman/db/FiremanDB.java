/*
 * Stores news, stations and polls in a local SQLite file and fills the news table from a server.
 * Every static helper takes the class lock, opens the file at MainActivity.dbAddress through
 * openDB, runs one statement or query, then closes it with closeDB, so callers never hold a
 * connection between calls. The table-name constructor creates a table if it is missing, and a
 * query on a table that does not exist yet fails inside SQLite. The two download methods fetch
 * JSON on a new thread, keep the body in the shared static result, parse it with
 * ConvertServerResultToObject.getNews and save each article through InsertNews.
 */
package com.dralevo.fireman.db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dralevo.fireman.MainActivity;
import com.dralevo.fireman.objects.NewsObject;
import com.dralevo.fireman.objects.ShiftObject;
import com.dralevo.fireman.objects.StationsObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.dralevo.common.G;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Keeps one static SQLiteDatabase handle for the whole process. Each helper opens the database
 * file, works with it, and closes it again. The static helpers are synchronized, so no other
 * thread can replace or close the handle while one of them works with it.
 */
public class FiremanDB extends Activity {
	/**
	 * Built from the application context in onCreate; the static helpers open the file directly
	 * through openDB instead.
	 */
	static FireManDBHelper dbHelper;
	/**
	 * Shared by every helper and replaced on each openDB call; it is only valid between a paired
	 * openDB and closeDB.
	 */
	static SQLiteDatabase firemanDB;
	/**
	 * Holds the most recently downloaded response body; both download threads write it.
	 */
	static String result = null;
	/**
	 * Stream of the response being read; both download threads write it and close it once it is
	 * fully read.
	 */
	static InputStream is = null;
	/**
	 * Shown and dismissed only by InsertUpdateNews, which expects it to be assigned before the
	 * call.
	 */
	ProgressDialog pDialog;
	/**
	 * Created in InsertUpdateNews on the calling thread, so that thread needs a Looper and the
	 * posted dialog code runs on it.
	 */
	static Handler DialogHandler;

	/**
	 * id has no autoincrement because InsertNews writes the server's article id into it.
	 */
	private static final String CREATE_NEWS_TABLE = "CREATE TABLE IF NOT EXISTS News_Table(id INTEGER primary key,title VARCHAR,post VARCHAR,rest VARCHAR,photo_url VARCHAR,date_posted VARCHAR)";
	/**
	 * The three shift groups (num, name, name2) map to indices 0, 1 and 2 of a station's shift
	 * array.
	 */
	private static final String CREATE_STATIONS_TABLE = "CREATE TABLE IF NOT EXISTS Stations_Table(id INTEGER primary key,name VARCHAR,area INT(1),address VARCHAR,tell VARCHAR,dial VARCHAR,dial2 VARCHAR,latitude REAL,longtitude REAL,map VARCHAR,desc VARCHAR,admin VARCHAR,shift1_num VARCHAR,shift1_name VARCHAR,shift1_name2 VARCHAR,shift2_num VARCHAR,shift2_name VARCHAR,shift2_name2 VARCHAR,shift3_num VARCHAR,shift3_name VARCHAR,shift3_name2 VARCHAR);";
	/**
	 * Unlike the other two tables, id here is assigned by SQLite.
	 */
	private static final String CREATE_POLLS_TABLE = "CREATE TABLE IF NOT EXISTS Polls_Table(id INTEGER primary key autoincrement,title VARCHAR,content VARCHAR,type INT(1),active INT(1),answer VARCHAR);";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new FireManDBHelper(this.getApplicationContext());
	}

	public Context getContext() {
		return this.getApplicationContext();
	}

	/**
	 * Any name other than the three known tables only opens and closes the file; with
	 * "Polls_Table".equals(...) a null name takes that path instead of throwing.
	 */
	public FiremanDB(String tableName, Context context) {
		openDB();
		if ("Polls_Table".equals(tableName)) {
			firemanDB.execSQL(CREATE_POLLS_TABLE);
		} else if ("News_Table".equals(tableName)) {
			firemanDB.execSQL(CREATE_NEWS_TABLE);
		} else if ("Stations_Table".equals(tableName)) {
			firemanDB.execSQL(CREATE_STATIONS_TABLE);
		}
		closeDB();
	}

	/**
	 * A null where clause removes every row, but the table itself stays.
	 */
	public static synchronized void deletePolls() {
		openDB();
		firemanDB.delete("Polls_Table", null, null);
		closeDB();
	}

	public static synchronized void deleteNews() {
		openDB();
		firemanDB.delete("News_Table", null, null);
		closeDB();
	}

	public static synchronized void deleteStations() {
		openDB();
		firemanDB.delete("Stations_Table", null, null);
		closeDB();
	}

	/**
	 * Android builds activities through a public no-argument constructor, so this one must stay.
	 */
	public FiremanDB() {
	}

	/**
	 * Each call replaces the static handle, so closeDB closes whichever handle was opened last; the
	 * lock keeps another thread from doing either in between.
	 */
	public static synchronized void openDB() {
		// The null factory gives default cursors; the file is created when it does not exist yet.
		firemanDB = SQLiteDatabase.openOrCreateDatabase(MainActivity.dbAddress,
				null);
	}

	/**
	 * Valid only after openDB has set the handle.
	 */
	public static synchronized void closeDB() {
		firemanDB.close();
	}

	// This method insert a station into the database
	public static synchronized void saveStation(StationsObject station) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", station.getId());
		initialValues.put("name", station.getName());
		initialValues.put("area", station.getArea());
		initialValues.put("address", station.getAddress());
		initialValues.put("tell", station.getTell());
		initialValues.put("dial", station.getFirstTelNumber());
		initialValues.put("dial2", station.getSecondTelNumber());
		initialValues.put("latitude", station.getLatitude());
		initialValues.put("longtitude", station.getLongtitude());
		initialValues.put("map", station.getMapImageURL());
		initialValues.put("desc", station.getDescription());
		initialValues.put("admin", station.getBossName());
		initialValues.put("shift1_num",
				Integer.parseInt(station.getShifts()[0].getStaffNumber()));
		initialValues.put("shift1_name", station.getShifts()[0].getLeaderName());
		initialValues.put("shift1_name2", station.getShifts()[0]
				.getSecondLeaderName());
		initialValues.put("shift2_num", station.getShifts()[1].getStaffNumber());
		initialValues.put("shift2_name", station.getShifts()[1].getLeaderName());
		initialValues.put("shift2_name2", station.getShifts()[1]
				.getSecondLeaderName());
		initialValues.put("shift3_num", station.getShifts()[2].getStaffNumber());
		initialValues.put("shift3_name", station.getShifts()[2].getLeaderName());
		initialValues.put("shift3_name2", station.getShifts()[2]
				.getSecondLeaderName());
		// Logged only when set, because Log.i does not take a null message.
		if (station.getName() != null)
			Log.i("Alex R", station.getName());
		openDB();
		Log.i("Alex Rr", "1");
		firemanDB.insert("Stations_Table", null, initialValues);
		closeDB();
	}

	// this method updates a station in the database.
	public static synchronized void updateStation(StationsObject station) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", station.getName());
		initialValues.put("area", station.getArea());
		initialValues.put("address", station.getAddress());
		initialValues.put("tell", station.getTell());
		initialValues.put("dial", station.getFirstTelNumber());
		initialValues.put("dial2", station.getSecondTelNumber());
		initialValues.put("latitude", station.getLatitude());
		initialValues.put("longtitude", station.getLongtitude());
		initialValues.put("map", station.getMapImageURL());
		initialValues.put("desc", station.getDescription());
		initialValues.put("admin", station.getBossName());
		initialValues.put("shift1_num", station.getShifts()[0].getStaffNumber());
		initialValues.put("shift1_name", station.getShifts()[0].getLeaderName());
		initialValues.put("shift1_name2", station.getShifts()[0]
				.getSecondLeaderName());
		initialValues.put("shift2_num", station.getShifts()[1].getStaffNumber());
		initialValues.put("shift2_name", station.getShifts()[1].getLeaderName());
		initialValues.put("shift2_name2", station.getShifts()[1]
				.getSecondLeaderName());
		initialValues.put("shift3_num", station.getShifts()[2].getStaffNumber());
		initialValues.put("shift3_name", station.getShifts()[2].getLeaderName());
		initialValues.put("shift3_name2", station.getShifts()[2]
				.getSecondLeaderName());
		openDB();
		firemanDB.update("Stations_Table", initialValues, "id="
				+ station.getId(), null);
		closeDB();
	}

	// This method checks the news table whether it is empty or not
	public static synchronized Boolean NewsIsEmpty() {
		String sqlCommand = "SELECT * FROM News_Table";
		openDB();
		Cursor c = firemanDB.rawQuery(sqlCommand, null);
		int count = c.getCount();
		c.close();
		closeDB();
		if (count == 0)
			return true;
		else
			return false;
	}

	/**
	 * Shows the dialog through the handler, then starts a thread that posts to /news/ plus the
	 * given date. Each returned article whose id is already stored is deleted first and then
	 * inserted, so existing articles are replaced and new ones added. Every check, delete and
	 * insert opens and closes the file separately.
	 */
	public void InsertUpdateNews(final String date) {
		DialogHandler = new Handler();
		DialogHandler.post(new Runnable() {
			public void run() {
				pDialog.setMessage("در حال به روز رسانی اطلاعات ...");
				pDialog.setCancelable(false);
				pDialog.show();
			}
		});
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();

				// Building the post section including post name and paramteres.
				HttpPost httpPost = new HttpPost(
						G.SERVER_ADDRESS + "/news/"
								+ date);
				httpPost.setHeader("Content-Type", "application/json"); // Adding
																		// the
																		// header

				try {
					HttpResponse response = httpClient.execute(httpPost); // And
																			// then
																			// execute
																			// httpClient
					HttpEntity entity = response.getEntity();
					is = entity.getContent();

					// The response is read as UTF-8, one line at a time, and rejoined with
					// newlines.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
					List<NewsObject> news = ConvertServerResultToObject
							.getNews(result);
					// Walks the list from the end. With 3 articles, i runs 3, 2, 1, so indices 2,
					// 1 and 0 are saved in that order.
					for (int i = news.size(); i > 0; i--) {
						String id = String.valueOf(news.get(i - 1).getId());
						if (NewsNeedUpdate(id))
							DeleteNews(id);
						InsertNews(news.get(i - 1));
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Also after a failed download, so the non-cancelable dialog never stays shown.
					pDialog.dismiss();
				}
			}
		});
		thread.start();
	}

	// This method inserts all news articles into the table
	public static void InsertAllNews() {
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();

				// Building the post section including post name and paramteres.
				HttpPost httpPost = new HttpPost(
						G.SERVER_ADDRESS + "/news/0");
				httpPost.setHeader("Content-Type", "application/json"); // Adding
																		// the
																		// header

				try {
					HttpResponse response = httpClient.execute(httpPost); // And
																			// then
																			// execute
																			// httpClient
					HttpEntity entity = response.getEntity();
					is = entity.getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
					List<NewsObject> news = ConvertServerResultToObject
							.getNews(result);
					// For lists longer than 30, only the last 30 entries are stored. For example,
					// with 40 entries count is 10 and i runs from 40 down to 11, so indices 39
					// through 10 are inserted.
					if (news.size() > 30) {
						int count = news.size() - 30;
						for (int i = news.size(); i > count; i--)
							InsertNews(news.get(i - 1));
						// Returning here skips the full-list loop below.
						return;
					}
					for (int i = news.size(); i > 0; i--)
						InsertNews(news.get(i - 1));
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	// This method checks if it is needed to update station table or not
	public static synchronized Boolean StationNeedUpdate(String id) {
		String sqlCommand = "SELECT * FROM Stations_Table WHERE id=?";

		openDB();
		Cursor c = firemanDB.rawQuery(sqlCommand, new String[] { id });
		int count = c.getCount();
		c.close();
		if (count == 0) {
			closeDB();
			return false;
		} else {
			closeDB();
			return true;
		}
	}

	// This method checks if it is needed to update news table or not
	public static synchronized Boolean NewsNeedUpdate(String id) {
		String sqlCommand = "SELECT * FROM News_Table WHERE id=?";

		openDB();
		Cursor c = firemanDB.rawQuery(sqlCommand, new String[] { id });
		int count = c.getCount();
		c.close();
		if (count == 0) {
			closeDB();
			return false;
		} else {
			closeDB();
			return true;
		}
	}

	// This method deletes stations
	public static synchronized void DeleteStation(String id) {
		openDB();
		firemanDB.delete("Stations_Table", "id=?", new String[] { id });
		closeDB();
	}

	// This method deletes news
	public static synchronized void DeleteNews(String id) {
		openDB();
		firemanDB.delete("News_Table", "id=?", new String[] { id });
		closeDB();
	}

	// This method checks the stations table (is it empty or not)
	public static synchronized Boolean StationIsEmpty() {
		String sqlCommand = "SELECT * FROM Stations_Table";
		openDB();
		Cursor c = firemanDB.rawQuery(sqlCommand, null);
		int count = c.getCount();
		c.close();
		if (count == 0) {
			closeDB();
			return true;
		} else {
			closeDB();
			return false;
		}
	}

	/**
	 * The id is put directly into the SQL text. The shift columns are rebuilt into a three-element
	 * ShiftObject array in the same order saveStation wrote them.
	 */
	public static synchronized StationsObject getStation(int id) {
		Log.i("Sam", "sss");
		String sqlCommand = "SELECT * FROM Stations_Table WHERE id = " + id;
		StationsObject station = new StationsObject();
		try {
			openDB();
			Cursor c = firemanDB.rawQuery(sqlCommand, null);
			// If no row matches, the cursor reads throw. The catch logs the error and returns a
			// StationsObject that has no fields set.
			c.moveToFirst();
			station.setAddress(c.getString(c.getColumnIndex("address")));
			station.setArea(c.getInt(c.getColumnIndex("area")));
			station.setBossName(c.getString(c.getColumnIndex("admin")));
			station.setDescription(c.getString(c.getColumnIndex("desc")));
			station.setFirstTelNumber(c.getString(c.getColumnIndex("dial")));
			station.setSecondTelNumber(c.getString(c.getColumnIndex("dial2")));
			station.setId(c.getInt(c.getColumnIndex("id")));
			station.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
			station.setLongtitude(c.getDouble(c.getColumnIndex("longtitude")));
			station.setMapImageURL(c.getString(c.getColumnIndex("map")));
			station.setName(c.getString(c.getColumnIndex("name")));

			ShiftObject[] shifts = new ShiftObject[3];
			shifts[0] = new ShiftObject();
			shifts[0].setStaffNumber(c.getString(c
					.getColumnIndex("shift1_num")));
			shifts[0].setLeaderName(c.getString(c
					.getColumnIndex("shift1_name")));
			shifts[0].setSecondLeaderName(c.getString(c
					.getColumnIndex("shift1_name2")));

			shifts[1] = new ShiftObject();
			shifts[1].setStaffNumber(c.getString(c
					.getColumnIndex("shift2_num")));
			shifts[1].setLeaderName(c.getString(c
					.getColumnIndex("shift2_name")));
			shifts[1].setSecondLeaderName(c.getString(c
					.getColumnIndex("shift2_name2")));

			shifts[2] = new ShiftObject();
			shifts[2].setStaffNumber(c.getString(c
					.getColumnIndex("shift3_num")));
			shifts[2].setLeaderName(c.getString(c
					.getColumnIndex("shift3_name")));
			shifts[2].setSecondLeaderName(c.getString(c
					.getColumnIndex("shift3_name2")));

			station.setShifts(shifts);
			station.setTell(c.getString(c.getColumnIndex("tell")));

			c.close();
		} catch (Exception e) {
			Log.e("Fireman", "Get station : " + e.toString());
		}
		closeDB();
		return station;
	}

	// This methods is used to get lists of stations
	public static synchronized List<StationsObject> getStations(int area) {
		List<StationsObject> stationsList = new ArrayList<StationsObject>();
		String sqlCommand = "";
		Log.i("Alex Rowan", "area is ");
		if (area == Constants.ALL_STATIONS) {
			// shift1_num has text affinity, so the integer written by saveStation is stored as
			// text and sorted as text: "10" comes before "9".
			sqlCommand = "SELECT * FROM Stations_Table ORDER BY  shift1_num ASC";
		} else {
			sqlCommand = "SELECT * FROM Stations_Table WHERE area = " + area;
		}
		try {
			openDB();
			Cursor c = firemanDB.rawQuery(sqlCommand, null);
			Log.i("Alex Rowan", "lenght is " + c.getCount());
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				StationsObject station = new StationsObject();
				station.setAddress(c.getString(c.getColumnIndex("address")));
				station.setArea(c.getInt(c.getColumnIndex("area")));
				station.setBossName(c.getString(c.getColumnIndex("admin")));
				station.setDescription(c.getString(c.getColumnIndex("desc")));
				station.setFirstTelNumber(c.getString(c.getColumnIndex("dial")));
				station.setSecondTelNumber(c.getString(c
						.getColumnIndex("dial2")));
				station.setId(c.getInt(c.getColumnIndex("id")));
				station.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
				station.setLongtitude(c
						.getDouble(c.getColumnIndex("longtitude")));
				station.setMapImageURL(c.getString(c.getColumnIndex("map")));
				station.setName(c.getString(c.getColumnIndex("name")));

				ShiftObject[] shifts = new ShiftObject[3];
				shifts[0] = new ShiftObject();
				shifts[0].setStaffNumber(c.getString(c
						.getColumnIndex("shift1_num")));
				shifts[0].setLeaderName(c.getString(c
						.getColumnIndex("shift1_name")));
				shifts[0].setSecondLeaderName(c.getString(c
						.getColumnIndex("shift1_name2")));

				shifts[1] = new ShiftObject();
				shifts[1].setStaffNumber(c.getString(c
						.getColumnIndex("shift2_num")));
				shifts[1].setLeaderName(c.getString(c
						.getColumnIndex("shift2_name")));
				shifts[1].setSecondLeaderName(c.getString(c
						.getColumnIndex("shift2_name2")));

				shifts[2] = new ShiftObject();
				shifts[2].setStaffNumber(c.getString(c
						.getColumnIndex("shift3_num")));
				shifts[2].setLeaderName(c.getString(c
						.getColumnIndex("shift3_name")));
				shifts[2].setSecondLeaderName(c.getString(c
						.getColumnIndex("shift3_name2")));

				station.setShifts(shifts);
				station.setTell(c.getString(c.getColumnIndex("tell")));
				stationsList.add(station);
			}
			c.close();
		} catch (Exception e) {
			Log.e("Fireman", "Get stations : " + e.toString());
		}
		closeDB();
		return stationsList;
	}

	public static void updatePollTable(String result) {

	}

	/**
	 * The server id becomes the primary key, so a second insert with the same id returns -1 and
	 * changes nothing. The long description goes into rest and the short one into post.
	 */
	public static synchronized void InsertNews(NewsObject newsArticle) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("id", newsArticle.getId());
		initialValues.put("title", newsArticle.getTitle());
		initialValues.put("photo_url", newsArticle.getImageURL());
		initialValues.put("rest", newsArticle.getLongDescription());
		initialValues.put("post", newsArticle.getShortDescription());
		initialValues.put("date_posted", newsArticle.getPostedDate());
		openDB();
		firemanDB.insert("News_Table", null, initialValues);
		closeDB();
	}

	/**
	 * No id is put, so SQLite assigns the INTEGER PRIMARY KEY, one above the largest id present.
	 */
	public static synchronized void updateOrAddNews(NewsObject newsArticle, int type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("title", newsArticle.getTitle());
		initialValues.put("photo_url", newsArticle.getImageURL());
		initialValues.put("rest", newsArticle.getLongDescription());
		initialValues.put("post", newsArticle.getShortDescription());
		initialValues.put("date_posted", newsArticle.getPostedDate());
		openDB();
		// Only type 1 (add) is handled; other types leave the table unchanged
		if (type == Constants.ADD)
			firemanDB.insert("News_Table", null, initialValues);
		closeDB();
	}

	/**
	 * Newest id first. The long description in rest is not loaded here; getNewsArticle reads it.
	 * Rows read before an error are still returned.
	 */
	public static synchronized List<NewsObject> getNews() {
		List<NewsObject> news = new ArrayList<NewsObject>();
		String sqlCommand = "SELECT * FROM News_Table ORDER BY id DESC";
		try {
			openDB();
			Cursor c = firemanDB.rawQuery(sqlCommand, null);

			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				NewsObject newsObject = new NewsObject();
				newsObject.setId(c.getInt(c.getColumnIndex("id")));
				newsObject
						.setPostedDate(c.getString(c.getColumnIndex("date_posted")));
				newsObject.setTitle(c.getString(c.getColumnIndex("title")));
				newsObject.setImageURL(c.getString(c.getColumnIndex("photo_url")));
				newsObject
						.setShortDescription(c.getString(c.getColumnIndex("post")));
				news.add(newsObject);
			}
			c.close();
		} catch (Exception e) {
			Log.e("Alex Rowan", "getNews : " + e.toString());
		}
		closeDB();
		return news;
	}

	// This method is used to get a selected news by user
	public static synchronized NewsObject getNewsArticle(int id) {
		NewsObject article = new NewsObject();
		String sqlCommand = "SELECT * FROM News_Table WHERE id = " + id;
		try {
			openDB();
			Cursor c = firemanDB.rawQuery(sqlCommand, null);
			c.moveToFirst();
			article.setImageURL(c.getString(c.getColumnIndex("photo_url")));
			article.setLongDescription(c.getString(c.getColumnIndex("rest")));
			article.setShortDescription(c.getString(c.getColumnIndex("post")));
			article.setPostedDate(c.getString(c.getColumnIndex("date_posted")));
			article.setTitle(c.getString(c.getColumnIndex("title")));
			c.close();
		} catch (Exception e) {
			Log.e("Alex Rowan", "getNewsArticle : " + e.toString());
		}
		closeDB();
		return article;
	}

	public static long totalCount(String tableName) {
		return 0;
	}

	@Override
	protected void finalize() throws Throwable {
		firemanDB.acquireReference();
	}
}
