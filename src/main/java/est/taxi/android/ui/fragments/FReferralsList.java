/*
 * Shows the referral summary stored in the client, then refreshes it. For an activated device it
 * requests the list from the server and loads address-book contacts in a background task.
 * showReferrals redraws from stored data and runs on view creation, on the referrals-list message
 * and after contacts arrive, so either result updates the screen whichever comes first. The
 * contacts task is cancelled on pause and started anew on resume if it was cancelled.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.AdReferralsList;
import est.taxi.android.user.Referrals;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.tasks.GetContactsWithPhoneNumberTask;
import est.taxi.android.utils.tasks.IContactListener;

import java.util.ArrayList;

/**
 * The user's referrals: when and by whom the user was invited, and the friends invited so far.
 * Phone numbers found in the address book are shown by contact name.
 */
public class FReferralsList extends FBaseFragment {

    private TextView mHeader;
    private TextView mMyRegDate;
    private TextView mMyParent;

    private AdReferralsList mAdapter;

    /**
     * Null unless the view was created for an activated device; onPause cancels it and onResume
     * replaces a cancelled one.
     */
    private GetContactsWithPhoneNumberTask mContactsTask;
    /**
     * The contact listener appends here, so it is cleared before each new task, or contacts would
     * be added twice.
     */
    private ArrayList<PhoneContact> mPhoneContacts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = onCreateView(inflater, container, R.layout.fr_referrals_list);

        mHeader = (TextView) v.findViewById(R.id.tvHeader);
        mMyRegDate = (TextView) v.findViewById(R.id.tvMyRegDate);
        mMyParent = (TextView) v.findViewById(R.id.tvMyParent);

        mAdapter = new AdReferralsList(inflater);
        mAdapter.setClientContacts(mPhoneContacts);
        ((ListView) v.findViewById(R.id.lvReferrals)).setAdapter(mAdapter);

        // Draws stored data at once so the screen is filled while the requests run.
        showReferrals();

        if (App.app.preferences.isDeviceProfileActivated()) {
            // The reply (34) comes only on success; until then the stored list stays shown.
            startNetworkService(RequestIntentBuilder.requestReferralsList());

            mPhoneContacts.clear();
            mContactsTask = new GetContactsWithPhoneNumberTask(getActivity(), mContactListener);
            mContactsTask.execute();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a task that was cancelled is replaced; on the first resume after creation the task
        // has just started and is left alone.
        if (mContactsTask != null && mContactsTask.isCancelled()) {
            mPhoneContacts.clear();
            mContactsTask = new GetContactsWithPhoneNumberTask(getActivity(), mContactListener);
            mContactsTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the contacts task so its result does not arrive while paused.
        if (mContactsTask != null)
            mContactsTask.cancel(true);
    }

    @Override
    public void handleMessage(BMessage mes) {
        // Redraws from App.app.client on the referrals message; other messages are ignored.
        if (mes.name == BMessage.H_REFERRALS_LIST) {
            showReferrals();
        }
    }

    private void showReferrals() {
        // A device not yet activated gets only the registration hint; the date and parent lines
        // are hidden and the list is not filled.
        if (!App.app.preferences.isDeviceProfileActivated()) {
            mHeader.setText(getString(R.string.referrals_pass_registration));
            mMyRegDate.setVisibility(View.GONE);
            mMyParent.setVisibility(View.GONE);
            return;
        }

        Referrals referrals = App.app.client.getReferrals();
        mHeader.setText(getString(R.string.referrals_my_referrals));

        // A createDT of 0 or less counts as unknown and hides the date line.
        if (referrals.me.createDT > 0) {
            mMyRegDate.setText(getString(R.string.referrals_you_registered) + " " + CommonUtil.makeDateInReferralsFormat(referrals.me.createDT));
            mMyRegDate.setVisibility(View.VISIBLE);
        } else {
            mMyRegDate.setVisibility(View.GONE);
        }

        // A null or empty parent phone hides the referred-by line; otherwise the number is
        // formatted with the loaded contacts, so it changes once they arrive.
        if (referrals.parent.phone != null && referrals.parent.phone.length() > 0) {
            mMyParent.setText(getString(R.string.referrals_referred_by) + " " + CommonUtil.makeAugmentedPhoneNumber(mPhoneContacts, referrals.parent.phone));
            mMyParent.setVisibility(View.VISIBLE);
        } else {
            mMyParent.setVisibility(View.GONE);
        }

        // Fills the list from the map's values, in that map's iteration order.
        mAdapter.setList(referrals.referrals.values());
    }

    private IContactListener mContactListener = new IContactListener() {
        @Override
        public void OnContactsFetched(ArrayList<PhoneContact> contacts) {
            // Appends rather than replaces, which is why callers clear the list first; then
            // redraws so the parent line uses the contacts.
            mPhoneContacts.addAll(contacts);
            showReferrals();
        }
    };
}
