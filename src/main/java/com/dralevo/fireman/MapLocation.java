package com.dralevo.fireman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Shows a station's point in the device's map app. The longitude comes under the "Altitude" key.
 */
public class MapLocation extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double latitude = getIntent().getDoubleExtra("Latitude", 0);
		double longitude = getIntent().getDoubleExtra("Altitude", 0);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q="
				+ latitude + "," + longitude)));
		finish();
	}
}
