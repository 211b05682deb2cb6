/*
 * Shows one fire station's details, looked up by the integer "id" extra. From here the user can
 * open the station's map location, dial its numbers or open a fixed web address. onCreate fills
 * the text views from the StationsObject that FiremanDB returns, and loads the map image into one
 * ImageView in two ways: through DownloadImageTask, which runs OpenHttpConnection and
 * DownloadImage off the UI thread, and through UrlImageViewHelper. The station and the scroll view
 * are kept in fields so that onClick and the saved-state methods can use them after onCreate. The
 * scroll position survives recreation under the "position" key of the saved bundle.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.StationsObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Show the information of specific station with selected id from Intent object.
 */

public class StationInfoActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Set once in onCreate; onClick reads its coordinates and phone numbers from it.
	 */
	StationsObject selectedStation;
	/**
	 * Assigned at the end of onCreate; both saved-state methods read it.
	 */
	ScrollView sv;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.station_info_layout);
         
        // Falls back to station 1 when the launching Intent carries no "id" extra.
        int selectedStationId = getIntent().getIntExtra("id", 1);
        
        // Every following line dereferences the result, so the id must exist in the database.
        selectedStation = FiremanDB.getStation( selectedStationId );
        
        ((TextView)findViewById( R.id.station_info_name )).setText( selectedStation.getName() );
        ((TextView)findViewById( R.id.station_info_address )).setText( selectedStation.getAddress() );
        ((TextView)findViewById( R.id.station_info_tell )).setText( selectedStation.getTell() );
        
        ImageView im = (ImageView) findViewById(R.id.station_info_mapimage);
        String url = selectedStation.getMapImageURL();
        // Starts the background download; onPostExecute writes its result into the map image view.
        // UrlImageViewHelper then loads the same URL into the same view with the transparent
        // drawable as its default, so whichever load ends last decides the picture.
        new DownloadImageTask().execute(url);

        UrlImageViewHelper.setUrlDrawable(im, url, R.drawable.transparent, 600L);
        
        Log.i("STATION", "After " + selectedStation.getMapImageURL());
        // Three views share this activity as their listener; onClick tells them apart by view id.
        findViewById(R.id.station_info_map).setOnClickListener(this);
        findViewById(R.id.station_info_call1).setOnClickListener(this);
        findViewById(R.id.station_info_call2).setOnClickListener(this);
        
        ((TextView)findViewById( R.id.station_info_description )).setText( selectedStation.getDescription() );
        
        ((TextView)findViewById( R.id.station_info_admin )).setText( selectedStation.getBossName() );
        
        ((TextView)findViewById( R.id.station_info_shiftA_num )).setText( selectedStation.getShifts()[0].getStaffNumber() );
        ((TextView)findViewById( R.id.station_info_shiftA_leader )).setText( selectedStation.getShifts()[0].getLeaderName() );
        ((TextView)findViewById( R.id.station_info_shiftA_leader2 )).setText( selectedStation.getShifts()[0].getSecondLeaderName() );
        
        ((TextView)findViewById( R.id.station_info_shiftB_num )).setText( selectedStation.getShifts()[1].getStaffNumber() );
        ((TextView)findViewById( R.id.station_info_shiftB_leader )).setText( selectedStation.getShifts()[1].getLeaderName() );
        ((TextView)findViewById( R.id.station_info_shiftB_leader2 )).setText( selectedStation.getShifts()[1].getSecondLeaderName() );
        
        ((TextView)findViewById( R.id.station_info_shiftC_num )).setText( selectedStation.getShifts()[2].getStaffNumber() );
        ((TextView)findViewById( R.id.station_info_shiftC_leader )).setText( selectedStation.getShifts()[2].getLeaderName() );
        ((TextView)findViewById( R.id.station_info_shiftC_leader2 )).setText( selectedStation.getShifts()[2].getSecondLeaderName() );
        
        /*
         *  If second leaders names are empty we just show one column
         */
        if( selectedStation.getShifts()[0].getSecondLeaderName().length() == 0 ){
        	// Shifts 0 to 2 were read above, so getShifts() must hold at least three entries, each
        	// with a non-null second leader name for these length() checks.
        	if( selectedStation.getShifts()[1].getSecondLeaderName().length() == 0 ){
        		if( selectedStation.getShifts()[2].getSecondLeaderName().length() == 0 ){
        			// Hiding with GONE also frees the column's space, and the header is switched
        			// to the single leader string.
        			findViewById(R.id.station_right_col).setVisibility( View.GONE );
        			((TextView)findViewById( R.id.station_info_fh )).setText( R.string.leader );
        		}
        	}
        }
        
        // A click on the action bar opens the fixed web address in onClick.
        findViewById(R.id.actionbar).setOnClickListener(this);
        
        // Looked up last; onSaveInstanceState and onRestoreInstanceState both need it set.
        sv = ((ScrollView)findViewById(R.id.station_info_scrollview));
        
    }
      
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores x and y as a two-element array, the layout onRestoreInstanceState reads back.
        outState.putIntArray("position", new int[] {
        		sv.getScrollX(), sv.getScrollY() });
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Null when the bundle holds no "position" entry, in which case the view keeps its default
        // scroll.
        final int position[] = savedInstanceState.getIntArray("position");
        
        if (position != null) {
            // scrollTo is posted rather than called directly so that it runs after the pending
            // layout. Before layout the content has no height, and ScrollView would clamp the
            // scroll to 0.
            sv.post(new Runnable() {
                @Override
                public void run() {
                    sv.scrollTo(position[0], position[1]);
                }
            });
        }
        
    }

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		
		case R.id.station_info_map:
			// Latitude goes under "Latitude" and the longitude value under the "Altitude" key, so
			// the receiving activity must read those keys.
			Intent mapIntent = new Intent(this.getApplicationContext(), MapLocation.class);            
			Log.i("Station", "Selected Lat: " + String.valueOf(selectedStation.getLatitude()));   
			mapIntent.putExtra("Latitude", selectedStation.getLatitude());
			mapIntent.putExtra("Altitude", selectedStation.getLongtitude());
			startActivity(mapIntent);
			
			break;
		
		case R.id.station_info_call1:
			String tell = selectedStation.getFirstTelNumber();
			// When the stored number has a dash, only the part before the first dash is used, e.g.
			// "1234-5678" dials "1234". A number without a dash is dialled whole.
			String[] split = tell.split("-");
			
			for (String string : split) {
			 Log.i("Station", "Split " + string);
			}
			
			String dialNumber;
			if(split.length > 1){
			  Log.i("Station", "Selected Tell[0] " + split[0]);
			  dialNumber =   split[0];
			  
			  Log.i("Station", "STell[0] " + dialNumber);
			}else{
			  Log.i("Station", "Selected Tell<1 " + tell);  
			  dialNumber = tell;
			}
			
			
			
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed; the fixed prefix goes in front of the chosen part.
			startActivity( new Intent( Intent.ACTION_DIAL ).setData( Uri.parse("tel:021" 
				+ dialNumber)));
			 Log.i("Station", "Selected Tell: " + selectedStation.getFirstTelNumber());
			break;
			
		case R.id.station_info_call2:
			// The second number gets the same prefix but is dialled without splitting.
			startActivity( new Intent( Intent.ACTION_DIAL ).setData( Uri.parse("tel:021" 
				+ selectedStation.getSecondTelNumber())));
			
			Log.i("Station", "Selected Tell2 : " +selectedStation.getSecondTelNumber());   
			break;
			
		case R.id.actionbar:
			startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse("http://www.fire-dept.example")));
			break;
		}
		
	}	
	 
    
    /**
     * Returns the response body stream for a 200 reply and null for any other status. A malformed
     * URL, a connection that is not HTTP, or any failure while connecting ends in IOException.
     */
    private InputStream OpenHttpConnection(String urlString) 
            throws IOException
    {
			
        Log.i("rt", "6");
        InputStream in = null;
        
        URL url = new URL(urlString); 
        Log.i("rt", "7");
        URLConnection conn = url.openConnection();
         
        if (!(conn instanceof HttpURLConnection))                     
            throw new IOException("Not an HTTP connection");
        
        try{
        	Log.i("rt", "8");
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            // With same-protocol redirects followed, the status checked below is that of the final
            // response.
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect(); 
			Log.i("rt", "9");
            if (httpConn.getResponseCode() == 200) {
                in = httpConn.getInputStream();
            }                                 

        }
        catch (Exception ex)
        {
            Log.d("Networking", ex.getLocalizedMessage());
            // The original exception is only logged; callers see a generic IOException.
            throw new IOException("Error connecting");            
        }
        return in;     
    }
    
    
    /**
     * Returns null when the connection fails, the status is not 200 or the bytes don't decode,
     * since decodeStream yields null for a null or undecodable stream. It blocks on the network
     * and is called only from doInBackground.
     */
    private Bitmap DownloadImage(String url)
    {        
        Bitmap bitmap = null;
        Log.i("rt", "10");
        InputStream in = null;        
        try {
            in = OpenHttpConnection(url);
            bitmap = BitmapFactory.decodeStream(in);
            // No stream is returned when the server does not answer with 200
            if (in != null) {
                in.close();
            }
        } catch (IOException e1) {
            Log.d("NetworkingActivity", e1.getLocalizedMessage());
        }
        return bitmap;                
    }

    
    /**
     * doInBackground runs DownloadImage on a worker thread; onPostExecute runs on the UI thread,
     * where the ImageView may be touched.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
    	@Override
    	protected void onPostExecute(Bitmap result)
    	{
    		
    		Log.i("rt", "11");
    		ImageView img = 
            (ImageView)findViewById(R.id.station_info_mapimage);
    		// A null result clears whatever image the view shows at that moment.
    		img.setImageBitmap(result);

    	}
		@Override
		protected Bitmap doInBackground(String... urls) {
			
			Log.i("rt", "12");
			return DownloadImage(urls[0]);  
			
		}
    }
    
}
