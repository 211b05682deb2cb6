/*
 * Turns JSON array text from the server into lists of StationsObject and NewsObject. Each public
 * method parses the array and hands every element to a private per-item converter, which fills a
 * fresh object field by field. Errors never propagate. A parse failure is logged and the list
 * built so far is returned, while a failure inside an item leaves that item partly filled but
 * still added.
 */
package com.dralevo.fireman.db;

import android.util.Log;

import com.dralevo.fireman.objects.NewsObject;
import com.dralevo.fireman.objects.ShiftObject;
import com.dralevo.fireman.objects.StationsObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertServerResultToObject {
	/**
	 * Text that is not a JSON array, such as "abc", gives an empty list, and so does "[]".
	 */
	public static List<StationsObject> getStations(String result)
	{
		List<StationsObject> stations = new ArrayList<StationsObject>();
		try
    	{
    		JSONArray ja = new  JSONArray(result);
    		for(int i =0;i<ja.length();i++)
			{
    			stations.add(getStation(ja.getJSONObject(i)));
			Log.i("FiremanDebug","getting h "+i);
    		}
    		return stations;
    	}
    	catch(Exception e)
    	{
    		Log.e("Fireman", "Convert, getStations : "+e.toString());
    	}
		return stations;
		
	}
	/**
	 * Reads the keys in a fixed order and stops at the first missing key or unparsable number.
	 * Every setter before that point has run and none after it has; for example, a non-numeric id
	 * leaves only the address set. The shift keys take the form "shift1number", not the shift1_num
	 * column names.
	 */
	private static StationsObject getStation(JSONObject jo)
	{
		StationsObject station = new StationsObject();
		try
		{  
			
			 station.setAddress(jo.getString("address"));
			 String area;
			 // an empty area falls back to area 1
			 if (jo.getString("area").equals(""))
             {
                 area = "1";
             }
             else
             {
                 area = jo.getString("area");
             }
			 station.setId(Integer.parseInt(jo.getString("id")));
			 // With area "" this parses "1", and with "3" it parses 3. A non-numeric area throws
			 // here, after the id has already been set.
			 station.setArea(Integer.parseInt(area));
			 station.setBossName(jo.getString("admin"));
			 station.setDescription(jo.getString("description"));
			 station.setFirstTelNumber(jo.getString("dial"));
			 station.setSecondTelNumber(jo.getString("dial2"));
			 Double lat;
			 // An empty coordinate becomes 0.0, so a station with no position gets latitude 0 and
			 // longitude 0 instead of stopping the conversion.
			 if (jo.getString("latitude").equals(""))
             {
                 lat = 0.0;
             }
             else
             {
            	 lat = Double.parseDouble(jo.getString("latitude"));
             }
			 Double lng;
			 if (jo.getString("longtitude").equals(""))
             {
                 lng = 0.0;
             }
             else
             {
            	 lng = Double.parseDouble(jo.getString("longtitude"));
             }
			 station.setLatitude(lat);
			 station.setLongtitude(lng);
			 station.setMapImageURL(jo.getString("map"));
			 station.setName(jo.getString("name"));
			 // If a later shift key is missing, the earlier ShiftObjects are built but setShifts
			 // is never reached, so the station keeps whatever shifts it started with.
			 ShiftObject[] shifts = new ShiftObject [3];
			 Log.i("FireMan","1");
			 shifts[0]= new ShiftObject();
			 Log.i("FireMan","21");
			 shifts[0].setStaffNumber(jo.getString("shift1number"));
			 Log.i("FireMan","3");
			 shifts[0].setLeaderName(jo.getString("shift1name"));
			 shifts[0].setSecondLeaderName(jo.getString("shift1name2"));
			 shifts[1]= new ShiftObject();
			 shifts[1].setStaffNumber(jo.getString("shift2number"));
			 shifts[1].setLeaderName(jo.getString("shift2name"));
			 shifts[1].setSecondLeaderName(jo.getString("shift2name2"));
			 shifts[2]= new ShiftObject();
			 shifts[2].setStaffNumber(jo.getString("shift3number"));
			 shifts[2].setLeaderName(jo.getString("shift3name"));
			 shifts[2].setSecondLeaderName(jo.getString("shift3name2"));
			 station.setShifts(shifts);
			 station.setTell(jo.getString("tell"));
		}
		catch(Exception e)
		{
			Log.e("Fireman", "Convert, Conver : "+e.toString());
		}
		
		return station;
		
	}
	public static List<NewsObject> getNews(String result)
	{
		List<NewsObject> news = new ArrayList<NewsObject>();
		try
    	{
    		// If an element is not a JSON object, getJSONObject throws and the method returns the
    		// articles already added.
    		JSONArray ja = new  JSONArray(result);
    		for(int i =0;i<ja.length();i++)
    			news.add(getNewsArticle(ja.getJSONObject(i)));
    		return news;
    	}
    	catch(Exception e)
    	{
    		Log.e("FiremanDebug", "Convert, getNews : "+e.toString());
    	}
		return news;
	}
	/**
	 * The id is parsed first, so a non-numeric id leaves the whole article at its defaults. The
	 * image key is "photo", not the photo_url column name. A null or missing text becomes empty.
	 */
	private static NewsObject getNewsArticle(JSONObject jo)
	{
		NewsObject newsArticle = new NewsObject();
		try
		{
			newsArticle.setId(Integer.parseInt(jo.getString("id")));
			newsArticle.setImageURL(jo.isNull("photo") ? "" : jo.getString("photo"));
			newsArticle.setLongDescription(jo.isNull("rest") ? "" : jo.getString("rest"));
			newsArticle.setPostedDate(jo.isNull("date_posted") ? "" : jo.getString("date_posted"));
			newsArticle.setShortDescription(jo.isNull("post") ? "" : jo.getString("post"));
			newsArticle.setTitle(jo.isNull("title") ? "" : jo.getString("title"));
		}
		catch(Exception e)
		{
			Log.e("FiremanDebug", "Convert, getNews : "+e.toString());
		}
        return newsArticle;
	}
}
