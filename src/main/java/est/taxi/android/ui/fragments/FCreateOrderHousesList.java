package est.taxi.android.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrHouse;
import est.taxi.android.json.PsgrHouses;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.HousesListAdapter;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.GAnalyticsSender;

import java.util.ArrayList;

/**
 * This fragment lets the user pick a house number on a previously selected street.
 * Its functionality is similar to {@link FCreateOrderStreetList}.<br/>
 * The difference is in selection mode:
 * {@link FCreateOrderHousesList#mSelectionMode} can be one of follow:<br/>
 * <b>11</b> departure (FROM) selection mode.
 * Is used to select point of departure; after selection the apartment screen is shown.<br/>
 * <b>12</b> stops selection mode. Is used to select route stops.
 * This mode also provides position of stop in route, at which the new stop would be set.<br/>
 * If no house matches the typed number, the user can continue with the number typed manually.
 */
public class FCreateOrderHousesList extends FBaseFragment {
    /**
     * TAG of this class
     */
    private static final String TAG = "HousesListFragment";

	/**
	 * Edit text for taking manual input of new house number
	 */
	private EditText mHouseNumberEditText;

    /**
     * Button which is displayed if the list is empty
     */
	private Button mContinueButton;

    /**
     * View which is added to List the footer. It displays progress of content loading
     */
    private View mListFooterProgress;

    /**
     * Extra key for the selected street address
     */
    private static final String EXTRA_SELECTED_STREET_ADDR = "est.SELECTED_STREET_ADDR";

    /**
     * Header of the list
     */
	private TextView mStreetNameView;

    /**
     * Title area of this screen
     */
	private View mTitleArea;

    /**
     * Listener for events from Broadcast receiver
     */
	@Override
	public void handleMessage(BMessage intent) {
        // Check for building list handling message
		if (intent.name == BMessage.H_FIND_ADDRESS_HOUSES) {
            // Stop progress bar
			dismissListProgressFooter();

			// Check whether request failed or ended with error
			if (CommonUtil.isRequestResultOK(intent)) {
				// The request was sent with an empty house filter, so this is every house on the
				// street and replaces any earlier result.
				PsgrHouses houses = App.app.client.getPsgrHouses();
                mHousesList.clear();
                mHousesList.addAll(houses.getHouses());
				// A new adapter is built over the refreshed list, so it starts unfiltered whatever
				// is already typed.
				initListData();
				// With no houses on the street, the continue button is the only way forward, using
				// the number typed manually.
				if (mHousesList.size() == 0){
					mContinueButton.setVisibility(View.VISIBLE);
				} else {
				    mContinueButton.setVisibility(View.GONE);
				}
				Log.d(TAG, "Broadcast received - list updated!");
			} else {
				// A failed request without error text leaves the list empty and shows no message.
				mContinueButton.setVisibility(View.VISIBLE);
				if (intent.error != null){
                    Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}

    /**
     * {@link ListView} to draw buildings list
     */
    private ListView mHousesNumbersList;

    /**
     * Adapter for {@link FCreateOrderHousesList#mHousesNumbersList}
     */
	private HousesListAdapter mHousesListAdapter;

    /**
     * Adapters data holders
     */
	private ArrayList<PsgrAddrHouse> mHousesList = new ArrayList<>();

    /**
     * selection mode can be 11 (departure) or 12 (route stop)
     */
	private int mSelectionMode = -1;

    /**
     * Position in route at which the new destination would be set
     */
	private int mToAddressPosition = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, R.layout.fr_houses_list);
		mStreetNameView = ((TextView) v.findViewById(R.id.fr_houses_list_street_name));

		mTitleArea = v.findViewById(R.id.fr_houses_list_title_area);
		mTitleArea.setOnClickListener(mOnClickListener);
		
		mHouseNumberEditText = ((EditText) v.findViewById(R.id.fr_houses_list_house_number));
		mHouseNumberEditText.addTextChangedListener(mHouseNumberWatcher);
		
		mContinueButton = (Button) v.findViewById(R.id.fr_houses_list_continue);
		mContinueButton.setOnClickListener(mOnClickListener);
		
		mHousesNumbersList = (ListView) v.findViewById(R.id.fr_houses_list_list_view);
		mHousesNumbersList.setOnItemClickListener(mOnItemClickListener);
        mHousesNumbersList.setFooterDividersEnabled(false);

		// Hidden until the house request answers; handleMessage or the filter listener shows it.
		mContinueButton.setVisibility(View.GONE);

        // Inflate progress view into list footer
        initProgressFooter();
        // Prepare list structure
        initListData();
        // Show progress view into list footer
        showListProgressFooter();

        // Clean edit text
        mHouseNumberEditText.setText("");
		// Relies on the street passed to the constructor.
		mStreetNameView.setText(mStreetToSearchIn.getMainText());

        // Drop previously loaded houses
        App.app.client.removePsgrHouses();

		// Result arrives in handleMessage as message 19.
		startNetworkService(RequestIntentBuilder.findHousesOnStreet(getActivity(),
					mStreetToSearchIn.getId(), ""));
		
		return v;
	}

    /**
     * Street which was previously selected and in which here you are searching for houses
     */
    private PsgrAddr mStreetToSearchIn;

    /**
     *
     * @param selectionMode 11 for departure, 12 for route stop
     * @param selectedStreet in which streets will be searched houses
     * @param toAddressPosition used in route stop mode (12)
     */
	public FCreateOrderHousesList(int selectionMode, PsgrAddr selectedStreet, int toAddressPosition) {
		// The street and route position are set only here.
		super();
		mSelectionMode = selectionMode;
		this.mToAddressPosition = toAddressPosition;
        mStreetToSearchIn = selectedStreet;
	}
	
	/**
	 * Bind data structures with UI component
	 */
	private void initListData(){
		// Called again on each result, each time replacing the adapter bound to the list.
		mHousesListAdapter = new HousesListAdapter(getActivity(), mHousesList);
		mHousesNumbersList.setAdapter(mHousesListAdapter);
		mHousesListAdapter.notifyDataSetChanged();
	}


    /**
     * Add progress footer to list and initialize it
     */
    private void initProgressFooter(){
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.ad_progress_footer, null);
        mListFooterProgress = v.findViewById(R.id.ad_progress_footer_area);
        mHousesNumbersList.setFooterDividersEnabled(false);
        // Runs before initListData sets the adapter, since older platform versions reject footers
        // added after setAdapter.
        mHousesNumbersList.addFooterView(v);
    }

    /**
     * Show progress footer view
     */
    private void showListProgressFooter(){
        mListFooterProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Hide progress footer view
     */
    private void dismissListProgressFooter(){
        mListFooterProgress.setVisibility(View.GONE);
    }

    /**
     * Handles click event from continue button and from title area
     */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mTitleArea){
				popBackStack();
			} else if (v == mContinueButton){
                // Use the house number typed manually
                PsgrAddr selectedStreet = mStreetToSearchIn.copy();
                // The text may be empty if the list came back empty and nothing was typed.
                selectedStreet.setHouseManually(mHouseNumberEditText.getText().toString().trim());
				// Modes other than 11 and 12 do nothing on continue.
				switch(mSelectionMode){
				case 11:
                    getOrderTemplate().setFromAddr(selectedStreet, false);
					getActivity().showSetApartment(FCreateOrderHousesList.this);
					break;

				case 12:
                    getOrderTemplate().setToAddr(selectedStreet, mToAddressPosition);
					getActivity().showCreateOrder();
				break;
				}
			}
		}
	};
	
	/**
	 * Listens for text changes int house number EditText. Filters list based on the data typed
	 */
	private TextWatcher mHouseNumberWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Before houses arrive, typing neither filters nor changes the continue button.
			if (mHousesListAdapter != null && mHousesList.size() > 0){
				if (s.toString().trim().length() > 0){
					// Filtering runs asynchronously; the listener switches not-found mode once the
					// result is known.
					mHousesListAdapter.getFilter().filter(s.toString(), mFilterListener);
				} else {
					// Empty text clears the filter with no listener, so not-found mode is reset
					// here instead.
					mHousesListAdapter.getFilter().filter(s.toString());
					setAddressNotFoundModeEnabled(false);
				}
			}
		}
	};

    /**
     * Waits for result of filter and based on result decides whether the "continue"
     * button should be displayed or hidden
     */
	private Filter.FilterListener mFilterListener = new Filter.FilterListener() {
		@Override
		public void onFilterComplete(int count) {
			// Not-found mode applies only when the street has houses; otherwise the visibility set
			// in handleMessage stays.
			if (mHousesList.size() > 0){
				// Uses the adapter's filtered count: no house matches the typed number.
				if (mHousesListAdapter.getCount() == 0){
					setAddressNotFoundModeEnabled(true);
				} else {
					setAddressNotFoundModeEnabled(false);
				}
			}
		}

	};

    /**
     * Fetch user's selection from list
     */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mHousesNumbersList){
                PsgrAddr selectedStreet = mStreetToSearchIn.copy();
                try {
					// If merging or navigation throws, the error is reported and the user stays on
					// this screen.
					selectedStreet.mergeHouseObject(mHousesListAdapter.getItem(position));
                    switch(mSelectionMode){
					case 11:
						getOrderTemplate().setFromAddr(selectedStreet, false);
						getActivity().showSetApartment(FCreateOrderHousesList.this);
					break;

					case 12:
						getOrderTemplate().setToAddr(selectedStreet, mToAddressPosition);
						getActivity().showCreateOrder();
					break;

                    }
				} catch (Exception e) {
                    GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
				}
			}
		}
	};


    /**
     * Called whenever list data changed
     * @param enabled <code>true</code> if no result available<br/>
     *                <code>false</code> if results available
     */
	private void setAddressNotFoundModeEnabled(boolean enabled){
		// Not-found mode shows continue and recolours the typed number; otherwise the text is
		// white.
		if (enabled){
			mContinueButton.setVisibility(View.VISIBLE);
			mHouseNumberEditText.setTextColor(App.app.getResources().getColor(R.color.search_text_notfound));
		} else {
			mContinueButton.setVisibility(View.GONE);
			mHouseNumberEditText.setTextColor(Color.WHITE);
		}
	}
}
