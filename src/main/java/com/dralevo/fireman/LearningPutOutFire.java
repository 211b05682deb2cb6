package com.dralevo.fireman;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the lesson on putting out a fire by inflating its static layout when created.
 */
public class LearningPutOutFire extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_put_out_fire_layout);
	}
}
