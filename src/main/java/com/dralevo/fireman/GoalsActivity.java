package com.dralevo.fireman;

import android.app.Activity;
import android.os.Bundle;

/**
 * Static screen with the department's goals, opened from the introducing screen.
 */
public class GoalsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goals_layout);
	}
}
