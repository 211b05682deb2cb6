/*
 * Loads the help-request layout and wires its button to this activity. Each press opens an SMS app
 * with a prepared help text addressed to the configured number. Nothing is sent until the user
 * sends it from that app.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dralevo.fireman.db.Constants;

/**
 * Hands a help request addressed to Constants.SMS_NUMBER to the messaging app.
 */
public class RequestHelpActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_help_activity);
		findViewById(R.id.request_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// SENDTO with an smsto: URI offers only messaging apps, and sms_body fills in the message
		// text.
		startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Constants.SMS_NUMBER))
				.putExtra("sms_body", getString(R.string.help_request)));
	}
}
