package est.taxi.android.estflipper.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import est.taxi.android.R;

/**
 * One card of a flip counter (layout ad_flip). It shows value % 10 of the value it is given. A
 * flip steps down one digit at a time, as a countdown does, until the target is shown: the old
 * top half folds down, then the new bottom half unfolds.
 */
public abstract class FlipView extends FrameLayout {

	protected View main_layout;
	protected View connectorLeft;
	protected View connectorRight;

	private ImageView mTopBack, mTopForward, mBottomBack, mBottomForward;
	private ValueAnimator mAnimator;
	private int mDigit;
	private int mNext;
	private int mTarget;
	private int mBase = 10;

	public FlipView(Context context, AttributeSet attrs) throws InflateException {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_flip, this, true);
		main_layout = findViewById(R.id.main_layout);
		connectorLeft = findViewById(R.id.connector_left);
		connectorRight = findViewById(R.id.connector_right);
		mTopBack = (ImageView) findViewById(R.id.top_back);
		mTopForward = (ImageView) findViewById(R.id.top_forward);
		mBottomBack = (ImageView) findViewById(R.id.bottom_back);
		mBottomForward = (ImageView) findViewById(R.id.bottom_forward);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipView);
		mDigit = mNext = mTarget = a.getInt(R.styleable.FlipView_digit, 0) % 10;
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(a.getInt(R.styleable.FlipView_animationDuration, 200));
		a.recycle();

		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// First half: the old top folds down to the middle line. Second half: the new
				// bottom unfolds from it.
				float f = (Float) animation.getAnimatedValue();
				mTopForward.setPivotY(mTopForward.getHeight());
				mTopForward.setScaleY(f < 0.5f ? 1 - 2 * f : 0);
				mBottomForward.setPivotY(0);
				mBottomForward.setScaleY(f < 0.5f ? 0 : 2 * f - 1);
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mDigit = mNext;
				show(mDigit);
				flipNext();
			}
		});
		init();
		setConnectors();
		show(mDigit);
	}

	/** Ten top halves, index = digit. */
	protected abstract int[] getTopImages();

	/** Ten bottom halves, index = digit. */
	protected abstract int[] getBottomImages();

	/** Called once the layout is inflated, before the connectors are set. */
	protected abstract void init();

	protected abstract void setConnectors();

	/** Shows value % 10 at once, ending any flip. */
	public void setDigit(int value) {
		stopFlip();
		mDigit = mNext = mTarget = value % 10;
		show(mDigit);
	}

	public void flipToDigit(int value) {
		flipToDigit(value, false);
	}

	/**
	 * Flips to value % 10. With sixBased the card counts 5..0 (tens of seconds), so after 0 comes
	 * 5 in one step.
	 */
	public void flipToDigit(int value, boolean sixBased) {
		mTarget = value % 10;
		mBase = sixBased && mTarget < 6 ? 6 : 10;
		if (!mAnimator.isStarted()) {
			flipNext();
		}
	}

	/** Ends the flip after the step under way; the card then shows that step's digit. */
	public void stopFlip() {
		if (mAnimator.isStarted()) {
			mTarget = mNext;
			mAnimator.end();
		}
	}

	private void flipNext() {
		if (mDigit == mTarget) {
			return;
		}
		mNext = mDigit == 0 ? mBase - 1 : mDigit - 1;
		mTopBack.setImageResource(getTopImages()[mNext]);
		mBottomForward.setImageResource(getBottomImages()[mNext]);
		mBottomForward.setScaleY(0);
		mAnimator.start();
	}

	private void show(int digit) {
		mTopBack.setImageResource(getTopImages()[digit]);
		mTopForward.setImageResource(getTopImages()[digit]);
		mBottomBack.setImageResource(getBottomImages()[digit]);
		mBottomForward.setImageResource(getBottomImages()[digit]);
		mTopForward.setScaleY(1);
		mBottomForward.setScaleY(1);
	}

}
