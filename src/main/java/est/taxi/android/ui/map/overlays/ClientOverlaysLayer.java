package est.taxi.android.ui.map.overlays;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import est.map.view.EMOverlay;
import est.map.view.EstMapController;
import est.map.view.MapViewState;
import est.taxi.android.json.MapCarInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * Layer holding the client's expandable overlays (user location, cars and others);
 * keeps at most one of them expanded and restores that state when overlays are re-added.
 */
public class ClientOverlaysLayer extends EMOverlay {
    /**
     * Every access except size() locks on this list itself, because drawing and touch handling
     * iterate it.
     */
    private final ArrayList<EMExpandableOverlay> mClientOverlays = new ArrayList<EMExpandableOverlay>();

    private boolean isCurrentLocationOverlayExpanded = false;
    private boolean isCarOverlayExpanded = false;
    /**
     * 0 means no car is remembered. It is set together with isCarOverlayExpanded.
     */
    private long mExpandedOverlayCarId;

    @Override
    public void drawBeforeRotation(Canvas c, MapViewState state) {
        synchronized (mClientOverlays) {
            for (EMExpandableOverlay over : mClientOverlays) {
                over.drawBeforeRotation(c, state);
            }
        }
    }

    @Override
    public void drawAfterRotation(Canvas c, MapViewState state, Rect drawRect) {
        synchronized (mClientOverlays) {
            for (EMExpandableOverlay over : mClientOverlays) {
                over.drawAfterRotation(c, state, drawRect);
            }
        }
    }

    /**
     * Every overlay sees the tap first. The list is then reduced to at most one expanded overlay,
     * and its kind and car id are remembered for restoring later. Returns false so the tap is not
     * consumed.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e, EstMapController map) {
        synchronized (mClientOverlays) {
            for (EMExpandableOverlay over : mClientOverlays) {
                over.onSingleTapUp(e, map);
            }
            Collections.sort(mClientOverlays, mBaloonFirstComparator);

            int balloonsCount = 0;
            // After the sort, expanded overlays are at the end. Scanning backwards keeps the last
            // one and collapses the rest.
            for (int i = mClientOverlays.size() - 1; i >= 0; i--) {

                if (mClientOverlays.get(i).isExpantionShowed()) {
                    if (balloonsCount == 0) {
                        balloonsCount++;
                        if (mClientOverlays.get(i) instanceof CurrentLocationOverlay) {
                            isCurrentLocationOverlayExpanded = true;
                            isCarOverlayExpanded = false;
                            mExpandedOverlayCarId = 0;
                        } else if (mClientOverlays.get(i) instanceof CarOverlay) {
                            isCurrentLocationOverlayExpanded = false;
                            isCarOverlayExpanded = true;
                            mExpandedOverlayCarId = ((CarOverlay) mClientOverlays.get(i)).getCarInfo().getCarId();
                        } else {
                            isCurrentLocationOverlayExpanded = false;
                            isCarOverlayExpanded = false;
                            mExpandedOverlayCarId = 0;
                        }
                    } else {
                        mClientOverlays.get(i).setExpantionShowed(false);
                    }
                }
            }
            if (balloonsCount == 0) {
                isCurrentLocationOverlayExpanded = false;
                isCarOverlayExpanded = false;
                mExpandedOverlayCarId = 0;
            }
            return false;
        }
    }

    public void add(EMExpandableOverlay over) {
        synchronized (mClientOverlays) {
            mClientOverlays.add(over);
            restoreOverlayExpantionState(over);
            Collections.sort(mClientOverlays, mBaloonFirstComparator);
        }
    }

    /**
     * State is restored for every overlay in the list, including ones already present.
     */
    public void addAll(Collection<EMExpandableOverlay> ovls) {
        synchronized (mClientOverlays) {
            mClientOverlays.addAll(ovls);
            for (EMExpandableOverlay over : mClientOverlays) {
                restoreOverlayExpantionState(over);
            }
            Collections.sort(mClientOverlays, mBaloonFirstComparator);
        }
    }

    private void restoreOverlayExpantionState(EMExpandableOverlay over) {
        if (isCurrentLocationOverlayExpanded && over instanceof CurrentLocationOverlay) {
            over.setExpantionShowed(true);
        } else if (isCarOverlayExpanded && over instanceof CarOverlay && ((CarOverlay) over).getCarInfo().getCarId() == mExpandedOverlayCarId) {
            over.setExpantionShowed(true);
        }
    }

    /**
     * Only forgets the remembered car, so re-adding it will not reopen its balloon. The overlay
     * itself is not collapsed.
     */
    public void checkExpand(MapCarInfo car) {
        if (isCarOverlayExpanded && car.getCarId() == mExpandedOverlayCarId) {
            isCarOverlayExpanded = false;
            mExpandedOverlayCarId = 0l;
        }
    }

    public void removeAll() {
        synchronized (mClientOverlays) {
            for (EMExpandableOverlay eMOverlay : mClientOverlays) {
            }
            // The expansion flags are kept, so overlays added later can restore their balloon.
            mClientOverlays.clear();
        }
    }

    public void setLocationOverlay(EMExpandableOverlay overlay) {
        synchronized (mClientOverlays) {
            for (EMOverlay over : mClientOverlays) {
                if (over instanceof CurrentLocationOverlay) {
                    mClientOverlays.remove(over);
                    // Stopping after the removal avoids a ConcurrentModificationException from the
                    // for-each iterator.
                    break;
                }
            }
            restoreOverlayExpantionState(overlay);
            mClientOverlays.add(overlay);
            Collections.sort(mClientOverlays, mBaloonFirstComparator);
        }
    }

    private Comparator<EMExpandableOverlay> mBaloonFirstComparator = new Comparator<EMExpandableOverlay>() {

        @Override
        public int compare(EMExpandableOverlay lhs, EMExpandableOverlay rhs) {
            // false sorts before true, so expanded overlays go last and are drawn on top.
            // Collections.sort is stable, so order within each group is kept.
            return Boolean.valueOf((lhs).isExpantionShowed()).compareTo((rhs).isExpantionShowed());
        }
    };

    public int size() {
        return mClientOverlays.size();
    }

}
