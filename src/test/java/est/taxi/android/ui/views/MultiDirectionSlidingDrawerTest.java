/*
 * Exercises MultiDirectionSlidingDrawer as a bottom-to-top drawer built in code. setUp creates it
 * from attributes naming the handle and content ids, adds a 50 px handle and a content view, and
 * calls onFinishInflate so the drawer finds them. It then measures and lays the drawer out at 300
 * x 500, and a listener records the last scroll fraction. Tests open and close it by animation or
 * by touch events and check handle top, isOpened, isMoving and that fraction after idling the
 * looper.
 */
package est.taxi.android.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import est.taxi.android.R;

/**
 * A 300 x 500 bottom-to-top drawer with a 50 px handle: closed, the handle's top is at 450
 * (0.9); open, at 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiDirectionSlidingDrawerTest {

	private MultiDirectionSlidingDrawer mDrawer;
	private View mHandle;
	/**
	 * -1 means no fraction has been reported yet; layout alone is expected to report 0.9 for the
	 * closed drawer.
	 */
	private float mReported = -1;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		mDrawer = new MultiDirectionSlidingDrawer(context, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.direction, "bottomToTop")
				.addAttribute(R.attr.handle, "@id/fr_parent_order_status_handler")
				.addAttribute(R.attr.content, "@id/fr_parent_order_status_sub_screen")
				.build());
		mHandle = new View(context);
		mHandle.setId(R.id.fr_parent_order_status_handler);
		mDrawer.addView(mHandle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		View content = new View(context);
		content.setId(R.id.fr_parent_order_status_sub_screen);
		mDrawer.addView(content);
		// Called by hand because the drawer is not inflated from XML; both children must be added
		// first so the handle and content ids can be found.
		mDrawer.onFinishInflate();
		// Set before measure and layout so the 0.9 reported for the closed position is captured;
		// 450 / 500 = 0.9.
		mDrawer.setOnDrawerRealScrollListener(new MultiDirectionSlidingDrawer.OnDrawerRealScrollListener() {
			@Override
			public void onScrolled(float scrollPercentage) {
				mReported = scrollPercentage;
			}
		});
		mDrawer.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		mDrawer.layout(0, 0, 300, 500);
	}

	private static void idle() {
		// Two seconds of looper time let the open and close animations run to their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void opensAndClosesReportingTheHandlePlace() {
		assertFalse(mDrawer.isOpened());
		assertEquals(450, mHandle.getTop());
		assertEquals(0.9f, mReported, 0.001f);

		mDrawer.animateOpen();
		// isOpened turns true as soon as animateOpen is called, while the handle is still moving.
		assertTrue(mDrawer.isOpened());
		assertTrue(mDrawer.isMoving());
		idle();
		assertFalse(mDrawer.isMoving());
		assertEquals(0, mHandle.getTop());
		assertEquals(0f, mReported, 0.001f);

		mDrawer.animateClose();
		idle();
		assertFalse(mDrawer.isOpened());
		assertEquals(450, mHandle.getTop());
		assertEquals(0.9f, mReported, 0.001f);
	}

	@Test
	public void tapOnHandleToggles() {
		// A down and up at y 475, inside the handle's 450 to 500 band, count as a tap that opens
		// the drawer.
		touch(MotionEvent.ACTION_DOWN, 475);
		touch(MotionEvent.ACTION_UP, 475);
		idle();
		assertTrue(mDrawer.isOpened());
		assertEquals(0, mHandle.getTop());
	}

	@Test
	public void dragFollowsTheFingerAndSettlesAtTheNearerEnd() {
		touch(MotionEvent.ACTION_DOWN, 475);
		touch(MotionEvent.ACTION_MOVE, 400);
		touch(MotionEvent.ACTION_MOVE, 300);
		assertTrue(mDrawer.isMoving());
		assertTrue(mHandle.getTop() < 450);
		// While dragging, the reported fraction is the handle's top over the drawer's height of
		// 500.
		assertEquals(mHandle.getTop() / 500f, mReported, 0.001f);
		touch(MotionEvent.ACTION_MOVE, 150);
		// The handle ends near 150, in the part nearer the open end, where the drawer settles; the
		// one-second pause separates the last move from the release.
		SystemClock.sleep(1000);
		touch(MotionEvent.ACTION_UP, 150);
		idle();
		assertTrue(mDrawer.isOpened());
		assertEquals(0, mHandle.getTop());
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event is stamped with the current uptime at x 150, mid-width; the 100 ms sleep
		// advances Robolectric's clock, so successive events carry increasing times.
		MotionEvent ev = MotionEvent.obtain(now, now, action, 150, y, 0);
		mDrawer.dispatchTouchEvent(ev);
		ev.recycle();
		SystemClock.sleep(100);
	}
}
