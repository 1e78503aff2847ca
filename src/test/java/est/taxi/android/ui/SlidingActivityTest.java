/*
 * Checks the sliding menu on a small SlidingActivity that sets up its screens and menu as
 * MenuActivity does, under a plain Application. setUp builds the activity, finds the menu list and
 * the view two levels above the fragment frame, whose X translation shows how far the screens
 * slid. Each test toggles and then idles the looper so the slide can finish.
 */
package est.taxi.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import est.taxi.android.R;

/**
 * The menu (behind view) is shown by sliding the screens (above view) aside, the way Act sets
 * both up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingActivityTest {

	/**
	 * The behind offset leaves side_menu_button_offset of the screens in view when the menu is
	 * open, which the toggle test checks as menu width less that offset; scroll scale 0 keeps the
	 * menu still while the screens move.
	 */
	public static class MenuActivity extends SlidingActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setAboveContentView(R.layout.ac_single_fragment);
			setBehindContentView(R.layout.ac_menu);
			getSlidingMenu().setBehindOffsetRes(R.dimen.side_menu_button_offset);
			getSlidingMenu().setBehindScrollScale(0);
			getSlidingMenu().setShadowDrawable(R.drawable.bg_shadow);
			getSlidingMenu().setShadowWidth((int) getResources().getDimension(R.dimen.side_bar_shadow_width));
		}
	}

	private MenuActivity mActivity;
	private View mMenu;
	private View mScreens;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		mMenu = mActivity.findViewById(R.id.frMenuList);
		assertNotNull(mMenu);
		// The tests read this grandparent of flFrag's translation to see how far the screens have
		// slid.
		mScreens = (View) mActivity.findViewById(R.id.flFrag).getParent().getParent();
	}

	private static void idle() {
		// One second of looper time lets the slide animation end before views are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void toggleShowsAndHidesTheMenu() {
		assertFalse(mActivity.getSlidingMenu().isBehindShowing());
		assertFalse(mMenu.isShown());

		mActivity.toggle();
		assertTrue(mActivity.getSlidingMenu().isBehindShowing());
		idle();
		assertTrue(mMenu.isShown());
		int offset = mActivity.getResources().getDimensionPixelSize(R.dimen.side_menu_button_offset);
		// When open, the screens sit at the menu's width less the offset, within half a pixel.
		assertEquals(mActivity.getSlidingMenu().getWidth() - offset, mScreens.getTranslationX(), 0.5f);

		mActivity.toggle();
		idle();
		assertFalse(mActivity.getSlidingMenu().isBehindShowing());
		assertFalse(mMenu.isShown());
		assertEquals(0f, mScreens.getTranslationX(), 0.5f);
	}

	@Test
	public void disabledSlidingKeepsTheMenuClosedButLetsItClose() {
		// With sliding disabled, toggle does not open the menu; yet once the menu is open, a
		// toggle with sliding disabled still closes it, back to translation 0.
		mActivity.getSlidingMenu().setSlidingEnabled(false);
		mActivity.toggle();
		idle();
		assertFalse(mActivity.getSlidingMenu().isBehindShowing());
		assertFalse(mMenu.isShown());

		mActivity.getSlidingMenu().setSlidingEnabled(true);
		mActivity.toggle();
		idle();
		mActivity.getSlidingMenu().setSlidingEnabled(false);
		mActivity.toggle();
		idle();
		assertFalse(mActivity.getSlidingMenu().isBehindShowing());
		assertEquals(0f, mScreens.getTranslationX(), 0.5f);
	}
}
