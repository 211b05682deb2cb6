/*
 * Shows a scrollable services screen whose action bar opens a fixed web page through an
 * ACTION_VIEW intent. The scroll offset is saved to the instance-state bundle and reapplied after
 * the activity is recreated.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

public class ServicesActivity extends Activity implements View.OnClickListener {

	ScrollView sv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.services_layout);
		findViewById(R.id.actionbar).setOnClickListener(this);
		sv =(ScrollView)findViewById(R.id.services_layout_scrollview);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stored as [x, y], and onRestoreInstanceState reads the same key in that order.
		outState.putIntArray("position", new int[]{sv.getScrollX(), sv.getScrollY()});
	}
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    final int[] position = savedInstanceState.getIntArray("position");
    if(position != null)
    sv.post(new Runnable() {
    public void run() { 
    	sv.scrollTo(position[0], position[1]); 
       }
    });
    }

	@Override
	public void onClick(View v) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.125.ir")));
	}

}
