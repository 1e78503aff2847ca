/*
 * Start-point variant of BaseFlagOverlay. Both constructors pass straight through, and the only
 * override supplies the start pin drawable.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.location.Location;

import est.taxi.android.R;

public class StartFlagOverlay extends BaseFlagOverlay {

	public StartFlagOverlay(Context context, Location location, String addressText) {
		super(context, location, addressText);
	}
	
	public StartFlagOverlay(Context context) {
		super(context);
	}
	
	@Override
	protected int getFlagImageId() {
		return R.drawable.ic_map_pin_start;
	}

	
	
}
