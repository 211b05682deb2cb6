package com.dralevo.fireman;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the fire-avoidance lesson by inflating its static layout when created.
 */
public class LearningAvoidFire extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_avoid_fire_layout);
	}
}
