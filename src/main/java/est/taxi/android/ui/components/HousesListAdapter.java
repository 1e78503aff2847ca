/*
 * Backs a filterable list of house numbers, one text row each, with a view holder cached in the
 * row tag. The shown list is replaced by each filter result. Filtering does a trimmed,
 * case-insensitive substring match against a snapshot of the full list taken on the first filter
 * run, and an empty query restores that snapshot.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.PsgrAddrHouse;

import java.util.ArrayList;

public class HousesListAdapter extends ArrayAdapter<PsgrAddrHouse> {
	
	/**
	 * mHouses is what is shown; mOriginalHouses stays null until the first filter pass copies the
	 * list.
	 */
	private ArrayList<PsgrAddrHouse> mHouses,mOriginalHouses;
	private Filter mHousesFilter;
	
	public HousesListAdapter(Context context,
			ArrayList<PsgrAddrHouse> objects) {
		super(context, 0, objects);
		mHouses = objects;
	}


	@Override
	public int getCount() {
		return mHouses.size();
	}

	@Override
	public PsgrAddrHouse getItem(int position) {
		return mHouses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public Filter getFilter() {
		if (mHousesFilter == null) {
			mHousesFilter = new HousesFilter();
		}
		return mHousesFilter;
	}
	
	private class HousesFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			ArrayList<PsgrAddrHouse> FilteredArrList = new ArrayList<PsgrAddrHouse>();

			if (mOriginalHouses == null) {
				// The copy is made once, so all later queries search the full initial list.
				mOriginalHouses = new ArrayList<PsgrAddrHouse>(mHouses);
			}

			if (constraint == null || constraint.length() == 0) {
				results.count = mOriginalHouses.size();
				results.values = mOriginalHouses;
			} else {
				// The query and each house are trimmed and lowercased and compared with contains,
				// so " 12 " matches "12", "12A" and "112". A query of only spaces passes the empty
				// check above, trims to empty here, and keeps every house.
				constraint = constraint.toString().trim().toLowerCase();
				for (int i = 0; i < mOriginalHouses.size(); i++) {
					PsgrAddrHouse data = mOriginalHouses.get(i);
					if (data.getHouse().trim().toLowerCase().
							contains(constraint.toString().trim().toLowerCase())) {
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
			mHouses = (ArrayList<PsgrAddrHouse>) results.values;
			// Guards against null results so that getCount stays valid.
			if (mHouses==null){
				mHouses = new ArrayList<PsgrAddrHouse>();
			}
			notifyDataSetChanged();
		}
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView==null) {
			v = LayoutInflater.from(getContext()).inflate(R.layout.ad_house_row, parent, false);
			// The holder is created only at inflation; recycled rows reuse the one in their tag.
			ViewHolder holder = new ViewHolder();
			holder.house = (TextView) v.findViewById(R.id.ad_house_row_text);
			v.setTag(holder);
		}else{
			v = convertView;
		}

		PsgrAddrHouse house = getItem(position);
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.house.setText(house.getHouse());
		
		return v;
	}
	
	private static final class ViewHolder{
		public TextView house;
	}

}
