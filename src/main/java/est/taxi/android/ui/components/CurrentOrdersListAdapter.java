/*
 * Shows the passenger's current orders, one row per order, with a view holder cached in each row's
 * tag so recycled rows skip the view lookups. Each row shows the pickup address and either the
 * destinations or a fallback text. It also shows a status icon, and either the car's plate image
 * with its name and color or a status text. A preorder time appears when the order is far enough
 * ahead of the server clock held in the app's session parameters.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.utils.DrawingUtils;

import java.util.ArrayList;

public class CurrentOrdersListAdapter extends ArrayAdapter<PsgrOrder> {

	private ArrayList<PsgrOrder> orders;

	public CurrentOrdersListAdapter(Context context,
			ArrayList<PsgrOrder> objects) {
		super(context, 0, objects);
		orders = objects;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public PsgrOrder getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// The holder is created only on inflation; recycled views already carry one in their tag,
		// which the cast below relies on.
		if (v==null){
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.ad_order_row, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.fromAddressText = (TextView) v
					.findViewById(R.id.ad_order_row_address_from);
			holder.toAddressText = (TextView) v	.findViewById(R.id.ad_order_row_address_to);
			holder.orderStatusIcon = (ImageView) v.findViewById(R.id.ad_order_row_status_icon);
			holder.carNumber = (ImageView) v.findViewById(R.id.ad_order_row_car_number_image);
			holder.orderSubText = (TextView) v.findViewById(R.id.ad_order_row_sub_text);
			holder.preorderArea = v.findViewById(R.id.ad_order_row_preorder_area);
			holder.preorderTime = (TextView) v.findViewById(R.id.ad_order_row_preorder_time);
			v.setTag(holder);
		}

		PsgrOrder order = getItem(position);
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.fromAddressText.setText(order.getAddressFrom().getAddressTitle());
		// A null or empty destination list falls back to the unknown-direction string.
		if (order.getAddressesTo()!=null && order.getAddressesTo().size()>0){
			holder.toAddressText.setText(order.getAddressesToText());
		}else{
			holder.toAddressText.setText(
					getContext().getResources().getString(R.string.order_status_unknown_direction));
		}
		
		holder.orderStatusIcon.setImageResource(order.getOrderStatusIconId());
		
		// A plate that is null or only whitespace counts as absent, so the plate image is hidden
		// and the status text is shown instead.
		if (order.getCarNumber()!=null && order.getCarNumber().trim().length()>0){
			holder.carNumber.setVisibility(View.VISIBLE);
			holder.carNumber.setImageBitmap(
					DrawingUtils.getSmallCarNumberImage(getContext(), order.getCarNumber()));
			holder.orderSubText.setText(order.getCarName() + " " + order.getCarColor());
		}else{
			holder.carNumber.setVisibility(View.GONE);
			holder.orderSubText.setText(order.getOrderStatusTextId());
		}
		
		// preorder
		PsgrSessionParam psp = App.app.client.getPsgrSessionParam();
		// The threshold is 20*60*1000 = 1,200,000. An order 1,800,000 ahead of server time shows
		// the preorder area; one 600,000 ahead hides it.
		if (order.getOrderTimeTo()-psp.getCurrentServerTime()>20*60*1000){
			holder.preorderArea.setVisibility(View.VISIBLE);
			holder.preorderTime.setText(order.timeToString(psp.getTimezone()));
		}else{
			holder.preorderArea.setVisibility(View.GONE);
			// The time is cleared as well as hidden, so a recycled row cannot keep an earlier
			// order's time.
			holder.preorderTime.setText("");
		}
		
		return v;
	}
	
	/**
	 * Holds the row's child views, looked up once at inflation.
	 */
	private static final class ViewHolder{
		public TextView fromAddressText;
		public TextView toAddressText;
		public ImageView orderStatusIcon;
		public ImageView carNumber;
		public TextView orderSubText;
		public View preorderArea;
		public TextView preorderTime;
	}

}
