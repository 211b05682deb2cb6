package com.dralevo.fireman.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dralevo.fireman.db.FiremanDB;

/**
 * Fills an empty news table from the server, then stops.
 */
public class CheckForUpdate extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (FiremanDB.NewsIsEmpty())
			FiremanDB.InsertAllNews();
		stopSelf();
		return START_NOT_STICKY;
	}
}
