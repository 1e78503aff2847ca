package est.taxi.android.utils.animation;

import android.os.Build;

public class LayoutTransitionCompatibilityFactory {

    private static ILayoutTransitionManager mManager = null;

    /**
     * Picks one manager on first call and caches it. API 12 and above get real transitions, and
     * older versions get a no-op helper.
     */
    public static ILayoutTransitionManager getInstance() {
        if (mManager == null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            if(sdkVersion > 11) {
                //Layout helper for API level 12 or higher
                mManager = new TransitionHelper();
            } else {
                //Layout helper for API level 11 or lower
                mManager = new TransitionDummyHelper();
            }
        }
        return mManager;
    }
}
