/*
 * Shows a passenger's live order and keeps it current: status text, addresses, cost plate, a
 * four-digit countdown, a sliding drawer, and a map with route, location, address and car overlay
 * layers. getInstance picks a concrete subclass from the order status, and that subclass builds
 * its view through onCreateViewWithChild, which must run before onResume because onResume uses the
 * views it binds. onResume re-reads the order from the client store, starts the per-second and
 * 20-second runnables on mHandler and rebuilds the map, and onPause removes every one of those
 * runnables again. handleMessage feeds network results back in, either refreshing mCurrentOrder or
 * calling updateMapToCurrentOrderStatus, which chooses which overlays to draw and reschedules the
 * polling.
 */
package est.taxi.android.ui.fragments;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import est.taxi.android.estflipper.views.FlipView;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.json.PdaAddress;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.RoutePoint;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.map.overlays.CarOverlay;
import est.taxi.android.ui.map.overlays.CheckpointFlagOverlay;
import est.taxi.android.ui.map.overlays.ClientOverlaysLayer;
import est.taxi.android.ui.map.overlays.CurrentLocationOverlay;
import est.taxi.android.ui.map.overlays.FinishFlagOverlay;
import est.taxi.android.ui.map.overlays.OrderPathOverlay;
import est.taxi.android.ui.map.overlays.ParkingOverlay;
import est.taxi.android.ui.map.overlays.StartFlagOverlay;
import est.taxi.android.ui.views.MultiDirectionSlidingDrawer;
import est.taxi.android.ui.views.OrderCostViewController;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.PreferencesUtils;

import java.util.ArrayList;

public abstract class FWorkOrder extends FBaseFragment {

	private static final String TAG = "OrderStatusParentFragment";

	private static final String TAG_CHILD_STATUS = "est.ChildStatusFragment";

	private static final String TAG_CHILD_MAP = "est.ChildMapFragment";

	public static final String FRAGMENT_TAG = "OrderStatusParentFragment";

	private static final String EXTRA_ORDER = "est.EXTRA_ORDER";

	/**
	 * Delay in milliseconds (20 s) for both map polling runnables and for the delayed first poll
	 * scheduled in updateMapToCurrentOrderStatus.
	 */
	private static final int OVERLAYS_UPDATE_PERIOD = 20000;

	public MultiDirectionSlidingDrawer mSlidingDrawer;

	private LinearLayout mDumpBottomArea;

	private TextView mOrderStatusView;

	private TextView mFromAddressText;

	private TextView mToAddressText;

	private LinearLayout mFlipTimerArea;

	private LinearLayout mMainOrderInfoArea;

	private View mCancelOrderButton;

	/**
	 * Digit slots as filled by setFlipDeskValue: index 0 is seconds units, 1 seconds tens, 2
	 * minutes units, 3 minutes tens.
	 */
	private FlipView[] mFlipView = new FlipView[4];

	private EstMapController mMapController;

	private FrameLayout mMapLayout;

	private FrameLayout mMapForeground;

	/**
	 * Last drawer scroll fraction acted on; the scroll listener compares against it, and
	 * scrollBottomDumpArea reads it as the starting point of its animation.
	 */
	private float mLastPosition = 0;

	private PsgrSessionParam mSessionParam;

	/**
	 * Single handler for every repeating runnable here; onPause removes all four of them from it.
	 */
	private Handler mHandler = new Handler();

	private LinearLayout mRootCostPlateView;

	private MapCityInfo mMapCityInfo;

	private IEstMapView mMapView;

	private PreferencesUtils mPreferencesUtils;

	private FrameLayout mTouchContainer;

	/**
	 * Package-private and replaced in place by checkOrderIsStillAlive with the store's instance of
	 * the same order id, so later reads see the refreshed status.
	 */
	PsgrOrder mCurrentOrder;

	private CurrentLocationOverlay mCurrentLocationOverlay;

	private Location mCurrentLocation;

	private ImageView mRadarView;

	private TranslateAnimation mBottomAreaAnim;

	private OrderCostViewController mCostViewController;

	/**
	 * Only the cancel button is handled; after confirmation it sends the cancel request and shows
	 * progress, which handleMessage hides when H_PSGR_CANCEL_ORDER arrives.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mCancelOrderButton) {
				DialogUtil
						.showMessageOkCancelDialog(
								getActivity(),
								getString(R.string.order_status_want_to_cancel_order),
								true, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startNetworkService(RequestIntentBuilder.cancelOrder(
												getActivity(), mCurrentOrder));
										showProgress();
									}
								});
			}
		}
	};

	/**
	 * Drives the bottom area from drawer scrolling, ignoring changes of 0.01 or less: moving from
	 * 0.500 to 0.505 does nothing, while 0.500 to 0.520 animates.
	 */
	private MultiDirectionSlidingDrawer.OnDrawerRealScrollListener mOnDrawerRealScrollListener = new MultiDirectionSlidingDrawer.OnDrawerRealScrollListener() {

		@Override
		public void onScrolled(final float scrollPercentage) {
			// Locks the anonymous listener object, not the fragment.
			synchronized (this) {
					if (Math.abs(mLastPosition - scrollPercentage) > 0.01f) {
						scrollBottomDumpArea(scrollPercentage);
						// Updated only after scrollBottomDumpArea, because that method still needs
						// the previous fraction as its animation start.
						mLastPosition = scrollPercentage;
					}
			}
		}
	};

	/**
	 * Countdown loop: time left is the order's target time minus current server time, in
	 * milliseconds as setFlipDeskValue treats it, redrawn every second.
	 */
	private Runnable mUpdateTimeCounter = new Runnable() {

		@Override
		public void run() {
			long timeLeft = mCurrentOrder.getOrderTimeTo() - mSessionParam.getCurrentServerTime();
			// Expiry only matters for the waiting statuses 1, 14, 13, 12 and 11.
			if (timeLeft <= 0
					&& (mCurrentOrder.getStatusId() == 1 || mCurrentOrder.getStatusId() == 14
							|| mCurrentOrder.getStatusId() == 13
							|| mCurrentOrder.getStatusId() == 12 || mCurrentOrder.getStatusId() == 11)) {
				if (!mSlidingDrawer.isOpened()) {
					mSlidingDrawer.animateOpen();
				}
				setFlipDeskValue(0);
				// Outside FWorkOrderContinueWaitForCar, the order goes back to the activity and
				// the loop ends by returning without reposting; that subclass keeps ticking at
				// 00:00 with the drawer open.
				if (!(FWorkOrder.this instanceof FWorkOrderContinueWaitForCar)) {
					getActivity().showOrder(mCurrentOrder);
					return;
				}
			} else {
				setFlipDeskValue(timeLeft);
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Posted by onResume only for status 3; once a second it reopens the drawer if the user has
	 * closed it.
	 */
	private Runnable mShowCarIsHereScreenRunnable = new Runnable() {

		@Override
		public void run() {
			if (!mSlidingDrawer.isOpened()) {
				mSlidingDrawer.animateOpen();
			}
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * The four layers outlive map rebuilds: initMap mounts the same instances on each new
	 * controller, so their contents carry over.
	 */
	private ClientOverlaysLayer mFromToOverlaysLayer = new ClientOverlaysLayer();

	private ClientOverlaysLayer mCarsOverlaysLayer = new ClientOverlaysLayer();

	private ClientOverlaysLayer mCurrentLocationOverlaysLayer = new ClientOverlaysLayer();

	private ClientOverlaysLayer mRoutesOverlaysLayer = new ClientOverlaysLayer();

	/**
	 * Set while the radar is shown; the touch listener then returns true, consuming touches on the
	 * touch container.
	 */
	private boolean mTouchEventsDisabled = false;

	public FWorkOrder(PsgrOrder currentOrder) {
		mCurrentOrder = currentOrder;
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v == mTouchContainer) {
				return mTouchEventsDisabled;
			} else {
				return false;
			}
		}
	};

	/**
	 * Maps status to screen. For 1, 14, 13, 12 and 11 the time left decides: 5 minutes ahead gives
	 * FWorkOrderNearestCarsList, zero or past gives FWorkOrderContinueWaitForCar. 2, 4, 6 and 8
	 * share FWorkOrderCarIsGoing, and any unlisted status, for example 99, gives
	 * FWorkOrderBadStatus.
	 */
	public static FWorkOrder getInstance(PsgrOrder order) {
		FWorkOrder fragment;
		switch (order.getStatusId()) {
		case 1:
		case 14:
		case 13:
		case 12:
		case 11:
		    if (order.getOrderTimeTo() - App.app.client.getPsgrSessionParam().getCurrentServerTime() <= 0) {
                fragment = new FWorkOrderContinueWaitForCar(order);
            } else {
                fragment = new FWorkOrderNearestCarsList(order);
            }
			break;
		case 2:
		case 4:
		case 6:
			fragment = new FWorkOrderCarIsGoing(order);
			break;
		case 3:
			fragment = new FWorkOrderCarIsHere(order);
			break;
		case 7:
			fragment = new FWorkOrderCarIsWaiting(order);
			break;
		case 8:
			fragment = new FWorkOrderCarIsGoing(order);
			break;
		case 15:
			fragment = new FWorkOrderResetForSale(order);
			break;
		default:
			fragment = new FWorkOrderBadStatus(order);
			break;
		}
		return fragment;
	}

	@Override
	public void handleMessage(BMessage intent) {
		// Shows the order as re-read from the client store by id, with the same way back. Nothing
		// happens if it is missing or empty.
		if (intent.name == BMessage.H_PSGR_ORDER) {
			hideProgress();
			if (CommonUtil.isRequestResultOK(intent)) {
				// Looks the order up by id rather than trusting the message, so the shown data is
				// whatever the store now holds.
				PsgrOrder order = App.app.client.getPsgrOrderWithId(mCurrentOrder.getOrderId());
				if (order != null && !order.isEmptyJSONObject()) {
					getActivity().showOrder(order, backFragment);
				}
				Log.d(TAG, "Broadcast received - order state updated");
			} else if (intent.error != null) {
				Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (intent.name == BMessage.H_PSGR_ORDER_DEL) {
			if (CommonUtil.isRequestResultOK(intent)) {
				// A successful delete reply makes the fragment check whether its order still
				// exists and leave if not.
				checkOrderIsStillAlive();
				Log.d(TAG, "Broadcast received - order state updated");
			} else if (intent.error != null) {
				Toast.makeText(getActivity(), intent.error, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (intent.name == BMessage.H_PSGR_CANCEL_ORDER) {
			hideProgress();
			if (CommonUtil.isRequestResultOK(intent)) {
				Toast.makeText(getActivity(),
						getString(R.string.order_status_cancel_request_is_sent), Toast.LENGTH_SHORT)
						.show();
				Log.d(TAG, "Broadcast received - order canceled");
			} else if (intent.error != null) {
				DialogUtil.showMessageOkDialog(getActivity(), intent.error);
			}
		} else if (intent.name == BMessage.H_NO_PSGR_ORDERS) {
			// With no orders in the store, checkOrderIsStillAlive finds no match and pops the back
			// stack.
			checkOrderIsStillAlive();
		}
		
		// Separate chain from the one above, so each message is tested against both; map replies
		// and location changes all lead to a full overlay redraw.
		if (intent.name == BMessage.H_MAP_CAR_INFO) {
			if (CommonUtil.isRequestResultOK(intent)) {
				updateMapToCurrentOrderStatus();
			}
		} else if (intent.name == BMessage.H_MAP_CITY_INFO) {
			if (CommonUtil.isRequestResultOK(intent)) {
				updateMapToCurrentOrderStatus();
			}
		} else if (intent.name == BMessage.H_GET_ROUTE) {
			if (CommonUtil.isRequestResultOK(intent)) {
				// The route reply has already been stored by the client, so it is read back from
				// there.
				showOrderRoute(App.app.client.getOrderRoute().getRouteLocationsPoints());
			}
		} else if (intent.name == BMessage.L_LOCATION_CHANGED) {
			updateMapToCurrentOrderStatus();
		}
	}

	/**
	 * Subclasses call this with their own layout id; the shared layout comes from the base class,
	 * then the child layout is added into the sub-screen container.
	 */
	public View onCreateViewWithChild(LayoutInflater inflater, ViewGroup container, int childFragId) {
		View v = super.onCreateView(inflater, container,
				R.layout.fr_parent_order_status);

		mSlidingDrawer = (MultiDirectionSlidingDrawer) v
				.findViewById(R.id.fr_parent_order_status_sliding_dragger);
		mSlidingDrawer.setOnDrawerRealScrollListener(mOnDrawerRealScrollListener);

		mDumpBottomArea = (LinearLayout) v
				.findViewById(R.id.fr_parent_order_status_bottom_dump_area);

		mOrderStatusView = (TextView) v.findViewById(R.id.fr_parent_order_status_status_text);
		
		mCancelOrderButton = v.findViewById(R.id.fr_parent_order_status_cancel_order);
		mCancelOrderButton.setOnClickListener(mOnClickListener);

		mFromAddressText = (TextView) v.findViewById(R.id.fr_parent_order_status_address_from);

		mToAddressText = (TextView) v.findViewById(R.id.fr_parent_order_status_address_to);

		mRootCostPlateView = (LinearLayout) v.findViewById(R.id.fr_parent_order_status_cost_plate);
        mRootCostPlateView.setVisibility(View.VISIBLE);
		mFlipTimerArea = (LinearLayout) v.findViewById(R.id.fr_parent_order_status_timer_area);

		mFlipView[0] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit0);
		mFlipView[1] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit1);
		mFlipView[2] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit2);
		mFlipView[3] = (FlipView) v.findViewById(R.id.fr_parent_order_status_digit3);

		mMainOrderInfoArea = (LinearLayout) v
				.findViewById(R.id.fr_parent_order_status_main_info_area);

		// Must be assigned before updateCostPlateInfo, which reads the double-tariff flag from it.
		mSessionParam = App.app.client.getPsgrSessionParam();

		mCostViewController = new OrderCostViewController(mRootCostPlateView);

		updateCostPlateInfo();

		updateOrderStatus(getString(mCurrentOrder.getOrderStatusTextId()));

		updateOrderAddress();

		ViewGroup fragCont = (ViewGroup) v.findViewById(R.id.fr_parent_order_status_sub_screen);

		// Inflated without attaching and added explicitly, so the child view is attached exactly
		// once.
		View frag = inflater.inflate(childFragId, fragCont, false);
		fragCont.addView(frag);

		mMapLayout = (FrameLayout) v.findViewById(R.id.fr_child_order_status_map_view);

		mMapForeground = (FrameLayout) v.findViewById(R.id.fr_child_order_status_foreground);

		mTouchContainer = (FrameLayout) v.findViewById(R.id.fr_child_order_status_touch_container);
		mTouchContainer.setOnTouchListener(mOnTouchListener);

		mRadarView = (ImageView) v.findViewById(R.id.fr_child_order_status_radar_view);

		// initMap and updateCurrentPositionOverlay read these preferences, so the map cannot be
		// built before this view setup has run.
		mPreferencesUtils = App.app.preferences;
		mCurrentLocation = App.app.preferences.getLasLocationPoint();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs first so every later step uses the store's latest copy of the order.
		checkOrderIsStillAlive();
		updateFlipTimerState();
		updateOrderStatus(getString(mCurrentOrder.getOrderStatusTextId()));
		
		// Status 3 and 7 hide the main info area; only 3 also starts forcing the drawer open each
		// second.
		if (mCurrentOrder.getStatusId() == 3 || mCurrentOrder.getStatusId() == 7) {
			setMainInformationAreaVisibility(false);
			if (mCurrentOrder.getStatusId() == 3) {
				mHandler.post(mShowCarIsHereScreenRunnable);
			} else {
				mHandler.removeCallbacks(mShowCarIsHereScreenRunnable);
			}
		} else {
			setMainInformationAreaVisibility(true);
			mHandler.removeCallbacks(mShowCarIsHereScreenRunnable);
		}
		// Cancel is offered for 1, 14, 13, 12, 11, 2, 4 and 6 and hidden for 3, 7, 8, 15, 99 and
		// 100; any other status leaves the button as it was.
		switch (mCurrentOrder.getStatusId()) {
		case 1:
		case 14:
		case 13:
		case 12:
		case 11:
		case 2:
		case 4:
		case 6:
			setCancelOrerButtonVisibility(true);
			break;
		case 3:
		case 7:
		case 8:
		case 15:
		case 99:
		case 100:
			setCancelOrerButtonVisibility(false);
			break;
		}
		
		// A fresh map view is built on every resume, and only then resumed, before overlays are
		// filled for the current status.
		initMap();
		if (mMapView != null) {
			mMapView.doResume();
		}
		updateMapToCurrentOrderStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mCostViewController != null) {
			mCostViewController.onStop();
		}
		mHandler.removeCallbacks(mUpdateTimeCounter);
		mHandler.removeCallbacks(mShowCarIsHereScreenRunnable);
		// Covers the map with the foreground on pause; the next initMap fades it out again 400 ms
		// after rebuilding.
		setForegroundVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mUpdateCarsOverlaysRunnable);
		mHandler.removeCallbacks(mUpdateDefinedCarOverlaysRunnable);
		if (mMapView != null) {
			mMapView.doPause();
		}
	}

	/**
	 * Scans all stored orders; the last one with a matching id replaces mCurrentOrder. With no
	 * match the fragment leaves, first offering the rate-app prompt when the last known status was
	 * 8.
	 */
	private void checkOrderIsStillAlive() {
		ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();
		boolean thisIsDeleted = true;
		for (PsgrOrder order : orders) {
			if (order.getOrderId() == mCurrentOrder.getOrderId()) {
				mCurrentOrder = order;
				thisIsDeleted = false;
			}
		}
		if (thisIsDeleted) {
			if (mCurrentOrder.getStatusId() == 8) {
				DialogUtil.showRateAppMessageIfNeeded(getActivity());
			}
			popBackStack();
		}
	}

	/**
	 * The countdown area is shown and the per-second loop started only for the waiting statuses 1,
	 * 14, 13, 12 and 11; any other status hides the area and stops the loop.
	 */
	private void updateFlipTimerState() {
		int sid = mCurrentOrder.getStatusId();
		if (sid == 1 || sid == 14 || sid == 13 || sid == 12 || sid == 11) {
			mFlipTimerArea.setVisibility(View.VISIBLE);
			mHandler.post(mUpdateTimeCounter);
		} else {
			mFlipTimerArea.setVisibility(View.GONE);
			mHandler.removeCallbacks(mUpdateTimeCounter);
		}
	}

	/**
	 * Closes the drawer so the recentred map, at zoom 14, is not covered.
	 */
	public void moveCenterMapToLocation(Location center) {
		mSlidingDrawer.animateClose();
		setMapCenterToLocation(center);
	}

	/**
	 * Example: 125000 ms gives 5 s and 2 min, so slots 0 to 3 get 5, 0, 2, 0 and read 02:05. From
	 * 100 minutes up, for example 6000000 ms, the display clamps to 99:59.
	 */
	private void setFlipDeskValue(long value) {
		long seconds = (value / 1000) % 60;
		long minutes = value / 1000 / 60;
		if (minutes > 99) {
			minutes = 99;
			seconds = 59;
		}
		mFlipView[0].flipToDigit((int) (seconds % 10));
		mFlipView[1].flipToDigit((int) (seconds / 10), true);
		mFlipView[2].flipToDigit((int) (minutes % 10));
		mFlipView[3].flipToDigit((int) (minutes / 10));
	}

    /**
     * Discount and cost are widened from float to double, and distance is scaled by 1000 and
     * truncated, so 12.5 becomes 12500.
     */
    private void updateCostPlateInfo() {
        mCostViewController.setBackgroundIsVisible(false);

        if (mSessionParam.getDoubleTariff() == 1) {
            mCostViewController.setDoubleRateEnabled(true);
        } else {
            mCostViewController.setDoubleRateEnabled(false);
        }

        mCostViewController.setCostPlateData(this,
                Float.valueOf(mCurrentOrder.getDiscount()).doubleValue(),
                Float.valueOf(mCurrentOrder.getOrderCost()).doubleValue(),
                (long) (mCurrentOrder.getOrderDistance() * 1000f),
                App.app.client.getPsgrLocale(), null);
    }

	/**
	 * Fields are left unchanged when the from title is missing or there are no destinations, so
	 * the layout's text stays in place.
	 */
	private void updateOrderAddress() {
		if (mCurrentOrder != null) {
			if (mCurrentOrder.getAddressFrom() != null
					&& mCurrentOrder.getAddressFrom().getAddressTitle() != null) {
				mFromAddressText.setText(mCurrentOrder.getAddressFrom().getAddressTitle());
			}
			if (mCurrentOrder.getAddressesTo() != null
					&& mCurrentOrder.getAddressesTo().size() > 0) {
				mToAddressText.setText(mCurrentOrder.getAddressesToText());
			}
		}
	}

	private void updateOrderStatus(String status) {
		mOrderStatusView.setText(status);
	}

	/**
	 * Moves the bottom area up as the drawer's uncovered height H*(1-p) shrinks to three times the
	 * area height h. With H=1000 and h=100: p=0.75 leaves 250, giving offset 50 and a 50 px shift
	 * down; p=0.8 gives offset 100 and no shift; p=0.5 leaves 500, giving offset 0 and a full 100
	 * px shift.
	 */
	protected void scrollBottomDumpArea(final float scrollPercentage) {
		if (mBottomAreaAnim != null) {
			mBottomAreaAnim.cancel();
		}
		float from = 0;
		float to = 0;
		if (mSlidingDrawer.getHeight() - mSlidingDrawer.getHeight() * mLastPosition <= mDumpBottomArea
				.getHeight() * 3) {
			from = mDumpBottomArea.getHeight() * 3 - mSlidingDrawer.getHeight()
					+ mSlidingDrawer.getHeight() * mLastPosition;
		}
		if (mSlidingDrawer.getHeight() - mSlidingDrawer.getHeight() * scrollPercentage <= mDumpBottomArea
				.getHeight() * 3) {
			to = mDumpBottomArea.getHeight() * 3 - mSlidingDrawer.getHeight()
					+ mSlidingDrawer.getHeight() * scrollPercentage;
		}
		// If either end passes h, for example p=0.9 giving 200, both ends clamp to h, which means
		// no shift at all.
		if (from > mDumpBottomArea.getHeight() || to > mDumpBottomArea.getHeight()) {
			from = mDumpBottomArea.getHeight();
			to = mDumpBottomArea.getHeight();
		}
		from = mDumpBottomArea.getHeight() - from;
		to = mDumpBottomArea.getHeight() - to;
		// Animates from the previous fraction's shift to the new one over 15 ms, and fill-after
		// keeps the area at the end position.
		mBottomAreaAnim = new TranslateAnimation(0, 0, from, to);
		mBottomAreaAnim.setDuration(15);
		mBottomAreaAnim.setFillAfter(true);
		mBottomAreaAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (scrollPercentage > 0 && scrollPercentage <= 1) {
					if (mDumpBottomArea.getVisibility() != View.VISIBLE) {
						mDumpBottomArea.setVisibility(View.VISIBLE);
					}
				} else {
					mDumpBottomArea.clearAnimation();
					mDumpBottomArea.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Visibility is set now and again when the animation ends: visible for fractions in (0,
		// 1], invisible at 0 or out of range.
		if (scrollPercentage > 0 && scrollPercentage <= 1) {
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

	public PsgrOrder getOrder() {
		return mCurrentOrder;
	}

	public void setMainInformationAreaVisibility(boolean visible) {
		if (visible) {
			mMainOrderInfoArea.setVisibility(View.VISIBLE);
		} else {
			mMainOrderInfoArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding uses INVISIBLE, so the layout space stays, and also drops the click listener.
	 */
	private void setCancelOrerButtonVisibility(boolean visible) {
		if (visible) {
			mCancelOrderButton.setVisibility(View.VISIBLE);
			mCancelOrderButton.setOnClickListener(mOnClickListener);
		} else {
			mCancelOrderButton.setVisibility(View.INVISIBLE);
			mCancelOrderButton.setOnClickListener(null);
		}
	}

	/**
	 * Back first closes an open drawer that is not moving; only otherwise does the base class
	 * handle it.
	 */
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		if (mSlidingDrawer.isOpened() && !mSlidingDrawer.isMoving()) {
			mSlidingDrawer.animateClose();
			handled = true;
		} else {
			handled = super.onBackPressed();
		}
		return handled;
	}

	/**
	 * Always returns 0 here.
	 */
	public int getShowedStatusId(){
		return 0;
	}
	
	/**
	 * Rebuilds the address flags: a start flag for a located pickup, a finish flag for the last
	 * destination, and checkpoint flags for earlier ones. Destinations without a location are
	 * skipped, so if only the last one lacks a location, no finish flag is drawn.
	 */
	private void addFromToOverlaysIfDefined() {
		mFromToOverlaysLayer.removeAll();
		if (mCurrentOrder.getAddressFrom() != null
				&& mCurrentOrder.getAddressFrom().hasLocation()) {
			mFromToOverlaysLayer.add(new StartFlagOverlay(getActivity(), mCurrentOrder
					.getAddressFrom().getLocation(), mCurrentOrder.getAddressFrom()
					.getAddressTitle()));
		}
		if (mCurrentOrder.getAddressesTo() != null && mCurrentOrder.getAddressesTo().size() > 0) {
			for (int i = 0; i < mCurrentOrder.getAddressesTo().size(); i++) {
				PdaAddress addressTo = mCurrentOrder.getAddressesTo().get(i);
				if (addressTo.hasLocation()) {
					if (i == mCurrentOrder.getAddressesTo().size() - 1) {
						mFromToOverlaysLayer.add(new FinishFlagOverlay(getActivity(), addressTo
								.getLocation(), addressTo.getAddressTitle()));
					} else {
						mFromToOverlaysLayer.add(new CheckpointFlagOverlay(getActivity(),
								addressTo.getLocation(), addressTo.getAddressTitle()));
					}
				}
			}
		}
		if (mMapView != null) {
			mMapView.doInvalidate();
		}
	}

	/**
	 * Public entry for redrawing the map; any exception thrown by the redraw is discarded.
	 */
	public void onOrderStatusChanged(){
		try{
			updateMapToCurrentOrderStatus();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Replaces the location layer's content with a new overlay at the last stored location.
	 */
	private void updateCurrentPositionOverlay() {
		mCurrentLocation = mPreferencesUtils.getLasLocationPoint();
		mCurrentLocationOverlay = new CurrentLocationOverlay(getActivity(), mCurrentLocation);

		mCurrentLocationOverlaysLayer.removeAll();
		mCurrentLocationOverlaysLayer.setLocationOverlay(mCurrentLocationOverlay);
		if (mMapView != null) {

			mMapView.doInvalidate();
		}
	}

	/**
	 * Map type 1 uses OSM tiles, 2 Yandex, 3 Google and 4 Google satellite, and any other value
	 * falls back to OSM. The map starts at zoom 14 on the pickup if it has a location, otherwise
	 * on the last stored location.
	 */
	private void initMap() {
		EstTileSource tiles;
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
		mMapController = new EstMapController(getActivity());
		mCurrentLocation = App.app.preferences.getLasLocationPoint();
		if (mCurrentOrder.getAddressFrom().hasLocation()) {
			mMapController.init(tiles, mCurrentOrder.getAddressFrom().getLatitude(), mCurrentOrder
					.getAddressFrom().getLongitude(), 14);
		} else {
			mMapController.init(tiles, mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude(), 14);
		}
		mMapController.setEnable3D(false);
		mMapController.setEnableRotation(false);
		mMapController.setMapZoom(0, getActivity());

		// Layers are mounted in this order: route, current location, addresses, cars.
		mMapController.addOverlay(mRoutesOverlaysLayer);
		mMapController.addOverlay(mCurrentLocationOverlaysLayer);
		mMapController.addOverlay(mFromToOverlaysLayer);
		mMapController.addOverlay(mCarsOverlaysLayer);

		// The previous map view is paused before it is replaced.
		if (mMapView != null) {
			mMapView.doPause();
		}
		mMapView = new EstMapView(getActivity(), true);
		mMapView.mountController(mMapController);
		mMapLayout.removeAllViews();
		mMapLayout.addView(mMapView.getYourSelf(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Shift the map out of view briefly, then restore it once the layout has settled
		mMapLayout.scrollTo(getActivity().getWindow().getAttributes().height * -1, 0);
		// Runs 200 ms later; any exception, for example from a view that has gone, is swallowed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					mMapLayout.scrollTo(0, 0);
					mMapLayout.invalidate();

					if (mMapView != null) {
						mMapView.doInvalidate();
					}

				} catch (Exception e) {
				}
			}
		}, 200);
		if (mPreferencesUtils.getMapType() == 1) {
			getActivity().getLayoutInflater().inflate(R.layout.block_osm_copyright, mMapLayout,
					true);
		}
		// Fades the foreground out after 400 ms, once the map has been restored to position at 200
		// ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showForeground();
			}
		}, 400);
	}

	/**
	 * Does nothing when the fragment has no activity. If loading or starting the fade fails, the
	 * foreground is hidden at once instead.
	 */
	private void showForeground() {
		if (getActivity() != null) {
			try {
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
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
				if (mMapForeground != null) {
					mMapForeground.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Stops any running fade first so the requested visibility is what remains.
	 */
	public void setForegroundVisibility(int visibility) {
		if (mMapForeground != null) {
			mMapForeground.clearAnimation();
			mMapForeground.setVisibility(visibility);
			mMapForeground.invalidate();
		}
	}

	/**
	 * Polls city car info every 20 s with the city id as a string; request errors are ignored and
	 * the runnable reposts itself either way. Each successful reply reaches
	 * updateMapToCurrentOrderStatus, which removes and reschedules this runnable, so only one run
	 * is ever pending.
	 */
	private Runnable mUpdateCarsOverlaysRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				startNetworkService(RequestIntentBuilder.requestMapCityInfo(getActivity(), ""
						+ App.app.preferences.getCurrentPassengerProfile().getCityId()));
			} catch (Exception e) {
			}
			mHandler.postDelayed(this, OVERLAYS_UPDATE_PERIOD);
		}
	};
	
	/**
	 * Like the city poll, but for the order's car; a blank car number skips the request while the
	 * 20 s repost still happens.
	 */
	private Runnable mUpdateDefinedCarOverlaysRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mCurrentOrder.getCarNumber() != null && mCurrentOrder.getCarNumber().trim().length() > 0) {
				try {
					startNetworkService(RequestIntentBuilder.requestMapCarInfo(getActivity(), mCurrentOrder.getCarNumber()));
				} catch (Exception e) {
				}
			}
			mHandler.postDelayed(this, OVERLAYS_UPDATE_PERIOD);
		}
	};

	/**
	 * Both pollers are removed first, so repeated calls from replies and resumes never stack
	 * copies.
	 */
	public void updateMapToCurrentOrderStatus() {
		mHandler.removeCallbacks(mUpdateCarsOverlaysRunnable);
		mHandler.removeCallbacks(mUpdateDefinedCarOverlaysRunnable);
		// The radar is hidden for every status except 1, 12, 13 and 14. Status 11, though it runs
		// the countdown, falls through the switch below without any overlay refresh.
		if (mCurrentOrder.getStatusId() != 1 && mCurrentOrder.getStatusId() != 12
				&& mCurrentOrder.getStatusId() != 13 && mCurrentOrder.getStatusId() != 14) {
			setRadarIsVisible(false);
		}
		switch (mCurrentOrder.getStatusId()) {
		case 1:
		case 12:
		case 13:
		case 14:
			showFreeCarsOnly();
			addFromToOverlaysIfDefined();
			setRadarIsVisible(true);
			// Polls at once while no cars are drawn yet, otherwise waits a full period.
			if (mCarsOverlaysLayer.size() == 0) {
				mHandler.post(mUpdateCarsOverlaysRunnable);
			} else {
				mHandler.postDelayed(mUpdateCarsOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
			}
			break;
		case 2:
		case 4:
		case 6:
		case 3:
			addFromToOverlaysIfDefined();
			showSelectedCarOnly();
			mHandler.postDelayed(mUpdateDefinedCarOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
			loadOrderRoute();
			break;
		case 7:
		case 8:
			addFromToOverlaysIfDefined();
			showSelectedCarOnly();
			mHandler.postDelayed(mUpdateDefinedCarOverlaysRunnable, OVERLAYS_UPDATE_PERIOD);
			loadOrderRoute();
			break;
		}
	}

	/**
	 * Builds the path from the pickup plus all destinations, and gives up if any point lacks a
	 * location or there are no destinations. A stored route with the same points compared by exact
	 * double equality is reused; otherwise a new route is requested and drawn when H_GET_ROUTE
	 * arrives. For example, three stored points with the second destination moved triggers a
	 * request.
	 */
	private void loadOrderRoute() {
		ArrayList<Location> path = new ArrayList<Location>();
		boolean isAllPointsHasLocation = true;
		if (mCurrentOrder.getAddressFrom().hasLocation()) {
			path.add(mCurrentOrder.getAddressFrom().getLocation());
		} else {
			isAllPointsHasLocation = false;
		}
		if (mCurrentOrder.getAddressesTo().size() > 0) {
			for (PdaAddress address : mCurrentOrder.getAddressesTo()) {
				if (address.hasLocation()) {
					path.add(address.getLocation());
				} else {
					isAllPointsHasLocation = false;
					break;
				}

			}
		} else {
			isAllPointsHasLocation = false;
		}
		if (isAllPointsHasLocation) {
			OrderRoute oldRoute = App.app.client.getOrderRoute();
			ArrayList<RoutePoint> sourcePoints = oldRoute.getSourcePoints();
			if (sourcePoints.size() == path.size()) {
				boolean isRouteEqual = true;
				for (int i = 0; i < sourcePoints.size(); i++) {
					if (!Double.valueOf(sourcePoints.get(i).getLocation().getLatitude()).equals(
							path.get(i).getLatitude())
							|| !Double.valueOf(sourcePoints.get(i).getLocation().getLongitude())
									.equals(path.get(i).getLongitude())) {
						isRouteEqual = false;
						startNetworkService(RequestIntentBuilder.getRouteForOrder(getActivity(),
								path));
						return;
					}
				}
				if (isRouteEqual) {
					showOrderRoute(oldRoute.getRouteLocationsPoints());
				}
			} else {
				startNetworkService(RequestIntentBuilder.getRouteForOrder(getActivity(), path));
			}
		}
	}

	/**
	 * Replaces any previous route line with one through the given points.
	 */
	private void showOrderRoute(ArrayList<Location> route) {
		mRoutesOverlaysLayer.removeAll();
		OrderPathOverlay overlay = new OrderPathOverlay(getActivity());
		overlay.setPoints(route);
		mRoutesOverlaysLayer.add(overlay);
		if (mMapController != null) {
			mMapController.doInvalidate();
		}
	}

	/**
	 * Draws only the order's car, with its reference location set to the pickup when that has one;
	 * empty car info leaves the layer empty.
	 */
	private void showSelectedCarOnly() {
		MapCarInfo info = App.app.client.getMapCarInfo(mCurrentOrder.getCarNumber());
		mCarsOverlaysLayer.removeAll();
		if (!info.isEmptyJSONObject()) {
			if (mCurrentOrder.getAddressFrom().hasLocation()) {
				info.setReferenceLocation(mCurrentOrder.getAddressFrom().getLocation());
			}
			mCarsOverlaysLayer.add(new CarOverlay(getActivity(), info));
		}
		if (mMapController != null) {
			mMapController.doInvalidate();
		}
	}

	/**
	 * Draws only cars with status 3 and parkings reporting at least one free car, taken from the
	 * client's latest city info.
	 */
	protected void showFreeCarsOnly() {
		mMapCityInfo = App.app.client.getMapCityInfo();
		mCarsOverlaysLayer.removeAll();

		for (MapCarInfo carInfo : mMapCityInfo.getCarsList()) {
			if (carInfo.getStatusId() == 3) {
				if (mCurrentOrder.getAddressFrom().hasLocation()) {
					carInfo.setReferenceLocation(mCurrentOrder.getAddressFrom().getLocation());
				}
				mCarsOverlaysLayer.add(new CarOverlay(getActivity(), carInfo));
			}
		}
		for (MapParkingInfo parkingInfo : mMapCityInfo.getParkingsList()) {
			if (parkingInfo.getFreeCarsCount() > 0) {
				mCarsOverlaysLayer.add(new ParkingOverlay(getActivity(), parkingInfo, true));
			}
		}
		if (mMapView != null) {
			mMapView.doInvalidate();
		}
	}

	/**
	 * Showing has effect only when the radar is not already visible: it centres on the pickup, or
	 * else on the last location, at zoom 14, blocks touches and starts the rotation. Hiding always
	 * unblocks touches.
	 */
	private void setRadarIsVisible(boolean visible) {
		if (visible) {
			if (mRadarView.getVisibility() != View.VISIBLE) {
				if (mCurrentOrder.getAddressFrom().hasLocation()) {
					if (mMapController != null && mCurrentOrder.getAddressFrom() != null) {
						mMapController
								.setMapCenter(mCurrentOrder.getAddressFrom().getLatitude(),
										mCurrentOrder.getAddressFrom().getLongitude(), 14);
					}
				} else {
					if (mMapController != null) {
						mMapController.setMapCenter(mCurrentLocation.getLatitude(),
								mCurrentLocation.getLongitude(), 14);
					}
				}
				mTouchEventsDisabled = true;
				mRadarView.clearAnimation();
				try {
					Animation spinnerAnimation = AnimationUtils.loadAnimation(getActivity(),
							R.anim.anim_radar_rotation);
					mRadarView.startAnimation(spinnerAnimation);
				} catch (Exception e) {
				}
				mRadarView.setVisibility(View.VISIBLE);
			}
		} else {
			mTouchEventsDisabled = false;
			mRadarView.clearAnimation();
			mRadarView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing before initMap has created a controller; otherwise centres at zoom 14.
	 */
	public void setMapCenterToLocation(Location location) {
		if (mMapController != null) {
			mMapController.setMapCenter(location.getLatitude(), location.getLongitude(), 14);
		}
	}
}
