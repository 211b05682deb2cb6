/*
 * Shows an introduction screen with links to the goals and services screens and four tappable
 * rows, each revealing a hidden panel through an expand animation. lastItem tracks the single open
 * row, so opening another first animates the previous one closed, and a second tap on the open row
 * clears the tracking. The scroll position is saved and restored across recreation.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dralevo.fireman.anim.ExpandAnimation;

public class IntroducingActivity extends Activity implements View.OnClickListener {
	ScrollView sv;
	LinearLayout row1, row2, row3, row4;
	boolean isRow1Extended, isRow2Extended, isRow3Extended, isRow4Extended;
	/**
	 * -1 means no row is open; 1 to 4 name the row whose panel is open.
	 */
	int lastItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introducing_layout);
		findViewById(R.id.introducing_goals_button)
				.setOnClickListener(this);
		findViewById(R.id.introducing_stations_button)
				.setOnClickListener(this);
		findViewById(R.id.actionbar).setOnClickListener(this);
		sv = (ScrollView) findViewById(R.id.introducing_layout_scrollview);
		row1 = (LinearLayout) findViewById(R.id.hidden_view_1);
		row2 = (LinearLayout) findViewById(R.id.hidden_view_2);
		row3 = (LinearLayout) findViewById(R.id.hidden_view_3);
		row4 = (LinearLayout) findViewById(R.id.hidden_view_4);
		findViewById(R.id.row_view_1).setOnClickListener(this);
		findViewById(R.id.row_view_2).setOnClickListener(this);
		findViewById(R.id.row_view_3).setOnClickListener(this);
		findViewById(R.id.row_view_4).setOnClickListener(this);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both scroll offsets are stored under "position" for onRestoreInstanceState to read back.
		outState.putIntArray("position", new int[] { sv.getScrollX(),
				sv.getScrollY() });
	}

	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final int[] position = savedInstanceState.getIntArray("position");
		if (position != null)
			sv.post(new Runnable() {
				@Override
				public void run() {
					sv.scrollTo(position[0], position[1]);
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://www.fire-station.example")));
			break;
		case R.id.introducing_goals_button:
			startActivity(new Intent(getApplicationContext(),
					GoalsActivity.class));
			break;
		case R.id.introducing_stations_button:
			startActivity(new Intent(getApplicationContext(),
					ServicesActivity.class));
			break;
		case R.id.row_view_1:
			// Each row tap first jumps to a fixed vertical offset of 500 pixels.
			sv.scrollTo(0, 500);

			// Trace: with nothing open, tapping row 1 sets lastItem to 1; tapping row 2 then
			// animates row 1 through closeTheOther and sets 2; tapping row 2 again sets -1. The
			// tapped row's own animation runs in every case.
			if (lastItem == -1)
				lastItem = 1;
			else {
				if (lastItem != 1) {
					closeTheOther(lastItem);
					lastItem = 1;
				} else
					lastItem = -1;
			}
			row1.startAnimation(new ExpandAnimation(row1, 200));
			break;
		case R.id.row_view_2:

			sv.scrollTo(0, 500);

			if (lastItem == -1)
				lastItem = 2;
			else {
				if (lastItem != 2) {
					closeTheOther(lastItem);
					lastItem = 2;
				} else
					lastItem = -1;
			}

			row2.startAnimation(new ExpandAnimation(row2, 200));
			break;
		case R.id.row_view_3:

			sv.scrollTo(0, 500);

			if (lastItem == -1)
				lastItem = 3;
			else {
				if (lastItem != 3) {
					closeTheOther(lastItem);
					lastItem = 3;
				} else
					lastItem = -1;
			}
			row3.startAnimation(new ExpandAnimation(row3, 200));
			break;
		case R.id.row_view_4:

			sv.scrollTo(0, 500);

			if (lastItem == -1)
				lastItem = 4;
			else {
				if (lastItem != 4) {
					closeTheOther(lastItem);
					lastItem = 4;
				} else
					lastItem = -1;
			}
			row4.startAnimation(new ExpandAnimation(row4, 200));
			break;
		}
	}

	// Collapses the row that was expanded before another one is opened
	private void closeTheOther(int lastItem) {
		// Only 1 to 4 animate a row; any other value, such as -1, does nothing, though onClick
		// calls this only when a row is recorded as open.
		switch (lastItem) {
		case 1:
			row1.startAnimation(new ExpandAnimation(row1, 200));
			break;
		case 2:
			row2.startAnimation(new ExpandAnimation(row2, 200));
			break;
		case 3:
			row3.startAnimation(new ExpandAnimation(row3, 200));
			break;
		case 4:
			row4.startAnimation(new ExpandAnimation(row4, 200));
			break;
		}
	}
}
