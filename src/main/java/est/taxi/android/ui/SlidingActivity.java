package est.taxi.android.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * An Activity whose content is a SlidingMenu: the behind view (the menu) and the above view (the
 * screens), both set from layouts and found by findViewById.
 */
public class SlidingActivity extends Activity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		setContentView(mSlidingMenu);
	}

	public void setAboveContentView(int layoutResId) {
		mSlidingMenu.mAbove.removeAllViews();
		getLayoutInflater().inflate(layoutResId, mSlidingMenu.mAbove, true);
	}

	public void setBehindContentView(int layoutResId) {
		mSlidingMenu.mBehind.removeAllViews();
		getLayoutInflater().inflate(layoutResId, mSlidingMenu.mBehind, true);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** Shows the behind view if hidden, hides it if shown. */
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
