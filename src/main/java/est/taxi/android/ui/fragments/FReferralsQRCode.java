/*
 * Renders the invitation text as a QR bitmap sized to the screen and shows it in the layout's
 * image view; the share is logged to analytics only when a bitmap was produced.
 */
package est.taxi.android.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.GAnalyticsSender;

/**
 * Shows the invitation as a QR code for a friend to scan.
 */
public class FReferralsQRCode extends FBaseFragment {

    private String mInvitationText;

    public FReferralsQRCode(String invitationText) {
        this.mInvitationText = invitationText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = onCreateView(inflater, container, R.layout.fr_qr_code_info);

        // The code takes two thirds of the shorter screen side.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // E.g. a 1080 by 1920 screen gives 1080 * 2 / 3 = 720 pixels; multiplying before dividing
        // keeps integer division from dropping more.
        int size = Math.min(dm.widthPixels, dm.heightPixels) * 2 / 3;

        Bitmap qrCode = BaseAppUtils.getQRCodeImage(mInvitationText, size);
        // When no bitmap comes back, the image view keeps its layout content and no share is
        // logged.
        if (qrCode != null) {
            ((ImageView) v.findViewById(R.id.fr_qr_code_info_image)).setImageBitmap(qrCode);
            GAnalyticsSender.referralLinksShared(getActivity(), "QR code", null);
        }

        return v;
    }

    @Override
    public void handleMessage(BMessage mes) {
    }
}
