package est.taxi.android.ui.fragments;

import est.taxi.android.R;

import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * Shares text to Odnoklassniki through SocialAuthAdapter, as FReferralsFacebook does for Facebook.
 */
public class FReferralsOdnoklassniki extends FReferralsFacebook {

    public FReferralsOdnoklassniki(String textToPost) {
        super(textToPost, R.layout.fr_share_ok, R.id.fr_ok_share_auth_area, R.id.fr_ok_share_log_out,
                R.id.fr_ok_share_text_to_post, R.id.fr_ok_share_send_button, SocialAuthAdapter.Provider.ODNOKLASSNIKI, "Odnoklassniki");
    }
}
