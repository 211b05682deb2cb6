/*
 * Creates the app's "fireman" SQLite database with three tables, for stations, polls and news,
 * taking every column name from Constants. The schema strings are built once as static fields and
 * run only in onCreate, when the database file does not yet exist.
 */
package com.dralevo.fireman.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FireManDBHelper extends SQLiteOpenHelper {
	/**
	 * SQLite ignores the width in INT(1) and gives the column integer affinity, so area, type and
	 * active are not limited to one digit.
	 */
	private static final String CREATE_STATIONS_TABLE = "CREATE TABLE IF NOT EXISTS "+ Constants.STATIONS_TABLE +"("+
			Constants.ID_COLUMN+" INTEGER primary key autoincrement,"+ 
			Constants.NAME_COLUMN+ " VARCHAR,"+ 
			Constants.AREA_COLUMN+ " INT(1),"+ 
			Constants.ADDRESS_COLUMN+ " VARCHAR,"+ 
			Constants.TELL_COLUMN+ " VARCHAR,"+ 
			Constants.DIAL_COLUMN+ " VARCHAR,"+ 
			Constants.DIAL2_COLUMN+ " VARCHAR,"+ 
			Constants.LATITUDE_COLUMN+ " REAL,"+ 
			Constants.LONGTITUDE_COLUMN+ " REAL,"+ 
			Constants.MAP_URL_COLUMN+ " VARCHAR,"+ 
			Constants.DESCRIPTION_COLUMN+ " VARCHAR,"+ 
			Constants.ADMIN_COLUMN+ " VARCHAR,"+
			Constants.SHIFT1_NUMBER_COLUMN+ " INTEGER,"+ 
			Constants.SHIFT1_NAME_COLUMN+ " VARCHAR,"+ 
			Constants.SHIFT1_NAME2_COLUMN+ " VARCHAR,"+ 
			Constants.SHIFT2_NUMBER_COLUMN+ " INTEGER,"+ 
			Constants.SHIFT2_NAME_COLUMN+ " VARCHAR,"+ 
			Constants.SHIFT2_NAME2_COLUMN+ " VARCHAR,"+ 
			Constants.SHIFT3_NUMBER_COLUMN+ " VARCHAR,"+ 
			Constants.SHIFT3_NAME_COLUMN+ " VARCHAR,"+ 
			Constants.SHIFT3_NAME2_COLUMN+ " VARCHAR"+ ");";
	private static final String CREATE_POLLS_TABLE = "CREATE TABLE IF NOT EXISTS " + Constants.POLLS_TABLE + "(" +
			Constants.ID_COLUMN+" INTEGER primary key autoincrement,"+ 
			Constants.TITLE_COLUMN+" VARCHAR,"+
			Constants.CONTENT_COLUMN+" VARCHAR,"+
			Constants.TYPE_COLUMN+" INT(1),"+
			Constants.ACTIVE_COLUMN+ " INT(1),"+
			Constants.ANSWER_COLUMN+ " VARCHAR);";
	private static final String CREATE_NEWS_TABLE = "CREATE TABLE IF NOT EXISTS "+ Constants.NEWS_TABLE +"("+
			Constants.ID_COLUMN+" INTEGER primary key autoincrement,"+ 
			Constants.TITLE_COLUMN+ " VARCHAR,"+ 
			Constants.POST_COLUMN+ " VARCHAR,"+ 
			Constants.REST_COLUMN+ " VARCHAR,"+
			Constants.PHOTO_URL_COLUMN+" VARCHAR,"+
			Constants.DATE_POSTED_COLUMN+" VARCHAR)";
			
	public FireManDBHelper(Context context) {
		// Because this is version 1 and onUpgrade is empty, raising the number would leave
		// existing tables and columns unchanged.
		super(context, Constants.DB_Fireman_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS in each statement lets this run without failing against a file that
		// already holds some of the tables.
		db.execSQL(CREATE_STATIONS_TABLE);
		db.execSQL(CREATE_POLLS_TABLE);
		db.execSQL(CREATE_NEWS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
