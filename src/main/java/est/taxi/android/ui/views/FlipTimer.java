/*
 * Shows an hour-and-minute time on four FlipView digits inflated from a layout, and scales its
 * whole drawing to fit the space it is given. The constructor inflates the layout, hides the hour
 * and minute labels when the "label" attribute is false, and caches the four digit views that
 * setTime later updates from a millisecond duration. onMeasure computes the scale factor that draw
 * applies to the canvas before the children draw, so a measure pass must come before drawing.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import est.taxi.android.R;
import est.taxi.android.estflipper.views.FlipView;

public class FlipTimer extends LinearLayout {

	private static final String TAG = "FlipTimer";
	private float scale = 1.0f;

	/**
	 * Index 0 and 1 take minute values and index 2 and 3 take hour values, with the tens at the
	 * higher index of each pair.
	 */
	private FlipView[] digits = new FlipView[4];

	public FlipTimer(Context context, AttributeSet attrs)
			throws InflateException {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.v_flip_timer, this, true);

		// Resource IDs are collected in AttributeSet order, so TypedArray index i matches
		// attribute i, which is why getBoolean below reads index i.
		int[] attr = new int[attrs.getAttributeCount()];

		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			attr[i] = attrs.getAttributeNameResource(i);
		}

		TypedArray a = context.obtainStyledAttributes(attrs, attr, 0, 0);

		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);

			if (name != null && name.equals("label")) {
				// The default of true keeps the labels unless the attribute is explicitly false.
				boolean label = a.getBoolean(i, true);

				if (!label) {
					findViewById(R.id.hourLabel).setVisibility(View.GONE);
					findViewById(R.id.minLabel).setVisibility(View.GONE);
				}
			}
		}

		a.recycle();

		// Clears the flag that lets a layout skip its own drawing pass.
		setWillNotDraw(false);
		digits[0] = (FlipView) findViewById(R.id.digit0);
		digits[1] = (FlipView) findViewById(R.id.digit1);
		digits[2] = (FlipView) findViewById(R.id.digit2);
		digits[3] = (FlipView) findViewById(R.id.digit3);
	}

	/**
	 * Example: 5,400,000 ms gives hours 1 and mins 30, so digits[1] gets 3 and digits[3] gets 0.
	 * Hours are not wrapped at 24. Each digit is stopped before it is sent its new value.
	 */
	public void setTime(long timeInMillis) {
		int hours = (int) (timeInMillis / 3600000);
		int mins = (int) ((timeInMillis / 60000) % 60);

		Log.d(TAG, "set time to - " + mins);

		digits[0].stopFlip();
		digits[0].flipToDigit(mins);

		digits[1].stopFlip();
		digits[1].flipToDigit(mins/10);

		digits[2].stopFlip();
		digits[2].flipToDigit(hours);

		digits[3].stopFlip();
		digits[3].flipToDigit(hours/10);

	}

	@Override
	public void draw(Canvas canvas) {
		// Scaling about the top-left corner shrinks or grows every child by the factor found in
		// onMeasure.
		canvas.scale(scale, scale);
		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These sizes come from the parent's constraints and become the target box.
        int wantedWidth = getMeasuredWidth();
        int wantedHeight = getMeasuredHeight();

        // measure at natural size (AT_MOST 302 x 419), then scale to fit
        super.onMeasure( 
        		(1 << 31) + 302,
                (1 << 31) + 419);
        
        // Example: the parent allows 151x419 and the natural size is 302x419, so scale is min(0.5,
        // 1.0) = 0.5 and the view reports 151x209, keeping its aspect ratio.
        scale = Math.min(
        		(float) wantedWidth / (float) getMeasuredWidth(), 
        		(float) wantedHeight / (float) getMeasuredHeight());
        
        setMeasuredDimension(
        		(int) (scale * getMeasuredWidth()),
        		(int) (scale * getMeasuredHeight()));
    }
}
