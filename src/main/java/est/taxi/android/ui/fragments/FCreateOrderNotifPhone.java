package est.taxi.android.ui.fragments;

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

import est.taxi.android.R;
import est.taxi.android.json.PhoneContact;
import est.taxi.android.models.BMessage;
import est.taxi.android.ui.components.NotificationsContactsListAdapter;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.tasks.GetContactsWithPhoneNumberTask;
import est.taxi.android.utils.tasks.IContactListener;

import java.util.ArrayList;

/**
 * This fragment is used to select phone number which will get notifications about
 * just created order. While phone selection works it'll check whether selected number
 * is valid, i.e. whether it is an international or a Russian cell number.
 * The fragment fetches all contacts from contact list which have phone numbers
 */
public class FCreateOrderNotifPhone extends FBaseFragment {
    /**
     * Tag of this class
     */
	private static final String TAG = "SelectNotificationsPhoneFragment";

    /**
     * Displays a list of contacts with phone numbers fetched from contacts list
     */
	private ListView mContactsList;

    /**
     * Adapter for list view
     */
	private NotificationsContactsListAdapter mAdapter;
    /**
     * Data holder
     */
	private ArrayList<PhoneContact> mPhoneContacts = new ArrayList<>();

    /**
     * Background task loading contacts
     */
    private GetContactsWithPhoneNumberTask mMainTask;

    /**
     * Used to enter phone number as a text
     */
	private EditText mSearchEditText;

    /**
     * Clears the current value of {@link #mSearchEditText}
     */
	private ImageView mClearSearch;

    /**
     * Dismiss phone number. Displays only if not-empty value exists
     */
	private Button mDismissPhone;

    /**
     * Used to pass phone number to an order
     */
	private ImageButton mApplyPhoneButton;

    /**
     * Listener handles click events
     */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mClearSearch){
				mSearchEditText.setText("");
			} else if (v == mDismissPhone){
				// Clearing stores an empty string, not null, and leaves without validation.
				getOrderTemplate().setNotificationsPhoneNumber("");
				popBackStack();
			} else if (v == mApplyPhoneButton){
				// Validity is decided in applyPhoneNumber, not by the button's visibility.
				applyPhoneNumber(mSearchEditText.getText().toString().trim());
			}
		}
	};
	
	
	/**
	 * Filters the contacts list and shows the apply button for a valid phone number
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (mAdapter != null){
				// The list and the pattern check both use the trimmed text.
				mAdapter.getFilter().filter(s.toString().trim());
			}
			// The apply button follows PHONE_PATTERN, while applyPhoneNumber accepts by two other
			// patterns, so a shown button can still lead to the error dialog.
			if (GetContactsWithPhoneNumberTask.PHONE_PATTERN.matcher(s.toString().trim()).matches()){
				mApplyPhoneButton.setVisibility(View.VISIBLE);
			} else {
				mApplyPhoneButton.setVisibility(View.GONE);
			}
		}
	};

    /**
     * Fetch user's selection
     */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mContactsList){
				applyPhoneNumber(mAdapter.getItem(position).getContactPhone());
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, R.layout.fr_notification_phone);
		mSearchEditText = (EditText) v.findViewById(R.id.fr_notification_phones_search_text);
		mClearSearch = (ImageView) v.findViewById(R.id.fr_notification_phones_clear);
		mClearSearch.setOnClickListener(mOnClickListener);
		
		mContactsList = (ListView) v.findViewById(R.id.fr_notification_phones_list);
		mContactsList.setOnItemClickListener(mOnItemClickListener);
		
		mDismissPhone = (Button) v.findViewById(R.id.fr_notification_phones_dismiss_number);
		mDismissPhone.setOnClickListener(mOnClickListener);
		
		mApplyPhoneButton = (ImageButton) v.findViewById(R.id.fr_notification_phones_apply);
		mApplyPhoneButton.setOnClickListener(mOnClickListener);
		
		// Contacts start loading before the saved number is put into the search field.
		loadListData();

		String phone = getOrderTemplate().getNotificationsPhoneNumber();
		// The dismiss button appears only when the order already has a number.
		if (phone != null && phone.trim().length() > 0){
			mSearchEditText.setText(phone.trim());
			// Button visibility is set by hand here because the watcher is not attached yet.
			if (GetContactsWithPhoneNumberTask.PHONE_PATTERN.matcher(mSearchEditText.getText().toString().trim()).matches()){
				mApplyPhoneButton.setVisibility(View.VISIBLE);
			} else {
				mApplyPhoneButton.setVisibility(View.GONE);
			}
			mDismissPhone.setVisibility(View.VISIBLE);
		} else {
			mDismissPhone.setVisibility(View.GONE);
		}
		
		// Attached after the prefill so setting the saved number does not trigger filtering.
		mSearchEditText.addTextChangedListener(mSearchWatcher);
		
		return v;
	}
	
	
	/**
	 * Bind list view, adapter and data container. Start task for fetching phone book contacts
	 */
	private void loadListData(){
		// The adapter starts over an empty list that the task's callback fills.
		mAdapter = new NotificationsContactsListAdapter(getActivity(), mPhoneContacts);
		mContactsList.setAdapter(mAdapter);
		// start main task for contacts loading
		mMainTask = new GetContactsWithPhoneNumberTask(getActivity(), mContactListener);
		mMainTask.execute();
		// Progress stays until the callback or onPause hides it.
		showProgress();
	}

    /**
     * Catch a callback from contacts loading task
     */
	private IContactListener mContactListener = new IContactListener() {

		@Override
		public void OnContactsFetched(ArrayList<PhoneContact> contacts) {
			// Contacts are appended, not replacing what the list holds.
			mPhoneContacts.addAll(contacts);
			mMainTask = null;
			mAdapter.notifyDataSetChanged();
            hideProgress();
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		if (mMainTask != null){
			// Cancelling on pause keeps the task from delivering contacts after the screen is
			// left; progress is hidden here because the callback may then not arrive.
			mMainTask.cancel(true);
		}
		hideProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load cancelled on pause before its contacts arrived starts again.
		if (mMainTask != null && mMainTask.isCancelled()) {
			loadListData();
		}
	}

    /**
     * Here placed received broadcast messages
     * @param mes received message
     */
	@Override
	public void handleMessage(BMessage mes) {
	}

    /**
     * Handle phone number validity
     * @param contactPhone phone number to apply
     */
	private void applyPhoneNumber(String contactPhone){
		// Either an international or a Russian cell number is accepted, and it is stored trimmed.
		if (GetContactsWithPhoneNumberTask.PHONE_INTERNATIONAL_PATTERN.matcher(contactPhone.trim()).matches()
				|| GetContactsWithPhoneNumberTask.PHONE_RUSSIAN_CELL_PATTERN.matcher(contactPhone.trim()).matches()){
			getOrderTemplate().setNotificationsPhoneNumber(contactPhone.trim());
			popBackStack();
		} else {
			// On rejection the screen stays open and the order keeps its previous number.
			DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.notification_phone_error_not_international));
		}
	}
}
