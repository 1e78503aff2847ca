/*
 * Lets the user post prefilled text through SocialAuthAdapter. Authorization starts as soon as the
 * view is built. When it completes, the auth area is hidden and the edited text can be sent as a
 * status update by the send button or the keyboard's send action. Every other outcome leaves the
 * screen by popping the back stack: cancel, back, an auth error, sign-out, or a sent or failed
 * post. Progress shows while authorization or a post is pending.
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

/**
 * Shares text to Facebook through SocialAuthAdapter, as FReferralsTwitter does for Twitter. Another
 * provider's screen passes its own layout, views, provider and analytics name.
 */
public class FReferralsFacebook extends FBaseFragment {

    /**
     * Bound to the looper of the thread that constructs the fragment; an auth error runs its toast
     * and navigation through it.
     */
    private Handler mHandler = new Handler();

    /**
     * A new adapter is made in each onCreateView, so it is null until the view exists; sign-out,
     * authorize and posting all go through it.
     */
    private SocialAuthAdapter mAuthAdapter;

    /**
     * Only the starting text; a post reads the edit field at send time, so the user's edits are
     * what gets sent.
     */
    private String mTextToPost;

    private EditText mPostEditText;

    private ImageButton mLogOutButton;

    private Button mSendButton;

    private View mAuthArea;

    /**
     * The views behind these ids must be an ImageButton for log-out, an EditText for the text and
     * a Button for send, or the casts in onCreateView throw.
     */
    private final int mLayoutId, mAuthAreaId, mLogOutId, mTextToPostId, mSendId;

    /**
     * Passed to authorize as is, and to signOut as its toString.
     */
    private final SocialAuthAdapter.Provider mProvider;

    /**
     * Label reported to analytics after a successful post.
     */
    private final String mAnalyticsName;

    /**
     * Fills in the Facebook layout, view ids and provider.
     */
    public FReferralsFacebook(String textToPost) {
        this(textToPost, R.layout.fr_share_facebook, R.id.fr_facebook_share_auth_area, R.id.fr_facebook_share_log_out,
                R.id.fr_facebook_share_text_to_post, R.id.fr_facebook_share_send_button, SocialAuthAdapter.Provider.FACEBOOK, "Facebook");
    }

    protected FReferralsFacebook(String textToPost, int layoutId, int authAreaId, int logOutId, int textToPostId, int sendId,
            SocialAuthAdapter.Provider provider, String analyticsName) {
        this.mTextToPost = textToPost;
        mLayoutId = layoutId;
        mAuthAreaId = authAreaId;
        mLogOutId = logOutId;
        mTextToPostId = textToPostId;
        mSendId = sendId;
        mProvider = provider;
        mAnalyticsName = analyticsName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = onCreateView(inflater, container, mLayoutId);

        mAuthArea = v.findViewById(mAuthAreaId);

        mLogOutButton = (ImageButton) v.findViewById(mLogOutId);
        mLogOutButton.setOnClickListener(mOnClickListener);

        mPostEditText = (EditText) v.findViewById(mTextToPostId);
        mPostEditText.setOnEditorActionListener(mOnEditorActionListener);

        mSendButton = (Button) v.findViewById(mSendId);
        mSendButton.setOnClickListener(mOnClickListener);

        // Runs each time the view is created, so a recreated view starts again from the starting
        // text, not from the user's edits.
        mPostEditText.setText(mTextToPost);

        mAuthAdapter = new SocialAuthAdapter(new AuthListener());

        // The auth area stays visible until AuthListener.onComplete hides it.
        mAuthArea.setVisibility(View.VISIBLE);

        showAuthWebView();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending authorization or post keeps progress up; pausing hides it without cancelling
        // the request.
        hideProgress();
    }

    /**
     * Ignores every message; results arrive through the SocialAuth listeners instead.
     */
    @Override
    public void handleMessage(BMessage mes) {
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves both buttons, told apart by identity.
            if (v == mLogOutButton) {

                mAuthAdapter.signOut(getActivity(), mProvider.toString());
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

            // Only the send action of this field posts; anything else returns false so the default
            // editor handling runs.
            if (v == mPostEditText && actionId == EditorInfo.IME_ACTION_SEND) {

                sendPostToTheWall();
                handled = true;
            }

            return handled;
        }
    };

    private void showAuthWebView() {

        mAuthAdapter.authorize(getActivity(), mProvider);
        // Progress goes up after authorize is called; onComplete or onError takes it down.
        showProgress();
    }

    private void sendPostToTheWall() {

        // Posts whatever the field holds now; SendPostListener handles the outcome.
        mAuthAdapter.updateStatus(mPostEditText.getText().toString(), new SendPostListener(), false);
        showProgress();
    }

    private final class AuthListener implements DialogListener {

        @Override
        public void onComplete(Bundle bundle) {
            // Authorization done: the auth area goes and progress hides, but the screen stays so
            // the user can edit and send.
            mAuthArea.setVisibility(View.GONE);
            hideProgress();
        }

        @Override
        public void onError(final SocialAuthError socialAuthError) {

            // The UI work is posted through mHandler, and any exception it throws is swallowed, so
            // a late error reaching a detached fragment does not crash.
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
         * Cancel and back both leave the screen without posting.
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

    private final class SendPostListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String s, Integer t) {

            Activity activity = getActivity();
            // Counts the share under mAnalyticsName before confirming with a toast and leaving.
            GAnalyticsSender.referralLinksShared(activity, mAnalyticsName, null);

            Toast.makeText(activity, activity.getString(R.string.referral_network_message_sent), Toast.LENGTH_SHORT).show();
            popBackStack();
        }

        @Override
        public void onError(SocialAuthError socialAuthError) {

            // A failed post shows the library's message and leaves the screen, so a retry means
            // opening it again.
            Toast.makeText(getActivity(), socialAuthError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            popBackStack();
        }
    }
}
