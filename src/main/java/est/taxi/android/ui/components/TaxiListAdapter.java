/*
 * Shows taxi services as list rows, each with the service name, all of its phone numbers joined
 * into one line, and a call icon. A click on the icon is passed to the listener given at
 * construction, along with the row position. The adapter reads the same list object that is passed
 * to the superclass.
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
import est.taxi.android.json.TaxiServiceInfo;

import java.util.ArrayList;

public class TaxiListAdapter extends ArrayAdapter<TaxiServiceInfo>{
	
	public interface OnCallIconClickListener {
		public void onCallIconClick(int position);
	}
	
	private ArrayList<TaxiServiceInfo> mServicesList;
	private LayoutInflater mLayoutInflater;
	private OnCallIconClickListener mListener;

	public TaxiListAdapter(Context context, OnCallIconClickListener listener, ArrayList<TaxiServiceInfo> servicesList) {
		super(context, 0, servicesList);
		mLayoutInflater = LayoutInflater.from(context);
		mServicesList = servicesList;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mServicesList.size();
	}

	@Override
	public TaxiServiceInfo getItem(int position) {
		return mServicesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the service id, not the position, so it stays tied to the service when the
		// list order changes.
		return mServicesList.get(position).getServiceId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = null;
		// A recycled row is reused, but its child views are looked up again on every bind because
		// no holder is kept.
		if (convertView != null) {
			row = convertView;
		} else {
			row = mLayoutInflater.inflate(R.layout.ad_taxi_list_item, parent, false);
		}
		
		TaxiServiceInfo currentService = mServicesList.get(position);
		
		TextView tvName = (TextView) row.findViewById(R.id.ad_taxi_list_item_service_name);
		tvName.setText(currentService.getServiceName());
		
		TextView tvPhone = (TextView) row.findViewById(R.id.ad_taxi_list_item_phone_number);
		tvPhone.setText(getAllPhonesInString(currentService));
		
		ImageView imgv = (ImageView) row.findViewById(R.id.ad_taxi_list_item_call);
		// A new listener is set on every bind and captures this call's final position, so a
		// recycled row reports its current position and not an earlier one.
		imgv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onCallIconClick(position);
			}
		});
		
		return row;
	}
	
	/**
	 * Joins the phones with commas and no separator after the last one; for example ["111", "222"]
	 * gives "111,222", and an empty list gives "".
	 */
	private String getAllPhonesInString(TaxiServiceInfo service) {
		StringBuilder builderPhone = new StringBuilder();
		for (int i = 0; i < service.getServicePhones().size(); ++i) {
			builderPhone.append(service.getServicePhones().get(i));
			if (i != service.getServicePhones().size() - 1) {
				builderPhone.append(",");
			}
		}
		return builderPhone.toString();
		
	}

}
