/*
 * Feeds hand-written JSON to the server-result converter and checks how it handles incomplete
 * input. The cases are empty area and coordinate strings, a non-object element inside a stations
 * array, and a news id that is not a number.
 */
package com.dralevo.fireman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralevo.fireman.db.ConvertServerResultToObject;
import com.dralevo.fireman.objects.NewsObject;
import com.dralevo.fireman.objects.StationsObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertServerResultToObjectTest {
	/**
	 * Every value is a string, numeric ones included; area, latitude, longitude and the second
	 * leader names are empty.
	 */
	private static final String STATION = "{'id':'4','address':'a','area':'','admin':'b',"
			+ "'description':'c','dial':'1','dial2':'2','latitude':'','longtitude':'',"
			+ "'map':'m','name':'n','shift1number':'1','shift1name':'x','shift1name2':'',"
			+ "'shift2number':'2','shift2name':'y','shift2name2':'','shift3number':'3',"
			+ "'shift3name':'z','shift3name2':'','tell':'t'}";

	@Test
	public void emptyAreaAndCoordinatesFallBackAndANonObjectEndsTheList() {
		// The bare 7 is the third element, and only the two records before it survive, so the
		// converter stops at the first element that is not an object instead of skipping it.
		List<StationsObject> stations = ConvertServerResultToObject.getStations("[" + STATION + "," + STATION + ",7," + STATION + "]");
		assertEquals(2, stations.size());
		assertEquals(1, stations.get(0).getArea());
		assertEquals(0.0, stations.get(0).getLatitude(), 0);
		assertEquals(0.0, stations.get(0).getLongtitude(), 0);
		assertEquals("t", stations.get(0).getTell());
	}

	@Test
	public void aNonNumericNewsIdLeavesThatArticleAtItsDefaults() {
		List<NewsObject> news = ConvertServerResultToObject.getNews("[{'id':'x','photo':'p','rest':'r',"
				+ "'date_posted':'d','post':'s','title':'t'}]");
		// The article is still returned, but it carries id 0 and no title.
		assertEquals(1, news.size());
		assertEquals(0, news.get(0).getId());
		assertNull(news.get(0).getTitle());
	}
}
