/*
 * Checks the stations list, its area filter and the station info screen against the data served by
 * the stub field of the base class, and how a later update changes the stored stations. Each test
 * first calls startUpdated before reading stored data. Edits to stub.stations made before a start
 * are seen by the update that follows. ids and text read the list and the views, and text is open
 * to other tests in the package.
 */
package com.dralevo.fireman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.StationsObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StationsTest extends FiremanTestBase {

	@Test
	public void stationsListByAreaAndOpenTheirInfo() throws Exception {
		startUpdated();
		StationsActivity stations = open(StationsActivity.class, new Intent(app, StationsActivity.class));
		ListView list = stations.findViewById(R.id.stations_list_view);
		// With every area shown, the list holds stations 2, 3 and 1 in that order, so position 2
		// below is station 1.
		assertEquals("2,3,1", ids(list));
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("ایستگاه شماره ۱", text(row, R.id.stations_row_name));
		assertEquals("منطقه ۲", text(row, R.id.stations_row_area));
		assertEquals("خیابان آزادی، پلاک ۱۰\n66400000", text(row, R.id.stations_row_address));
		assertEquals(R.drawable.area_2, shadowOf(((ImageView) row.findViewById(R.id.stations_area_image)).getDrawable())
				.getCreatedFromResId());

		Spinner area = stations.findViewById(R.id.stations_area_spinner);
		// Idling the main looper lets the spinner's new selection reach its listener before the
		// list is read; position 2 leaves stations 1 and 2, and position 5 leaves only station 3.
		area.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1,2", ids(list));
		area.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", ids(list));

		// After the filter only station 3 is left, so clicking row 0 must start the info screen
		// with an int id extra of 3.
		list.getAdapter().getView(0, null, list).performClick();
		Intent info = shadowOf(stations).getNextStartedActivity();
		assertEquals(StationInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(3, info.getIntExtra("id", 0));
		assertEquals("http://www.fire-dept.example", click(stations, R.id.actionbar).getDataString());
	}

	@Test
	public void stationInfoShowsTheStationAndHandsOnItsCallsAndMap() throws Exception {
		startUpdated();
		StationInfoActivity info = open(StationInfoActivity.class, new Intent(app, StationInfoActivity.class).putExtra("id", 1));
		assertEquals("ایستگاه شماره ۱", text(info, R.id.station_info_name));
		assertEquals("66400000", text(info, R.id.station_info_tell));
		assertEquals("ایستگاه مرکزی منطقه", text(info, R.id.station_info_description));
		assertEquals("علی رضایی", text(info, R.id.station_info_admin));
		assertEquals("33", text(info, R.id.station_info_shiftC_num));
		assertEquals("امیر حسینی", text(info, R.id.station_info_shiftC_leader));
		assertEquals("جواد صادقی", text(info, R.id.station_info_shiftC_leader2));
		assertEquals(View.VISIBLE, info.findViewById(R.id.station_right_col).getVisibility());
		// The map image is fetched after the screen opens, so the test waits until the stub has
		// seen the request for map1.png.
		waitFor(() -> stub.requests.contains("GET /map/map1.png"));

		Intent map = click(info, R.id.station_info_map);
		assertEquals(35.6892, map.getDoubleExtra("Latitude", 0), 0);
		MapLocation location = open(MapLocation.class, map);
		assertEquals("geo:35.6892,51.389?q=35.6892,51.389", shadowOf(location).getNextStartedActivity().getDataString());
		assertEquals("tel:02166400000", click(info, R.id.station_info_call1).getDataString());
		assertEquals("tel:02166400010", click(info, R.id.station_info_call2).getDataString());
		assertEquals("http://www.fire-dept.example", click(info, R.id.actionbar).getDataString());
		ScreensTest.assertScrollKept(Robolectric.buildActivity(StationInfoActivity.class,
				new Intent(app, StationInfoActivity.class).putExtra("id", 1)).setup(), R.id.station_info_scrollview);
	}

	@Test
	public void firstCallDialsAWholeNumberWithoutADashAndTheRightColumnHidesOnlyWithoutAnySecondLeader()
			throws Exception {
		// Both second-leader names of the second station in the stub's data are blanked before the
		// update takes them in.
		stub.stations.get(1).put("shift1name2", "");
		stub.stations.get(1).put("shift2name2", "");
		startUpdated();
		StationInfoActivity two = open(StationInfoActivity.class, new Intent(app, StationInfoActivity.class).putExtra("id", 2));
		assertEquals("tel:02166411111", click(two, R.id.station_info_call1).getDataString());
		assertEquals(View.VISIBLE, two.findViewById(R.id.station_right_col).getVisibility());
		StationInfoActivity three = open(StationInfoActivity.class, new Intent(app, StationInfoActivity.class).putExtra("id", 3));
		// Station 3's right column is hidden, and station_info_fh then shows the leader string
		// resource.
		assertEquals(View.GONE, three.findViewById(R.id.station_right_col).getVisibility());
		assertEquals(app.getString(R.string.leader), text(three, R.id.station_info_fh));
	}

	@Test
	public void aChangedStationReplacesItsRowAndKeepsTheOthers() throws Exception {
		startUpdated();
		Map<String, Object> changed = stub.stations.get(0);
		changed.put("name", "ایستگاه نو");
		// The stub returns only stations changed after the mark in the request. A changed time
		// about 11.6 days (1,000,000,000 ms) ahead puts this station in the next start's update.
		changed.put("changed", System.currentTimeMillis() + 1000000000L);
		startMain();
		waitFor(() -> rows("Stations_Table", "name = ?", "ایستگاه نو") == 1);
		// The sleep leaves time for any further writes, so a station added rather than replaced
		// would push the count above 3.
		Thread.sleep(200);
		assertEquals(3, FiremanDB.getStations(0).size());

		// A station that can't be stored keeps the mark, so its change is asked for again.
		String mark = app.getSharedPreferences("LastUpdateStation", 0).getString("LastUpdateStation", "");
		stub.stations.get(1).put("shift1number", "");
		stub.stations.get(1).put("changed", System.currentTimeMillis() + 1000000000L);
		stub.requests.clear();
		startMain();
		// The request path carries the unchanged mark, which the stub parses as a number.
		waitFor(() -> stub.requests.contains("POST /FireMan/DeviceService.svc/stationsInfo/" + mark));
		Thread.sleep(300);
		assertEquals(mark, app.getSharedPreferences("LastUpdateStation", 0).getString("LastUpdateStation", ""));
		// An id that is not stored yields an object with null fields, not null.
		StationsObject missing = FiremanDB.getStation(99);
		assertNull(missing.getName());
		assertNull(missing.getShifts());
	}

	private static String ids(ListView list) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ids.append(i == 0 ? "" : ",").append(((StationsObject) list.getAdapter().getItem(i)).getId());
		return ids.toString();
	}

	static String text(Object parent, int id) {
		// parent must be a View or an Activity, since anything else fails the cast; the null check
		// fails the test plainly when the id is absent.
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		assertNotNull(view);
		return ((TextView) view).getText().toString();
	}
}
