/*
 * Shows the hamaseh layout and nothing else; it has no logic of its own.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.os.Bundle;

public class hamaseh extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.hamaseh);
	}
}
