/*
 * A fragment that inflates the stadium list layout, finds its list view and fills its data from a
 * builder that returns an empty list. A nested array adapter reuses row views through a holder
 * kept in each view's tag. Tapping a row starts the stadium info activity with that row's stadium
 * id.
 */
package com.dralevo.fireman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralevo.fireman.objects.StadiumObject;

import java.util.ArrayList;
import java.util.List;

public class StadiumsListActivity extends Fragment {

	ListView stadiumsListView;
	List<StadiumObject> stadiumsList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.stadiums_list_activity, container, false);
		
		stadiumsListView=(ListView)rootView.findViewById(R.id.stadiums_list_view);
		stadiumsList=getMockStadiums();
		return rootView;
	}
	
	/**
	 * Returns a new, empty ArrayList on each call.
	 */
	private List<StadiumObject> getMockStadiums(){
		List<StadiumObject> stadiums = new ArrayList<StadiumObject>();
		return stadiums;
	}

	
	class StadiumsAdapter extends ArrayAdapter<StadiumObject>{

		List<StadiumObject> stadiums;
		ViewHolder viewHolder;
		
		public StadiumsAdapter(Context context, int textViewResourceId,
				List<StadiumObject> stadiums) {
			super(context, textViewResourceId,stadiums);
			this.stadiums=stadiums;
			
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// With no recycled view, a new row is inflated and a new holder is stored as its tag.
			// A recycled row gets its holder back from that tag.
			if (convertView==null) {
				convertView=((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stadiums_row_layout, null);
				viewHolder=new ViewHolder();
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// The listener is set again on every bind, so a recycled row opens the stadium at its
			// current position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity() ,StadiumInfoActivity.class).putExtra("id", stadiums.get(position).getId()));
				}
			});
			return convertView;
		}
		class ViewHolder{
		}
	}
	
}
