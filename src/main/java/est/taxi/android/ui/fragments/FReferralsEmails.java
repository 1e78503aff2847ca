/*
 * Lets the user pick e-mail recipients for an invitation and hands them, with the text given to
 * the constructor, to an e-mail app. GetContactsWithEmailTask loads contacts in the background.
 * Its listener appends them to mPhoneContacts, which backs mAdapter, and clears mMainTask to mark
 * the load done. Typing filters the list, and a typed text that matches EMAIL_PATTERN can be added
 * as an extra entry. Tapping rows toggles selection, and the send button collects the selected
 * addresses into one ACTION_SEND intent.
 */
package est.taxi.android.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import est.taxi.android.utils.GAnalyticsSender;
import est.taxi.android.utils.tasks.GetContactsWithEmailTask;
import est.taxi.android.utils.tasks.IContactListener;

import java.util.ArrayList;

public class FReferralsEmails extends FBaseFragment {
    private EditText mSearchEditText;
    private ImageView mClearSearch;
    private ImageButton mApplyEmailButton;

    private ListView mContactsList;
    private Button mSendInvitations;

    private InvitationsContactsListAdapter mAdapter;

    private GetContactsWithEmailTask mMainTask;
    private ArrayList<PhoneContact> mPhoneContacts = new ArrayList<>();

    /**
     * Body of the outgoing message, fixed for the fragment's life by the constructor.
     */
    private String mInvitationText;

    public FReferralsEmails(String invitationText) {
        this.mInvitationText = invitationText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup view.
        View v = onCreateView(inflater, container, R.layout.fr_invitation_email);

        mSearchEditText = (EditText)v.findViewById(R.id.fr_invitation_email_search_text);
        mSearchEditText.addTextChangedListener(mSearchWatcher);

        mClearSearch = (ImageView) v.findViewById(R.id.fr_invitation_email_clear);
        mClearSearch.setOnClickListener(mOnClickListener);

        mContactsList = (ListView) v.findViewById(R.id.fr_invitation_email_list);
        mContactsList.setOnItemClickListener(mOnItemClickListener);

        mSendInvitations = (Button) v.findViewById(R.id.fr_invitation_email_send);
        mSendInvitations.setOnClickListener(mOnClickListener);

        mApplyEmailButton = (ImageButton) v.findViewById(R.id.fr_invitation_email_apply);
        mApplyEmailButton.setOnClickListener(mOnClickListener);

        mAdapter = new InvitationsContactsListAdapter(getActivity(), mPhoneContacts, InvitationsContactsListAdapter.AdapterMode.EMAIL);
        mContactsList.setAdapter(mAdapter);

        mMainTask = new GetContactsWithEmailTask(getActivity(), mContactListener);
        mMainTask.execute();

        // The spinner is hidden by the contact listener on success, or by onPause.
        showProgress();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // After a finished load mMainTask is null, so only a load still running is cancelled here.
        if (mMainTask != null)
            mMainTask.cancel(true);

        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A load cancelled on pause before its contacts arrived starts again.
        if (mMainTask != null && mMainTask.isCancelled()) {
            mMainTask = new GetContactsWithEmailTask(getActivity(), mContactListener);
            mMainTask.execute();
            showProgress();
        }
    }


    @Override
    public void handleMessage(BMessage mes) {
    }

    private void addEnteredEmailToContactList(){
        PhoneContact enteredContact = new PhoneContact("", "", mSearchEditText.getText().toString().trim(), true);
        mAdapter.add(enteredContact);
        mAdapter.notifyDataSetChanged();
        // Clearing the field triggers mSearchWatcher again, which reapplies the adapter filter
        // with an empty string.
        mSearchEditText.setText("");
    }

    private void sendInvitationsToSelectedContacts() {
        ArrayList<String> emailToSendTo = new ArrayList<>();

        // Collects the trimmed address of every selected item among the adapter's getCount
        // entries; with none selected, the intent is still sent with an empty recipient array.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            PhoneContact contact = mAdapter.getItem(i);

            if (contact.isSelected()) {
                emailToSendTo.add(contact.getContactEmail().trim());
            }
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // The "message/rfc822" type limits the chooser to apps that handle e-mail messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.referral_network_email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, mInvitationText);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailToSendTo.toArray(new String[emailToSendTo.size()]));

        // The share is logged before the chooser starts, so it is counted even when no app can
        // take the intent.
        GAnalyticsSender.referralLinksShared(getActivity(), "E-mail", null);
        try {
            getActivity().startActivity(Intent.createChooser(emailIntent, getString(R.string.referral_send_mail_through)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), getString(R.string.main_error_no_app_to_perform_action), Toast.LENGTH_SHORT).show();
        }
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mClearSearch) {
                mSearchEditText.setText("");
            } else if (v == mSendInvitations) {
                sendInvitationsToSelectedContacts();
            } else if (v == mApplyEmailButton) {
                addEnteredEmailToContactList();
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
                // The filter gets the trimmed text, so leading or trailing spaces do not change
                // which contacts match.
                mAdapter.getFilter().filter(s.toString().trim());
            }

            // The apply button is shown only while the whole trimmed text matches EMAIL_PATTERN,
            // so only such text can be added through addEnteredEmailToContactList.
            if (GetContactsWithEmailTask.EMAIL_PATTERN.matcher(s.toString().trim()).matches()){
                mApplyEmailButton.setVisibility(View.VISIBLE);
            } else {
                mApplyEmailButton.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mContactsList) {
                PhoneContact contact = mAdapter.getItem(position);
                // A tap flips selection, so a second tap on the same row deselects it;
                // notifyDataSetChanged redraws the row state.
                contact.setIsSelected(!contact.isSelected());
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private IContactListener mContactListener = new IContactListener() {
        @Override
        public void OnContactsFetched(ArrayList<PhoneContact> contacts) {
            mPhoneContacts.addAll(contacts);
            // Clearing the task marks the load done, which onPause and onResume use to skip
            // cancelling and restarting.
            mMainTask = null;
            mAdapter.notifyDataSetChanged();

            hideProgress();
        }
    };
}
