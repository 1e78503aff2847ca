/*
 * Loads the device's phone contacts on a background task into the list the adapter shows, and lets
 * the user filter that list by typing, toggle contacts by tapping and add a typed number. It then
 * opens an SMS app addressed to every selected number, with the invitation text. Fetched contacts
 * are appended to mPhoneContacts, the same list the adapter was built on, so a notify is enough to
 * show them. mMainTask stays non-null only while a load is pending, which is what lets onPause
 * cancel it and onResume start a new one.
 */
package est.taxi.android.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import est.taxi.android.R;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.models.BMessage;
import est.taxi.android.ui.components.InvitationsContactsListAdapter;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.GAnalyticsSender;
import est.taxi.android.utils.tasks.GetContactsWithPhoneNumberTask;
import est.taxi.android.utils.tasks.IContactListener;

import java.util.ArrayList;

/**
 * Invitation by SMS: the user picks phone contacts (or types a number) and the SMS app opens with
 * the invitation text for all of them.
 */
public class FReferralsPhones extends FBaseFragment {
    private EditText mSearchEditText;
    private ImageView mClearSearch;
    private ImageButton mApplyPhoneButton;

    private ListView mContactsList;
    private Button mSendInvitations;

    private InvitationsContactsListAdapter mAdapter;

    private GetContactsWithPhoneNumberTask mMainTask;
    /**
     * Shared with mAdapter from onCreateView on; OnContactsFetched appends to it rather than
     * replacing it.
     */
    private ArrayList<PhoneContact> mPhoneContacts = new ArrayList<>();

    private String mInvitationText;

    public FReferralsPhones(String invitationText) {
        this.mInvitationText = invitationText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = onCreateView(inflater, container, R.layout.fr_invitation_phones);

        mSearchEditText = (EditText) v.findViewById(R.id.fr_invitation_phones_search_text);
        // The watcher is attached before mAdapter exists, which is why afterTextChanged checks
        // mAdapter for null.
        mSearchEditText.addTextChangedListener(mSearchWatcher);

        mClearSearch = (ImageView) v.findViewById(R.id.fr_invitation_phones_clear);
        mClearSearch.setOnClickListener(mOnClickListener);

        mContactsList = (ListView) v.findViewById(R.id.fr_invitation_phones_list);
        mContactsList.setOnItemClickListener(mOnItemClickListener);

        mSendInvitations = (Button) v.findViewById(R.id.fr_invitation_phones_send);
        mSendInvitations.setOnClickListener(mOnClickListener);

        mApplyPhoneButton = (ImageButton) v.findViewById(R.id.fr_invitation_phones_apply);
        mApplyPhoneButton.setOnClickListener(mOnClickListener);

        mAdapter = new InvitationsContactsListAdapter(getActivity(), mPhoneContacts, InvitationsContactsListAdapter.AdapterMode.PHONE);
        mContactsList.setAdapter(mAdapter);

        // The task hands the fetched contacts to mContactListener; the progress shown below is
        // hidden there or in onPause.
        mMainTask = new GetContactsWithPhoneNumberTask(getActivity(), mContactListener);
        mMainTask.execute();

        showProgress();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancelling leaves mMainTask set and cancelled, the state onResume looks for; once
        // contacts have arrived the field is null and nothing is cancelled.
        if (mMainTask != null)
            mMainTask.cancel(true);

        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A load cancelled on pause before its contacts arrived starts again.
        if (mMainTask != null && mMainTask.isCancelled()) {
            mMainTask = new GetContactsWithPhoneNumberTask(getActivity(), mContactListener);
            mMainTask.execute();
            showProgress();
        }
    }

    @Override
    public void handleMessage(BMessage mes) {
    }

    private void addEnteredPhoneToContactList() {
        PhoneContact enteredContact = new PhoneContact("", mSearchEditText.getText().toString().trim(), "", true);
        mAdapter.add(enteredContact);
        mAdapter.notifyDataSetChanged();
        // Clearing the field runs mSearchWatcher again with empty text, so the list filter is
        // reset.
        mSearchEditText.setText("");
    }

    private void sendInvitationsToSelectedContacts() {
        ArrayList<String> phonesToSendTo = new ArrayList<>();

        // Only contacts marked selected are collected, with their phones trimmed.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            PhoneContact contact = mAdapter.getItem(i);

            if (contact.isSelected()) {
                phonesToSendTo.add(contact.getContactPhone().trim());
            }
        }

        // With nothing selected a dialog is shown and no intent is sent.
        if (phonesToSendTo.isEmpty()) {
            DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.invitation_phones_no_phones_selected));
            return;
        }

        // Numbers are joined with ';' into one smsto URI, e.g. phones "111" and "222" give
        // "smsto:111;222", and the text goes in the sms_body extra.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phonesToSendTo)));
        smsIntent.putExtra("sms_body", mInvitationText);

        // The analytics event counts the recipients, 2 in the example above, and is sent before
        // the SMS app is started.
        GAnalyticsSender.referralLinksShared(getActivity(), "SMS", (long) phonesToSendTo.size());
        // Without an app that handles this SENDTO intent the start throws
        // ActivityNotFoundException, shown as a short toast instead.
        try {
            getActivity().startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.main_error_no_app_to_perform_action), Toast.LENGTH_SHORT).show();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves three views, told apart by identity.
            if (v == mClearSearch) {
                mSearchEditText.setText("");
            } else if (v == mSendInvitations) {
                sendInvitationsToSelectedContacts();
            } else if (v == mApplyPhoneButton) {
                addEnteredPhoneToContactList();
            }
        }
    };

    private TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mAdapter != null) {
                // Both the list filter and the apply button's visibility use the trimmed text.
                mAdapter.getFilter().filter(s.toString().trim());
            }

            // The apply button is shown only while the trimmed text looks like a phone number.
            if (GetContactsWithPhoneNumberTask.PHONE_PATTERN.matcher(s.toString().trim()).matches()) {
                mApplyPhoneButton.setVisibility(View.VISIBLE);
            } else {
                mApplyPhoneButton.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mContactsList) {
                PhoneContact contact = mAdapter.getItem(position);
                // A tap flips the selection, so a second tap on the same contact deselects it.
                contact.setIsSelected(!contact.isSelected());
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private IContactListener mContactListener = new IContactListener() {
        @Override
        public void OnContactsFetched(ArrayList<PhoneContact> contacts) {
            // Fetched contacts are appended, and mMainTask is cleared so onResume does not load
            // them again.
            mPhoneContacts.addAll(contacts);
            mMainTask = null;
            mAdapter.notifyDataSetChanged();

            hideProgress();
        }
    };
}
