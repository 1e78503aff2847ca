/*
 * Lists past orders and pages more of them in. Ordinary entries show the date, addresses and start
 * and finish times. Entries with a nonzero special status are placeholders, and rendering them
 * also drives loading. Binding a status 1 placeholder sends a request for ten more items, starting
 * at the count already loaded, and moves it to status 2. The retry button on a failed placeholder
 * puts it back to 1, so the next bind requests again. New data arrives through setList.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.network.RequestIntentBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter{
	
	ArrayList<HistorycalOrder> list = new ArrayList<HistorycalOrder>();
	/**
	 * The inflater is held weakly, so the adapter does not keep it, or the context reached through
	 * it, alive.
	 */
	WeakReference<LayoutInflater> rInflater;
	
	public HistoryAdapter(LayoutInflater inflater){
		this.rInflater = new WeakReference<LayoutInflater>(inflater);
	}
	
	/**
	 * Replaces the list reference and redraws; the caller's list is used as is.
	 */
	public void setList(ArrayList<HistorycalOrder> list){
		this.list = list;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null){
			LayoutInflater li = rInflater.get();
			convertView = li.inflate(R.layout.ad_history_item, parent, false);
		}
		
		final HistorycalOrder h = (HistorycalOrder) getItem(position);
		int specialStatus = h.getSpecialStatus();

		// special status: 1 - not loaded, 2 - loading, 3 - error
		if (specialStatus!=0) {
			convertView.findViewById(R.id.llOrderInfo).setVisibility(View.GONE);
			if (specialStatus==1){
				// start loading of the next 10 items
				convertView.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.llError).setVisibility(View.GONE);
				try{
					// Any failure while starting the request is ignored, and the status still
					// advances to 2 below.
					Context c = rInflater.get().getContext();
					c.startService(RequestIntentBuilder.requestHistory(c, 
							App.app.preferences.getDeviceId().trim(), 
							App.app.client.history.historyNumberLoaded, 10));
				}catch(Exception e){}
				// Setting status 2 right after the request keeps later rebinds of this row from
				// sending it again.
				h.setSpecialStatus(2);
			} else if (specialStatus==2){
				convertView.findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.llError).setVisibility(View.GONE);
			} else if (specialStatus==3){
				convertView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
				convertView.findViewById(R.id.llError).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.tvErrorButton).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets to status 1 and redraws, which rebinds this row and sends the
						// request again.
						h.setSpecialStatus(1);
						notifyDataSetChanged();
					}
				});
			}
		}else{
			convertView.findViewById(R.id.llOrderInfo).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.pbLoading).setVisibility(View.GONE);
			convertView.findViewById(R.id.llError).setVisibility(View.GONE);

			long startTime = h.getStartTime();
			long finishTime = h.getFinishTime();
			Time t1 = new Time();
			t1.set(startTime);
			
			String d = t1.format("%d");
			// Time.month runs from 0 to 11, so it indexes the months array directly; for example,
			// month 2 picks the third entry.
			int m = t1.month;
			
			String[] months = parent.getResources().getStringArray(R.array.months);
			((TextView) convertView.findViewById(R.id.tvDate)).setText(
					new StringBuilder().append(d).append(" ").append(months[m]).append(" ").append(t1.year).toString());
			((TextView) convertView.findViewById(R.id.tvFrom)).setText(h.getAdressFrom());
			((TextView) convertView.findViewById(R.id.tvTo)).setText(h.getAdressTo());
			
			Time t2 = new Time();
			t2.set(finishTime);
			// This gives a range such as "09:15-09:40", while the date shown above comes from the
			// start time only.
			String t = t1.format("%H:%M") + "-" + t2.format("%H:%M"); 
			((TextView) convertView.findViewById(R.id.tvTime)).setText(t);
						
		}

		return convertView;
	}

}
