/*
 * Lists fire stations, filters them by the operation area chosen in a spinner, and opens
 * StationInfoActivity with a station's id when its row is tapped. The list starts with every
 * station. Each spinner selection replaces the contents of the one List that both the activity and
 * StationsAdapter hold, then tells the adapter to redraw. One string array supplies both the
 * spinner entries and the area labels of the rows.
 */
package com.dralevo.fireman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralevo.fireman.db.Constants;
import com.dralevo.fireman.db.FiremanDB;
import com.dralevo.fireman.objects.StationsObject;

import java.util.List;

public class StationsActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Rows look up their label by area number, so entry i must name area i and every station area
	 * must be a valid index.
	 */
	String[] operationArea;
	
	ListView stationsListView;

	StationsAdapter adapter;
	
	/**
	 * This same list object is the adapter's backing list, so updateListView changes it in place
	 * rather than replacing it.
	 */
	List<StationsObject> stationsList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stations_layout);
		
		findViewById(R.id.actionbar).setOnClickListener(this);
		
		stationsListView = (ListView) findViewById(R.id.stations_list_view);
		
		stationsList = FiremanDB.getStations(Constants.ALL_STATIONS);
		
		adapter = new StationsAdapter( this, android.R.layout.simple_list_item_1, this.stationsList);
		
		stationsListView.setAdapter(adapter);
		
		ArrayAdapter<CharSequence> areaSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.operation_area, android.R.layout.simple_spinner_dropdown_item);

		Spinner areaSpinner = (Spinner) findViewById(R.id.stations_area_spinner);
		areaSpinner.setAdapter(areaSpinnerAdapter);
		areaSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The spinner position is passed straight to FiremanDB.getStations as the area
				// code, so the entry order of the array must match the area codes.
				updateListView(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		operationArea = getResources().getStringArray(R.array.operation_area);
	}
	
	/**
	 * Clears and refills the shared list, then notifies the adapter; setSelection(0) brings the
	 * list back to the top for the new filter.
	 */
	protected void updateListView(int position) {
		
		stationsList.clear();
		
		stationsList.addAll( FiremanDB.getStations(position) );
		
		adapter.setNotifyOnChange(true);
		adapter.notifyDataSetChanged();
		
		stationsListView.invalidateViews();
		stationsListView.setSelection(0);
	}
	
	@Override
	public void onClick(View v) {
		
			startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse("http://www.fire-dept.example") ) );
		
	}


	/**
	 * Its list is stationsList itself, so items read by position follow each refill done by
	 * updateListView.
	 */
	class StationsAdapter extends ArrayAdapter<StationsObject>{

		ViewHolder viewHolder;
		List<StationsObject> stations;

		public StationsAdapter(Context context, int resource,
				List<StationsObject> stations) {
			
			super(context, resource, stations);
			this.stations = stations;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A null convertView means there is no row to recycle. In that case a row is inflated
			// and its child views are cached in a ViewHolder tag, which a recycled row reuses
			// instead of calling findViewById again.
			if ( convertView == null) {

				LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
						.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

				convertView = layoutInflater.inflate(
						R.layout.stations_row_layout, null);

				viewHolder = new ViewHolder();

				viewHolder.name = (TextView) convertView.findViewById(R.id.stations_row_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.stations_row_address);
				viewHolder.area = (TextView) convertView.findViewById(R.id.stations_row_area);
				viewHolder.areaImage = (ImageView) convertView.findViewById(R.id.stations_area_image);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}

			viewHolder.name.setText(stations.get(position).getName());
			
			// Areas 1 to 8 each map to their own drawable; no other value sets the icon.
			switch(stations.get(position).getArea()){
			case 1:
				viewHolder.areaImage.setImageResource(R.drawable.area_1);
				break;
			case 2:
				viewHolder.areaImage.setImageResource(R.drawable.area_2);
				break;
			case 3:
				viewHolder.areaImage.setImageResource(R.drawable.area_3);
				break;
			case 4:
				viewHolder.areaImage.setImageResource(R.drawable.area_4);
				break;
			case 5:
				viewHolder.areaImage.setImageResource(R.drawable.area_5);
				break;
			case 6:
				viewHolder.areaImage.setImageResource(R.drawable.area_6);
				break;
			case 7:
				viewHolder.areaImage.setImageResource(R.drawable.area_7);
				break;
			case 8:
				viewHolder.areaImage.setImageResource(R.drawable.area_8);
				break;
			}
			
			viewHolder.area.setText(operationArea[stations.get(position).getArea()]);
			// Address and phone number share one text view, on two lines.
			viewHolder.address.setText(stations.get(position).getAddress() + "\n" + stations.get(position).getTell());
			
			// The listener is set again on every bind so that a recycled row opens the station now
			// at this position, not the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), StationInfoActivity.class)
					.putExtra("id", stations.get(position).getId()));
				}
			});
			
			return convertView;

		}

	}

	/**
	 * Holds a row's child views so that rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {

		TextView name;
		TextView address;
		TextView area;
		
		ImageView areaImage;
	}
}
