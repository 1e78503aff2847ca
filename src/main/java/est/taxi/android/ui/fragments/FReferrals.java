/*
 * Shows the size of the passenger's referral network and eight areas for sharing an invitation by
 * letter, SMS, QR code, NFC or social networks. onCreateView enables those areas from the profile
 * state, the connection state and the server's zero config. It keeps the config in mZeroConfig
 * only when the config holds a non-blank invite URL. All share areas use one click listener. It
 * checks activation first, then the connection, and only then hands a short text, a long text or
 * the bare link to an activity method.
 */
package est.taxi.android.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrZeroConfig;
import est.taxi.android.models.BMessage;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.CurrencyFormatUtils;
import est.taxi.android.utils.DialogUtil;

/**
 * Fragment for inviting friends to the referral network.
 */
public class FReferrals extends FBaseFragment {

    private TextView mReferralNetworkSize;

    private LinearLayout mSendLetterArea;
    private LinearLayout mSendSMSArea;
    private LinearLayout mShowQRCodeArea;
    private LinearLayout mSendViaNFCArea;
    private LinearLayout mShareThroughVK;
    private LinearLayout mShareThroughFacebook;
    private LinearLayout mShareThroughTwitter;
    private LinearLayout mShareThroughOdnoklassniki;

    private PsgrZeroConfig mZeroConfig;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the three-argument onCreateView inherited from FBaseFragment, not the
        // platform overload being overridden.
        View v = onCreateView(inflater, container, R.layout.fr_referral_network);

        mReferralNetworkSize = (TextView) v.findViewById(R.id.fr_my_referrals_network_size);

        mSendLetterArea = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_letter);
        mSendLetterArea.setOnClickListener(mOnClickListener);

        mSendSMSArea = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_sms);
        mSendSMSArea.setOnClickListener(mOnClickListener);

        mShowQRCodeArea = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_qr_code);
        mShowQRCodeArea.setOnClickListener(mOnClickListener);

        mSendViaNFCArea = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_nfc);
        mSendViaNFCArea.setOnClickListener(mOnClickListener);

        mShareThroughVK = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_vkontakte);
        mShareThroughVK.setOnClickListener(mOnClickListener);

        mShareThroughFacebook = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_facebook);
        mShareThroughFacebook.setOnClickListener(mOnClickListener);

        mShareThroughTwitter = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_twitter);
        mShareThroughTwitter.setOnClickListener(mOnClickListener);

        mShareThroughOdnoklassniki = (LinearLayout) v.findViewById(R.id.fr_my_referrals_share_via_odnoklassniki);
        mShareThroughOdnoklassniki.setOnClickListener(mOnClickListener);

        // Appending "" turns the int count into a String; passing the int alone would select the
        // setText(int) overload, which reads it as a string resource id.
        mReferralNetworkSize.setText(App.app.client.getPsgrBonusInfo().getFriendsCount() + "");

        v.findViewById(R.id.flMyReffs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().showRefferalsList(FReferrals.this);
            }
        });

        // With an activated profile and a connection, sharing is enabled only when the server gave an invite URL.
        // Otherwise the buttons stay enabled so that a click can explain what is missing.
        if (App.app.preferences.isDeviceProfileActivated() && App.app.client.isWasConnection()) {
            setInvitationButtonsEnabled(false);

            PsgrZeroConfig config = App.app.client.getPsgrZeroConfig();

            // A blank URL counts as missing: an invite URL of "  " trims to length 0 and leaves
            // the areas disabled.
            if (config.isEmptyJSONObject() || (config.getInviteUrl() == null) || (config.getInviteUrl().trim().length() <= 0)) {
                setInvitationButtonsEnabled(false);
            } else {
                // mZeroConfig is set only in this branch, so the text helpers below return empty
                // or partial text in every other case.
                mZeroConfig = config;
                setInvitationButtonsEnabled(true);
            }

       } else {
            setInvitationButtonsEnabled(true);
        }

        return v;
    }

    /**
     * Sets the same enabled state on all eight share areas at once.
     */
    private void setInvitationButtonsEnabled(boolean isEnabled){
        mSendLetterArea.setEnabled(isEnabled);
        mSendSMSArea.setEnabled(isEnabled);
        mShowQRCodeArea.setEnabled(isEnabled);
        mSendViaNFCArea.setEnabled(isEnabled);
        mShareThroughVK.setEnabled(isEnabled);
        mShareThroughFacebook.setEnabled(isEnabled);
        mShareThroughTwitter.setEnabled(isEnabled);
        mShareThroughOdnoklassniki.setEnabled(isEnabled);
    }

    @Override
    int getBehavior() {
        return (BEH_SLIDING_ENABLED);
    }

    @Override
    public void handleMessage(BMessage mes) {
    }

    /**
     * Returns the invitation text followed by the invite URL.
     *
     * @return ready to use text, or an empty string if no config is loaded.
     */
    private String getInvitationText() {
        String invitationLink = "";

        if (mZeroConfig != null)
            invitationLink = mZeroConfig.getInviteText() + " " + mZeroConfig.getInviteUrl();

        return (invitationLink);
    }

    /**
     * Builds the letter and post text from a string resource template. It picks the with-bonus
     * template only when the new client bonus is above 0, formatted for the client locale's
     * country code. String.replace substitutes every "_address_" with the invite link and every
     * "_bonus_" with that amount. A bonus of 0 or less uses the plain template, where only the
     * link is inserted; without a config the link is empty.
     */
    private String getLongInvitationText() {
        String result;

        PsgrBonusInfo bonusInfo = App.app.client.getPsgrBonusInfo();

        if (bonusInfo.getNewClientBonus() > 0) {
            String formattedBonus = CurrencyFormatUtils.getFormatedCurrency(App.app.client.getPsgrLocale().getCountryCode(), bonusInfo.getNewClientBonus());
            result = getString(R.string.referral_network_email_text_with_bonus).replace("_address_", getInvitationLink()).replace("_bonus_", formattedBonus);
        } else {
            result = getString(R.string.referral_network_email_text_without_bonus).replace("_address_", getInvitationLink());
        }

        return (result);
    }

    /**
     * Returns invitation link generated at server.
     *
     * @return Url for inviting friends, or an empty string if no config is loaded.
     */
    private String getInvitationLink() {
        String invitationLink = "";

        if (mZeroConfig != null)
            invitationLink = mZeroConfig.getInviteUrl();

        return (invitationLink);
    }

    /**
     * One listener for all share areas, with checks in a fixed order. A non-activated profile gets
     * a two-button dialog whose first button opens registration. A missing connection gets an
     * OK/cancel dialog whose OK restarts the application. Only after both pass is the clicked view
     * matched by identity. mSendLetterArea, mShareThroughVK, mShareThroughFacebook and
     * mShareThroughOdnoklassniki get the long text. mSendSMSArea and mShareThroughTwitter get the
     * short text.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!App.app.preferences.isDeviceProfileActivated()) {
                getActivity().show2ButtonsDialog(App.app.getString(R.string.rn_forbid_func), App.app.getString(R.string.rn_register), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().showRegistration();
                            }
                        }, App.app.getString(R.string.rn_continue_look), null,
                        2);
            } else if (!App.app.client.isWasConnection()) {
                DialogUtil.showMessageOkCancelDialog(getActivity(), App.app.getString(R.string.rn_ask_connect), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseAppUtils.restartApplication(getActivity());
                    }
                });
            } else if (v == mSendLetterArea) {
                getActivity().showSelectEmailsForInvitations(getLongInvitationText(), FReferrals.this);
            } else if (v == mSendSMSArea) {
                getActivity().showSelectPhonesForInvitation(getInvitationText(), FReferrals.this);
            } else if (v == mShowQRCodeArea) {
                // Reads the URL through getInvitationLink, which gives an empty string while
                // mZeroConfig is not set. Buttons are enabled with an activated
                // profile and a connection only after mZeroConfig was set in onCreateView.
                getActivity().showQRCode(getInvitationLink(), FReferrals.this);
            } else if (v == mSendViaNFCArea) {
                // NFC sharing does nothing.
            } else if (v == mShareThroughVK) {
                getActivity().showVkontakteShare(getLongInvitationText(), FReferrals.this);
            } else if (v == mShareThroughFacebook) {
                getActivity().showFacebookShare(getLongInvitationText(), FReferrals.this);
            } else if (v == mShareThroughTwitter) {
                getActivity().showTwitterShare(getInvitationText(), FReferrals.this);
            } else if (v == mShareThroughOdnoklassniki) {
                getActivity().showOdnoklassnikiShare(getLongInvitationText(), FReferrals.this);
            }
        }
    };


}
