/*
 * Applies one preconfigured LayoutTransition to view groups or removes it, so child additions,
 * removals and resizes animate with no start delay.
 */
package est.taxi.android.utils.animation;

import android.animation.LayoutTransition;
import android.view.ViewGroup;

public class TransitionHelper implements ILayoutTransitionManager{

    /**
     * Shared by every layout enabled through this instance, so a change here affects all of them.
     */
    private LayoutTransition mLayoutTransition;

    public TransitionHelper() {
        mLayoutTransition = new LayoutTransition();
        mLayoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        mLayoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        mLayoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        // Only the change-appearing animation gets an explicit 200 ms duration; the others keep
        // the LayoutTransition defaults.
        mLayoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
        mLayoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
    }

    @Override
    public void enableLayoutTransitionForLayout(ViewGroup layout) {
        layout.setLayoutTransition(mLayoutTransition);
    }

    @Override
    public void disableLayoutTransitionForLayout(ViewGroup layout) {
        layout.setLayoutTransition(null);
    }
}
