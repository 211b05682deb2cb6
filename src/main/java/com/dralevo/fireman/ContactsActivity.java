/*
 * Lists ways to reach the station: each tap on a contact view starts an outside app through an
 * intent, or the help-request screen, while AboutSoftware opens the about screen.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class ContactsActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity_layout);

		findViewById(R.id.contact_send_mail).setOnClickListener(this);
		findViewById(R.id.contact_activity_call_center)
				.setOnClickListener(this);
		findViewById(R.id.contact_text).setOnClickListener(this);
		findViewById(R.id.contact_help_request)
				.setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);

	}
	/**
	 * Takes the tapped View so it can serve as a click handler; it ignores it and starts the about
	 * screen.
	 */
	public void AboutSoftware(View v)
	{
		Intent intent = new Intent(this,ABoutSoftware.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_send_mail:
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that send mail, with the address
			// prefilled as the recipient.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@fire-station.example" });
			startActivity(Intent
					.createChooser(i, getString(R.string.select_mail)));
			break;
		case R.id.contact_activity_call_center:
			// ACTION_DIAL only opens the dialer with the number filled in, so the user must still
			// place the call.
			startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri
					.parse("tel:0200000000")));
			break;
		case R.id.contact_text:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.fire-station.example")));
			break;
		case R.id.contact_help_request:
			startActivity(new Intent(getApplicationContext(),
					RequestHelpActivity.class));
			break;
		case R.id.actionbar:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.fire-station.example")));
			break;
		}
	}
}
