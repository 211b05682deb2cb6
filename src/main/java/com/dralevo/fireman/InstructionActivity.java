/*
 * Offers two fire-safety lessons and a website link: tapping either lesson row starts its own
 * screen, and the action bar opens the station website in a browser.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class InstructionActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_layout);
		findViewById(R.id.actionbar).setOnClickListener(this);
		findViewById(R.id.learning_avoid_fire).setOnClickListener(this);
		findViewById(R.id.learning_put_out_fire).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The switch on view id routes all three registered views through this one listener; no
		// other view is registered, so there is no default case.
		switch (v.getId()) {
		case R.id.actionbar:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.fire-station.example")));
			break;
		case R.id.learning_avoid_fire:
			startActivity(new Intent(getApplicationContext(),LearningAvoidFire.class));
			break;
		case R.id.learning_put_out_fire:
			startActivity(new Intent(getApplicationContext(),LearningPutOutFire.class));
			break;
		}
	}
}
