/*
 * Binds each address item to a reusable list row that shows an optional icon, a main line and a
 * secondary line. getView fills a ViewHolder once per newly inflated row and reuses it through the
 * view tag on recycled rows. Each of the three parts is shown or hidden per item, so a recycled
 * row never keeps the previous item's content.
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
import est.taxi.android.json.PsgrAddr;

import java.util.ArrayList;

public class SearchAddressesListAdapter extends ArrayAdapter<PsgrAddr> {
	
	
	
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<PsgrAddr> mAddresses;
	
	

	public SearchAddressesListAdapter(Context context, ArrayList<PsgrAddr> addressList) {
		super(context, 0, addressList);
		// This is the same list handed to the superclass, so getCount and getItem read whatever
		// the caller later puts into it.
		mAddresses = addressList;
		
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
		// The id is the position itself, so an item's id changes when items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Views are inflated and looked up only for a new row; a recycled row already carries its
		// holder in its tag.
		if(convertView == null) {
			v = mLayoutInflater.inflate(R.layout.ad_search_address, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.mainText = (TextView) v.findViewById(R.id.ad_search_address_icon_main_text);
			holder.icon = (ImageView) v.findViewById(R.id.ad_search_address_icon);
			holder.secondaryText = (TextView) v.findViewById(R.id.ad_search_address_icon_secondary_text);
			v.setTag(holder);
		}
		
		PsgrAddr addr = getItem(position);
		
		ViewHolder holder = (ViewHolder) v.getTag();
		// An icon id of 0 means the address has no icon, so the view is hidden and its bitmap is
		// cleared.
		int iconId = addr.getAddressIconId(false);
		
		if (iconId == 0) {
			holder.icon.setVisibility(View.GONE);
			holder.icon.setImageBitmap(null);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(iconId);
		}
		
		// equals is called on the returned text, so getMainText must not return null; empty text
		// hides the line and blanks it.
		if (!addr.getMainText().equals("")) {
			holder.mainText.setVisibility(View.VISIBLE);
			holder.mainText.setText(addr.getMainText());
		} else {
			holder.mainText.setVisibility(View.GONE);
			holder.mainText.setText("");
		}
		
		if (!addr.getSecondaryText().equals("")) {
			holder.secondaryText.setVisibility(View.VISIBLE);
			holder.secondaryText.setText(addr.getSecondaryText());
		} else {
			holder.secondaryText.setVisibility(View.GONE);
			holder.secondaryText.setText("");
		}
		
		return v;
	}
	
	private static final class ViewHolder {	
		public TextView mainText;
		public TextView secondaryText;
		public ImageView icon;
	}

}
