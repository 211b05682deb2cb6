/*
 * Shows a static about-software screen by inflating its layout when created.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.os.Bundle;

public class ABoutSoftware extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_software);
	}
}
