/*
 * Geometry shared by every tile source: tile size, Mercator latitude limits, map size per level,
 * ground resolution, scale and pixel-to-tile conversion, with both projections left abstract.
 * Methods taking ret fill and return it, creating one only when it is null.
 */
package est.map.tilesource;

import android.graphics.Point;
import android.graphics.PointF;

import est.map.data.GeoPoint;

public abstract class EstTileSystem {
    public int mTileSize = 256;

    static final double EarthRadius = 6378137;
    static final double MinLatitude = -85.05112878;
    static final double MaxLatitude = 85.05112878;
    static final double MinLongitude = -180;
    static final double MaxLongitude = 180;


    double Clip(final double n, final double minValue, final double maxValue)
    {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    public int MapSize(final int levelOfDetail)
    {
        // 256 shifted left by the level, so level 3 gives 2048; level 23 overflows int, so levels
        // must stay at 22 or below.
        return mTileSize << levelOfDetail;
    }
    
    public abstract PointF LatLongToPixelXY(final double latitude, final double longitude,
            final float levelOfDetail, PointF ret);

    public abstract GeoPoint PixelXYToLatLong(final float pixelX, final float pixelY,
            final float levelOfDetail, GeoPoint ret);
    
    public double GroundResolution(final double latitude, final int levelOfDetail)
    {
        final double latitudeClipped = Clip(latitude, MinLatitude, MaxLatitude);
        // Gives meters per pixel, about 156543 at the equator at level 0.
        return Math.cos(latitudeClipped * Math.PI / 180) * 2 * Math.PI * EarthRadius / MapSize(levelOfDetail);
    }

    public double MapScale(final double latitude, final int levelOfDetail, final int screenDpi)
    {
        // Dividing by 0.0254 meters per inch turns meters per pixel times pixels per inch into a
        // scale ratio.
        return GroundResolution(latitude, levelOfDetail) * screenDpi / 0.0254;
    }

    public Point PixelXYToTileXY(final int pixelX, final int pixelY, Point ret)
    {
    	if (ret == null) 
    		ret = new Point();
    	// Integer division truncates toward zero, so pixel 300 is tile 1 but pixel -1 is tile 0.
    	ret.x = pixelX / mTileSize;
    	ret.y = pixelY / mTileSize;

    	return ret;
    }

    public Point TileXYToPixelXY(final int tileX, final int tileY, Point ret)
    {
    	if (ret == null) 
    		ret = new Point();
    	ret.x = tileX * mTileSize;
    	ret.y = tileY * mTileSize;

    	return ret;
    }
}
