/*
 * Contract for turning animated layout changes on or off per view group.
 */
package est.taxi.android.utils.animation;

import android.view.ViewGroup;

public interface ILayoutTransitionManager {
    public void enableLayoutTransitionForLayout(ViewGroup layout);
    public void disableLayoutTransitionForLayout(ViewGroup layout);
}
