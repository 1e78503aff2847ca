/*
 * Backs a searchable list of countries, using the same row layout as the city list. The displayed
 * list starts as the constructor's list and is swapped for each result the filter publishes.
 * Filtering does a case-insensitive prefix match on country names against a snapshot taken on the
 * first filter run, and an empty query brings back the whole snapshot. getView resets each
 * recycled row, then marks the selected country or, failing that, the location country.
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
import est.taxi.android.json.EstCountry;

import java.util.ArrayList;

public class CountriesListAdapter extends ArrayAdapter<EstCountry> {
	private LayoutInflater mLayoutInflater;
	/**
	 * mCountries is what the adapter shows. mOriginalCountries holds the unfiltered copy once
	 * filtering has started.
	 */
	private ArrayList<EstCountry> mCountries,mOriginalCountries;
	private Filter mCountriesFilter;
	
	public CountriesListAdapter(Context context,
			ArrayList<EstCountry> objects) {
		// Resource 0 is unused, since getView inflates the row itself.
		super(context, 0, objects);
		mCountries = objects;
		mLayoutInflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return mCountries.size();
	}

	@Override
	public EstCountry getItem(int position) {
		return mCountries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public Filter getFilter() {
		if (mCountriesFilter == null) {
			mCountriesFilter = new CountriesFilter();
		}
		return mCountriesFilter;
	}
	
	private class CountriesFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<EstCountry> FilteredArrList = new ArrayList<EstCountry>();

			if (mOriginalCountries == null) {
				// The copy is made only on the first pass; later passes filter this copy, not the
				// narrowed display list.
				mOriginalCountries = new ArrayList<EstCountry>(mCountries);
			}

			if (constraint == null || constraint.length() == 0) {
				results.count = mOriginalCountries.size();
				results.values = mOriginalCountries;
			} else {
				// The lowercased query and names are compared with startsWith, so "ge" keeps
				// "Germany" and "Georgia" but not "Argentina".
				constraint = constraint.toString().toLowerCase();
				for (int i = 0; i < mOriginalCountries.size(); i++) {
					EstCountry data = mOriginalCountries.get(i);
					if (data.getCountryName().toLowerCase().startsWith(constraint.toString())) {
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
			// Null results are replaced by an empty list so that getCount and getItem keep
			// working.
			mCountries = (ArrayList<EstCountry>) results.values;
			if (mCountries==null){
				mCountries = new ArrayList<EstCountry>();
			}
			notifyDataSetChanged();
		}
	}

	@Override
    public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView==null) {
			v = mLayoutInflater.inflate(R.layout.ad_country_city_row, parent, false);
		}else{
			v = convertView;
		}

		EstCountry country = getItem(position);
		
		((TextView) v.findViewById(R.id.ad_country_city_name)).setText(country.getCountryName());
		((TextView) v.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT);
		((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.GONE);
		((ImageView) v.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.GONE);
		
		if (country.isSelectedCountry()){
			((TextView) v.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT_BOLD);
			((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setVisibility(View.VISIBLE);
			((ImageView) v.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.VISIBLE);
		} else if (country.isLocationCountry()){
			((ImageView) v.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.VISIBLE);
		}
		
		return v;
	}

}
