/*
 * Lets the user post a referral message to their VK wall, with the VK login shown in an embedded
 * WebView. On each resume the saved VKAuthData is read from app preferences; only when none is
 * saved does showAuthWebView clear cookies and load the VK authorization page.
 * VkontakteWebViewClient checks every page start for the redirect URL, parses the token and user
 * id from it and reports through OnVKAuthPassedListener, which stores the data or leaves the
 * screen. Sending runs PostToTheWallTask in the background to create the wall post, and
 * onPostExecute shows the result. Log-out clears the saved data so the next visit asks for login
 * again.
 */
package est.taxi.android.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.perm.kate.api.Api;
import com.perm.kate.api.Auth;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.models.VKAuthData;
import est.taxi.android.utils.GAnalyticsSender;

public class FReferralsVkontakte extends FBaseFragment {

    private static final String TAG = "VkontakteShareScreen";

    private static final String EXTRA_TEXT_TO_POST = "est.EXTRA_TEXT_TO_POST";

    private String mTextToPost;
    private View mAuthArea;
    private WebView mAuthWebView;
    private EditText mPostEditText;

    private ImageButton mLogOutButton;
    private Button mSendButton;

    /**
     * Null until loaded in onResume or set after login; a post made while it is null throws inside
     * the task and is reported as a network error.
     */
    private VKAuthData mAuthData;
    /**
     * Holds the latest task so onPause can cancel it.
     */
    private PostToTheWallTask mPostingTask;
    /**
     * Rebuilt with the current token on every post.
     */
    private Api mVkApi;

    public FReferralsVkontakte(String textToPost) {
        this.mTextToPost = textToPost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = onCreateView(inflater, container, R.layout.fr_share_vk);

        mAuthArea = v.findViewById(R.id.fr_vk_share_auth_area);

        mAuthWebView = (WebView) v.findViewById(R.id.fr_vk_share_auth_web_view);

        mLogOutButton = (ImageButton) v.findViewById(R.id.fr_vk_share_log_out);
        mLogOutButton.setOnClickListener(mOnClickListener);

        mPostEditText = (EditText) v.findViewById(R.id.fr_vk_share_text_to_post);
        mPostEditText.setOnEditorActionListener(mOnEditorActionListener);

        mSendButton = (Button) v.findViewById(R.id.fr_vk_share_send_button);
        mSendButton.setOnClickListener(mOnClickListener);

        mPostEditText.setText(mTextToPost);

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Read on every resume, so a login saved in an earlier visit skips the WebView entirely.
        mAuthData = App.app.preferences.getVkAuthData();

        if (mAuthData == null) {

            showAuthWebView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no toast or
        // navigation follows after pausing.
        if (mPostingTask != null) mPostingTask.cancel(true);
    }

    @Override
    public void handleMessage(BMessage mes) {
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == mLogOutButton) {

                // With the saved data gone, the next onResume finds null and shows the login page.
                App.app.preferences.clearVkAuthData();

                popBackStack();

            } else if (v == mSendButton) {

                sendPostToTheWall();
            }

        }
    };

    private OnVKAuthPassedListener mOnVKAuthPassed = new OnVKAuthPassedListener() {

        @Override
        public void onVkAuthPassed(boolean success, VKAuthData vkAuthData) {

            // Saving to preferences as well as the field lets later visits skip the login.
            if (success) {

                mAuthArea.setVisibility(View.GONE);
                mAuthData = vkAuthData;
                App.app.preferences.setVkAuthData(vkAuthData);

            } else {

                // Called when the redirect carries an error, so a refused login leaves the screen.
                popBackStack();
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled = false;

            if (v == mPostEditText && actionId == EditorInfo.IME_ACTION_SEND) {

                sendPostToTheWall();
                handled = true;
            }

            return handled;
        }
    };

    private void showAuthWebView() {

        mAuthArea.setVisibility(View.VISIBLE);

        WebSettings webSettings = mAuthWebView.getSettings();
        // JavaScript is turned on before the authorization page loads.
        webSettings.setJavaScriptEnabled(true);

        // TODO CHECK: WE NEED TO ALWAYS CLEAR CACHE???
        mAuthWebView.clearCache(true);

        mAuthWebView.setWebViewClient(new VkontakteWebViewClient(mOnVKAuthPassed));

        mAuthWebView.requestFocus(View.FOCUS_DOWN);

        // The WebView takes focus on touch down or up; returning false still lets the WebView
        // handle the touch itself.
        mAuthWebView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }

                return false;
            }
        });

        // All WebView cookies are removed before loading, so any earlier VK session in the WebView
        // is not reused and the user logs in again.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        String url = Auth.getUrl("YOUR_VK_APP_ID", "wall");

        mAuthWebView.loadUrl(url);
    }

    private void sendPostToTheWall() {

        // Each send starts a new task and replaces the reference, so onPause cancels only the
        // latest one.
        mPostingTask = new PostToTheWallTask();
        mPostingTask.execute();
        showProgress();
    }

    public interface OnVKAuthPassedListener {

        public void onVkAuthPassed(boolean success, VKAuthData vkAuthData);
    }

    private class VkontakteWebViewClient extends WebViewClient {

        private OnVKAuthPassedListener mListener;

        public VkontakteWebViewClient(OnVKAuthPassedListener listerner) {

            this.mListener = listerner;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Pairs with showProgress in onPageStarted, so the indicator spans each page load.
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            showProgress();

            if (url != null) {

                try {

                    // The redirect URL carries the access token, so only its base is logged
                    Log.i(TAG, "url=" + (url.startsWith(Auth.redirect_url) ? Auth.redirect_url : url));

                    if (url.startsWith(Auth.redirect_url)) {

                        // A redirect without "error=" is parsed; auth[1] must be numeric,
                        // otherwise the NumberFormatException is caught below, the listener is not
                        // called and the login page stays shown.
                        if (!url.contains("error=")) {

                            String[] auth = Auth.parseRedirectUrl(url);

                            mListener.onVkAuthPassed(true, new VKAuthData(Long.parseLong(auth[1]), auth[0]));

                        } else {

                            mListener.onVkAuthPassed(false, null);
                        }
                    }

                } catch (Exception ex) {

                    Log.w(TAG, ex);
                }
            }
        }
    }

    private class PostToTheWallTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            // Starts false, so every failure path returns false.
            Boolean result = false;

            try {

                Activity activity = getActivity();
                GAnalyticsSender.referralLinksShared(activity, "VK", null);

                // The text is trimmed before posting, unlike the Twitter screen.
                String textToPost = mPostEditText.getText().toString().trim();

                mVkApi = new Api(mAuthData.getAccessToken(), "YOUR_VK_APP_ID");

                long noteId = mVkApi.createWallPost(mAuthData.getUserId(), textToPost, null, null, false, false, false, null, null, null, null, null);

                // The returned post id decides success: for example, an id of 0 gives false and
                // the network error toast.
                result = (noteId > 0);

            } catch (Exception ignored) {

                // Missing auth data, network errors and API errors all end here as a plain
                // failure.
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            hideProgress();

            // On success the screen closes with a confirmation; on failure it stays open with the
            // same text so the user can retry.
            if ((aBoolean != null) && aBoolean) {

                popBackStack();

                Toast.makeText(getActivity(), getString(R.string.referral_network_message_sent), Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getActivity(), getString(R.string.network_error_default), Toast.LENGTH_LONG).show();
            }
        }
    }
}
