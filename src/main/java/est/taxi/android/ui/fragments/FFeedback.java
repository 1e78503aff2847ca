/*
 * Collects a feedback or bug-report message from the user, validates it and sends it through the
 * network service, then closes the screen when the result reports success. onCreateView wires one
 * shared click listener to the two type toggles and the send button, and pre-fills the email and
 * name from preferences. sendFeedback saves the email and name back to preferences, builds a
 * URI-encoded FeedbackInfo and shows progress. handleMessage later hides that progress and either
 * pops the back stack or shows a failure toast.
 */
package est.taxi.android.ui.fragments;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.FeedbackInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;
import est.taxi.android.utils.DialogUtil;
import est.taxi.android.utils.PreferencesUtils;
import est.taxi.android.utils.StringValidator;

public class FFeedback extends FBaseFragment {
    private static final String TAG = "FeedbackFragment";

    private static final int FEEDBACK_TYPE_MESSAGE = 11;
    private static final int FEEDBACK_TYPE_ERROR = 12;
    /**
     * Starts as a plain message; onCreateView marks the matching toggle selected so the UI agrees
     * with this default.
     */
    private int mFeedbackMode = FEEDBACK_TYPE_MESSAGE;

    private EditText mEmailEditText;
    private EditText mNameEditText;
    private TextView mTypeMessage;
    private TextView mTypeError;
    private Button mSendButton;
    private EditText mMessageEditText;

    private PreferencesUtils mPreferencesUtils;

    /**
     * Ignores every message except the send-feedback result. The progress started by sendFeedback
     * is hidden only here, so it stays up until that result arrives.
     */
    public void handleMessage(BMessage intent) {
        // 17: result of sending the feedback
        if (intent.name == BMessage.H_SEND_FEEDBACK) {
            hideProgress();
            if (intent.success) {
                Toast.makeText(getActivity(), getString(R.string.feedback_message_sent), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "Broadcast received - feedback sended!");
                popBackStack();
            } else {
                Toast.makeText(getActivity(), getString(R.string.feedback_message_not_sent), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = onCreateView(inflater, container, R.layout.fr_feedback);
        
        mEmailEditText = (EditText) v.findViewById(R.id.fr_feedback_email);
        mNameEditText = (EditText) v.findViewById(R.id.fr_feedback_name);
        mTypeMessage = (TextView) v.findViewById(R.id.fr_feedback_type_message);
        mTypeMessage.setOnClickListener(mOnClickListener);
        // The selected state must match the initial mFeedbackMode, because setFeedbackMode does
        // nothing when the mode is unchanged.
        mTypeMessage.setSelected(true);
        
        mTypeError = (TextView) v.findViewById(R.id.fr_feedback_type_error);
        mTypeError.setOnClickListener(mOnClickListener);
        mMessageEditText = (EditText) v.findViewById(R.id.fr_feedback_message);
        mSendButton = (Button) v.findViewById(R.id.fr_feedback_send);
        mSendButton.setOnClickListener(mOnClickListener);
        mPreferencesUtils = App.app.preferences;        
        // Saved values fill only fields that are blank, so text already in a field is not
        // overwritten.
        if (mEmailEditText.getText().toString().trim().length() == 0) {
        	mEmailEditText.setText(mPreferencesUtils.getFeedbackSavedEmail());
        }
        if (mNameEditText.getText().toString().trim().length() == 0) {
            mNameEditText.setText(mPreferencesUtils.getFeedbackSavedName());
        }
        return v;
    }

    
    /**
     * One listener serves all three views and dispatches by the identity of the clicked view.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == mTypeMessage) {
                setFeedbackMode(FEEDBACK_TYPE_MESSAGE);
            } else if (v == mTypeError) {
                setFeedbackMode(FEEDBACK_TYPE_ERROR);
            } else if (v == mSendButton) {
                sendFeedback();
            }
        }
    };
    
    /**
     * Clears both toggles and then selects only the one for the new mode, so for either valid
     * value exactly one is selected. Choosing the current mode returns early with no change.
     */
    private void setFeedbackMode(int feedbackNewMode) {
        if (mFeedbackMode != feedbackNewMode) {
            mFeedbackMode = feedbackNewMode;
            mTypeError.setSelected(false);
            mTypeMessage.setSelected(false);
            switch (feedbackNewMode) {
                case FEEDBACK_TYPE_MESSAGE:
                    mTypeMessage.setSelected(true);
                    break;
                case FEEDBACK_TYPE_ERROR:
                    mTypeError.setSelected(true);
                    break;
            }
        }
    }
    
	/**
	 * Checks run in order: a blank email or message shows the empty-fields dialog, then a
	 * malformed email shows the format dialog. Only input that passes both is saved and sent.
	 */
	private void sendFeedback() {
		if (StringValidator.isEmpty(mEmailEditText.getText().toString())
				|| StringValidator
						.isEmpty(mMessageEditText.getText().toString())) {
			DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.feedback_error_empty));
		} else if (!StringValidator
				.isEmail(mEmailEditText.getText().toString())) {
			DialogUtil.showMessageOkDialog(getActivity(), getString(R.string.feedback_error_format));
		} else {
			// Email and name are stored before sending, so they pre-fill the form next time even
			// if the send fails.
			mPreferencesUtils.setFeedbackEmail(mEmailEditText.getText().toString());
			mPreferencesUtils.setFeedbackName(mNameEditText.getText().toString());
			
			FeedbackInfo info = new FeedbackInfo();
			// Every free-text field is URI-encoded; type is one of two fixed tokens and is left as
			// is.
			info.device_id = Uri.encode(App.app.preferences.getDeviceId());
			info.name = Uri.encode(mNameEditText.getText().toString().trim() + "");
			info.email = Uri.encode(mEmailEditText.getText().toString().trim()+"");
			info.version = Uri.encode(App.getVersionName(false));
			// Any mode other than the error mode is reported as FEEDBACK.
			info.type = mFeedbackMode == FEEDBACK_TYPE_ERROR ? "BUGREPORT" : "FEEDBACK";
			info.message = Uri.encode(mMessageEditText.getText().toString().trim()+"");
			info.model = Uri.encode(android.os.Build.BRAND + " " + android.os.Build.MODEL);
			info.sdkVer = Uri.encode(android.os.Build.VERSION.RELEASE);
			info.city = Uri.encode( App.app.preferences.getCurrentPassengerProfile().getCityName());
			info.org = Uri.encode( App.app.preferences.getCurrentPassengerProfile().getTaxiName());
			info.phone = Uri.encode( App.app.client.getPsgrSessionParam().getPhoneNumber());
			
			startNetworkService(RequestIntentBuilder.sendUserFeedback(this.getActivity(), info));
			showProgress();
		}
	}

	@Override
	int getBehavior() {
		return BEH_SLIDING_ENABLED;
	}
}
