/*
 * No-op layout transition manager: both methods leave the given view group unchanged.
 */
package est.taxi.android.utils.animation;

import android.view.ViewGroup;

public class TransitionDummyHelper implements ILayoutTransitionManager {
    @Override public void enableLayoutTransitionForLayout(ViewGroup layout) {}
    @Override public void disableLayoutTransitionForLayout(ViewGroup layout) {}
}
