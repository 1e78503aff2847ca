/*
 * Edits the apartment details of the order's pickup address: apartment number, entrance, comment
 * and a type chosen among apartment, house and office. onCreateView fills the fields from the
 * order template's pickup address, or blanks them when there is none, and binds one shared click
 * listener that dispatches on which view was clicked. Tapping the type row opens an overlay of
 * three radio rows; picking a row updates mApartmentType and its label and closes the overlay, as
 * do the background and the back key. OK writes the fields back into the pickup address and shows
 * the create-order screen, while tapping the street title goes back without saving.
 */
package est.taxi.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import est.taxi.android.R;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.models.BMessage;

public class FCreateOrderApartment extends FBaseFragment {

    private static final String TAG = "SetApartmentFragment";

    private Button mOkButton;

    private TextView mStreetNameView;

    private View mStreetNameArea;

    private LinearLayout mApartmentArea;

    private EditText mApartmentNumberText;

    private TextView mApartmentTypeText;

    private EditText mCommentEditText;

    private EditText mEnteranceEditText;

    private int mSelectionMode = -1;

    /**
     * The type codes 11 to 13 are written to the pickup address with setFlatType and read back
     * with getFlatType; any other stored value is shown as apartment.
     */
    public static final int APARTMENT_TYPE_APT = 11;

    public static final int APARTMENT_TYPE_HOUSE = 12;

    public static final int APARTMENT_TYPE_OFFICE = 13;

    /**
     * Entrance codes that setEntranceType turns into short text labels for the entrance field.
     */
    public static final int ENTRANCE_TYPE_SINGLE = 14;

    public static final int ENTRANCE_TYPE_BEFORE_LAST = 15;

    public static final int ENTRANCE_TYPE_LAST = 16;

    /**
     * Current type selection; it only ever holds one of the three apartment type codes, and starts
     * as apartment.
     */
    private int mApartmentType = APARTMENT_TYPE_APT;

    private LinearLayout mAptTypeArea;

    private RadioButton mAptTypeRadio;

    private LinearLayout mHouseTypeArea;

    private RadioButton mHouseTypeRadio;

    private LinearLayout mOfficeTypeArea;

    private RadioButton mOfficeTypeRadio;

    private LinearLayout mBackgroundLayer;

    FrameLayout frSelectAppType;

    /**
     * A single listener serves every clickable view, telling them apart by identity; a view not
     * listed here does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == mStreetNameArea) {
                // Going back through the street title discards unsaved edits, since only OK writes
                // to the address.
                popBackStack();
            }
            else
                if (v == mApartmentArea) {
                    showSelectApartmentType();
                }
                else
                    if (v == mOkButton) {
                        // With a pickup address, all four fields are written as typed, empty
                        // strings included, before switching screens.
                        PsgrAddr fromAddr = getOrderTemplate().getFromAddr();
                        if (fromAddr != null) {
                            fromAddr.setInfo(mCommentEditText.getText().toString());
                            fromAddr.setFlatType(mApartmentType);
                            fromAddr.setFlat(mApartmentNumberText.getText().toString());
                            fromAddr.setPorch(mEnteranceEditText.getText().toString());
                        }
                        // The screen switches even when there is no pickup address and nothing was
                        // saved.
                        getActivity().showCreateOrder();
                    }
                    else
                        if (v == mBackgroundLayer) {
                            hideSelectApartmentType();
                        }
                        else
                            if (v == mAptTypeArea) {
                                // Each type row applies its type and closes the overlay in one
                                // tap.
                                onApartmentTypeChanged(APARTMENT_TYPE_APT);
                                hideSelectApartmentType();
                            }
                            else
                                if (v == mHouseTypeArea) {
                                    onApartmentTypeChanged(APARTMENT_TYPE_HOUSE);
                                    hideSelectApartmentType();
                                }
                                else
                                    if (v == mOfficeTypeArea) {
                                        onApartmentTypeChanged(APARTMENT_TYPE_OFFICE);
                                        hideSelectApartmentType();
                                    }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, R.layout.fr_set_apartment);
        mStreetNameView = (TextView) v.findViewById(R.id.fr_set_apartment_street_name);

        mStreetNameArea = v.findViewById(R.id.fr_set_apartment_address_title_area);
        mStreetNameArea.setOnClickListener(mOnClickListener);
        mApartmentArea = (LinearLayout) v.findViewById(R.id.fr_set_apartment_apartment_area);
        mApartmentArea.setOnClickListener(mOnClickListener);
        mApartmentTypeText = (TextView) v.findViewById(R.id.fr_set_apartment_apartment_type);
        mApartmentNumberText = (EditText) v.findViewById(R.id.fr_set_apartment_apt_number);
        mEnteranceEditText = (EditText) v.findViewById(R.id.fr_set_apartment_entrance_number);
        mCommentEditText = (EditText) v.findViewById(R.id.fr_set_apartment_comment);

        mOkButton = (Button) v.findViewById(R.id.fr_set_apartment_ok);
        mOkButton.setOnClickListener(mOnClickListener);

        // Prefill comes from the same template address that OK later writes to, so reopening the
        // screen shows the saved values.
        PsgrAddr fromAddress = getOrderTemplate().getFromAddr();
        if (fromAddress != null) {
            mStreetNameView.setText(getOrderTemplate().getFromAddr().getMainText());
            // Maps the stored type to the selection and label; 0 or any unknown code falls back to
            // apartment, which OK will then save as 11.
            switch (fromAddress.getFlatType()) {
                case APARTMENT_TYPE_APT:
                    mApartmentType = APARTMENT_TYPE_APT;
                    mApartmentTypeText.setText(R.string.set_apartment_apartment);
                    break;
                case APARTMENT_TYPE_OFFICE:
                    mApartmentType = APARTMENT_TYPE_OFFICE;
                    mApartmentTypeText.setText(R.string.set_apartment_office);
                    break;
                case APARTMENT_TYPE_HOUSE:
                    mApartmentType = APARTMENT_TYPE_HOUSE;
                    mApartmentTypeText.setText(R.string.set_apartment_house_short);
                    break;
                default:
                    mApartmentType = APARTMENT_TYPE_APT;
                    mApartmentTypeText.setText(R.string.set_apartment_apartment);
                    break;
            }
            mApartmentNumberText.setText(fromAddress.getFlat());
            mEnteranceEditText.setText(fromAddress.getPorch());
            mCommentEditText.setText(fromAddress.getInfo());
        }
        else {
            // Without a pickup address all fields start empty and mApartmentType stays at its
            // default.
            mStreetNameView.setText("");
            mApartmentNumberText.setText("");
            mEnteranceEditText.setText("");
            mCommentEditText.setText("");
        }

        // Overlay views for the type choice; the background layer closes the overlay when tapped
        // outside the rows.
        frSelectAppType = (FrameLayout) v.findViewById(R.id.fr_dialog_container);
        mBackgroundLayer = (LinearLayout) v.findViewById(R.id.fr_dialog_apt_background);
        mBackgroundLayer.setOnClickListener(mOnClickListener);
        mAptTypeArea = (LinearLayout) v.findViewById(R.id.fr_dialog_apt_apt_area);
        mAptTypeArea.setOnClickListener(mOnClickListener);
        mAptTypeRadio = (RadioButton) v.findViewById(R.id.fr_dialog_apt_apt_radio);
        mHouseTypeArea = (LinearLayout) v.findViewById(R.id.fr_dialog_apt_house_area);
        mHouseTypeArea.setOnClickListener(mOnClickListener);
        mHouseTypeRadio = (RadioButton) v.findViewById(R.id.fr_dialog_apt_house_radio);
        mOfficeTypeArea = (LinearLayout) v.findViewById(R.id.fr_dialog_apt_office_area);
        mOfficeTypeArea.setOnClickListener(mOnClickListener);
        mOfficeTypeRadio = (RadioButton) v.findViewById(R.id.fr_dialog_apt_office_radio);

        // Aligns the radios with the type loaded from the address.
        enableSelectedTypeRadio();

        return v;
    }

    @Override
    public void handleMessage(BMessage mes) {

    }

    /**
     * Same mapping as the prefill switch. Example: 12 selects house with the short house label; 99
     * falls back to apartment.
     */
    public void onApartmentTypeChanged(int checkedId) {
        switch (checkedId) {
            case APARTMENT_TYPE_APT:
                mApartmentType = APARTMENT_TYPE_APT;
                mApartmentTypeText.setText(R.string.set_apartment_apartment);
                break;
            case APARTMENT_TYPE_OFFICE:
                mApartmentType = APARTMENT_TYPE_OFFICE;
                mApartmentTypeText.setText(R.string.set_apartment_office);
                break;
            case APARTMENT_TYPE_HOUSE:
                mApartmentType = APARTMENT_TYPE_HOUSE;
                mApartmentTypeText.setText(R.string.set_apartment_house_short);
                break;
            default:
                mApartmentType = APARTMENT_TYPE_APT;
                mApartmentTypeText.setText(R.string.set_apartment_apartment);
                break;
        }
    }

    public void onEntranceTypeChanged(int checkedId) {

    }

    /**
     * Puts the short label for an entrance code into the entrance field, or clears the field for
     * any other value.
     */
    private void setEntranceType(int entranceType) {
        switch (entranceType) {
            case ENTRANCE_TYPE_SINGLE:
                mEnteranceEditText.setText(getString(R.string.set_apartment_single_short));
                break;
            case ENTRANCE_TYPE_BEFORE_LAST:
                mEnteranceEditText.setText(getString(R.string.set_apartment_before_last_short));
                break;
            case ENTRANCE_TYPE_LAST:
                mEnteranceEditText.setText(getString(R.string.set_apartment_last_short));
                break;
            default:
                mEnteranceEditText.setText("");
                break;
        }
    }

    /**
     * Exactly one radio ends up checked, because mApartmentType always holds one of the three type
     * codes.
     */
    private void enableSelectedTypeRadio() {
        mAptTypeRadio.setChecked(mApartmentType == APARTMENT_TYPE_APT);
        mHouseTypeRadio.setChecked(mApartmentType == APARTMENT_TYPE_HOUSE);
        mOfficeTypeRadio.setChecked(mApartmentType == APARTMENT_TYPE_OFFICE);
    }

    void showSelectApartmentType() {
        // Radios are refreshed on every open, so the overlay reflects the latest selection rather
        // than its state from the last opening.
        enableSelectedTypeRadio();

        frSelectAppType.setVisibility(View.VISIBLE);
    }

    void hideSelectApartmentType() {
        frSelectAppType.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // close the apartment type selection first
        if (frSelectAppType.getVisibility() == View.VISIBLE) {
            hideSelectApartmentType();
            return true;
        }
        // Without an open overlay, back handling is left to the base fragment.
        return super.onBackPressed();
    }

}
