/*
 * Lists the passenger's past orders from the client's cached history and requests more from the
 * server when the screen opens. onCreateView fills the adapter from the cache and picks the
 * request size by whether the cache is empty. handleMessage reloads the adapter from the client
 * after the history response and appends a placeholder item with status 3 on failure. Tapping an
 * item opens its detail screen only for status 0.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.HistoryAdapter;
import est.taxi.android.utils.CommonUtil;

import java.util.ArrayList;

public class FHistoryOrdersList extends FBaseFragment{

	HistoryAdapter adapter;
	ListView lvOrderList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = onCreateView(inflater, container, R.layout.fr_history_list);
		lvOrderList = (ListView)v.findViewById(R.id.lvOrderList);
		adapter  = new HistoryAdapter(inflater);
		
		ArrayList<HistorycalOrder> list = App.app.client.getHistory();
		if (list != null){
			adapter.setList(list);
		}//end if
		
		lvOrderList.setCacheColorHint(0);
		lvOrderList.setAdapter(adapter);
		lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				HistorycalOrder h = (HistorycalOrder)adapter.getItem(position);
				
				// Items with any other special status, such as the failure placeholder, do nothing
				// when tapped.
				if (h.getSpecialStatus() == 0){
					getActivity().showHistoryOrder(h, FHistoryOrdersList.this);					
				}//end if
				
			}//end method
		});
		
		// Progress is shown only for the first load; a refresh with cached items keeps the list
		// visible.
		if (adapter.getCount() == 0){
			showProgress();
			
			// nothing cached yet: load the next 10 orders
			startNetworkService(RequestIntentBuilder.requestHistory(this.getActivity(),
					App.app.preferences.getDeviceId().trim(),
					App.app.client.history.historyNumberLoaded,
					10));

		}else{
			// refresh the 3 newest orders
			startNetworkService(RequestIntentBuilder.requestHistory(this.getActivity(),
					App.app.preferences.getDeviceId().trim(),
					0,					
					3));
		}//end if
		
		
		
		return v;
	}//end method
	
	@Override
	public void handleMessage(BMessage intent) {
		// Progress is hidden for any incoming message, not just the history response.
		hideProgress();
		
		// 1: history response
		if (intent.name == BMessage.H_HISTORY) {			
			if (CommonUtil.isRequestResultOK(intent)){
				// The message itself is not read for data; the list is taken again from the
				// client, which holds the loaded orders.
				ArrayList<HistorycalOrder> list = App.app.client.getHistory();
				if (list != null){
					adapter.setList(list);
				}//end if
								
			}//end if
			else{
				ArrayList<HistorycalOrder> list = App.app.client.getHistory();
				if (list == null){
					list = new ArrayList<HistorycalOrder>();
				}//end if
				// special item (status 3) appended on failure
				list.add(new HistorycalOrder(3));
				adapter.setList(list);
				
				// The toast appears only when the failure carries an error text.
				if (intent.error != null){
	                Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
				}//end if
			}
		}//end if
	}//end method
	
	@Override
	int getBehavior() {
		return BEH_SLIDING_ENABLED;
	}

}//end class
