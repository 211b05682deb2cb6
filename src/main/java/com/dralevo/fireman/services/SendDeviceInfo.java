/*
 * On a new thread, builds a form of four device fields and posts it UTF-8 encoded to the
 * device-info address. On HTTP 200 it commits the sent flag into the private user-info
 * preferences. The thread stops the service whether or not the post worked, so a failed post
 * simply leaves the flag unset. START_NOT_STICKY keeps the system from restarting the service if
 * it is killed.
 */
package com.dralevo.fireman.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.dralevo.fireman.db.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the device's model, brand, SDK level and id once; when the server takes them it records
 * that the info was sent, then stops. Android closes the IMEI to apps, so ANDROID_ID stands in
 * for it.
 */
public class SendDeviceInfo extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The work goes to its own thread because onStartCommand runs on the main thread, where
		// Android refuses network calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> fields = new ArrayList<NameValuePair>();
				fields.add(new BasicNameValuePair(Constants.MODEL_COLUMN, Build.MODEL));
				fields.add(new BasicNameValuePair(Constants.BRAND_COLUMN, Build.BRAND));
				fields.add(new BasicNameValuePair(Constants.SDK_COLUMN, String.valueOf(Build.VERSION.SDK_INT)));
				fields.add(new BasicNameValuePair(Constants.IMEI_COLUMN,
						Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
				try {
					HttpPost httpPost = new HttpPost(Constants.DEVICE_INFO);
					httpPost.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(httpPost);
					// Any other status leaves the flag false, just as a failed connection does.
					if (response.getStatusLine().getStatusCode() == 200)
						getSharedPreferences(Constants.USER_INFO, MODE_PRIVATE).edit()
								.putBoolean(Constants.INFO_SENT, true).commit();
				} catch (IOException e) {
					// Only IOException is caught here; after logging it the thread still reaches
					// stopSelf below.
					Log.e("Fireman", "SendDeviceInfo : " + e.toString());
				}
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}
}
