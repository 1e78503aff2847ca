/*
 * Lets the user edit a referral message and post it to Twitter through a SocialAuthAdapter.
 * Creating the view fills the text field, builds the adapter with AuthListener, shows the auth
 * area and starts authorization with a progress indicator. AuthListener hides the auth area once
 * authorization completes, and leaves the screen on error, cancel or back. The send button and the
 * keyboard's send action both post the field's text, and SendTwitListener reports the result with
 * a toast before leaving the screen. Log-out signs out of Twitter and leaves.
 */
package est.taxi.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.utils.GAnalyticsSender;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class FReferralsTwitter extends FBaseFragment {

    /**
     * Made with the fragment, so posted work runs on the thread that created it;
     * AuthListener.onError uses it for UI work.
     */
    private Handler mHandler = new Handler();

    private SocialAuthAdapter mAuthAdapter;

    /**
     * Only used to fill the edit field in onCreateView; later edits live in the field alone.
     */
    private String mTextToPost;

    private EditText mPostEditText;

    private ImageButton mLogOutButton;

    private Button mSendButton;

    private View mAuthArea;

    public FReferralsTwitter(String textToPost) {
        this.mTextToPost = textToPost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = onCreateView(inflater, container, R.layout.fr_share_twitter);

        mAuthArea = v.findViewById(R.id.fr_twitter_share_auth_area);

        mLogOutButton = (ImageButton) v.findViewById(R.id.fr_twitter_share_log_out);
        mLogOutButton.setOnClickListener(mOnClickListener);

        mPostEditText = (EditText) v.findViewById(R.id.fr_twitter_share_text_to_post);
        mPostEditText.setOnEditorActionListener(mOnEditorActionListener);

        mSendButton = (Button) v.findViewById(R.id.fr_twitter_share_send_button);
        mSendButton.setOnClickListener(mOnClickListener);

        mPostEditText.setText(mTextToPost);

        // Must exist before showAuthWebView runs, because authorization goes through this adapter;
        // a new adapter is built each time the view is created.
        mAuthAdapter = new SocialAuthAdapter(new AuthListener());

        // Stays visible until AuthListener.onComplete hides it, keeping the post controls out of
        // reach before authorization.
        mAuthArea.setVisibility(View.VISIBLE);

        showAuthWebView();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any indicator left by authorize or updateStatus when the screen goes away.
        hideProgress();
    }

    @Override
    public void handleMessage(BMessage mes) {
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves both buttons; the clicked view is matched by identity.
            if (v == mLogOutButton) {

                mAuthAdapter.signOut(getActivity(), SocialAuthAdapter.Provider.TWITTER.toString());
                popBackStack();

            } else if (v == mSendButton) {

                sendPostToTheWall();
            }

        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;

            // Other editor actions return false so the field keeps its default handling.
            if (v == mPostEditText && actionId == EditorInfo.IME_ACTION_SEND) {

                sendPostToTheWall();
                handled = true;
            }

            return handled;
        }
    };

    private void showAuthWebView() {

        mAuthAdapter.authorize(getActivity(), SocialAuthAdapter.Provider.TWITTER);
        // Hidden again by AuthListener on completion or error, or by onPause.
        showProgress();
    }

    private void sendPostToTheWall() {

        // Sends the field's current text as typed, not the text passed to the constructor.
        mAuthAdapter.updateStatus(mPostEditText.getText().toString(), new SendTwitListener(), false);
        showProgress();
    }

    private final class AuthListener implements DialogListener {

        @Override
        public void onComplete(Bundle bundle) {
            // Exposes the edit field and buttons once authorization succeeds.
            mAuthArea.setVisibility(View.GONE);
            hideProgress();
        }

        @Override
        public void onError(final SocialAuthError socialAuthError) {

            // Toast, log, hiding the progress and leaving the screen are posted to the handler built
            // with the fragment, so they run on that thread whatever thread reports the error. Any
            // exception, such as one from a detached fragment, is swallowed.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {

                        Toast.makeText(getActivity(), socialAuthError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        Log.e("test", "", socialAuthError.getInnerException());
                        hideProgress();
                        popBackStack();

                    } catch (Exception ignored) {
                    }
                }
            });
        }

        /**
         * Cancel and back both leave the screen, as does an error, so authorization is never
         * retried here.
         */
        @Override
        public void onCancel() {

            popBackStack();
        }

        @Override
        public void onBack() {

            popBackStack();
        }
    }

    private final class SendTwitListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String s, Integer t) {

            Activity activity = getActivity();
            // The share is recorded before the confirmation toast and before leaving the screen.
            GAnalyticsSender.referralLinksShared(activity, "Twitter", null);

            Toast.makeText(activity, activity.getString(R.string.referral_network_message_sent), Toast.LENGTH_SHORT).show();
            popBackStack();
        }

        @Override
        public void onError(SocialAuthError socialAuthError) {

            // A failed post also leaves the screen, so the user must reopen it to retry.
            Toast.makeText(getActivity(), socialAuthError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            popBackStack();
        }
    }
}
