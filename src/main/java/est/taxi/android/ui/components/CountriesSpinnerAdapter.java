/*
 * Adapts registration countries to a spinner, drawing both the closed view and the drop-down
 * entries with one row layout that shows a flag and a country name. Both view paths delegate to
 * getSingleView. It reuses the recycled view when one is given and reads items by position from
 * the list passed to the constructor.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.RegistrationCountry;

import java.util.ArrayList;

public class CountriesSpinnerAdapter extends ArrayAdapter<RegistrationCountry>{
	private ArrayList<RegistrationCountry> objects;
	
	public CountriesSpinnerAdapter(Context context,
			ArrayList<RegistrationCountry> objects) {
		super(context, R.layout.ad_registration_country_row, objects);
		// The list is kept so getSingleView can read items directly by position.
		this.objects = objects;
	}
	
	@Override
	public View getView(int position, View convertView,	ViewGroup parent) {
		return getSingleView(position, convertView, parent);
	}
	
	@Override
	public View getDropDownView(int position, View convertView,	ViewGroup parent) {
		return getSingleView(position, convertView, parent);
	}
	
	private View getSingleView(int position, View convertView, ViewGroup parent){
		
		View v = convertView;
		if (v==null){
			v = LayoutInflater.from(getContext()).inflate(R.layout.ad_registration_country_row, parent, false);
		}
		
		RegistrationCountry c =  objects.get(position);
		
		((ImageView) v.findViewById(R.id.ad_registration_country_row_flag)).setImageResource(c.getFlagDrawableId());
		((TextView) v.findViewById(R.id.ad_registration_country_row_country_name)).setText(c.getCountryName());
		
		return v;
	}
}
