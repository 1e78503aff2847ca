/*
 * Parses an order route from a JSON string into two lists of RoutePoint: the route itself from
 * "coords" and the source points from "coords_source". makeCash clears and refills each list while
 * holding that list's own lock, and the readers take the same lock. The readers return new lists,
 * either of Android Locations or of copied points. Callers therefore get snapshots that later
 * refills do not change.
 */
package est.taxi.android.json;

import android.location.Location;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderRoute extends SMapJSON {

    private final ArrayList<RoutePoint> mRoutePoints = new ArrayList<RoutePoint>();
    private final ArrayList<RoutePoint> mSourcePoints = new ArrayList<RoutePoint>();

    public OrderRoute() {
    	// The cast picks the String overload of setJSON, which would otherwise be ambiguous for a
    	// bare null.
    	setJSON((String)null);
    }
    
    public OrderRoute(String s) {
        setJSON(s);
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return null;
    }

    @Override
    protected void makeCash() {
    	// Both lists are final and only cleared and refilled, so locking on them here and in the
    	// getters keeps a reader from seeing a list halfway through a rebuild.
    	synchronized (mRoutePoints) {
	        mRoutePoints.clear();
	        JSONArray jPoints = getArray("coords");
	        // A missing or empty array leaves the list empty after the clear, instead of keeping
	        // the old points.
	        if (jPoints!=null && jPoints.length()>0) {
	            for (int i=0; i<jPoints.length(); i++) {
	                try {
	                    mRoutePoints.add(new RoutePoint(jPoints.getJSONObject(i)));
	                } catch (JSONException e) {
	                    // A bad element is logged and skipped, and the points after it are still
	                    // read.
	                    Log.w("taxi", e);
	                }
	            }
	        }
    	}
    	synchronized (mSourcePoints) {
	        mSourcePoints.clear();
	        JSONArray jSourcePoints = getArray("coords_source");
	        if (jSourcePoints!=null && jSourcePoints.length()>0) {
	            for (int i=0; i<jSourcePoints.length(); i++) {
	                try {
	                    mSourcePoints.add(new RoutePoint(jSourcePoints.getJSONObject(i)));
	                } catch (JSONException e) {
	                    Log.w("taxi", e);
	                }
	            }
	        }
    	}
    }
    
    /**
     * Builds a fresh Location list in route order, so changing the result leaves the stored points
     * alone.
     */
    public ArrayList<Location> getRouteLocationsPoints() {
    	synchronized (mRoutePoints) {
            ArrayList<Location> points = new ArrayList<Location>();
            for (RoutePoint p : mRoutePoints) {
            	points.add(p.getLocation());
            }
    		return points;
    	}
    }
    
    public ArrayList<RoutePoint> getSourcePoints() {
    	synchronized (mSourcePoints) {
        	return new ArrayList<RoutePoint>(mSourcePoints);
    	}
    }
	
}
