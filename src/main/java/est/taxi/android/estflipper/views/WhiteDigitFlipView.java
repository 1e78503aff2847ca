/*
 * Supplies a FlipView subclass with its artwork: two ten-entry drawable tables for top and bottom
 * images, indexed 0 to 9, plus the background and connector images. FlipView reads these through
 * the getTopImages, getBottomImages, init and setConnectors hooks overridden here.
 */
package est.taxi.android.estflipper.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;

import est.taxi.android.R;

public class WhiteDigitFlipView extends FlipView {

    /**
     * Entry i of topImages and entry i of bottomImages belong together, so both arrays must keep
     * the same order and the same length of ten. Being static, they are shared by every instance.
     */
    protected static int[] topImages = {R.drawable.d0_1, R.drawable.d1_1, R.drawable.d2_1, R.drawable.d3_1, R.drawable.d4_1, R.drawable.d5_1, R.drawable.d6_1, R.drawable.d7_1, R.drawable.d8_1, R.drawable.d9_1};
    protected static int[] bottomImages = {R.drawable.d0_2, R.drawable.d1_2, R.drawable.d2_2, R.drawable.d3_2, R.drawable.d4_2, R.drawable.d5_2, R.drawable.d6_2, R.drawable.d7_2, R.drawable.d8_2, R.drawable.d9_2};

    public WhiteDigitFlipView(Context context, AttributeSet attrs) throws InflateException {
        super(context, attrs);
    }

    @Override
    protected int[] getTopImages() {
        return topImages;
    }

    @Override
    protected int[] getBottomImages() {
        return bottomImages;
    }

    @Override
    protected void init() {
        // main_layout is a field inherited from FlipView, so it must already exist when FlipView
        // calls this hook.
        main_layout.setBackgroundResource(R.drawable.bg);
    }

    @Override
    protected void setConnectors() {
        // The left and right connector views, also inherited, get their backgrounds here.
        connectorLeft.setBackgroundResource(R.drawable.connector_dummy_right);
        connectorRight.setBackgroundResource(R.drawable.connector_dummy_left);
    }

}
