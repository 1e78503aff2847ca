/*
 * Lets the user pick an order's pickup address (ID_MODE_FROM) or one destination slot (ID_MODE_TO)
 * on a map screen that has a slide-up address list. Lifting a finger from the map asks the network
 * service for addresses at the map center. Typing two or more characters sends a debounced text
 * search. Picking a list item or pressing the address button writes the address into the order
 * template from getOrderTemplate and hands navigation to the activity. Requests go out through
 * startNetworkService and their answers arrive in handleMessage, where shared fields such as
 * mSelectedAddr, isSearchingForAddress, mSearchAddressRequestBuffer and mSearchRequestsCount
 * decide which answer is still relevant. onCreateView wires the views and list once, while
 * onResume rebuilds the map and flags on every resume.
 */
package est.taxi.android.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import est.map.tilesource.EstTileSource;
import est.map.tilesource.TSGoogle;
import est.map.tilesource.TSGoogleSat;
import est.map.tilesource.TSOsm;
import est.map.tilesource.TSYandex;
import est.map.view.EstMapController;
import est.map.view.EstMapView;
import est.map.view.IEstMapView;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrAddrContainer;
import est.taxi.android.json.RoutePoint;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.components.NearestAndDeviceAddressesListAdapter;
import est.taxi.android.ui.components.SearchAddressesListAdapter;
import est.taxi.android.ui.map.overlays.CheckpointFlagOverlay;
import est.taxi.android.ui.map.overlays.ClientOverlaysLayer;
import est.taxi.android.ui.map.overlays.CurrentLocationOverlay;
import est.taxi.android.ui.map.overlays.FinishFlagOverlay;
import est.taxi.android.ui.map.overlays.OrderPathOverlay;
import est.taxi.android.ui.map.overlays.StartFlagOverlay;
import est.taxi.android.ui.views.MultiDirectionSlidingDrawer;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.GAnalyticsSender;
import est.taxi.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FCreateOrderFindAddressOnMap extends FBaseFragment {

	private static final String TAG = "FindAddressOnMapParentFragment";

	/**
	 * Passed as fragmentMode. With any other value loadLocalListData sets no adapter, so text
	 * search does nothing and the address button just switches to menu 1.
	 */
	public static final int ID_MODE_FROM = 11;
	public static final int ID_MODE_TO = 12;

	/**
	 * Debounce in milliseconds: keystrokes closer together than this cancel the pending request,
	 * so typing "a", "ab", "abc" within 300 ms sends one search, for "abc".
	 */
	private static final int SEARCH_REQUEST_DELAY = 300;

	/**
	 * Mode must contain one of identifiers from ID_MODE_FROM/ID_MODE_TO
	 */
	private int mSelectionMode = -1;
	/**
	 * Index into the order's destination list that this screen edits; addToOverlaysIfDefined skips
	 * the flag at this index and the address button writes into it.
	 */
	private int mToAddressPosition = -1;

	private MultiDirectionSlidingDrawer mSlidingDrawer;
	// Search top area
	private RelativeLayout mSearchTopArea;
	private EditText mSearchEditText;
	private ImageView mClearSearchString;
	private TextView mSelectAddressFromList;
	// Other
	private LinearLayout mDumpBottomArea;
	private FrameLayout mMapLayout, mMapForeground, mTouchContainer;
	private View mHandlerView;
	// bottom area
	private Button mAddressButton;
	private ImageView mAddressButtonImage;
	private ImageView mProgresView;

	/**
	 * Drawer scroll fraction from the last accepted scroll event, 0 closed to 1.0 open; both area
	 * animations use it as their start value.
	 */
	private float mLastPosition = 0f;

	/**
	 * When true, the activity's sliding is enabled in onResume and disabled again in onPause.
	 */
	private boolean mIsTopScreen = false;

	/**
	 * Holds only the order path; showOrderRoute clears and refills it without touching the flag
	 * layer.
	 */
	private ClientOverlaysLayer mRoutesOverlaysLayer = new ClientOverlaysLayer();
	/**
	 * Holds start, checkpoint and finish flags plus the current location overlay; it is emptied on
	 * pause and refilled in onResume.
	 */
	private ClientOverlaysLayer mOverlaysLayer = new ClientOverlaysLayer();

	/**
	 * Latest map-center request made while another is in flight; each newer one replaces it, so
	 * only the last center is queried once the running request answers.
	 */
	private Intent mSearchAddressRequestBuffer = null;
	/**
	 * True from sending a map-center request until an answer arrives with no buffered request
	 * waiting.
	 */
	private boolean isSearchingForAddress = false;
	private boolean isSmallProgressVisible = false;

	// search addresses
	private ListView mAddressesListView;
	private View mListFooterProgress;
	private Button mContinueButton;

	/**
	 * Backing list of the search adapter; handleMessage edits it in place and then notifies the
	 * adapter, so the list object itself must stay the same.
	 */
	private ArrayList<PsgrAddr> mSearchAddressList = new ArrayList<PsgrAddr>();
	/**
	 * Count of text searches sent and not yet answered; handleMessage treats zero as the last
	 * outstanding answer having arrived.
	 */
	private int mSearchRequestsCount = 0;
	private String mCurrentEnteredText = ""; // what is really entered by user
												// right now
	private String mLastSearchPattern = ""; // pattern of the last search request sent
	/**
	 * Last successful search answer, whatever its pattern; the continue button compares its
	 * pattern with the current text.
	 */
	private PsgrAddrContainer mLastAddrContainer;

	/**
	 * Runs the search debounce and the delayed map reveal tasks.
	 */
	private Handler mHandler = new Handler();

	private Location mCurrentLocation;
	private CurrentLocationOverlay mCurrentLocationOverlay;
	private NearestAndDeviceAddressesListAdapter mNearestAddressesAdapter;
	private SearchAddressesListAdapter mSearchAddressesListAdapter;

	private IEstMapView mMapView;
	private EstMapController mMapController;

	private PreferencesUtils mPreferencesUtils;
	private TranslateAnimation mBottomAreaAnim;
	private TranslateAnimation mTopAreaAnim;

	/**
	 * Address the address button will commit; null while the map is dragged or when a center
	 * lookup returned nothing.
	 */
	private PsgrAddr mSelectedAddr;

	/**
	 * toAddressPosition only matters in ID_MODE_TO.
	 */
	public FCreateOrderFindAddressOnMap(int fragmentMode, boolean isTopScreen, int toAddressPosition) {
		super();
		mSelectionMode = fragmentMode;
		mToAddressPosition = toAddressPosition;
		mIsTopScreen = isTopScreen;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, R.layout.fr_parent_find_address_on_map);
		// SlidingDragger
		mSlidingDrawer = (MultiDirectionSlidingDrawer) v.findViewById(R.id.fr_parent_find_address_sliding_dragger);
		// Drawer movement drives the top search bar and bottom area animations.
		mSlidingDrawer.setOnDrawerRealScrollListener(mOnDrawerRealScrollListener);
		mHandlerView = mSlidingDrawer.findViewById(R.id.fr_parent_find_address_handler);
		// Top search area
		mSearchTopArea = (RelativeLayout) v.findViewById(R.id.fr_parent_find_address_search_area);
		// Bottom dump area
		mDumpBottomArea = (LinearLayout) v.findViewById(R.id.fr_parent_find_address_bottom_dump_area);
		// Search edit text
		mSearchEditText = (EditText) v.findViewById(R.id.fr_parent_find_address_search_text);
		mSearchEditText.addTextChangedListener(mSearchTextWatcher);
		mClearSearchString = (ImageView) v.findViewById(R.id.fr_parent_find_address_search_clear);
		mClearSearchString.setOnClickListener(mOnClickListener);
		// Select address from list
		mSelectAddressFromList = (TextView) v.findViewById(R.id.fr_parent_find_address_on_map_select_address_from_list);
		mSelectAddressFromList.setOnClickListener(mOnClickListener);
		// Map View
		mMapLayout = (FrameLayout) v.findViewById(R.id.fr_child_find_address_map_view);
		mMapForeground = (FrameLayout) v.findViewById(R.id.fr_child_find_address_foreground);
		mTouchContainer = (FrameLayout) v.findViewById(R.id.fr_child_find_address_touch_container);
		// Map touches come through this container, which passes them on to the map controller.
		mTouchContainer.setOnTouchListener(mOnTouchListener);
		// Address button
		mAddressButton = (Button) v.findViewById(R.id.fr_child_find_address_main_button);
		mAddressButton.setOnClickListener(mOnClickListener);
		mAddressButtonImage = (ImageView) v.findViewById(R.id.fr_child_find_address_main_button_image);
		// Progress when searching for address
		mProgresView = (ImageView) v.findViewById(R.id.fr_child_find_address_on_map_small_progress);

		mPreferencesUtils = App.app.preferences;
		mCurrentLocation = App.app.preferences.getLasLocationPoint();
		mAddressesListView = (ListView) v.findViewById(R.id.fr_child_address_list_view);
		mAddressesListView.setOnItemClickListener(mOnItemClickListener);
		mAddressesListView.setOnScrollListener(mOnScrollListener);
		mContinueButton = (Button) v.findViewById(R.id.fr_child_address_list_continue);
		mContinueButton.setOnClickListener(mOnClickListener);
		initProgressFooter();
		// Pickup mode lists nearest and type 1 addresses, destination mode only type 1 addresses.
		loadLocalListData();
		// Acts only in destination mode, either reusing the cached route or requesting a new one.
		loadOrderRoute();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the text runs the watcher with an empty string, which drops any old search and
		// puts the nearest-addresses adapter back.
		mSearchEditText.setText("");
		
		if (mIsTopScreen) {
			getActivity().setSlidingEnabled(true);
		}
		// The map view and controller are rebuilt on every resume, and initMap re-attaches both
		// overlay layers to the new controller.
		initMap();
		mMapView.doResume();
		// Stays disabled until an address is known, from the template, the nearest list or a
		// map-center answer.
		mAddressButton.setEnabled(false);

		PsgrAddr definedAddress;
		// Pickup mode draws the destination flags; destination mode also draws the start flag. The
		// layer is cleared first so flags are not added twice.
		if (mSelectionMode == ID_MODE_FROM) {
			definedAddress = getOrderTemplate().getFromAddr();
			mOverlaysLayer.removeAll();
			addToOverlaysIfDefined();
		} else {
			definedAddress = getOrderTemplate().getToAddr(mToAddressPosition);
			mOverlaysLayer.removeAll();
			addToOverlaysIfDefined();
			addFromOverlayIfDefined();
		}

		// Refreshes the current location marker from the last stored location point.
		updateCurrentPositionOverlay();
		// A template address with coordinates wins; otherwise the first nearest address is
		// offered, or a map-center lookup starts when there is none.
		if (definedAddress != null && definedAddress.hasLocation()) {
			initButtonAndMapWithSelectedAddress(definedAddress);
		} else {
			initButtonWithNearestAddress();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mIsTopScreen) {
			getActivity().setSlidingEnabled(false);
		}
		mOverlaysLayer.removeAll();
		mMapView.doPause();
		// Keeps a debounced search from firing after the fragment has left the screen.
		mHandler.removeCallbacks(mPerformSearchRequest);
	}

	/**
	 * Uses deltaPosition which is calculated from old position and new position
	 * and move area according to this. Animate moving from current position to
	 * final position
	 * 
	 * as 1.0f is final position
	 * 
	 * @param scrollPercentage
	 */
	protected void scrollBottomDumpArea(float scrollPercentage) {
		// Cancels the previous step so only one translation is pending at a time.
		if (mBottomAreaAnim != null) {
			mBottomAreaAnim.cancel();
		}

		float fromPixel = 0f;
		float toPixel = 0f;

		// The area starts to move only once the drawer's remaining gap, height times (1 -
		// fraction), is at most three area heights. With a 1000 px drawer and a 100 px area that
		// happens at fraction 0.7, where the offset is 300 - 1000 + 700 = 0.
		if (((mSlidingDrawer.getHeight() - mSlidingDrawer.getHeight() * mLastPosition) <= mDumpBottomArea.getHeight() * 3)) {
			fromPixel = mDumpBottomArea.getHeight() * 3 - mSlidingDrawer.getHeight() + mSlidingDrawer.getHeight() * mLastPosition;
		}

		if (((mSlidingDrawer.getHeight() - mSlidingDrawer.getHeight() * scrollPercentage) <= mDumpBottomArea.getHeight() * 3)) {
			toPixel = mDumpBottomArea.getHeight() * 3 - mSlidingDrawer.getHeight() + mSlidingDrawer.getHeight() * scrollPercentage;
		}

		// Offsets beyond the area's height clamp both ends, which pins the area fully in place.
		// With the numbers above, fraction 0.75 to 0.8 gives 50 and 100, so the area slides up
		// from 50 px below its rest position to 0. Fraction 0.9 gives 200, clamped to 100, so from
		// and to are both 0. Below 0.7 the target is 100, pushing the area down by its full
		// height.
		if (fromPixel > mDumpBottomArea.getHeight() || toPixel > mDumpBottomArea.getHeight()) {
			fromPixel = mDumpBottomArea.getHeight();
			toPixel = mDumpBottomArea.getHeight();
		}

		float from = mDumpBottomArea.getHeight() - fromPixel;
		float to = mDumpBottomArea.getHeight() - toPixel;
		// A duration of 15 ms with fill-after makes each scroll step a near-instant jump that
		// stays applied.
		mBottomAreaAnim = new TranslateAnimation(0, 0, from, to);
		mBottomAreaAnim.setDuration(15);
		mBottomAreaAnim.setFillAfter(true);
		mBottomAreaAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A fraction in (0, 1] keeps the area visible, while 0 or anything outside clears
				// the translation and hides it. The same check also runs before the animation
				// starts, so visibility is right even if this step is cancelled before its end.
				if (scrollPercentage > 0 && scrollPercentage <= 1.0f) {
					if (mDumpBottomArea.getVisibility() != View.VISIBLE) {
						mDumpBottomArea.setVisibility(View.VISIBLE);
					}
				} else {
					mDumpBottomArea.clearAnimation();
					mDumpBottomArea.setVisibility(View.INVISIBLE);
				}
			}
		});

		if (scrollPercentage > 0 && scrollPercentage <= 1.0f) {
			if (mDumpBottomArea.getVisibility() != View.VISIBLE) {
				mDumpBottomArea.setVisibility(View.VISIBLE);
			}
		} else {
			mDumpBottomArea.clearAnimation();
			mDumpBottomArea.setVisibility(View.INVISIBLE);
		}
		mDumpBottomArea.clearAnimation();
		mDumpBottomArea.startAnimation(mBottomAreaAnim);
	}

	/**
	 * Uses deltaPosition which is calculated from old position and new position
	 * and move area according to this. Animate moving from current position to
	 * final position
	 * 
	 * as 1.0f is final position
	 * 
	 * @param scrollPercentage
	 */
	protected void scrollTopSearchArea(float scrollPercentage) {
		if (mTopAreaAnim != null) {
			mTopAreaAnim.cancel();
		}

		// Y offset is minus the bar height times (1 - fraction). For an 80 px bar, fraction 0
		// gives -80 (fully above), 0.5 gives -40 and 1.0 gives 0, fully in place.
		mTopAreaAnim = new TranslateAnimation(0, 0, mSearchTopArea.getHeight() * -1 * (1 - mLastPosition), mSearchTopArea.getHeight() * -1 * (1 - scrollPercentage));
		mTopAreaAnim.setDuration(15);
		mTopAreaAnim.setFillAfter(true);
		mTopAreaAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Same visibility rule as the bottom area: only a fraction in (0, 1] shows the
				// bar.
				if (scrollPercentage > 0 && scrollPercentage <= 1.0f) {
					if (mSearchTopArea.getVisibility() != View.VISIBLE) {
						mSearchTopArea.setVisibility(View.VISIBLE);
					}
				} else {
					mSearchTopArea.clearAnimation();
					mSearchTopArea.setVisibility(View.INVISIBLE);
				}
			}
		});

		if (scrollPercentage > 0 && scrollPercentage <= 1.0f) {
			if (mSearchTopArea.getVisibility() != View.VISIBLE) {
				mSearchTopArea.setVisibility(View.VISIBLE);
			}
		} else {
			mSearchTopArea.clearAnimation();
			mSearchTopArea.setVisibility(View.INVISIBLE);
		}

		mSearchTopArea.clearAnimation();
		mSearchTopArea.startAnimation(mTopAreaAnim);
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes an open drawer at rest and consumes the event; otherwise the map cover
		// is shown again before the base class handles back.
		if (mSlidingDrawer.isOpened() && !mSlidingDrawer.isMoving()) {
			mSlidingDrawer.animateClose();
			return true;
		} else {
			setForegroundVisibility(View.VISIBLE);
			return super.onBackPressed();
		}
	}

	private MultiDirectionSlidingDrawer.OnDrawerRealScrollListener mOnDrawerRealScrollListener = new MultiDirectionSlidingDrawer.OnDrawerRealScrollListener() {

		@Override
		public void onScrolled(float scrollPercentage) {
			synchronized (this) {
				// Changes of 0.01 or less start no animations, which spares work on tiny jitters.
				if (Math.abs(mLastPosition - scrollPercentage) > 0.01f) {
					scrollTopSearchArea(scrollPercentage);
					scrollBottomDumpArea(scrollPercentage);
					// Updated only after both scroll methods, since they read the old value as
					// their start point.
					mLastPosition = scrollPercentage;
				}
			}
		}
	};

	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == mTouchContainer) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Lifting a finger, even after a plain tap, starts a lookup at the current map
					// center; the center is read before the UP event reaches the controller.
					searchCenterAddress();
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Any drag clears the selection, so the button cannot commit the address that
					// was under the old center.
					mSelectedAddr=null;
					setAddressForButton(null);
				}

				if (mMapController != null) {
					// The controller's result becomes this listener's result; without a controller
					// the event is not consumed.
					return mMapController.dispatchTouchEvent(event);
				}
			}

			return false;

		}
	};

	/**
	 * Null, empty or blank text puts the button in its prompt state: disabled, profile icon, 12
	 * dip text asking the user to slide the map. Other text enables it with the building icon at
	 * 16 dip. mSelectedAddr is left to the caller.
	 */
	void setAddressForButton(String address) {
		if (address != null && address.trim().length() > 0) {
			mAddressButton.setEnabled(true);
			mAddressButtonImage.setImageResource(R.drawable.ic_building_normal);
			mAddressButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mAddressButton.setText(address);
		} else {
			mAddressButton.setEnabled(false);
			mAddressButtonImage.setImageResource(R.drawable.ic_profile_normal);
			mAddressButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			mAddressButton.setText(R.string.find_address_on_map_slide_map_to_select_address);
		}
	}

	/**
	 * Does nothing without a map controller or attached activity. The spinner shows at once, but
	 * only one request runs at a time. While one runs, the newest location is parked in
	 * mSearchAddressRequestBuffer and handleMessage sends it when the running one answers.
	 */
	private void searchCenterAddress() {
		if (mMapView != null && mMapView.getController() != null) {
			Location selectedLoc = BaseAppUtils.geoPointToLocation(mMapView.getController().getMapCenter(null));
			if (getActivity() != null) {
				showSmallProgress();

				if (!isSearchingForAddress) {
					isSearchingForAddress = true;
					mSearchAddressRequestBuffer = null;
					startNetworkService(RequestIntentBuilder.findAddressByGps(getActivity(), selectedLoc));
				} else {
					mSearchAddressRequestBuffer = RequestIntentBuilder.findAddressByGps(getActivity(), selectedLoc);
				}
			}
		}
	}

	/**
	 * Adds the start flag only when the pickup address has coordinates.
	 */
	private void addFromOverlayIfDefined() {
		PsgrTakeOrder order = getOrderTemplate();
		if (order.getFromAddr() != null && order.getFromAddr().hasLocation()) {
			mOverlaysLayer.add(new StartFlagOverlay(getActivity(), order.getFromAddr().getLocation(), order.getFromAddr().getMainText()));
			mMapView.doInvalidate();
		}
	}

	/**
	 * Flags each destination that has coordinates, except the slot being edited. The last index
	 * gets the finish flag and earlier ones get checkpoint flags: with three destinations and
	 * index 1 edited, index 0 is a checkpoint and index 2 the finish. With a position of -1 every
	 * destination is flagged.
	 */
	private void addToOverlaysIfDefined() {
		PsgrTakeOrder order = getOrderTemplate();
		// Add finish and checkpoint flags
		if (order.getToAddrs() != null && order.getToAddrs().size() > 0) {
			for (int i = 0; i < order.getToAddrs().size(); i++) {
				PsgrAddr a = order.getToAddrs().get(i);
				if (a.hasLocation()) {
					if (i != mToAddressPosition) {
						if (i == order.getToAddrs().size() - 1) {
							mOverlaysLayer.add(new FinishFlagOverlay(getActivity(), a.getLocation(), a.getMainText()));
						} else {
							mOverlaysLayer.add(new CheckpointFlagOverlay(getActivity(), a.getLocation(), a.getMainText()));
						}
					}
				}
			}
			mMapView.doInvalidate();
		}
	}

	/**
	 * Centers the map on the address at zoom 17 and makes it the selection. The text is set
	 * directly rather than through setAddressForButton, so the icon and text size stay as they
	 * were.
	 */
	private void initButtonAndMapWithSelectedAddress(PsgrAddr definedAddress) {
		if (definedAddress.hasLocation()) {
			mSelectedAddr = definedAddress;
			mMapView.getController().setMapCenter(definedAddress.getLatitude(), definedAddress.getLongitude(), 17.0f);
			mAddressButton.setText(definedAddress.getMainText());
			mAddressButton.setEnabled(true);
		}
	}

	/**
	 * Offers the first current-location address for the profile's city. If that list is empty, the
	 * button stays disabled and a map-center lookup fills it in later.
	 */
	private void initButtonWithNearestAddress() {
		ArrayList<PsgrAddr> nearest = App.app.client.getCurrentPsgrAddrForCity(App.app.preferences.getCurrentPassengerProfile().getCityId());
		if (nearest.size() > 0) {
			mAddressButton.setEnabled(true);
			mAddressButton.setText(nearest.get(0).getStreet() + " " + nearest.get(0).getHouse());
			mSelectedAddr = nearest.get(0);
		} else {
			searchCenterAddress();
		}
	}

	@Override
	public void handleMessage(BMessage intent) {
		// Names not handled below are ignored.
		if (intent.name == BMessage.H_BY_GPS) {// My location nearest
													// address
			hideProgress();
			// An answer that arrives while a newer center is buffered is dropped. The buffered
			// request is sent instead, and isSearchingForAddress and the spinner stay on until
			// that one answers.
			if (mSearchAddressRequestBuffer == null) {
				dismissSmallProgress();
				isSearchingForAddress = false;
				if (intent.success) {
					ArrayList<PsgrAddr> addresses = App.app.client.getGPSPsgrAddrs();
					if (addresses.size() > 0) {
						// The first returned address becomes the selection, and the route is
						// rebuilt so its last point follows the new address.
						mSelectedAddr = addresses.get(0);
						setAddressForButton(mSelectedAddr.getStreet() + " " + mSelectedAddr.getHouse());
						loadOrderRoute();
					} else {
						// An empty answer clears the selection and returns the button to its
						// prompt state.
						mSelectedAddr = null;
						setAddressForButton(null);
					}
					Log.d(TAG, "Broadcast received - address list received");

				} else {
					// On failure the selection and button stay as they are; a toast shows only
					// when there is error text.
					if (intent.error != null) {
						Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				getActivity().startService(mSearchAddressRequestBuffer);
				mSearchAddressRequestBuffer = null;
			}
		} else if (intent.name == BMessage.L_LOCATION_CHANGED) {
			// current location updated
			Log.d(TAG, "Refresh current postition overlay on map!");
			updateCurrentPositionOverlay();
		} else if (intent.name == BMessage.H_BY_CURRENT_LOCATION) {
			// Only pickup mode refreshes its local list when current-location addresses arrive.
			if (mSelectionMode == ID_MODE_FROM) {
				if (intent.success) {
					loadLocalListData();
					Log.d(TAG, "Broadcast received - list updated!");
				} else {
					hideProgress();
					if (intent.error != null) {
						Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else if (intent.name == BMessage.H_PSGR_FIND_ADDRESS) {// Searched
			// addresses
			mSearchRequestsCount--;
			// The count drops for every answer, success or error, matching the increment in
			// mPerformSearchRequest.
			if (CommonUtil.isRequestResultOK(intent)) {
				PsgrAddrContainer container = App.app.client.getPsgrAddrContainer();
				mLastAddrContainer = container;
				// If this was the last outstanding answer and it is not for the latest pattern,
				// the list gives way to the not-found view with the continue button.
				if (mSearchRequestsCount == 0) {
					dismissListProgressFooter();
					if (!container.getPattern().equals(mLastSearchPattern)) {
						setAddressNotFoundModeEnabled(true);
					}
				}
				// in case we received the latest search results
				if (container.getPattern().equals(mLastSearchPattern)) {
					// Only an answer for the latest sent pattern fills the list. Example: "len"
					// then "leni" are sent and the count is 2. The "len" answer brings it to 1 and
					// is ignored; the "leni" answer brings it to 0 and fills the list. An answer
					// for the latest pattern with no addresses just shows an empty list.
					mSearchAddressList.clear();
					mSearchAddressList.addAll(container.getAddressesList());
					mSearchAddressesListAdapter.notifyDataSetChanged();
					mSearchRequestsCount = 0;
					dismissListProgressFooter();
				} else if (mSearchRequestsCount == 0) {
					// here if all requests are answered
					// but patterns do not match
					mSearchAddressList.clear();
					mSearchAddressesListAdapter.notifyDataSetChanged();
					setAddressNotFoundModeEnabled(true);
				}

				Log.d(TAG, "Broadcast received - list updated!");
			} else {
				// in case of error
				if (mSearchRequestsCount == 0) {
					dismissListProgressFooter();
				}
				// The map-center spinner is left as it is; hideProgress is a separate progress
				// display.
				hideProgress();
				if (intent.error != null) {
					Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (intent.name == BMessage.H_GET_ROUTE) {
			// route for order received
			if (CommonUtil.isRequestResultOK(intent)) {
				// Only a successful answer redraws, using the route the client has stored.
				showOrderRoute(App.app.client.getOrderRoute().getRouteLocationsPoints());
			}
		}
	}

	private void showSmallProgress() {
		// The flag keeps repeated lookups during one drag from restarting the spin animation.
		if (!isSmallProgressVisible) {
			mProgresView.clearAnimation();
			Animation spinnerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_progress_rotation);
			mProgresView.startAnimation(spinnerAnimation);
			mProgresView.setVisibility(View.VISIBLE);
			isSmallProgressVisible = true;
		}
	}

	private void dismissSmallProgress() {
		mProgresView.clearAnimation();
		mProgresView.setVisibility(View.GONE);
		isSmallProgressVisible = false;
	}

	private void updateCurrentPositionOverlay() {
		mCurrentLocation = mPreferencesUtils.getLasLocationPoint();
		// A new location overlay replaces the old one in the layer on every call.
		mCurrentLocationOverlay = new CurrentLocationOverlay(getActivity(), mCurrentLocation);
		mOverlaysLayer.setLocationOverlay(mCurrentLocationOverlay);
		mMapView.doInvalidate();
	}

	private void initMap() {
		EstTileSource tiles;

		// Map types 2 to 4 pick TSYandex, TSGoogle or TSGoogleSat tiles; 1 and any other value use
		// TSOsm.
		switch (mPreferencesUtils.getMapType()) {
		case 1:
			tiles = new TSOsm();
			break;
		case 2:
			tiles = new TSYandex();
			break;
		case 3:
			tiles = new TSGoogle();
			break;
		case 4:
			tiles = new TSGoogleSat();
			break;
		default:
			tiles = new TSOsm();
			break;
		}

		// A new controller each call, centered on the last stored location at zoom 16 with 3D and
		// rotation off and simple mode on.
		mMapController = new EstMapController(getActivity());

		mCurrentLocation = App.app.preferences.getLasLocationPoint();
		
		mMapController.init(tiles, mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 16);
		mMapController.setEnable3D(false);
		mMapController.setSimpleMode(true);
		mMapController.setEnableRotation(false);

		mMapController.setMapZoom(0, getActivity());

		// The route layer is added before the flags layer.
		mMapController.addOverlay(mRoutesOverlaysLayer);
		mMapController.addOverlay(mOverlaysLayer);

		if (mMapView != null) {
			// The previous map view is paused before it is removed from the layout.
			mMapView.doPause();
		}
		mMapView = new EstMapView(getActivity(), true);
		mMapView.mountController(mMapController);
		mMapLayout.removeAllViews();
		
		mMapLayout.addView(mMapView.getYourSelf(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		//Hide map view before it is settled
		mMapLayout.scrollTo(getActivity().getWindow().getAttributes().height * -1, 0);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					mMapLayout.scrollTo(0, 0);
					mMapLayout.invalidate();
					mMapView.doInvalidate();
				}
				catch (Exception e)
				{
					GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
				}
			}
		}, 200);

		// The attribution block appears only for type 1, not for the TSOsm fallback of other
		// values.
		if (mPreferencesUtils.getMapType() == 1) {
			getActivity().getLayoutInflater().inflate(R.layout.block_osm_copyright, mMapLayout, true);
		}
		// After 400 ms the cover over the map fades out.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showForeground();
			}
		},400);
	}

	private void showForeground() {
		// Skipped when detached. If loading or starting the fade throws, the cover is hidden at
		// once.
		if (getActivity() != null) {
			try {
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);
				anim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mMapForeground.setVisibility(View.INVISIBLE);
					}
				});
				mMapForeground.startAnimation(anim);
			} catch (Exception e) {
				GAnalyticsSender.pokemonExceptionHandled(getActivity(), e);
				if (mMapForeground != null) {
					mMapForeground.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Called before leaving the screen so the map is covered again; any running fade is stopped
	 * before the visibility is applied.
	 */
	public void setForegroundVisibility(int visibility) {
		if (mMapForeground != null) {
			mMapForeground.clearAnimation();
			mMapForeground.setVisibility(visibility);
			mMapForeground.invalidate();
		}
	}

	private void initProgressFooter() {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.ad_progress_footer, null);
		mListFooterProgress = v.findViewById(R.id.ad_progress_footer_area);
		mAddressesListView.setFooterDividersEnabled(false);
		mAddressesListView.addFooterView(v);
		// Hidden at first; searchAddressByText shows it while a text search is pending.
		mListFooterProgress.setVisibility(View.GONE);
	}

	private void loadLocalListData() {
		// Any mode other than the two IDs sets no adapter.
		switch (mSelectionMode) {
		case ID_MODE_FROM:
			showNearestAnPhoneAddresses();
			break;
		case ID_MODE_TO:
			showPhoneAddressesOnly();
			break;
		}
	}

	private void showPhoneAddressesOnly() {
		mNearestAddressesAdapter = new NearestAndDeviceAddressesListAdapter(getActivity(), App.app.client.getPsgrAddrWithType(1));
		mAddressesListView.setAdapter(mNearestAddressesAdapter);
		mNearestAddressesAdapter.notifyDataSetChanged();
	}

	private void showNearestAnPhoneAddresses() {
		// Merges nearest addresses for the profile's city with type 1 addresses, using street
		// followed by house as the key.
		ArrayList<PsgrAddr> nearest = App.app.client.getCurrentPsgrAddrForCity(App.app.preferences.getCurrentPassengerProfile().getCityId());
		ArrayList<PsgrAddr> phone = App.app.client.getPsgrAddrWithType(1);
		// if nearest contains phone address - exclude phone address
		for (PsgrAddr nAddr : nearest) {
			for (PsgrAddr pAddr : phone) {
				if ((pAddr.getStreet() + pAddr.getHouse()).equals(nAddr.getStreet() + nAddr.getHouse())) {
					phone.remove(pAddr);
					break;
				}
			}
		}

		// Keeps the first nearest address per key, and the HashMap leaves their order undefined.
		// Example: nearest Main 5, Main 5, Oak 1 and type 1 Main 5, Pine 2 give Main 5 and Oak 1
		// in hash order, followed by Pine 2.
		HashMap<String, PsgrAddr> uniqAddressesMap = new HashMap<String, PsgrAddr>();
		for (PsgrAddr nAddr : nearest) {
			if (!uniqAddressesMap.containsKey(nAddr.getStreet() + nAddr.getHouse())) {
				uniqAddressesMap.put((nAddr.getStreet() + nAddr.getHouse()), nAddr);
			}
		}
		nearest = new ArrayList<PsgrAddr>(uniqAddressesMap.values());
		nearest.addAll(phone);
		mNearestAddressesAdapter = new NearestAndDeviceAddressesListAdapter(getActivity(), nearest);

		mAddressesListView.setAdapter(mNearestAddressesAdapter);
		mNearestAddressesAdapter.notifyDataSetChanged();
	}

	public void searchAddressByText(String text) {
		mCurrentEnteredText = text;
		// Does nothing until the list has an adapter, which loadLocalListData sets in
		// onCreateView.
		if (mAddressesListView != null && mAddressesListView.getAdapter() != null) {
			// With zero or one character, the pending search is cancelled and the counter and
			// not-found mode are reset. The nearest adapter comes back, filtered locally by the
			// text, or an empty one is built when none exists.
			if (text.trim().length() <= 1) {
				mSearchAddressList.clear();
				mSearchRequestsCount = 0;
				setAddressNotFoundModeEnabled(false);
				mHandler.removeCallbacks(mPerformSearchRequest);
				dismissListProgressFooter();
				if (mNearestAddressesAdapter == null) {
					mNearestAddressesAdapter = new NearestAndDeviceAddressesListAdapter(getActivity(), new ArrayList<PsgrAddr>());
				}
				mAddressesListView.setAdapter(mNearestAddressesAdapter);
				mNearestAddressesAdapter.getFilter().filter(text.trim());
			} else {
				// Longer text shows the footer now and sends the request after the debounce delay.
				showListProgressFooter();
				setAddressNotFoundModeEnabled(false);
				// cancel all previously planned requests
				mHandler.removeCallbacks(mPerformSearchRequest);
				// perform new search after delay
				mHandler.postDelayed(mPerformSearchRequest, SEARCH_REQUEST_DELAY);
			}
		}
	}

	/**
	 * 1 in destination mode, 0 otherwise; it goes out with every text search.
	 */
	private int getDirectionForSearch() {
		int i = 0;
		switch (mSelectionMode) {
		case ID_MODE_TO:
			i = 1;
			break;
		}
		return i;
	}

	private void showListProgressFooter() {
		mListFooterProgress.setVisibility(View.VISIBLE);

	}

	private void dismissListProgressFooter() {
		mListFooterProgress.setVisibility(View.GONE);
	}

	private void setAddressNotFoundModeEnabled(boolean enabled) {
		// Not-found mode tints the search text and swaps the list for the continue button; turning
		// it off restores white text and the list.
		if (enabled) {
			mSearchEditText.setTextColor(App.app.getResources().getColor(R.color.search_text_notfound));
			mContinueButton.setVisibility(View.VISIBLE);
			mAddressesListView.setVisibility(View.GONE);
		} else {
			mSearchEditText.setTextColor(Color.WHITE);
			mContinueButton.setVisibility(View.GONE);
			mAddressesListView.setVisibility(View.VISIBLE);
		}
	}

	private void showOrderRoute(ArrayList<Location> route) {
		Log.w("test", "showOrderRoute");
		// Any path already drawn is replaced by the given points.
		mRoutesOverlaysLayer.removeAll();
		OrderPathOverlay o = new OrderPathOverlay(getActivity());
		o.setPoints(route);
		mRoutesOverlaysLayer.add(o);
		if (mMapController != null) {
			mMapController.doInvalidate();
		}
	}

	private void loadOrderRoute() {
		// Destination mode only. It builds a path of the pickup followed by the destinations and
		// draws a route only when every needed point has coordinates.
		if (mSelectionMode != ID_MODE_FROM) {
			PsgrTakeOrder mCurrentOrder = getOrderTemplate();
			ArrayList<Location> path = new ArrayList<Location>();
			boolean isAllPointsHasLocation = true;
			PsgrAddr fromAddr = mCurrentOrder.getFromAddr();
			if (fromAddr != null && fromAddr.hasLocation()) {
				path.add(fromAddr.getLocation());
			} else {
				isAllPointsHasLocation = false;
			}
			List<PsgrAddr> toAddrs = mCurrentOrder.getToAddrs();
			if (toAddrs != null && toAddrs.size() > 0) {
				int num = toAddrs.size();
				for (int i = 0; i < num; i++) {
					PsgrAddr a = toAddrs.get(i);
					// The last destination slot takes the current selection when there is one,
					// whichever slot mToAddressPosition names.
					if (i == num - 1 && mSelectedAddr != null) {
						path.add(mSelectedAddr.getLocation());
					} else {
						if (a.hasLocation()) {
							path.add(a.getLocation());
						} else {
							// just ignore it except last point
							if (i < num - 1 && num > 1) {
								isAllPointsHasLocation = false;
								break;
							}
						}
					}
				}
			} else {
				// No destinations at all means no route.
				isAllPointsHasLocation = false;
			}

			// Reuses the cached route when its source points match the path exactly, coordinate by
			// coordinate; otherwise it requests a new one. Example: pickup A, destinations B and
			// C, selection D gives the path A, B, D. A cached route over A, B, C differs at index
			// 2, so a new route is requested.
			if (isAllPointsHasLocation) {
				OrderRoute oldRoute = App.app.client.getOrderRoute();
				ArrayList<RoutePoint> sourcePoints = oldRoute.getSourcePoints();
				if (sourcePoints.size() == path.size()) {
					for (int i = 0; i < sourcePoints.size(); i++) {
						if (!((Double) sourcePoints.get(i).getLocation().getLatitude()).equals(path.get(i).getLatitude()) 
								|| !((Double) sourcePoints.get(i).getLocation().getLongitude()).equals(path.get(i).getLongitude())) {
							startNetworkService((RequestIntentBuilder.getRouteForOrder(getActivity(), path)));
							return; // we don't want to show old route in case it is not the same as current one
						}
					}
					showOrderRoute(oldRoute.getRouteLocationsPoints());
				} else {
					// A different point count always means a new request.
					startNetworkService((RequestIntentBuilder.getRouteForOrder(getActivity(), path)));
				}
			}
		}
	}

	private TextWatcher mSearchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming here means spaces alone count as empty text.
			searchAddressByText(s.toString().trim());
		}

	};

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mClearSearchString) {
				// The watcher then resets the list as for empty text.
				mSearchEditText.setText("");
			} else if (v == mSelectAddressFromList) {
				// Opens the drawer only when it is closed and at rest.
				if (!mSlidingDrawer.isOpened() && !mSlidingDrawer.isMoving()) {
					mSlidingDrawer.animateOpen();
				}
			} else if (v == mAddressButton) {
				// Covers the map before handing control to the activity. Pickup commits with
				// setFromAddr and the false flag, then shows the apartment step. Destination
				// commits into mToAddressPosition and switches to menu 1.
				setForegroundVisibility(View.VISIBLE);
				switch (mSelectionMode) {
				case ID_MODE_FROM:
					getOrderTemplate().setFromAddr(mSelectedAddr, false);
					getActivity().showSetApartment(FCreateOrderFindAddressOnMap.this);
					break;
				case ID_MODE_TO:
					getOrderTemplate().setToAddr(mSelectedAddr, mToAddressPosition);
					getActivity().changeMenuTo(1);
					break;
				default:
					getActivity().changeMenuTo(1);
					break;
				}
			} else if (v == mContinueButton) {
				// call house downloading for this street in case the recent
				// result is received or no requests were made
				if (mSearchRequestsCount == 0 || (mLastAddrContainer != null && mLastAddrContainer.getPattern().equals(mCurrentEnteredText))) {
					PsgrAddr manualStreet = new PsgrAddr();
					manualStreet.setStreetManually(mCurrentEnteredText.trim());
					getActivity().showHousesList(mSelectionMode, manualStreet, mToAddressPosition, FCreateOrderFindAddressOnMap.this);
				}
			}
		}
	};

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == mAddressesListView) {
				// With a footer added, the list's adapter is the ListView's wrapper, whose getItem
				// returns null for the footer row, so tapping the footer does nothing.
				PsgrAddr selectedAddr = (PsgrAddr) mAddressesListView.getAdapter().getItem(position);
				if (selectedAddr != null) {
					// Types 0, 1, 2 and 5 are committed directly. Type 3 opens the houses list and
					// type 4 the settlement streets list, both with this fragment passed along.
					// Other types are ignored.
					switch (selectedAddr.getAddressType()) {
					case 0:
					case 1:
					case 2:
					case 5: {
						if (mSelectionMode == ID_MODE_FROM) {
							getOrderTemplate().setFromAddr(selectedAddr, false);
							getActivity().showSetApartment(FCreateOrderFindAddressOnMap.this);
						} else {
							getOrderTemplate().setToAddr(selectedAddr, mToAddressPosition);
							getActivity().changeMenuTo(1);
						}
						break;
					}
					case 3:
						getActivity().showHousesList(mSelectionMode, selectedAddr, mToAddressPosition, FCreateOrderFindAddressOnMap.this);
						break;
					case 4:
						getActivity().showSettelmentStreetsList(mSelectionMode, selectedAddr, mToAddressPosition, FCreateOrderFindAddressOnMap.this);
						break;
					default:
						break;
					}
				}
			}
		}
	};

	// hides the soft keyboard when the list is scrolled
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			CommonUtil.hideSoftKeyboard(getActivity());
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private Runnable mPerformSearchRequest = new Runnable() {

		@Override
		public void run() {
			// Built once over mSearchAddressList, so handleMessage's in-place edits show through
			// this adapter.
			if(mSearchAddressesListAdapter==null)
			{
				mSearchAddressesListAdapter = new SearchAddressesListAdapter(getActivity(), mSearchAddressList);
			}
			mAddressesListView.setAdapter(mSearchAddressesListAdapter);
			// The pattern is recorded before sending so answers can be matched against it, and the
			// count rises once for every request sent.
			mLastSearchPattern = mCurrentEnteredText;
			startNetworkService((RequestIntentBuilder.findAddressByTextInCurrentCity(getActivity(), mLastSearchPattern.trim(), getDirectionForSearch())));

			mSearchRequestsCount++;
		}
	};

}
