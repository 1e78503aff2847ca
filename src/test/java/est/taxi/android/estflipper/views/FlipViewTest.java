/*
 * Checks which digit a WhiteDigitFlipView shows after setDigit, flipToDigit and stopFlip. The
 * digit is read back from the resource ids of the card's top and bottom front images. Flips run on
 * the main looper and are completed by advancing its clock by 5 s.
 */
package est.taxi.android.estflipper.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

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
 * A card shows the last digit of the value it is given, at once or after a flip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlipViewTest {

	private FlipView mFlip;

	@Before
	public void setUp() {
		// A null attribute set leaves the card on 0, which is what the first assertions expect.
		mFlip = new WhiteDigitFlipView(RuntimeEnvironment.getApplication(), null);
	}

	/** Digit shown by both halves, read from the drawables of the front images. */
	private int shown() {
		int top = shadowOf(((ImageView) mFlip.findViewById(R.id.top_forward)).getDrawable()).getCreatedFromResId();
		// The top and bottom images must agree: the digit is found from the top image, and the
		// bottom image is then checked against the same index.
		int bottom = shadowOf(((ImageView) mFlip.findViewById(R.id.bottom_back)).getDrawable()).getCreatedFromResId();
		for (int d = 0; d < 10; d++) {
			if (WhiteDigitFlipView.topImages[d] == top) {
				assertEquals(WhiteDigitFlipView.bottomImages[d], bottom);
				return d;
			}
		}
		throw new AssertionError("no digit shown");
	}

	/**
	 * Advances the main looper's clock by ms, running every animation step that falls due in that
	 * time.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void flipEndsOnLastDigitOfValue() {
		assertEquals(0, shown());
		mFlip.flipToDigit(1234);
		idle(5000);
		assertEquals(4, shown());
		// With false as the second argument, the card still ends on the last digit, which is 2 for
		// 12.
		mFlip.flipToDigit(12, false);
		idle(5000);
		assertEquals(2, shown());
	}

	@Test
	public void setDigitShowsAtOnceAndStopEndsTheStepUnderWay() {
		mFlip.setDigit(1237);
		assertEquals(7, shown());
		// a flip counts down, so its first step from 7 is 6
		mFlip.flipToDigit(1);
		mFlip.stopFlip();
		// stopFlip ends the step under way at once, and the later idle moves the card no further.
		assertEquals(6, shown());
		idle(5000);
		assertEquals(6, shown());
	}

	@Test
	public void sixBasedCardStepsFromZeroToFive() {
		// From 0, a downward step wraps to 5 on a card flipped with true, and to 9 on a card
		// flipped without it, as shown below.
		mFlip.flipToDigit(5, true);
		mFlip.stopFlip();
		assertEquals(5, shown());
		mFlip.setDigit(0);
		mFlip.flipToDigit(5);
		mFlip.stopFlip();
		assertEquals(9, shown());
	}

	@Test
	public void digitAttributeSetsTheFirstDigit() {
		FlipView flip = new WhiteDigitFlipView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.digit, "3").build());
		mFlip = flip;
		// The digit attribute of 3 is shown right after construction, with no flip and no setDigit
		// call.
		assertEquals(3, shown());
	}
}
