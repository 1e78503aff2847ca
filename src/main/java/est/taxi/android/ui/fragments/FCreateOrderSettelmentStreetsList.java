/*
 * Finds a street inside one settlement. Typed text is sent, after a 300 ms pause, as a
 * find-address request scoped to the settlement, and each H_PSGR_FIND_ADDRESS reply refreshes the
 * list. mSearchRequestsCount tracks outstanding requests, so the progress footer and the not-found
 * mode (continue button shown, text recolored) change only as replies settle. Tapping a result
 * sets the order's from- or to-address or opens the houses list, depending on address type and
 * selection mode. The continue button instead builds a manually typed street and opens the houses
 * list.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.ui.components.SearchAddressesListAdapter;
import est.taxi.android.utils.CommonUtil;

import java.util.ArrayList;

public class FCreateOrderSettelmentStreetsList extends FBaseFragment {
    
    private static final String TAG = "SettelmentStreetsListFragment";
    
    private static final String EXTRA_SELECTED_SETTLEMENT_ADDR = "est.EXTRA_SELECTED_SETTLEMENT_ADDR";
            
    private static final int SEARCH_REQUEST_DELAY = 300;
    
    private TextView mSettlementNameView;
    
    private View mTitleArea;
    
    private EditText mSettlementStreetEditText;
    private Button mContinueButton;
    
    private ListView mStreetsListView;
    
    private SearchAddressesListAdapter mAdapter;
    
    private ArrayList<PsgrAddr> mSearchAddressList = new ArrayList<PsgrAddr>();
    
    /**
     * Mode 11 picks the from-address and mode 12 searches with direction 1. On item selection, any
     * mode other than 11 fills a to-address.
     */
    private int mSelectionMode = -1;
    
    /**
     * Slot of the to-address being filled; passed to setToAddr and on to the houses list.
     */
    private int mToAddressPosition = -1;
    
    private Handler mHandler = new Handler();
    
    private View mListFooterProgress;
    
    private PsgrAddr mSettlementToSearchIn;
    
    /**
     * Count of find requests sent but not yet answered. It rises on each send, falls on each
     * reply, and is forced to 0 when a reply matches the current text. Later replies can then take
     * it below zero, which is why checks test <= 0.
     */
    private int mSearchRequestsCount;
    /**
     * Latest successful reply; the continue button uses its pattern to tell whether the results
     * belong to the current text.
     */
    private PsgrAddrContainer mLastAddrContainer;
    
    /**
     * The settlement must be non-null, since onCreateView reads its name and every request reads
     * its id.
     */
    public FCreateOrderSettelmentStreetsList(int selectionMode, PsgrAddr selectedSettlement, int toAddressPosition) {
        mSelectionMode = selectionMode;
        mToAddressPosition = toAddressPosition;
        mSettlementToSearchIn = selectedSettlement;
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (v == mTitleArea) {
                popBackStack();
                
            } else if (v == mContinueButton) {
                // Continue acts only when no request is outstanding, or when the latest reply was
                // for exactly the current text (untrimmed comparison); otherwise the tap does
                // nothing.
                if ((mSearchRequestsCount <= 0) || (mLastAddrContainer != null && mLastAddrContainer.getPattern().equals(mSettlementStreetEditText.getText().toString()))) {
                    PsgrAddr manualStreet = new PsgrAddr();
                    // The typed text becomes the street name and the settlement's name is
                    // attached, so the houses list receives a street that is not from the results.
                    manualStreet.setStreetManually(mSettlementStreetEditText.getText().toString());
                    manualStreet.setSettlementName(mSettlementToSearchIn.getName());
                    
                    getActivity().showHousesList(mSelectionMode, manualStreet, mToAddressPosition, FCreateOrderSettelmentStreetsList.this);
                }
            }
        }
        
    };
    
    private TextWatcher mHouseNumberWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Non-blank text goes through the debounce. Blank text skips the delay, sends a
            // request with a single-space pattern at once and counts it right away.
            if (s.toString().trim().length() > 0) {
                searchAddressByText(s.toString().trim());
            } else {
                showListProgressFooter();
                setAddressNotFoundModeEnabled(false);
                ++mSearchRequestsCount;

                startNetworkService(RequestIntentBuilder.findAddressByTextInSettlement(getActivity(), " ", getDirectionForSearch(), mSettlementToSearchIn.getId()));
            }
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == mStreetsListView) {
                PsgrAddr selectedAddr = mAdapter.getItem(position);
                selectedAddr.setSettlementName(mSettlementToSearchIn.getName());
                
                // Types 0, 1, 2 and 5 complete the address and type 3 opens the houses list; any
                // other type does nothing.
                switch (selectedAddr.getAddressType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        // Mode 11 stores the from-address with false and moves on to apartment
                        // entry. Every other mode fills the to-address at mToAddressPosition and
                        // returns to the order screen.
                        if (mSelectionMode == 11) {
                            getOrderTemplate().setFromAddr(selectedAddr, false);
                            getActivity().showSetApartment(FCreateOrderSettelmentStreetsList.this);
                        } else {
                            getOrderTemplate().setToAddr(selectedAddr, mToAddressPosition);
                            getActivity().showCreateOrder();
                        }
                        
                        break;
                        
                    case 3:
                        // a street still needs a house to be picked
                        getActivity().showHousesList(mSelectionMode, selectedAddr, mToAddressPosition, FCreateOrderSettelmentStreetsList.this);
                        break;
                        
                }
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, R.layout.fr_settlement_streets_list);
        
        mSettlementNameView = (TextView) view.findViewById(R.id.fr_settlements_streets_list_name);
        
        mTitleArea = view.findViewById(R.id.fr_settlement_streets_list_title_area);
        mTitleArea.setOnClickListener(mOnClickListener);
        
        mSettlementStreetEditText = (EditText) view.findViewById(R.id.fr_settlements_streets_list_street);
        // Attached before the setText("") call below, which relies on it.
        mSettlementStreetEditText.addTextChangedListener(mHouseNumberWatcher);
        
        mContinueButton = (Button) view.findViewById(R.id.fr_settlements_streets_list_continue);
        mContinueButton.setOnClickListener(mOnClickListener);
        
        mStreetsListView = (ListView) view.findViewById(R.id.fr_settlements_streets_list_list_view);
        mStreetsListView.setOnItemClickListener(mOnItemClickListener);
        
        // The footer is added before initListData sets the adapter, because older ListView
        // versions accept footers only before setAdapter.
        initProgressFooter();
        
        initListData();
        
        mSettlementNameView.setText(mSettlementToSearchIn.getName());
        // Setting the text fires the watcher's blank branch, which shows the footer and sends the
        // first request; the footer, continue button and settlement must already be set up.
        mSettlementStreetEditText.setText("");
        
        return view;
    }
    
    private void initListData() {
        // The adapter wraps mSearchAddressList itself; the list is cleared and refilled in place,
        // then notifyDataSetChanged redraws it.
        mAdapter = new SearchAddressesListAdapter(getActivity(), mSearchAddressList);
        mStreetsListView.setAdapter(mAdapter);
    }
    
    @Override
    public void handleMessage(BMessage intent) {
        // 24: result of the find-address-by-text request
        if (intent.name == BMessage.H_PSGR_FIND_ADDRESS) {
            // Every reply, success or failure, lowers the count.
            --mSearchRequestsCount;
            
            if (CommonUtil.isRequestResultOK(intent)) {
                
                // The results come from the client's shared container, not the message; its
                // pattern tells which text the reply answered.
                PsgrAddrContainer container = App.app.client.getPsgrAddrContainer();
                mLastAddrContainer = container;
                
                // If this was the last outstanding reply and its pattern no longer matches the
                // trimmed field text, results are cleared and not-found mode is shown.
                if (mSearchRequestsCount == 0) {
                    dismissListProgressFooter();
                    
                    if ( !container.getPattern().trim().equals(mSettlementStreetEditText.getText().toString().trim()) ) {
                        mSearchAddressList.clear();
                        mAdapter.notifyDataSetChanged();
                        setAddressNotFoundModeEnabled(true);
                    }
                }
                
                // A reply for the current trimmed text replaces the list and zeroes the counter,
                // even if newer requests are pending. For example, after typing "len" then "leni",
                // a late "len" reply is dropped, and it clears the list only if no other request
                // is outstanding.
                if (container.getPattern().trim().equals(mSettlementStreetEditText.getText().toString().trim())) {
                    mSearchAddressList.clear();
                    mSearchAddressList.addAll(container.getAddressesList());
                    mAdapter.notifyDataSetChanged();
                    mSearchRequestsCount = 0;
                    
                    dismissListProgressFooter();
                } else {
                    if (mSearchRequestsCount == 0) {
                        mSearchAddressList.clear();
                        mAdapter.notifyDataSetChanged();
                        setAddressNotFoundModeEnabled(true);
                    }
                }
                Log.d(TAG, "Broadcast received - list updated!");
            } else {
                // On failure the footer is hidden only once no request remains, and the error text
                // is shown when present.
                if (mSearchRequestsCount <= 0) {
                    dismissListProgressFooter();
                }
                
                hideProgress();
                
                if (intent.error != null) {
                    Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending debounced search. The counter rises only when the runnable runs, so
        // cancelling leaves it balanced.
        mHandler.removeCallbacks(mPerformSearchRequest);
    }
    
    public void searchAddressByText(String text) {
        showListProgressFooter();
        setAddressNotFoundModeEnabled(false);
        
        // Removing before re-posting restarts the 300 ms delay on each keystroke, so only the last
        // text in a burst is sent.
        mHandler.removeCallbacks(mPerformSearchRequest);
        mHandler.postDelayed(mPerformSearchRequest, SEARCH_REQUEST_DELAY);
    }
    
    private Runnable mPerformSearchRequest = new Runnable() {
        
        @Override
        public void run() {
            // Reads the field when the request is sent, not the text that scheduled it.
            startNetworkService(RequestIntentBuilder.findAddressByTextInSettlement(getActivity(), mSettlementStreetEditText.getText().toString().trim(), getDirectionForSearch(), mSettlementToSearchIn.getId()));
            ++mSearchRequestsCount;
        }
    };

    private void initProgressFooter() {
        // Inflated with no parent; only ad_progress_footer_area inside it is shown or hidden
        // later.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.ad_progress_footer, null);
        
        mListFooterProgress = footer.findViewById(R.id.ad_progress_footer_area);
        
        mStreetsListView.setFooterDividersEnabled(false);
        
        mStreetsListView.addFooterView(footer);
    }
    
    private int getDirectionForSearch() {
        // Mode 12 searches with direction 1; every other mode uses 0.
        switch (mSelectionMode) {
            case 12:
                return 1;
        }
        return 0;
    }
    
    private void showListProgressFooter() {
        mListFooterProgress.setVisibility(View.VISIBLE);
    }
    
    private void dismissListProgressFooter() {
        mListFooterProgress.setVisibility(View.GONE);
    }
    
    private void setAddressNotFoundModeEnabled(boolean enabled) {
        // Enabled shows the continue button and colors the text with search_text_notfound;
        // disabled hides the button and resets the text to opaque white.
        if (enabled) {
            mContinueButton.setVisibility(View.VISIBLE);
            mSettlementStreetEditText.setTextColor(App.app.getResources().getColor(R.color.search_text_notfound));
            
        } else {
            mContinueButton.setVisibility(View.GONE);
            mSettlementStreetEditText.setTextColor(0xFFFFFFFF);
        }
    }

}
