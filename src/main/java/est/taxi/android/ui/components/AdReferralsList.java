/*
 * Adapts a list of referrals for a list view. Each row shows the referral's phone number, adjusted
 * against the client's contacts, plus its creation date and its sub-referral count. setList and
 * setClientContacts replace the adapter's state and notify the view. getView then rebuilds each
 * row from the current list and contacts, reusing recycled rows when it can.
 */
package est.taxi.android.ui.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.user.Referrals;
import est.taxi.android.utils.CommonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for the referrals list
 * */
public class AdReferralsList extends BaseAdapter {

	/**
	 * Held weakly; getView dereferences it only when no recycled row is passed in.
	 */
	WeakReference<LayoutInflater> rInflater;
	ArrayList<Referrals.Referral> list = new ArrayList<Referrals.Referral>();
	ArrayList<PhoneContact> clientContacts;
	
	public AdReferralsList(LayoutInflater inflater) {
		
		this.rInflater = new WeakReference<LayoutInflater>(inflater);
	}

	public void setList(Collection<Referrals.Referral> data) {
		
		// The incoming collection is copied, so later changes by the caller don't alter the rows
		// until setList is called again.
		final ArrayList<Referrals.Referral> list = new ArrayList<Referrals.Referral>();
		list.addAll(data);
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void setClientContacts(final ArrayList<PhoneContact> contacts) {
		
		clientContacts = contacts;
		// Contacts affect every row's text, so all rows are invalidated rather than only marked
		// changed.
		notifyDataSetInvalidated();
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
		
		if (convertView == null) {
			convertView = rInflater.get().inflate(R.layout.ad_referrals_list_item, parent, false);
		}
		final Referrals.Referral r = (Referrals.Referral)getItem(position);
		final TextView tvText1 = (TextView)convertView.findViewById(R.id.tvText1);
		final TextView tvText2 = (TextView)convertView.findViewById(R.id.tvText2);
		final TextView tvText3 = (TextView)convertView.findViewById(R.id.tvText3);
		tvText1.setText(CommonUtil.makeAugmentedPhoneNumber(clientContacts, r.phone));
		// The raw number goes on the second line only for known contacts. Visibility is set in
		// both branches because a recycled row keeps the previous row's state.
		if (!CommonUtil.isKnownPhoneNumber(clientContacts, r.phone)) {
			tvText2.setVisibility(View.GONE);
		} else {
			tvText2.setVisibility(View.VISIBLE);
			tvText2.setText(r.phone);
		}
		tvText3.setText(CommonUtil.makeDateInReferralsFormat(r.createDT));
		
		final TextView tvSubReferrals = (TextView)convertView.findViewById(R.id.tvSubReferrals);
		// Appending an empty string passes text, not a number, to setText.
		tvSubReferrals.setText(r.subReferralsNumber+"");
		
		return convertView;
	}
}
