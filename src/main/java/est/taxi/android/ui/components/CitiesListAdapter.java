/*
 * Backs a searchable list of cities. The constructor's list is shown until the filter from
 * getFilter runs; after that, the row count, items and rows all come from whatever list the filter
 * last published. Filtering does a case-insensitive match on the start of each city name, against
 * a snapshot of the full list taken on the first filter run, and an empty query restores that
 * snapshot. getView rebuilds each row from a shared layout, first resetting every style and then
 * applying the selected, location and supported flags.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.EstCity;

import java.util.ArrayList;

public class CitiesListAdapter extends ArrayAdapter<EstCity> {
	private LayoutInflater mLayoutInflater;
	/**
	 * mCities is the list being displayed and is replaced by each published filter result.
	 * mOriginalCitites stays null until the first filter pass copies mCities into it.
	 */
	private ArrayList<EstCity> mCities,mOriginalCitites;
	private Filter mCititesFilter;
	
	public CitiesListAdapter(Context context,
			ArrayList<EstCity> objects) {
		// The resource id of 0 is never inflated, because getView is overridden and inflates its
		// own layout.
		super(context, 0, objects);
		mCities = objects;
		mLayoutInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return mCities.size();
	}

	@Override
	public EstCity getItem(int position) {
		return mCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so an item's id changes when filtering moves it.
		return position;
	}
	
	@Override
	public Filter getFilter() {
		// The filter is created lazily, once, so every caller shares the same instance and the
		// same snapshot.
		if (mCititesFilter == null) {
			mCititesFilter = new CititesFilter();
		}
		return mCititesFilter;
	}
	
	private class CititesFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<EstCity> FilteredArrList = new ArrayList<EstCity>();

			// The snapshot is taken only once, so later queries search the first list seen rather
			// than an already narrowed one.
			if (mOriginalCitites == null) {
				mOriginalCitites = new ArrayList<EstCity>(mCities);
			}

			if (constraint == null || constraint.length() == 0) {
				results.count = mOriginalCitites.size();
				results.values = mOriginalCitites;
			} else {
				// The query and each name are lowercased before startsWith. For example, "Sp"
				// becomes "sp", which keeps "Springfield" but not "West Springfield".
				constraint = constraint.toString().toLowerCase();
				for (int i = 0; i < mOriginalCitites.size(); i++) {
					EstCity data = mOriginalCitites.get(i);
					if (data.getCityName().toLowerCase().startsWith(constraint.toString())) {
						FilteredArrList.add(data);
					}
				}
				results.count = FilteredArrList.size();
				results.values = FilteredArrList;
			}
			return results;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A null values field falls back to an empty list, so getCount never dereferences
			// null.
			mCities = (ArrayList<EstCity>) results.values;
			if (mCities==null){
				mCities = new ArrayList<EstCity>();
			}
			notifyDataSetChanged();
		}
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView==null) {
			v = mLayoutInflater.inflate(R.layout.ad_country_city_row, parent, false);
		}else{
			v = convertView;
		}

		// Every child view is reset to its defaults below, because recycled rows keep the styling
		// of whatever city they showed before.
		EstCity city = getItem(position);
		
		((TextView) v.findViewById(R.id.ad_country_city_name)).setText(city.getCityName());
		((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setText(city.getRegionName());
		((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setTypeface(Typeface.DEFAULT);
		((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setVisibility(city.getRegionName().length()>0?View.VISIBLE:View.GONE);
		((TextView) v.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT);
		((ImageView) v.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.ad_country_city_name)).setTextColor(
				getContext().getResources().getColor(R.color.color_white));
		((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setTextColor(
				getContext().getResources().getColor(R.color.text_view_subtitile));

		if (city.isSelectedCity()){
			((TextView) v.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT_BOLD);
			((ImageView) v.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.VISIBLE);
		}
		if (city.isLocationCity()) {
			((ImageView) v.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.VISIBLE);
		}

		// Supported cities override the default colors and bold the name, so a supported city
		// appears bold even when it is not selected.
		if (city.isSupported()){
			((TextView) v.findViewById(R.id.ad_country_city_name)).setTextColor(
					getContext().getResources().getColor(R.color.text_est_city));
			((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setTextColor(
					getContext().getResources().getColor(R.color.text_est_city));
			((TextView) v.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		
		
		return v;
	}

}
