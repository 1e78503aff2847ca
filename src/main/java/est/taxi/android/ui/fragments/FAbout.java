/*
 * Shows the About screen with the app's version and a button that opens the app's store page.
 */
package est.taxi.android.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.models.BMessage;
import est.taxi.android.ui.views.HeaderTextView;

public class FAbout extends FBaseFragment implements View.OnClickListener{
	
	private View mRateAppButtonArea;

	@Override
	public void handleMessage(BMessage mes) {
	}

	@Override
	public void onClick(View v) {
		if (v == mRateAppButtonArea) {
			try {
				// The store link uses the market scheme with this app's own package name.
				getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
			} catch (ActivityNotFoundException e) {
				// No installed app handles the market scheme; nothing to open.
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base helper inflates the layout and wires the shared menu and back buttons if the
		// layout has them.
		View v = onCreateView(inflater, container, R.layout.fr_about);
		mRateAppButtonArea = v.findViewById(R.id.fr_about_rate_on_gp);
		mRateAppButtonArea.setOnClickListener(this);
		
		HeaderTextView versionText = (HeaderTextView)v.findViewById(R.id.fr_about_version);
		// The version line is the localized label, a space, and the version name from App.
		versionText.setText(getString(R.string.about_version) + " " + App.getVersionName(false));
		
		return v;
	}
	
	@Override
	int getBehavior() {
		// The side menu can be slid open while this screen is shown.
		return BEH_SLIDING_ENABLED;
	}

}
