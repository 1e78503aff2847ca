/*
 * Screen for building and sending a taxi order. It shows the pickup point, the list of
 * destinations, the contractor, the car class or service level, the preorder time, the chosen
 * additional services, a cost plate, and counts of online, free and nearby cars. All order data
 * lives in the shared template returned by getOrderTemplate(). Every refresh goes through
 * updateViewToCurrentOrderState, which reads that template and redraws each area. Requests go out
 * through startNetworkService. Their replies come back as BMessage objects in handleMessage, which
 * takes the actual results from App.app.client rather than from the message. The view fields are
 * bound only in onCreateView, so the update methods assume it has already run.
 */
package est.taxi.android.ui.fragments;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.AddService;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrContractor;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrPosition;
import est.taxi.android.json.PsgrRefCarClass;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.views.HeaderTextView;
import est.taxi.android.ui.views.OrderCostViewController;
import est.taxi.android.ui.views.ToAddressViewHolder;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CommonUtil;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.animation.LayoutTransitionCompatibilityFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FCreateOrder extends FBaseFragment {

    private static final String TAG = "CreateOrderFragment";
    /**
     * Free-car threshold for the warning dialog before ordering. For example, 5 free cars triggers
     * the dialog and 6 does not.
     */
    private static final int LOW_FREE_CARS_COUNT = 5;

    public static final String BACKSTACK_TAG = "est.CREATE_ORDER_FRAGMENT";
    private static final int PHONE_ADDRESS_AUTODETECT_MIN_RADIUS = 100;

    private ImageButton mClearOrderButton;
    private LinearLayout mFromAddressArea;
    private LinearLayout mToAddressesArea;
    private RelativeLayout mAdditionalParamsArea;
    private ImageView mPreorderIcon;
    private ImageView mDiscountIcon;

    private LinearLayout mMainCostArea;
    private TextView mServiceName;
    private TextView mCityName;
    private HeaderTextView mCarsOnline;
    private HeaderTextView mCarsFree;
    private HeaderTextView mCarsNearby;

    private View mOnlineCarsArea;
    private View mFreeCarsArea;
    private View mNearbyCarsArea;

    private TextView mCreateOrderButton;
    private TextView mContractorName;
    private TextView mPreorderTime;
    private TextView mOrderClass;
    private ImageView mFromAddressIcon;
    private TextView mFromAddressMain;
    private TextView mFromAddressSecondary;

    private ImageView mContractorIcon;

    private TextView tvNumOrdersIndicator;
    // add services icons
    LinearLayout llAddServicesIcons;

    /**
     * Drives the cost plate inside mMainCostArea. It is created in onCreateView and stopped in
     * onPause.
     */
    private OrderCostViewController mCostViewHolder;

    /**
     * Last successful cost calculation. costCouldChange compares the current order against its
     * contractor and points to decide whether a new request is needed.
     */
    private PsgrCalcCostResult mCalcCostResult;
    private PsgrLocale mLocale;
    /**
     * Last car counts that were received. It stays null until set, and the create button falls
     * back to ordering directly while it is null.
     */
    private TaxiServiceCarsInfo mCarsCountInfo;

    /**
     * A single listener serves every clickable area. It dispatches by comparing the clicked view's
     * identity with the fields bound in onCreateView.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mClearOrderButton) {
                // Resets the shared template to its defaults, then tries to fill the pickup point
                // again from the current location.
                App.app.client.initOrderWithDefaultState();
                setFromAddressAutomatically();
            } else if (v == mFromAddressArea) {
                getActivity().showFindAddressOnMap(11, false, -1, new FCreateOrder());
            } else if (v == mAdditionalParamsArea) {
                getActivity().showOrderParams(FCreateOrder.this);
            } else if (v == mCreateOrderButton) {
                // An unactivated device profile cannot order. The dialog offers registration, and
                // its second button has a null listener, so it only closes the dialog.
                if (!App.app.preferences.isDeviceProfileActivated()) {
                    getActivity().show2ButtonsDialog(App.app.getString(R.string.co_forbid_func), App.app.getString(R.string.co_registrate), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().showRegistration();

                        }
                    }, App.app.getString(R.string.co_continue_look), null, 2);
                } else if (!App.app.client.isWasConnection()) {
                    // With an activated profile but no connection made yet, a tap restarts the
                    // application instead of sending anything. This matches the "connect" label
                    // set in updateCreateOrderButtonState.
                    BaseAppUtils.restartApplication(getActivity());
                } else {
                    // A pickup address is required. Without one, the user only gets a message
                    // dialog.
                    if (getOrderTemplate().getFromAddr() != null) {
                        // The warning applies only when counts are known, the free count is 5 or
                        // less, and the profile's taxi id equals 777. In every other case,
                        // including null info or a null free count, the order is sent at once.
                        if (mCarsCountInfo != null)
                            if (mCarsCountInfo.getFreeCarsCount() != null) {
                                int freeCars = mCarsCountInfo.getFreeCarsCount().intValue();
                                if (freeCars <= LOW_FREE_CARS_COUNT && App.app.preferences.getCurrentPassengerProfile().getTaxiId() == 777L) {
                                    String message = getString(R.string.create_order_no_cars_avalible);
                                    // Picks the text. A free count of 0 keeps the "no cars"
                                    // message, and 1 to 5 switches to the "only several cars"
                                    // message.
                                    if (freeCars <= LOW_FREE_CARS_COUNT && freeCars > 0)
                                        message = getString(R.string.create_order_only_several_cars_avalible);
                                    if (freeCars == 0)
                                        message = getString(R.string.create_order_no_cars_avalible);
                                    DialogUtil.showCarsAmountWarning(getActivity(),
                                            message,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The confirm button still sends the order despite
                                                    // few cars. The other button switches the menu to
                                                    // item 2 without ordering.
                                                    doCreateOrder();
                                                    dialog.dismiss();
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getActivity().changeMenuTo(2);
                                                    dialog.dismiss();
                                                }
                                            });
                                } else
                                    doCreateOrder();
                            } else {
                                doCreateOrder();
                            }
                        else {
                            doCreateOrder();
                        }

                    } else {
                        DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.create_order_no_from_address));
                    }
                }

            } else if (v == mOnlineCarsArea) {
                getActivity().showCarsOnMap(11, FCreateOrder.this);
            } else if (v == mFreeCarsArea) {
                getActivity().showCarsOnMap(12, FCreateOrder.this);

            } else if (v == mNearbyCarsArea) {
                getActivity().showCarsOnMap(13, FCreateOrder.this);
            }
        }
    };

    @Override
    public void handleMessage(BMessage m) {
        // Dispatches on the message name. Each branch acts only when CommonUtil reports a
        // successful result, except the cost and order-creation branches, which also handle
        // failure.
        if (m.name == BMessage.H_TAXI_SERVICE_CARS_INFO) {
            if (CommonUtil.isRequestResultOK(m)) {
                setTaxiServiceCarsInfo(App.app.client.getTaxiServiceCarsInfo());
            }
        } else if (m.name == BMessage.H_BY_CURRENT_LOCATION) {
            if (CommonUtil.isRequestResultOK(m)) {
                setFromAddressAutomatically();
            }
        } else if (m.name == BMessage.H_PSGR_CALC_COST) {
            if (CommonUtil.isRequestResultOK(m)) {
                PsgrCalcCostResult res = App.app.client.getCalcCostResult();
                // The cost id is stored on the template so the order sent later refers to this
                // calculation. It is kept in mCalcCostResult for change detection.
                getOrderTemplate().setCostId(res.getCalcCostId());
                mCalcCostResult = res;
                showCostDiscountPlate(res, true);
                Log.d(TAG, "Broadcast received - order cost received");
            } else {
                // On a failed calculation the cost id is cleared to -1. The plate is then decided
                // by showCostDiscountPlate's no-cost branch.
                getOrderTemplate().setCostId(-1);
                showCostDiscountPlate(null, true);
            }
        } else if (m.name == BMessage.H_PSGR_TAKE_ORDER) {
            // Hides the progress started by doCreateOrder, whatever the result.
            hideProgress();
            if (CommonUtil.isRequestResultOK(m)) {
                Toast.makeText(getActivity(), getString(R.string.create_order_created), Toast.LENGTH_SHORT).show();

                Log.d(TAG, "Broadcast received - order created");
                // After a successful order the template is reset, the cost plate is hidden, and
                // pickup detection runs again for the next order. On failure, a toast appears only
                // when the message carries an error text.
                App.app.client.initOrderWithDefaultState();
                dismissCostPlate(true);
                setFromAddressAutomatically();
            } else if (m.error != null) {
                Toast.makeText(getActivity(), m.error, Toast.LENGTH_SHORT).show();
            }

        } else if (m.name == BMessage.H_PSGR_ORDER_DEL || m.name == BMessage.H_PSGR_ORDER) {
            // The order list changed, so the badge with the number of orders is recounted.
            setNumOrdersIndicator();
        } else if (m.name == BMessage.H_PSGR_LOGIN) {
            // Login can change the connection state, which controls the create button's label and
            // enabled state.
            updateCreateOrderButtonState(getOrderTemplate());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the given layout. All views below are looked up in it and kept
        // in fields for the update methods.
        View v = super.onCreateView(inflater, container, R.layout.fr_create_order);

        mClearOrderButton = (ImageButton) v.findViewById(R.id.fr_create_order_clear_order);
        mClearOrderButton.setOnClickListener(mOnClickListener);

        mFromAddressArea = (LinearLayout) v.findViewById(R.id.fr_create_order_from_address_area);
        mFromAddressArea.setOnClickListener(mOnClickListener);
        mFromAddressIcon = (ImageView) v.findViewById(R.id.fr_create_order_from_icon);
        mFromAddressMain = (TextView) v.findViewById(R.id.fr_create_order_from_address_main);
        mFromAddressSecondary = (TextView) v.findViewById(R.id.fr_create_order_from_address_secondary_text);

        mToAddressesArea = (LinearLayout) v.findViewById(R.id.fr_create_order_to_addresses_area);

        mAdditionalParamsArea = (RelativeLayout) v.findViewById(R.id.fr_create_order_additional_params_area);
        mAdditionalParamsArea.setOnClickListener(mOnClickListener);

        mPreorderIcon = (ImageView) v.findViewById(R.id.fr_create_order_preorder_icon);
        mPreorderTime = (TextView) v.findViewById(R.id.fr_create_order_preorder_time_to);

        mDiscountIcon = (ImageView) v.findViewById(R.id.fr_create_order_discount_icon);
        mOrderClass = (TextView) v.findViewById(R.id.fr_create_order_class_text_view);
        mOrderClass.setSelected(false);
        mMainCostArea = (LinearLayout) v.findViewById(R.id.fr_create_order_main_cost_area);
        mServiceName = (TextView) v.findViewById(R.id.fr_create_order_service_name);
        mCityName = (TextView) v.findViewById(R.id.fr_create_order_city);
        mCarsOnline = (HeaderTextView) v.findViewById(R.id.fr_create_order_cars_online);
        mCarsFree = (HeaderTextView) v.findViewById(R.id.fr_create_order_cars_free);
        mCarsNearby = (HeaderTextView) v.findViewById(R.id.fr_create_order_cars_nearby);

        mOnlineCarsArea = v.findViewById(R.id.fr_create_order_online_cars_area);
        mOnlineCarsArea.setOnClickListener(mOnClickListener);
        mFreeCarsArea = v.findViewById(R.id.fr_create_order_free_cars_area);
        mFreeCarsArea.setOnClickListener(mOnClickListener);
        mNearbyCarsArea = v.findViewById(R.id.fr_create_order_nearby_cars_area);
        mNearbyCarsArea.setOnClickListener(mOnClickListener);

        mCreateOrderButton = (TextView) v.findViewById(R.id.fr_create_order_create_it);
        mCreateOrderButton.setOnClickListener(mOnClickListener);

        mContractorName = (TextView) v.findViewById(R.id.fr_create_order_contractor_name);
        mContractorIcon = (ImageView) v.findViewById(R.id.fr_create_order_contractor_icon);
        tvNumOrdersIndicator = (TextView) v.findViewById(R.id.tvNumOrdersIndicator);
        llAddServicesIcons = (LinearLayout) v.findViewById(R.id.llAddServicesIcons);

        // Must be created before any update method runs, because the cost methods call it.
        mCostViewHolder = new OrderCostViewController(mMainCostArea);

        // Asks for fresh car counts. The reply arrives later as H_TAXI_SERVICE_CARS_INFO, so the
        // cached counts are shown meanwhile.
        requestTaxiServiceCarsInfo();

        setTaxiServiceInfo();
        setCityInfo();
        setTaxiServiceCarsInfo(App.app.client.getTaxiServiceCarsInfo());
        // Cached locale, passed to the cost plate each time it is filled.
        mLocale = App.app.client.getPsgrLocale();

        setNumOrdersIndicator();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the template, which the address and parameter screens opened by the click
        // handlers may have changed.
        updateViewToCurrentOrderState();
        LayoutTransitionCompatibilityFactory.getInstance().enableLayoutTransitionForLayout(mToAddressesArea);

        setFromAddressAutomatically();
        PsgrTakeOrder order = getOrderTemplate();
        updateCarClassViews(order);
        // The cost request is built from the order first, and only then is the cost id cleared.
        // The id stays -1 until H_PSGR_CALC_COST stores the new one.
        startNetworkService(RequestIntentBuilder.calculateOrderCost(getActivity(), order));
        order.setCostId(-1);
        setNumOrdersIndicator();
        updateCreateOrderButtonState(order);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCostViewHolder != null) mCostViewHolder.onStop();
        // Paired with the enable call in onResume, so add and remove animations for destination
        // rows run only while the fragment is resumed.
        LayoutTransitionCompatibilityFactory.getInstance().disableLayoutTransitionForLayout(mToAddressesArea);
    }

    /**
     * Shows progress, which the H_PSGR_TAKE_ORDER reply hides. prepareOrderData runs on the
     * template before the request is built from it.
     */
    private void doCreateOrder() {
        showProgress();
        PsgrTakeOrder order = getOrderTemplate();
        order.prepareOrderData();
        startNetworkService(RequestIntentBuilder.takeOrder(getActivity(), order));
    }

    /**
     * Acts only when the pickup point is still marked as automatic and no destination is chosen,
     * meaning the list is empty or its first entry is empty. It first tries the nearest type-1
     * address within a search radius of the last known location. If none qualifies, it falls back
     * to setNearestFromAddress.
     */
    private void setFromAddressAutomatically() {

        ArrayList<PsgrAddr> toAddrs = getOrderTemplate().getToAddrs();

        if (getOrderTemplate().isFromAddressDefinedAutomatically()
                && (toAddrs.size() == 0 || toAddrs.get(0).isEmptyJSONObject())) {
            ArrayList<PsgrAddr> addressesList = App.app.client.getPsgrAddrWithType(1);
            boolean isSelectedFromPhoneAddress = false;
            if (addressesList.size() > 0) {
                final Location current = App.app.preferences.getLasLocationPoint();
                final Location zeroPoint = BaseAppUtils.getZeroPointLocation();
                // Sorts ascending by distance to the last known location, so index 0 is the
                // nearest. Addresses without a location are measured from the zero point location
                // instead.
                Collections.sort(addressesList, new Comparator<PsgrAddr>() {
                    @Override
                    public int compare(PsgrAddr lhs, PsgrAddr rhs) {
                        Location locationL;
                        if (lhs.hasLocation())
                            locationL = lhs.getLocation();
                        else
                            locationL = zeroPoint;

                        Location location = rhs.hasLocation() ? rhs.getLocation() : zeroPoint;

                        Float distanceL = locationL.distanceTo(current);
                        Float distanceR = location.distanceTo(current);
                        // destination location should be sorted by ascending to get nearest point
                        return distanceL.compareTo(distanceR);
                    }
                });

                // The radius in meters is the larger of 100 and the location accuracy. An accuracy
                // of 250 m gives 250, and an accuracy of 40 m keeps 100.
                int searchRadius = 100;
                if (current.getAccuracy() > 100)
                    searchRadius = (int) current.getAccuracy();
                Location l = addressesList.get(0).getLocation();
                // The nearest address is used only if it has a location inside the radius. The
                // automatic flag is checked again before the template is overwritten.
                if (l != null && l.distanceTo(current) < searchRadius && getOrderTemplate().isFromAddressDefinedAutomatically()) {
                    getOrderTemplate().setFromAddr(addressesList.get(0), true);
                    updateViewToCurrentOrderState();
                    isSelectedFromPhoneAddress = true;
                }
            }
            if (!isSelectedFromPhoneAddress)
                setNearestFromAddress();
            else updateViewToCurrentOrderState();
        }
    }

    /**
     * Takes the first address of the current city's list as the pickup when the pickup is still
     * automatic. It always redraws, even when nothing was set.
     */
    private void setNearestFromAddress() {
        ArrayList<PsgrAddr> addressesList = App.app.client.getCurrentPsgrAddrForCity(App.app.preferences.getCurrentPassengerProfile().getCityId());
        if (addressesList.size() > 0 && getOrderTemplate().isFromAddressDefinedAutomatically()) {
            getOrderTemplate().setFromAddr(addressesList.get(0), true);
        }
        updateViewToCurrentOrderState();
    }

    /**
     * Stores the info for the create button's check. Each count is shown as text, or as an empty
     * string when the info or that count is null.
     */
    private void setTaxiServiceCarsInfo(TaxiServiceCarsInfo info) {
        mCarsCountInfo = info;

        if (info != null && info.getOnlineCarsCount() != null)
            mCarsOnline.setText("" + info.getOnlineCarsCount());
        else {
            mCarsOnline.setText("");
        }

        if (info != null && info.getFreeCarsCount() != null)
            mCarsFree.setText("" + info.getFreeCarsCount());
        else {
            mCarsFree.setText("");
        }

        if (info != null && info.getNearbyCarsCount() != null)
            mCarsNearby.setText("" + info.getNearbyCarsCount());
        else {
            mCarsNearby.setText("");
        }
    }

    private void setTaxiServiceInfo() {
        mServiceName.setText(App.app.preferences.getCurrentPassengerProfile().getTaxiName());
    }

    private void setCityInfo() {
        mCityName.setText(App.app.preferences.getCurrentPassengerProfile().getCityName());
    }

    private void updateViewToCurrentOrderState() {
        PsgrTakeOrder order = getOrderTemplate();

        updateFromAddressView(order);
        updateToAdressesViews(order);
        updateContractorViews(order);
        updateCarClassViews(order);
        updatePreorderViews(order);
        updateBonusAndCostViews(order);
        updateCreateOrderButtonState(order);

        updateAddServicesList();
    }

    /**
     * If the profile is unactivated or a connection has happened, the button shows the normal
     * label and is enabled only with a non-empty pickup, dimmed to alpha 100 otherwise. If the
     * profile is activated but never connected, it shows the connect label and stays enabled.
     */
    private void updateCreateOrderButtonState(PsgrTakeOrder order) {
        if (!App.app.preferences.isDeviceProfileActivated() || App.app.client.isWasConnection()) {
            mCreateOrderButton.setText(R.string.create_order_main_button);
            if (order.getFromAddr() != null && !order.getFromAddr().isEmptyJSONObject()) {
                mCreateOrderButton.setEnabled(true);
                mCreateOrderButton.getBackground().setAlpha(255);
            } else {
                mCreateOrderButton.setEnabled(false);
                mCreateOrderButton.getBackground().setAlpha(100);
            }
        } else {
            mCreateOrderButton.setEnabled(true);
            mCreateOrderButton.getBackground().setAlpha(255);
            mCreateOrderButton.setText(App.app.getString(R.string.co_connect));
        }
    }

    /**
     * The default icon is a building. Type 2 addresses use their own quick-address icon. The
     * secondary line is shown only when it is non-empty, and a null pickup shows the placeholder
     * text and profile icon.
     */
    private void updateFromAddressView(PsgrTakeOrder order) {
        if (order.getFromAddr() != null) {
            int fromIconId = R.drawable.ic_building_active;
            if (order.getFromAddr().getAddressType() == 2) {
                fromIconId = order.getFromAddr().getQuickAddressIconId(true);
            }

            mFromAddressIcon.setImageResource(fromIconId);
            mFromAddressMain.setText(order.getFromAddr().getMainText());
            if (!order.getFromAddr().getSecondaryText().equals("")) {
                mFromAddressSecondary.setText(order.getFromAddr().getSecondaryText());
                mFromAddressSecondary.setVisibility(View.VISIBLE);
            } else {
                mFromAddressSecondary.setText("");
                mFromAddressSecondary.setVisibility(View.GONE);
            }

        } else {
            mFromAddressIcon.setImageResource(R.drawable.ic_profile_normal);
            mFromAddressMain.setText(getString(R.string.create_order_from_default));
            mFromAddressSecondary.setText("");
            mFromAddressSecondary.setVisibility(View.GONE);
        }
    }

    /**
     * The container holds one address row per destination, followed by one extra last child. New
     * rows are inserted before that child, so the row count is childCount - 1. Existing rows are
     * reused through their ToAddressViewHolder tags, and rows beyond the list are removed.
     */
    private void updateToAdressesViews(final PsgrTakeOrder order) {
        // Guarantees at least one destination row, which is empty until chosen.
        if (order.getToAddrs() == null || order.getToAddrs().size() == 0) {
            order.addNewToAddr();
        }
        final ArrayList<PsgrAddr> toAddrs = order.getToAddrs();
        if (toAddrs.size() < mToAddressesArea.getChildCount() - 1) {
            // Trims surplus rows from the end. With 4 children (3 rows) and 1 address, j=3 removes
            // index 2 and j=2 removes index 1, leaving one row plus the last child.
            for (int j = mToAddressesArea.getChildCount() - 1; j > toAddrs.size(); j--) {
                mToAddressesArea.removeViewAt(j - 1);
            }
        }
        for (int i = 0; i < toAddrs.size(); i++) {
            PsgrAddr currentAddr = toAddrs.get(i);
            View rowView;
            final ToAddressViewHolder holder;
            // The index is past the existing rows, so a new row is inflated, its holder is
            // attached as the tag, and it is inserted just before the last child.
            if (i > mToAddressesArea.getChildCount() - 2) {
                rowView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_to_address_row, null);
                holder = new ToAddressViewHolder();
                holder.icon = (ImageView) rowView.findViewById(R.id.ad_to_address_row_icon);
                holder.mainText = (TextView) rowView.findViewById(R.id.ad_to_address_row_main_text);
                holder.secondaryText = (TextView) rowView.findViewById(R.id.ad_to_address_row_secondary_text);
                holder.plusMinusSign = (ImageView) rowView.findViewById(R.id.ad_to_address_row_plus_minus_icon);
                holder.arrowTopPart = (ImageView) rowView.findViewById(R.id.ad_to_address_row_arrow_top_part);
                rowView.setTag(holder);
                mToAddressesArea.addView(rowView, mToAddressesArea.getChildCount() - 1);
            } else {
                rowView = mToAddressesArea.getChildAt(i);
                holder = (ToAddressViewHolder) rowView.getTag();
            }

            // Only the first row gets the middle-menu background. The following rows get the
            // add-on background.
            if (i == 0) {
                rowView.setBackgroundResource(R.drawable.st_menu_middle1);
            } else {
                rowView.setBackgroundResource(R.drawable.st_menu_addon_normal);
            }

            if (currentAddr.isEmptyJSONObject()) {
                holder.icon.setImageResource(R.drawable.ic_finish_address_normal);
                holder.mainText.setText(getString(R.string.create_order_to_default));
                holder.secondaryText.setText("");
                holder.secondaryText.setVisibility(View.GONE);
            } else {
                int toIconId = R.drawable.ic_building_active;
                // The last destination gets the finish icon and earlier ones get the building
                // icon. A type 2 address overrides both with its quick-address icon.
                if (i == toAddrs.size() - 1) {
                    toIconId = R.drawable.ic_finish_address_active;
                } else {
                    toIconId = R.drawable.ic_building_active;
                }

                if (currentAddr.getAddressType() == 2) {
                    toIconId = currentAddr.getQuickAddressIconId(true);
                }

                holder.icon.setImageResource(toIconId);
                holder.mainText.setText(currentAddr.getMainText());
                // The secondary line is hidden when it is empty or repeats the address info.
                if (currentAddr.getSecondaryText().equals("") || currentAddr.getSecondaryText().equals(currentAddr.getInfo())) {
                    holder.secondaryText.setText("");
                    holder.secondaryText.setVisibility(View.GONE);
                } else {
                    holder.secondaryText.setText(order.getToAddrs().get(i).getSecondaryText());
                    holder.secondaryText.setVisibility(View.VISIBLE);
                }
            }

            // The connecting arrow is hidden on the last row only.
            if (i == toAddrs.size() - 1) {
                holder.arrowTopPart.setVisibility(View.GONE);
            } else {
                holder.arrowTopPart.setVisibility(View.VISIBLE);
            }

            // The index is copied into a final variable for the listeners. Tapping a row opens the
            // address picker for that destination index.
            final int finalI = i;
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().showFindAddressOnMap(12, false, finalI, FCreateOrder.this);
                }
            });

            // Rows are reused, so the plus/minus button is fully reset before being configured
            // again.
            holder.plusMinusSign.setVisibility(View.INVISIBLE);
            holder.plusMinusSign.setImageBitmap(null);
            holder.plusMinusSign.setOnClickListener(null);
            // On the last row, a filled address gets a plus button. An empty address gets a minus
            // button unless it is the only row, in which case no button appears. All earlier rows
            // get a minus button.
            if (i == toAddrs.size() - 1) {
                if (!currentAddr.isEmptyJSONObject()) {
                    holder.plusMinusSign.setVisibility(View.VISIBLE);
                    holder.plusMinusSign.setImageResource(R.drawable.st_plus_icon);
                    holder.plusMinusSign.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Adds an empty destination and inserts one matching row before the
                            // last child. The redraw that follows finds that row by index and
                            // fills it.
                            order.addNewToAddr();

                            // manualy add one new row without recreation of all rows

                            View rowView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_to_address_row, null);
                            ToAddressViewHolder holder = new ToAddressViewHolder();
                            holder.icon = (ImageView) rowView.findViewById(R.id.ad_to_address_row_icon);
                            holder.mainText = (TextView) rowView.findViewById(R.id.ad_to_address_row_main_text);
                            holder.secondaryText = (TextView) rowView.findViewById(R.id.ad_to_address_row_secondary_text);
                            holder.plusMinusSign = (ImageView) rowView.findViewById(R.id.ad_to_address_row_plus_minus_icon);
                            holder.arrowTopPart = (ImageView) rowView.findViewById(R.id.ad_to_address_row_arrow_top_part);
                            rowView.setTag(holder);
                            mToAddressesArea.addView(rowView, mToAddressesArea.getChildCount() - 1);

                            updateViewToCurrentOrderState();
                        }
                    });
                } else if (toAddrs.size() != 1) {
                    holder.plusMinusSign.setVisibility(View.VISIBLE);
                    holder.plusMinusSign.setImageResource(R.drawable.st_minus_icon);
                    holder.plusMinusSign.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Removes the destination and the row at the same index, so row
                            // positions stay in step with the address list before the redraw.
                            order.removeAddrAtPosition(finalI);

                            // manualy remove one row without recreation of all rows

                            mToAddressesArea.removeViewAt(finalI);

                            updateViewToCurrentOrderState();
                        }
                    });
                }
            } else {
                holder.plusMinusSign.setVisibility(View.VISIBLE);
                holder.plusMinusSign.setImageResource(R.drawable.st_minus_icon);
                holder.plusMinusSign.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        order.removeAddrAtPosition(finalI);

                        // manualy remove one row without recreation of all rows

                        mToAddressesArea.removeViewAt(finalI);

                        updateViewToCurrentOrderState();
                    }
                });
            }
        }
    }

    /**
     * When a contractor id above 0 is set, the icon is selected and the name is taken from the
     * contractor with that id. Otherwise the icon is shown only if any contractors exist, and the
     * name is hidden. In both cases the icon is hidden when isTarif20 is true.
     */
    private void updateContractorViews(PsgrTakeOrder order) {
        ArrayList<PsgrContractor> contractorsList = App.app.client.getPsgrContractors();
        boolean isTarif20 = App.app.client.getPsgrSessionParam().isTarif20();

        if (order.getContractorId() > 0) {
            mContractorIcon.setVisibility(!isTarif20 ? View.VISIBLE : View.GONE);

            mContractorIcon.setSelected(true);
            for (PsgrContractor contractor : contractorsList) {
                if (contractor.getId() == order.getContractorId()) {
                    mContractorName.setVisibility(View.VISIBLE);
                    mContractorName.setText(contractor.getName());
                    break;
                }
            }
        } else {
            if (contractorsList.size() > 0) {
                mContractorIcon.setVisibility(!isTarif20 ? View.VISIBLE : View.GONE);

                mContractorIcon.setSelected(false);
            } else {
                mContractorIcon.setVisibility(View.GONE);
                mContractorIcon.setSelected(false);
            }
            mContractorName.setVisibility(View.INVISIBLE);
            mContractorName.setText("");
        }
    }

    private void updatePreorderViews(PsgrTakeOrder order) {
        // A positive order time means a preorder. The icon is selected and the formatted time is
        // shown.
        if (order.getOrderTimeInMillis() > 0) {
            mPreorderIcon.setSelected(true);
            mPreorderTime.setText(order.timeToString());
            mPreorderTime.setVisibility(View.VISIBLE);
        } else {
            mPreorderIcon.setSelected(false);
            mPreorderTime.setText("");
            mPreorderTime.setVisibility(View.INVISIBLE);
        }
    }

    private void updateCarClassViews(PsgrTakeOrder order) {
        // With isTarif20, the label comes from the order's service level. If that id is not in the
        // map, the first key the HashMap yields is taken and written back to the order. A level
        // with id 0 or less is shown as cash or cashless instead of by its name.
        if (App.app.client.getPsgrSessionParam().isTarif20()) {
            long idSL = order.getIdServiceLevel();
            HashMap<Long, PsgrServiceLevel> psl = App.app.client.getAllServiceLevels();
            PsgrServiceLevel slCash = psl.get(idSL);
            if (slCash == null) {
                idSL = (Long) psl.keySet().iterator().next();
                slCash = psl.get(idSL);
                order.setIdServiceLevel(slCash);
            }
            mOrderClass.setText(slCash.getName());

            if (slCash.getId() > 0) {
                mOrderClass.setText(slCash.getName());
            } else {
                mOrderClass.setText(slCash.isCashless() ? App.app.getString(R.string.co_cashless) : App.app.getString(R.string.co_cash));
            }

        } else {
            PsgrRefCarClass carClass = App.app.client.getPsgrRefCarClass();
            // Without isTarif20, the label is "standard" only when the order's class mask equals
            // the reference car class mask. Any other mask, or an empty reference class, shows
            // "econom".
            if (!carClass.isEmptyJSONObject()) {
                if (order.getCarClassMask() == carClass.getMask())
                    mOrderClass.setText(R.string.order_params_class_standard);
                else
                    mOrderClass.setText(R.string.order_params_class_econom);
            } else {
                mOrderClass.setText(R.string.order_params_class_econom);
            }
        }
    }

    private void updateBonusAndCostViews(PsgrTakeOrder order) {
        // The discount icon is selected for any nonzero discount size.
        if (order.getDiscountSize() != 0)
            mDiscountIcon.setSelected(true);
        else
            mDiscountIcon.setSelected(false);

        PsgrSessionParam params = App.app.client.getPsgrSessionParam();
        if (params.getDoubleTariff() == 1) {
            mCostViewHolder.setDoubleRateEnabled(true);
        } else {
            mCostViewHolder.setDoubleRateEnabled(false);
        }

        // If the cost may have changed but the order has fewer than two points, no request is made
        // and the no-cost plate logic runs. Otherwise a new calculation is requested, the cost id
        // is cleared, and the plate is hidden until the reply. When nothing changed, the cached
        // result is shown again without animation.
        if (costCouldChange()) {
            if (order.getFromAddr() == null || order.getToAddrs() == null || order.getToAddrs().size() <= 0 || order.getAllPointsList() == null || order.getAllPointsList().size() < 2) {
                showCostDiscountPlate(null, true);
                return;
            }
            startNetworkService(RequestIntentBuilder.calculateOrderCost(getActivity(), order));
            order.setCostId(-1);
            dismissCostPlate(true);
        } else {
            showCostDiscountPlate(mCalcCostResult, false);
        }
    }

    /**
     * Returns true when there is no previous result, the pickup or destinations are missing, the
     * contractor differs from the one in the result, the point counts differ, or any point pair is
     * not equal by equals(). For example, a result for 2 points against an order that now has 3
     * returns true.
     */
    private boolean costCouldChange() {
        boolean changed = false;
        PsgrTakeOrder order = getOrderTemplate();
        if (mCalcCostResult == null || order.getFromAddr() == null || order.getToAddrs() == null || order.getToAddrs().size() == 0) {
            changed = true;
        } else if (mCalcCostResult == null || order.getFromAddr() == null || order.getToAddrs() == null || order.getToAddrs().size() <= 0 || order.getContractorId() != mCalcCostResult.getContractorId()) {
            changed = true;
        } else {

            ArrayList<PsgrPosition> fromCostResult = mCalcCostResult.getPointsList();
            ArrayList<PsgrPosition> fromOrder = order.getAllPointsList();

            if (fromCostResult == null || fromOrder == null || fromCostResult.size() != fromOrder.size()) {
                changed = true;
            } else {
                for (int i = 0; i < mCalcCostResult.getPointsList().size(); i++) {
                    if (!fromCostResult.get(i).equals(fromOrder.get(i))) {
                        changed = true;
                        break;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Three cases. First, with a result, a pickup and destinations, the plate is filled with the
     * pickup name, the last destination's name, the discount, cost and distance, then shown.
     * Second, with no result, no discount and no double tariff, the plate is hidden and the cost
     * id is cleared. Third, in any other case, the plate is shown with zero cost and no distance,
     * and the cost id is cleared.
     */
    private void showCostDiscountPlate(PsgrCalcCostResult cost, boolean animate) {
        PsgrTakeOrder order = getOrderTemplate();
        PsgrSessionParam param = App.app.client.getPsgrSessionParam();
        if (cost != null && order.getFromAddr() != null && order.getToAddrs().size() != 0) {
            cost.setAdressFrom(order.getFromAddr().getName());
            cost.setAdressTo(order.getToAddr(order.getToAddrs().size() - 1).getName());
            cost.setDiscount(order.getDiscountSize());

            mCostViewHolder.setCostPlateData(this, order.getDiscountSize(), cost.getCost(), cost.getDistance(), mLocale, cost);

            showCostPlate(animate);
        } else if (order.getDiscountSize() == 0 && param.getDoubleTariff() != 1) {
            dismissCostPlate(true);
            order.setCostId(-1);
        } else {
            mCostViewHolder.setCostPlateData(this, order.getDiscountSize(), 0.0, null, mLocale, null);

            showCostPlate(animate);

            order.setCostId(-1);
        }
    }

    /**
     * The area is made visible before the animation starts so the slide is drawn. The end listener
     * sets visibility again.
     */
    private void showCostPlate(boolean animate) {
        if (animate) {

            Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_out_bounce);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mMainCostArea.setVisibility(View.VISIBLE);
                }
            });

            mMainCostArea.setVisibility(View.VISIBLE);
            mMainCostArea.startAnimation(fadeIn);
        } else {
            mMainCostArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animated path runs only when the area is visible. Any running animation is cleared
     * first, and GONE is set only at the end of the slide, so the exit animation stays visible
     * while it plays.
     */
    private void dismissCostPlate(boolean animate) {
        if (animate) {
            if (mMainCostArea.getVisibility() == View.VISIBLE) {
                mMainCostArea.clearAnimation();
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_slide_in);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mMainCostArea.setVisibility(View.GONE);
                    }
                });

                mMainCostArea.startAnimation(fadeOut);
            }
        } else {
            mMainCostArea.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the number of orders known to the client, hiding the badge at zero. The null check
     * covers calls made before onCreateView has bound the view.
     */
    void setNumOrdersIndicator() {
        ArrayList<PsgrOrder> std = App.app.client.getAllPsgrOrders();
        if (tvNumOrdersIndicator != null) {
            if (std.size() > 0) {
                tvNumOrdersIndicator.setText("" + std.size());
                tvNumOrdersIndicator.setVisibility(View.VISIBLE);
            } else {
                tvNumOrdersIndicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    int getBehavior() {
        return BEH_SLIDING_ENABLED;
    }

    /**
     * The pickup address's location is used when there is one. Otherwise the last known location
     * is used. The request also carries the current profile's city id.
     */
    void requestTaxiServiceCarsInfo() {
        // loc that would be used if there is not any defined addresses
        Location loc = App.app.preferences.getLasLocationPoint();
        // loc from address (if address is defined)
        PsgrTakeOrder order = getOrderTemplate();
        if (order != null) {
            PsgrAddr addr = order.getFromAddr();
            if (addr != null) {
                Location addrLoc = addr.getLocation();
                if (addrLoc != null)
                    loc = addrLoc;
            }
        }
        startNetworkService(RequestIntentBuilder.requestTaxiServiceCarsInfo(getActivity(), loc, App.app.preferences.getCurrentPassengerProfile().getCityId()));
    }

    /**
     * display defined services acroniums
     */
    void updateAddServicesList() {

        // Rebuilds the icon strip from scratch on every call. Each service with a nonzero state
        // adds one inflated icon, in the HashMap's iteration order.
        PsgrTakeOrder order = getOrderTemplate();
        llAddServicesIcons.removeAllViews();
        HashMap<String, Integer> stt = order.getAllAddServices();

        for (String acr : stt.keySet()) {
            int type = order.getAddServiceState(acr);
            if (type != 0) {
                int drawableId = AddService.getIcon(acr, 1);
                ImageView iv = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.block_add_service_icon, llAddServicesIcons, false);
                iv.setImageResource(drawableId);
                llAddServicesIcons.addView(iv);
            }
        }
    }
}
