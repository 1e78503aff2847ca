/*
 * Finish-point variant of BaseFlagOverlay. Both constructors pass straight through, and the only
 * override supplies the finish pin drawable.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.location.Location;

import est.taxi.android.R;

public class FinishFlagOverlay extends BaseFlagOverlay {

	public FinishFlagOverlay(Context context, Location location, String addressText) {
		super(context, location, addressText);
	}
	
	public FinishFlagOverlay(Context context) {
		super(context);
	}

	@Override
	protected int getFlagImageId() {
		return R.drawable.ic_map_pin_finish;
	}

}
