/*
 * Lists passenger addresses of two kinds: nearby houses (address type 5) and the user's own saved
 * ones. A section header goes above the first row and above each row whose type differs from the
 * row before, so each type should form one contiguous block. Rows are bound through a ViewHolder
 * kept in the view's tag. The filter searches mOriginalAddresses, a snapshot taken from mAddresses
 * on the first filter pass. publishResults then replaces mAddresses with the matches, so getCount
 * and getItem read the latest filter result.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.PsgrAddr;

import java.util.ArrayList;

/**
 * Адаптер списка "ближних домов" и домов из списка "Мои дома".
 * Включает фильтр по улице и номеру дома.
 *
 */
public class NearestAndDeviceAddressesListAdapter extends ArrayAdapter<PsgrAddr> {

    /**
     * Список домов
     */
    private ArrayList<PsgrAddr> mAddresses;
    /**
     * Copy of the full list, made once on the first filter pass and never refreshed here. Later
     * changes to the list passed in are therefore not searched.
     */
    private ArrayList<PsgrAddr> mOriginalAddresses;

    /**
     * Фильтр
     */
    private Filter mAddressesFilter;

    /**
     * LayoutInflater - вспомогательный класс, ответственный за создание View
     */
    private LayoutInflater mLayoutInflater;

    public NearestAndDeviceAddressesListAdapter(Context context, ArrayList<PsgrAddr> objects) {
        super(context, 0, objects);
        mAddresses = objects;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mAddresses.size();
    }

    @Override
    public PsgrAddr getItem(int position) {
        return mAddresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it changes whenever the filter changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {

        if (mAddressesFilter == null) {
            // Created on first request and then reused for every later call.
            mAddressesFilter = new CountriesFilter();
        }
        return mAddressesFilter;
    }

    /**
     * ViewHolder - вспомогательный класс для ускорения списка
     */
    private static final class ViewHolder {
        /**
         * These views are looked up with findViewById once per inflated row and then reused on
         * each bind.
         */
        public TextView address;
        public TextView sectionTitle;
        public ImageView icon;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the superclass.
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = mLayoutInflater.inflate(R.layout.ad_nearest_address, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.address = (TextView) v.findViewById(R.id.ad_nearest_address_text);
            holder.icon = (ImageView) v.findViewById(R.id.ad_nearest_address_icon);
            holder.sectionTitle = (TextView) v.findViewById(R.id.ad_nearest_address_section_title);
            // The holder is stored in the tag and read back for recycled rows, so convertView must
            // come from this adapter's own layout.
            v.setTag(holder);
        } else {
            v = convertView;
        }
        PsgrAddr addr = getItem(position);
        ViewHolder holder = (ViewHolder) v.getTag();
        // The header is hidden by default on each bind, because a recycled row may still show it
        // from another position.
        holder.sectionTitle.setVisibility(View.GONE);

        // ставим иконку по типу адреса (5 - ближний дом)
        if (addr.getAddressType() == 5) {
            holder.icon.setImageResource(R.drawable.ic_location_active);
        } else {
            holder.icon.setImageResource(R.drawable.ic_car_small_grey);
        }

        // A getShowAddr of 0 shows the formatted address text; any other value shows the stored
        // name.
        if (addr.getShowAddr() == 0)
            holder.address.setText(addr.getGoodAddressText());
        else
            holder.address.setText(addr.getName());

        //ставим заголовок только в начале списка или при смене группы - сверху
        // "мои дома", "ближние дома"

        if (position == 0) {
            // The first row always gets a header, with its text chosen by the first item's type.
            PsgrAddr firstAddr = getItem(0);
            holder.sectionTitle.setVisibility(View.VISIBLE);
            if (firstAddr.getAddressType() == 5)
                holder.sectionTitle.setText(getContext().getResources().getString(R.string.find_address_by_name_near_addresses).toUpperCase());
            else
                holder.sectionTitle.setText(getContext().getResources().getString(R.string.find_address_by_name_my_addresses).toUpperCase());

        } else {
            PsgrAddr
                    previouAddress = getItem(position - 1),
                    curretAddress = getItem(position);

            // A header appears only where the type changes. For example, types 5, 5, 1, 1 give
            // headers at positions 0 and 2.
            if (curretAddress.getAddressType() != previouAddress.getAddressType()) {
                holder.sectionTitle.setVisibility(View.VISIBLE);
                if (curretAddress.getAddressType() == 5)
                    holder.sectionTitle.setText(getContext().getResources().getString(R.string.find_address_by_name_near_addresses).toUpperCase());
                else
                    holder.sectionTitle.setText(getContext().getResources().getString(R.string.find_address_by_name_my_addresses).toUpperCase());

            }
        }

        return v;
    }

    private class CountriesFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            ArrayList<PsgrAddr> filteredArrList = new ArrayList<>();

            // The snapshot is taken only while it is null.
            if (mOriginalAddresses == null) {
                mOriginalAddresses = new ArrayList<>(mAddresses);
            }
            if (constraint == null || constraint.length() == 0) {
                results.count = mOriginalAddresses.size();
                results.values = mOriginalAddresses;
            } else {
                // The query is lower-cased here and trimmed again inside the match. The street is
                // lower-cased but not trimmed, while the house is both. Both getters are called
                // without a null check, so each address needs a street and a house.
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < mOriginalAddresses.size(); i++) {
                    PsgrAddr data = mOriginalAddresses.get(i);
                    if ((data.getStreet().toLowerCase().contains(constraint.toString().trim().toLowerCase()))
                            || data.getHouse().trim().toLowerCase().contains(constraint.toString().trim().toLowerCase())) {
                        filteredArrList.add(data);
                    }
                }
                results.count = filteredArrList.size();
                results.values = filteredArrList;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // A null result falls back to an empty list, so getCount never reads a null list.
            mAddresses = (ArrayList<PsgrAddr>) results.values;
            if (mAddresses == null) {
                mAddresses = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }

}
