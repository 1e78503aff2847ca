/*
 * Hosts a sliding side menu and one content area in which screens of type FBaseFragment are
 * swapped by hand, with their lifecycle callbacks called directly by this activity. On creation,
 * intent extras decide between the splash-then-login path and going straight to the work screens;
 * workMode then decides which entries fillMenu builds. Menu clicks and navigation helpers all end
 * in showCurrentFragment, which runs on the activity's Handler so screen swaps happen in posting
 * order. A self-reposting runnable polls the client's passenger orders every 2 seconds and jumps
 * to an order screen or the orders list when states change, while broadcast messages refresh menu
 * counters and are forwarded to the current screen. An in-layout dialog with up to three buttons
 * overlays the content, and back presses go to the dialog, then the screen, then the first menu
 * item, then a two-press exit.
 */
package est.taxi.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.json.EstCity;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.TaxiServiceInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.models.MenuItem;
import est.taxi.android.models.MenuItemBonuses;
import est.taxi.android.models.MenuItemOrders;
import est.taxi.android.models.MenuItemReferralNetwork;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.SlidingActivity;
import est.taxi.android.ui.components.MenuListAdapter;
import est.taxi.android.ui.fragments.FAbout;
import est.taxi.android.ui.fragments.FBaseFragment;
import est.taxi.android.ui.fragments.FBonuses;
import est.taxi.android.ui.fragments.FBonusesActivateSertificate;
import est.taxi.android.ui.fragments.FCreateOrder;
import est.taxi.android.ui.fragments.FCreateOrderApartment;
import est.taxi.android.ui.fragments.FCreateOrderCarsOnMap;
import est.taxi.android.ui.fragments.FCreateOrderCostDetails;
import est.taxi.android.ui.fragments.FCreateOrderFindAddressOnMap;
import est.taxi.android.ui.fragments.FCreateOrderHousesList;
import est.taxi.android.ui.fragments.FCreateOrderNotifPhone;
import est.taxi.android.ui.fragments.FCreateOrderParams;
import est.taxi.android.ui.fragments.FCreateOrderPreorder;
import est.taxi.android.ui.fragments.FCreateOrderSettelmentStreetsList;
import est.taxi.android.ui.fragments.FFeedback;
import est.taxi.android.ui.fragments.FHistoryOrder;
import est.taxi.android.ui.fragments.FHistoryOrdersList;
import est.taxi.android.ui.fragments.FMap;
import est.taxi.android.ui.fragments.FReferrals;
import est.taxi.android.ui.fragments.FReferralsEmails;
import est.taxi.android.ui.fragments.FReferralsFacebook;
import est.taxi.android.ui.fragments.FReferralsList;
import est.taxi.android.ui.fragments.FReferralsOdnoklassniki;
import est.taxi.android.ui.fragments.FReferralsPhones;
import est.taxi.android.ui.fragments.FReferralsQRCode;
import est.taxi.android.ui.fragments.FReferralsTwitter;
import est.taxi.android.ui.fragments.FReferralsVkontakte;
import est.taxi.android.ui.fragments.FRegistration;
import est.taxi.android.ui.fragments.FRegistrationCitiesList;
import est.taxi.android.ui.fragments.FRegistrationCountriesList;
import est.taxi.android.ui.fragments.FSettings;
import est.taxi.android.ui.fragments.FSplash;
import est.taxi.android.ui.fragments.FTaxiCatalog;
import est.taxi.android.ui.fragments.FTaxiCatalogDetails;
import est.taxi.android.ui.fragments.FWorkOrder;
import est.taxi.android.ui.fragments.FWorkOrdersList;
import est.taxi.android.ui.fragments.ServicesListFragment;
import est.taxi.android.utils.CommonUtil;

import java.util.ArrayList;

/**
 * Screens are not added through a fragment manager: their views are inflated by calling
 * onCreateView directly and placed into the flFrag container.
 */
public class Act extends SlidingActivity {
	/**
	 * Work modes select the menu contents in fillMenu: registration mode yields only the three
	 * common entries, introduction adds a registration entry, and the bad-city mode offers only
	 * the catalog and the map before them.
	 */
	public static final int WM_REGISTRATION = 0;
	public static final int WM_INTRODUCTION = 1;
	public static final int WM_WORK = 2;
	public static final int WM_WORK_BADCITY = 3;

	/**
	 * The screen whose view currently fills flFrag; it receives mirrored onResume/onPause calls,
	 * back presses and broadcast messages, and is null until the first posted swap runs.
	 */
	FBaseFragment currentFragment;

	/**
	 * The two restart extras are read at creation: TO_SETTINGS opens the Settings entry after the
	 * work menu is built, TO_MAIN_SCREEN skips the splash.
	 */
	public static final String EXTRA_RESTART_APPLICATION = "est.APP_RESTART";
	public static final String EXTRA_EXIT_APPLICATION = "est.APP_EXIT";
	public static final String EXTRA_RESTART_APPLICATION_TO_MAIN_SCREEN = "est.APP_RESTART_TO_MAIN_SCREEN";
	public static final String EXTRA_RESTART_APPLICATION_TO_SETTINGS = "est.APP_RESTART_TO_SETTINGS";
	
	/**
	 * True only between onResume and onPause; a screen swapped in while paused gets its onResume
	 * later from the activity's onResume rather than at swap time.
	 */
	boolean isResumed = false;

	public int workMode = 0;
	/**
	 * Splash durations in milliseconds: the longer one is used only on the very first application
	 * start.
	 */
	private static final long FIRST_START_DELAY = 3000;
	private static final long NOT_FIRST_START_DELAY = 800;
	/**
	 * Created on the thread that constructs the activity, so every posted runnable here runs on
	 * that thread, one after another, in posting order.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Snapshot of the orders seen on the previous poll, matched to new data by order id to detect
	 * status changes and added or removed orders.
	 */
	private ArrayList<PsgrOrder> mOrdersState = new ArrayList<PsgrOrder>();
	
	private ArrayList<MenuItem> mMenuArray = new ArrayList<MenuItem>();
	private MenuListAdapter mAdapter;
	/**
	 * Menu id of the highlighted entry, -1 before any selection; a click on the same id only
	 * closes the menu instead of rebuilding the screen.
	 */
	private int mSelectedItemId = -1;
	/**
	 * Set by fillMenu to ID_SETTINGS when Settings must open after the menu is built, otherwise
	 * -1.
	 */
	private int mFragmentToStartId = -1;
	private boolean isNeedToAnimateFlips = true;
	/**
	 * Menu entries that show counters; kept so initCounters can update them, and null until
	 * fillMenu builds a work or introduction menu.
	 */
	private MenuItemReferralNetwork mReferalMenuItem;
	private MenuItemBonuses mMenuItemBonuses;
	private MenuItemOrders mMenuItemOrders;

	/**
	 * True for 2 seconds after the first back press at the root screen; a second press within that
	 * window exits.
	 */
	private boolean isExitMessageShown = false;
	/**
	 * Menu ids are also the adapter item ids handled by the click listener; ids without a case in
	 * getFragmentById fall through to the create-order screen.
	 */
	public static final int ID_CREATE_ORDER = 1;
	public static final int ID_TAXI_CATALOG = 2;
	public static final int ID_CURRENT_ORDERS = 3;
	public static final int ID_MY_BONUSES = 4;
	public static final int ID_MAP = 5;
	public static final int ID_SETTINGS = 6;
	public static final int ID_FEEDBACK = 7;
	public static final int ID_ABOUT = 8;
	public static final int ID_REFERRAL_NETWORK = 9;
	public static final int ID_PROFILE = 10;
	public static final int ID_FAVORITES = 11;
	public static final int ID_HISTORY = 12;
	public static final int ID_REGISTRATION = 13;

	ListView lvMenu;
	
	/**
	 * Views of the in-layout dialog overlay; its visibility alone decides whether back presses go
	 * to the dialog.
	 */
	RelativeLayout rlStandardDialog;
	TextView tvStandardDialogMessage;
	Button bStandardDialogButton1;
	Button bStandardDialogButton2;
	Button bStandardDialogButton3;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		App.app.mountActivity(this);

		// The above view holds the fragment container flFrag, the behind view holds the menu list.
		setAboveContentView(R.layout.ac_single_fragment);
		setBehindContentView(R.layout.ac_menu);
		
		rlStandardDialog  = (RelativeLayout)findViewById(R.id.rlStandardDialog);
		tvStandardDialogMessage = (TextView)findViewById(R.id.tvStandardDialogMessage);
		bStandardDialogButton1 = (Button)findViewById(R.id.bStandardDialogButton1);
		bStandardDialogButton2 = (Button)findViewById(R.id.bStandardDialogButton2);
		bStandardDialogButton3 = (Button)findViewById(R.id.bStandardDialogButton3);

		getSlidingMenu().setBehindOffsetRes(R.dimen.side_menu_button_offset);
		getSlidingMenu().setBehindScrollScale(0);
		getSlidingMenu().setShadowDrawable(R.drawable.bg_shadow);
		getSlidingMenu().setShadowWidth((int) getResources().getDimension(R.dimen.side_bar_shadow_width));

		lvMenu = (ListView) findViewById(R.id.frMenuList);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long itemId) {
				if (mSelectedItemId == itemId) {
					toggleMenu(false);
				} else {
					changeMenuTo((int) itemId);
				}
			}

		});
		// Restarting to settings goes straight to the work state, which reads the same extra to
		// open Settings.
		if (getIntent().getBooleanExtra(EXTRA_RESTART_APPLICATION_TO_SETTINGS, false)) {
			showWorkState();
		} else {
			if (getIntent().getBooleanExtra(EXTRA_RESTART_APPLICATION_TO_MAIN_SCREEN, false)) {
				// The extra is removed so that a later recreation with the same intent goes
				// through the splash instead of skipping it.
				getIntent().removeExtra(EXTRA_RESTART_APPLICATION_TO_MAIN_SCREEN);
				showWorkState();
			} else {
				showSplashState();
			}
		}
	}

	/**
	 * Posting defers the swap until the current callback finishes, so several calls in one pass
	 * are applied in order and the last one stays visible. The old screen only gets onPause; no
	 * other teardown callback is called.
	 */
	public void showCurrentFragment(final FBaseFragment f) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (currentFragment != null) {
					currentFragment.onPause();
				}
				currentFragment = f;

				ViewGroup vg = (ViewGroup) Act.this.findViewById(R.id.flFrag);
				// Clearing the container keeps exactly one screen view on display.
				vg.removeAllViews();
				View fragmentView = f.onCreateView(getLayoutInflater(), vg, null);

				vg.addView(fragmentView);
				if (isResumed) {
					f.onResume();
				}
			}
		});
	}

	/**
	 * Example: on first start the splash stays 3000 ms, later starts 800 ms. The first-start flag
	 * is cleared immediately, so leaving during the delay still counts the start as done.
	 */
	void showSplashState() {
		workMode = WM_REGISTRATION;

		showCurrentFragment(new FSplash(false));
		long delay;
		if (App.app.preferences.isFirstAppStart()) {
			delay = FIRST_START_DELAY;
			App.app.preferences.setFirstAppStart(false);
		} else {
			delay = NOT_FIRST_START_DELAY;
		}
		// This delayed runnable is not tracked by onPause, so after the delay the login or
		// registration decision runs.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				performLoginOrRegistration();
			}
		}, delay);
	}

	/**
	 * Any profile type other than EST_CITY_PROFILE gives the bad-city mode, which limits the menu
	 * to catalog, map and the common entries.
	 */
	public void showWorkState() {
		int profileTypeId = App.app.preferences.getCurrentPassengerProfile().getProfileTypeId();
		workMode = profileTypeId != PassengerProfile.EST_CITY_PROFILE ? WM_WORK_BADCITY : WM_WORK;
		fillMenu(getIntent().getBooleanExtra(EXTRA_RESTART_APPLICATION_TO_SETTINGS, false));
		// Removed after use so a later showWorkState in the same activity does not reopen
		// Settings.
		getIntent().removeExtra(EXTRA_RESTART_APPLICATION_TO_SETTINGS);
		// Starts the 2-second order poll; it keeps reposting itself until onPause removes it, and
		// onResume does not restart it.
		mHandler.post(mShowOrderStatusIfNeeded);
		startService(RequestIntentBuilder.initDeviceServerConnectionIfNeeded(this));
	}

	public void showIntroductionState() {
		workMode = WM_INTRODUCTION;
		fillMenu(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.app.mountActivity(this);
		startService(RequestIntentBuilder.initDeviceServerConnectionIfNeeded(this));
		App.app.initLocationUpdates();
		App.app.setMainActivityIsVisible(true);
		isResumed = true;
		if (currentFragment != null) {
			currentFragment.onResume();
		}
		initCounters();
	}

	@Override
	protected void onPause() {
		// Pending poll and menu-toggle runnables are removed so neither fires while the activity
		// is hidden.
		super.onPause();
		mHandler.removeCallbacks(mShowOrderStatusIfNeeded);
		mHandler.removeCallbacks(mToggleMenuRunnable);
		App.app.disableLocationUpdatesPostponed();
		App.app.setMainActivityIsVisible(false);
		if (currentFragment != null) {
			currentFragment.onPause();
		}
		isResumed = false;
	}

	/**
	 * Decision order: a NOT_EST_CITY_PROFILE goes straight to work, an activated device profile
	 * shows FSplash(true), an INTRO_PROFILE opens introduction mode, anything else starts
	 * registration.
	 */
	public void performLoginOrRegistration() {
		boolean isActivated = App.app.preferences.isDeviceProfileActivated();
		int profType = App.app.preferences.getCurrentPassengerProfile().getProfileTypeId();
		if (profType == PassengerProfile.NOT_EST_CITY_PROFILE) {
			showWorkState();
		} else {
			if (isActivated) {
				showCurrentFragment(new FSplash(true));
			} else {
				if (profType == PassengerProfile.INTRO_PROFILE) {
					showIntroductionState();
				} else {
					showStartRegistration();
				}
			}
		}
	}

	// Polls the order states every 2 seconds while the activity is active
	private Runnable mShowOrderStatusIfNeeded = new Runnable() {

		@Override
		public void run() {
			showOrderStatusScreenIfNeeded();
			mHandler.postDelayed(this, 2000);
		}
	};

	/**
	 * Nothing happens, and the snapshot is not updated, while the client's session parameters are
	 * an empty JSON object.
	 */
	private void showOrderStatusScreenIfNeeded() {
		PsgrSessionParam param = App.app.client.getPsgrSessionParam();
		if (!param.isEmptyJSONObject()) {
			ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();
			if (orders.size() > 0) {
				// Having an order moves registration mode to work mode; the menu itself is not
				// rebuilt here.
				if (workMode == WM_REGISTRATION) {
					workMode = WM_WORK;
				}
				// With exactly one order, its previous state is looked up in the snapshot by order
				// id.
				if (orders.size() == 1) {
					PsgrOrder previousState = null;
					for (PsgrOrder oldOrderState : mOrdersState) {
						if (oldOrderState.getOrderId() == orders.get(0).getOrderId()) {
							previousState = oldOrderState;
							break;
						}
					}

					if (previousState != null) {
						long currentServerTime = param.getCurrentServerTime();
						// && binds tighter than ||, so this reads: status changed, or status 3, or
						// (time-to passed and status 1). Example: previous status 1, current
						// status 1, time-to 1000, server time 1200 shows the order.
						if (previousState.getStatusId() != orders.get(0).getStatusId() || orders.get(0).getStatusId() == 3 || orders.get(0).getOrderTimeTo() <= currentServerTime && orders.get(0).getStatusId() == 1) {
							// The order screen is not recreated while any FWorkOrder is already
							// displayed.
							if (currentFragment == null || !(currentFragment instanceof FWorkOrder)) {
								showOrder(orders.get(0));
							}
						}
					} else {
						// An order id absent from the snapshot is new, so its screen opens right
						// away.
						if (currentFragment == null || !(currentFragment instanceof FWorkOrder)) {
							showOrder(orders.get(0));
						}
					}
				} else {
					// With several orders, the first one in list order that meets the status-3 or
					// overdue-status-1 condition is shown, unless the order screen already shows
					// that same id.
					boolean isHaveCriticalState = false;
					long currentServerTime = param.getCurrentServerTime();
					for (PsgrOrder order : orders) {
						if (order.getStatusId() == 3 || (order.getOrderTimeTo() <= currentServerTime && order.getStatusId() == 1)) {
							isHaveCriticalState = true;
							// instanceof failing short-circuits the ||, so the cast only runs when
							// the current screen really is an FWorkOrder.
							if (!(currentFragment instanceof FWorkOrder) || ((FWorkOrder) currentFragment).getOrder().getOrderId() != order.getOrderId()) {
								showOrder(order);
							}
							break;
						}
					}
					// With no such order, the orders list opens if any matched order changed
					// status or the count differs, e.g. 2 orders before and 3 now.
					if (!isHaveCriticalState) {
						boolean isStatusChanged = false;
						for (PsgrOrder newState : orders) {
							for (PsgrOrder oldState : mOrdersState) {
								if (oldState.getOrderId() == newState.getOrderId()) {
									if (oldState.getStatusId() != newState.getStatusId()) {
										isStatusChanged = true;
										break;
									}
								}
							}
						}
						if (isStatusChanged || mOrdersState.size() != orders.size()) {
							changeMenuTo(ID_CURRENT_ORDERS);
						}
					}
				}
			}
			// Replaced even with an empty list, so an order that appears later has no previous
			// state and opens its screen.
			mOrdersState = orders;
		}
	}

	/**
	 * The runnable toggles, so the same call opens a closed menu or closes an open one, after 500
	 * ms or 100 ms.
	 */
	public void toggleMenu(boolean withDelay) {
		mHandler.postDelayed(mToggleMenuRunnable, withDelay ? 500 : 100);
	}

	public boolean isMenuShowed() {
		return getSlidingMenu().isBehindShowing();
	}

	/**
	 * If no menu exists yet, fillMenu builds one and posts its first screen; the screen posted
	 * below runs afterward and wins.
	 */
	public void changeMenuTo(int menuItemId) {
		if (mAdapter == null || mMenuArray.size() == 0) {
			fillMenu(false);
		}
		// Opening the referral entry refreshes counters first so the friend count shown is
		// current.
		if (menuItemId == ID_REFERRAL_NETWORK) {
			initCounters();
		}
		mSelectedItemId = menuItemId;
		mAdapter.setSelectedItem(mSelectedItemId);
		showCurrentFragment(getFragmentById(menuItemId));
		if (isMenuShowed()) {
			toggleMenu(true);
		}
	}

	private Runnable mToggleMenuRunnable = new Runnable() {

		@Override
		public void run() {
			toggle();
		}
	};

	/**
	 * Returns true only on the first call in this activity's life, then false, so bonus flip
	 * animations play once.
	 */
	public boolean isNeedToAnimateBonusFlips() {
		if (isNeedToAnimateFlips) {
			isNeedToAnimateFlips = false;
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		CommonUtil.hideSoftKeyboard(this);
		if(isDialogShown()){
			dialogOnBackPressed();
		}else{
		// A screen returning true has consumed the press and nothing else happens.
		if (currentFragment != null && currentFragment.onBackPressed())
			return;
			// With no menu yet (splash or registration flow) or at the first entry, back starts
			// the exit sequence.
			if (mMenuArray.size() == 0 || isFirstMenuItemOpened()) {
				performPostponedExit();
			} else {
				showFirstMenuItem();
			}
		}
	}

	/**
	 * Builds the menu if missing so the first entry exists before index 0 is read.
	 */
	public boolean isFirstMenuItemOpened() {
		if (mAdapter == null || mMenuArray.size() == 0) {
			fillMenu(false);
		}
		return mMenuArray.get(0).getItemId() == mSelectedItemId;
	}

	/**
	 * Unlike changeMenuTo, this leaves the side menu open or closed as it is.
	 */
	public void showFirstMenuItem() {
		if (mAdapter == null || mMenuArray.size() == 0) {
			fillMenu(false);
		}
		
		showCurrentFragment(getFragmentById(mMenuArray.get(0).getItemId()));
		mSelectedItemId = mMenuArray.get(0).getItemId();
		mAdapter.setSelectedItem(mSelectedItemId);
	}

	/**
	 * First press shows a toast and arms a 2-second window; a second press inside it cancels the
	 * timer, calls the client's delOrderTemplate and then finishes through the default back
	 * handling.
	 */
	private void performPostponedExit() {
		if (isExitMessageShown) {
			isExitMessageShown = false;
			mHandler.removeCallbacks(setExitMessageDisaopearRunnable);
			App.app.client.delOrderTemplate();
			super.onBackPressed();
		} else {
			Toast.makeText(Act.this, getString(R.string.main_exit_message), Toast.LENGTH_LONG).show();
			isExitMessageShown = true;
			mHandler.postDelayed(setExitMessageDisaopearRunnable, 2000);
		}

	}
	
	public void showRegistration(){
		changeMenuTo(ID_REGISTRATION);
		
	}
	
	/**
	 * backDialogId picks which button a back press clicks: 1, 2 or 3; any other value lets back
	 * leave the dialog open and do nothing.
	 */
	public void show3ButtonsDialog(String message, String strButton1, View.OnClickListener onClickListener, 
			String strButton2, View.OnClickListener onClickListener2,	String strButton3, View.OnClickListener onClickListener3, 
			int backDialogId){
		tvStandardDialogMessage.setText(message);
		
		bStandardDialogButton1.setVisibility(View.VISIBLE);
		bStandardDialogButton1.setText(strButton1);
		bStandardDialogButton1.setOnClickListener(makeDialogOnClickListener(onClickListener));
		
		bStandardDialogButton2.setVisibility(View.VISIBLE);
		bStandardDialogButton2.setText(strButton2);
		bStandardDialogButton2.setOnClickListener(makeDialogOnClickListener(onClickListener2));

		bStandardDialogButton3.setVisibility(View.VISIBLE);
		bStandardDialogButton3.setText(strButton3);
		bStandardDialogButton3.setOnClickListener(makeDialogOnClickListener(onClickListener3));
		
		rlStandardDialog.setVisibility(View.VISIBLE);
		
		this.backDialogId = backDialogId;
	}
	
	/**
	 * Same as the three-button dialog, with the third button hidden.
	 */
	public void show2ButtonsDialog(String message, String strButton1, View.OnClickListener onClickListener, 
			String strButton2, View.OnClickListener onClickListener2, int backDialogId){
		tvStandardDialogMessage.setText(message);
		
		bStandardDialogButton1.setVisibility(View.VISIBLE);
		bStandardDialogButton1.setText(strButton1);
		bStandardDialogButton1.setOnClickListener(makeDialogOnClickListener(onClickListener));
		
		bStandardDialogButton2.setVisibility(View.VISIBLE);
		bStandardDialogButton2.setText(strButton2);
		bStandardDialogButton2.setOnClickListener(makeDialogOnClickListener(onClickListener2));

		bStandardDialogButton3.setVisibility(View.GONE);
		rlStandardDialog.setVisibility(View.VISIBLE);
		this.backDialogId = backDialogId;
	}
	
	/**
	 * The dialog is hidden before the caller's listener runs, so that listener may open another
	 * dialog without it being hidden again; a null listener only closes the dialog.
	 */
	private View.OnClickListener makeDialogOnClickListener( final View.OnClickListener original){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
				if(original!=null){
					original.onClick(v);
				}
				
			}
		};
	}
	
	public void hideDialog(){
		rlStandardDialog.setVisibility(View.GONE);
	}
	
	public boolean isDialogShown(){
		return rlStandardDialog.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Back acts as a click on the chosen button, which through the wrapper also hides the dialog.
	 */
	public void dialogOnBackPressed(){
		if(backDialogId == 1){
			bStandardDialogButton1.performClick();
		}else if(backDialogId == 2){
			bStandardDialogButton2.performClick();
		}else if(backDialogId == 3){
			bStandardDialogButton3.performClick();
		}
	
	}
	
	/**
	 * Rebuilds the menu from scratch for the current workMode. Counts: work mode gives 10 entries
	 * starting with create order, introduction 11 with registration last, bad city 5 starting with
	 * the catalog, registration 3 starting with settings.
	 */
	private void fillMenu(boolean isNeedToStartSettingsFrag) {
		mFragmentToStartId = isNeedToStartSettingsFrag ? ID_SETTINGS : -1;
		mMenuArray.clear();
		switch (workMode) {
			case WM_REGISTRATION:
				break;
			case WM_WORK:
			case WM_INTRODUCTION:
				mMenuArray.add(new MenuItem(getString(R.string.menu_order_a_taxi_title), R.drawable.st_menu_create_order, ID_CREATE_ORDER));
				mMenuItemOrders = new MenuItemOrders(getString(R.string.menu_current_orders_title), R.drawable.st_menu_orders_list, ID_CURRENT_ORDERS, 0);
				mMenuArray.add(mMenuItemOrders);
				mMenuArray.add(new MenuItem(getString(R.string.menu_map_title), R.drawable.st_menu_map, ID_MAP));
				mMenuItemBonuses = new MenuItemBonuses(getString(R.string.menu_my_points_title), R.drawable.st_menu_bonuses, ID_MY_BONUSES, 0l, "");
				mMenuArray.add(mMenuItemBonuses);
				mReferalMenuItem = new MenuItemReferralNetwork(getString(R.string.menu_referral_network_title), R.drawable.st_menu_network, ID_REFERRAL_NETWORK, 0);
				mMenuArray.add(mReferalMenuItem);
				mMenuArray.add(new MenuItem(getString(R.string.menu_catalogue_title), R.drawable.st_menu_catalog, ID_TAXI_CATALOG));
				mMenuArray.add(new MenuItem(getString(R.string.menu_order_history), R.drawable.st_menu_history, ID_HISTORY));
				break;
			case WM_WORK_BADCITY:
				mMenuArray.add(new MenuItem(getString(R.string.menu_catalogue_title), R.drawable.st_menu_catalog, ID_TAXI_CATALOG));
				mMenuArray.add(new MenuItem(getString(R.string.menu_map_title), R.drawable.st_menu_map, ID_MAP));
				break;
		}
		mMenuArray.add(new MenuItem(getString(R.string.menu_settings_title), R.drawable.st_menu_settings, ID_SETTINGS));
		mMenuArray.add(new MenuItem(getString(R.string.menu_feedback_title), R.drawable.st_menu_feedback, ID_FEEDBACK));
		mMenuArray.add(new MenuItem(getString(R.string.menu_about_title), R.drawable.st_menu_about, ID_ABOUT));

		if (workMode == WM_INTRODUCTION) {
			mMenuArray.add(new MenuItem(App.app.getString(R.string.menu_registration), R.drawable.st_menu_registration, ID_REGISTRATION));
		}

		// A new adapter is built each time, and the counter entries are new objects with zero
		// counts until initCounters runs.
		mAdapter = new MenuListAdapter(this, mMenuArray);
		lvMenu.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		// Settings is added in every mode, so when it is requested the loop always finds it and
		// opens it instead of the first entry.
		if (mFragmentToStartId > 0) {
			for (MenuItem item : mMenuArray) {
				if (item.getItemId() == mFragmentToStartId) {
					showCurrentFragment(getFragmentById(item.getItemId()));
					mSelectedItemId = item.getItemId();
					mAdapter.setSelectedItem(mSelectedItemId);
					return;
				}
			}
			return;
		}
		// Default behavior
		showCurrentFragment(getFragmentById(mMenuArray.get(0).getItemId()));
		mSelectedItemId = mMenuArray.get(0).getItemId();
		mAdapter.setSelectedItem(mSelectedItemId);
	}

	/**
	 * Each call builds a fresh screen instance, so returning to a menu entry never keeps that
	 * screen's previous state.
	 */
	private FBaseFragment getFragmentById(int id) {
		FBaseFragment fragment;
		switch (id) {
			case ID_CREATE_ORDER:
				fragment = new FCreateOrder();
				break;
			case ID_TAXI_CATALOG:
				// The catalog is bound to the profile's city id at creation time; a later city
				// change needs a new instance.
				fragment = new FTaxiCatalog(App.app.preferences.getCurrentPassengerProfile().getCityId());
				break;
			case ID_CURRENT_ORDERS:
				fragment = new FWorkOrdersList();
				break;
			case ID_MY_BONUSES:
				fragment = new FBonuses();
				break;
			case ID_MAP:
				fragment = new FMap();
				break;
			case ID_SETTINGS:
				fragment = new FSettings();
				break;
			case ID_FEEDBACK:
				fragment = new FFeedback();
				break;
			case ID_HISTORY:
				fragment = new FHistoryOrdersList();
				break;
			case ID_ABOUT:
				fragment = new FAbout();
				break;
			case ID_REFERRAL_NETWORK:
				fragment = new FReferrals();
				break;
			case ID_REGISTRATION:
				// The menu's registration entry passes 1, while showStartRegistration passes 0.
				fragment = new FRegistration(1);
				break;
			default:
				fragment = new FCreateOrder();
				break;
		}
		return fragment;
	}
	
	public void setSlidingEnabled(boolean enabled){
		getSlidingMenu().setSlidingEnabled(enabled);
	}

	/**
	 * Navigation helpers below swap the screen directly without changing mSelectedItemId, so the
	 * highlighted menu entry stays as it was.
	 */
	public void showCountriesList(int requestCode) {
		
		showCurrentFragment(new FRegistrationCountriesList(requestCode));
	}

	public void showCitiesList(EstCountry country, int requestCode, FBaseFragment back) {
		showCurrentFragment(new FRegistrationCitiesList(country, requestCode).setBackFragment(back));
	}

	public void showStartRegistration() {
		showCurrentFragment(new FRegistration(0));
	}

	public void showFindAddressOnMap(int mode, boolean isFromWorkScreen, int addressId, FBaseFragment back) {
		showCurrentFragment(new FCreateOrderFindAddressOnMap(mode, isFromWorkScreen, addressId).setBackFragment(back));
	}

	/**
	 * Goes through the menu path, so the create-order entry becomes selected and an open menu
	 * closes.
	 */
	public void showCreateOrder() {
		changeMenuTo(ID_CREATE_ORDER);
	}

	public void showSetApartment(FBaseFragment back) {
		showCurrentFragment(new FCreateOrderApartment().setBackFragment(back));
	}

	public void showHousesList(int mode, PsgrAddr selectedStreet, int addressId, FBaseFragment back) {
		showCurrentFragment(new FCreateOrderHousesList(mode, selectedStreet, addressId).setBackFragment(back));
	}

	public void showSettelmentStreetsList(int mode, PsgrAddr selectedSettlement, int addressId, FBaseFragment back) {
		showCurrentFragment(new FCreateOrderSettelmentStreetsList(mode, selectedSettlement, addressId).setBackFragment(back));
	}

	public void showCarsOnMap(int mode, FBaseFragment back) {
		showCurrentFragment(new FCreateOrderCarsOnMap(mode).setBackFragment(back));
	}

	public void showOrderParams(FBaseFragment back) {
		showCurrentFragment(new FCreateOrderParams().setBackFragment(back));
	}

	public void showSelectNotificationsPhone(FBaseFragment back) {
		showCurrentFragment(new FCreateOrderNotifPhone().setBackFragment(back));
	}

	public void showPreorderSetTime(FBaseFragment back) {
		showCurrentFragment(new FCreateOrderPreorder().setBackFragment(back));
	}

	/**
	 * Both showOrder variants get the screen from FWorkOrder.getInstance rather than a
	 * constructor; the second also links a back screen.
	 */
	public void showOrder(PsgrOrder order) {
		showCurrentFragment(FWorkOrder.getInstance(order));
	}

	public void showOrder(PsgrOrder order, FBaseFragment back) {
		showCurrentFragment(FWorkOrder.getInstance(order).setBackFragment(back));
	}

	public void showTaxiServiceDetails(TaxiServiceInfo taxiService, FBaseFragment back) {
		showCurrentFragment(new FTaxiCatalogDetails(taxiService).setBackFragment(back));
	}

	public void showHistoryOrder(HistorycalOrder h, FBaseFragment back) {
		showCurrentFragment(new FHistoryOrder(h).setBackFragment(back));
	}

	public void showActivateSertificate(FBaseFragment back) {
		showCurrentFragment(new FBonusesActivateSertificate().setBackFragment(back));
	}

	public void showSelectPhonesForInvitation(String inviteText, FBaseFragment back) {
		showCurrentFragment(new FReferralsPhones(inviteText).setBackFragment(back));
	}

	public void showQRCode(String inviteText, FBaseFragment back) {
		showCurrentFragment(new FReferralsQRCode(inviteText).setBackFragment(back));
	}

	public void showSelectEmailsForInvitations(String inviteText, FBaseFragment back) {
		showCurrentFragment(new FReferralsEmails(inviteText).setBackFragment(back));
	}

	public void showVkontakteShare(String inviteText, FBaseFragment back) {
		showCurrentFragment(new FReferralsVkontakte(inviteText).setBackFragment(back));
	}

	public void showFacebookShare(String inviteText, FBaseFragment back) {
		showCurrentFragment(new FReferralsFacebook(inviteText).setBackFragment(back));
	}

	public void showTwitterShare(String inviteText, FBaseFragment back) {
		showCurrentFragment(new FReferralsTwitter(inviteText).setBackFragment(back));
	}

	public void showOdnoklassnikiShare(String inviteText, FBaseFragment back) {
		showCurrentFragment(new FReferralsOdnoklassniki(inviteText).setBackFragment(back));
	}

	public void showOrderCostDetails(PsgrCalcCostResult result, FBaseFragment back) {
		showCurrentFragment(new FCreateOrderCostDetails(result).setBackFragment(back));
	}

	public void showServicesList(EstCity city, FBaseFragment back) {
		showCurrentFragment(new ServicesListFragment(city).setBackFragment(back));
	}

	public void showRefferalsList(FBaseFragment back) {
		showCurrentFragment(new FReferralsList().setBackFragment(back));
	}

	/**
	 * Each counter update is guarded because the counter entries exist only after a work or
	 * introduction menu was built; values come from the client's cached bonus info, session
	 * parameters, locale and order list.
	 */
	private void initCounters() {
		if (mReferalMenuItem != null) {
			// mAdapter is used without a check here; the referral entry is only created in
			// fillMenu after which the adapter is also set.
			mReferalMenuItem.setReferralCount(App.app.client.getPsgrBonusInfo().getFriendsCount());
			mAdapter.notifyDataSetChanged();

		}

		PsgrSessionParam param = App.app.client.getPsgrSessionParam();

		if (mMenuItemBonuses != null) {
			mMenuItemBonuses.setBonusSize(param.getLongBalance());
			mAdapter.notifyDataSetChanged();
		}
		
		PsgrLocale locale = App.app.client.getPsgrLocale();

		if (mMenuItemBonuses != null) {
			mMenuItemBonuses.setCountryCode(locale.getCountryCode());
			mAdapter.notifyDataSetChanged();
		}
		ArrayList<PsgrOrder> orders = App.app.client.getAllPsgrOrders();
		if (mMenuItemOrders != null) {
			// The orders counter is the full size of the client's order list at this moment.
			mMenuItemOrders.setActiveOrdersCount(orders.size());
			mAdapter.notifyDataSetChanged();
		}
	}

	private Runnable setExitMessageDisaopearRunnable = new Runnable() {

		@Override
		public void run() {
			isExitMessageShown = false;
		}
	};
	/**
	 * Set by the dialog methods and read by dialogOnBackPressed; 0 before any dialog was shown.
	 */
	int backDialogId = 0;

	/**
	 * Posted to the handler so message handling runs on the handler's thread in arrival order,
	 * after whatever is currently running there.
	 */
	public void sendBroadcastMessage(final BMessage mes) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mes.name == BMessage.H_PSGR_ORDER) {
					if (mes.success) {
						// A successful order message runs the order poll right away instead of
						// waiting for the next 2-second tick.
						mHandler.post(mShowOrderStatusIfNeeded);
					}
				} else if (mes.name == BMessage.H_PSGR_ORDER_DEL) {
					if (mes.success) {
						// A missing close_status defaults to 100, which gives the deleted toast;
						// any other value gives the canceled toast.
						if (mes.extras.getInt("close_status", 100) == 100) {
							Toast.makeText(Act.this, getString(R.string.order_status_toast_deleted), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(Act.this, getString(R.string.order_status_toast_canceled), Toast.LENGTH_LONG).show();
						}
					}
				}
				// Counters are refreshed for these five message kinds, whose data feeds the order,
				// bonus and referral counters.
				if (mes.name == BMessage.H_PSGR_ORDER || mes.name == BMessage.H_PSGR_ORDER_DEL || mes.name == BMessage.H_NO_PSGR_ORDERS
						|| mes.name == BMessage.H_PSGR_LOGIN || mes.name == BMessage.H_PSGR_SESSION_PARAM) {
					initCounters();
				}
				// Every message reaches the current screen after the activity's own handling,
				// whatever its name.
				if (currentFragment != null) {
					currentFragment.handleMessage(mes);
				}
			}
		});
	}
}
