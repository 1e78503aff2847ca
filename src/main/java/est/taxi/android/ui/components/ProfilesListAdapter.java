/*
 * Lists passenger profiles by taxi name, reusing the country and city row layout. Each bind sets
 * the name in the default typeface and hides the current-choice text, the checkmark and the target
 * icon, so a recycled row never keeps those parts from an earlier bind.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.PassengerProfile;

import java.util.ArrayList;

/**
 * Адаптер списка профилей пассажира.
 *
 */
public class ProfilesListAdapter extends ArrayAdapter<PassengerProfile> {

    /**
     * Список профилей
     */
    private ArrayList<PassengerProfile> mProfilesList;

    /**
     * LayoutInflater - вспомогательный класс, ответственный за создание View
     */
    private LayoutInflater mLayoutInflater;

    public ProfilesListAdapter(Context context, ArrayList<PassengerProfile> objects) {
        super(context, 0, objects);
        // The caller's list is kept as is and read directly by getCount and getItem.
        mProfilesList = objects;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mProfilesList.size();
    }

    @Override
    public PassengerProfile getItem(int position) {
        return mProfilesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            // convertView is reused when given, since every field below is set again on each bind.
            v = mLayoutInflater.inflate(R.layout.ad_country_city_row, parent, false);
        } else {
            v = convertView;
        }
        PassengerProfile profile = getItem(position);
        ((TextView) v.findViewById(R.id.ad_country_city_name)).setText(profile.getTaxiName());
        ((TextView) v.findViewById(R.id.ad_country_city_name)).setTypeface(Typeface.DEFAULT);
        ((TextView) v.findViewById(R.id.ad_country_city_current_choice_text)).setVisibility(View.GONE);
        ((ImageView) v.findViewById(R.id.ad_country_city_checkmark_icon)).setVisibility(View.GONE);
        ((ImageView) v.findViewById(R.id.ad_country_city_target_icon)).setVisibility(View.GONE);
        return v;
    }
}
