/*
 * Flag overlay for checkpoints: both constructors forward to BaseFlagOverlay unchanged, and the
 * only override supplies the checkpoint pin drawable as the flag image.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.location.Location;

import est.taxi.android.R;

public class CheckpointFlagOverlay extends BaseFlagOverlay {

    public CheckpointFlagOverlay(Context cont, Location loc, String address) {
        super(cont, loc, address);
    }

    public CheckpointFlagOverlay(Context cont) {
        super(cont);
    }

    @Override
    protected int getFlagImageId() {
        return R.drawable.ic_map_pin_checkpoint;
    }
}
