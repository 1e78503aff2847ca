/*
 * Draws one layer of tiles covering the view, fetched at the base zoom minus zoomShift and
 * stretched 2 or 4 times to fit. The corner coordinates give a tile index range, the provider is
 * sized for it, and tiles are drawn outward from the centre, one ring per pass.
 */
package est.map.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import est.map.data.MapTile;
import est.map.data.MapUtils;
import est.map.tileprovider.EstTileProvider;

public class EMTilesOverlay extends EMOverlay {
	
	EstTileProvider tileProvider;
	int zoomShift;
	
	protected final Point mUpperLeft = new Point();
	protected final Point mLowerRight = new Point();
	private final Rect mTileRect = new Rect();
	
	public EMTilesOverlay(EstTileProvider tileProvider, int zoomShift) {
		this.tileProvider = tileProvider;
		this.zoomShift = zoomShift;
	}
	
	@Override
	public void drawBeforeRotation(Canvas c, MapViewState state) {
		// When this becomes true, tiles are still requested from the provider but none are drawn.
		// It can only happen for zoomShift above 0, and only when checkTileCover reports true.
		boolean fictionFlag = false;
		
		if (zoomShift>0)
    	if (tileProvider.checkTileCover(state.geoLU, state.geoRB, state.baseZoom)) 
    		fictionFlag = true;
		
    	PointF pointLU = tileProvider.tileSource.LatLongToPixelXY(state.geoLU.getLatitude(), state.geoLU.getLongitude(), 
    			state.baseZoom - zoomShift, null);
    	PointF pointRB = tileProvider.tileSource.LatLongToPixelXY(state.geoRB.getLatitude(), state.geoRB.getLongitude(), 
    			state.baseZoom - zoomShift, null);
	        
    	tileProvider.tileSource.PixelXYToTileXY((int)pointLU.x, (int)pointLU.y, mUpperLeft);
    	tileProvider.tileSource.PixelXYToTileXY((int)pointRB.x, (int)pointRB.y, mLowerRight);
    	
        // Tile indices wrap with MapUtils.mod against 2^(baseZoom - zoomShift), e.g. 8 columns at zoom 3.
        final int mapTileUpperBound = 1 << (state.baseZoom - zoomShift);
        
        
        // Ranges are inclusive: upper-left tile (3,5) and lower-right tile (5,6) give 3 columns
        // times 2 rows, so 6 tiles.
        int numTilesNeeded = (mLowerRight.y-mUpperLeft.y+1) * (mLowerRight.x-mUpperLeft.x+1);
    	tileProvider.ensureCapacity(numTilesNeeded, mUpperLeft, mLowerRight, state.baseZoom - zoomShift);

	// Row-major marks: 0 means not drawn, 1 means drawn in this pass, and 2 means drawn earlier
	// and able to seed neighbours.
	int[] usedtiles = new int[numTilesNeeded];
	int sizeX = mLowerRight.x-mUpperLeft.x+1;
	int sizeY = mLowerRight.y-mUpperLeft.y+1;
	
	int mx = sizeX/2;
	int my = sizeY/2;
	// The centre cell is drawn first; on a 3 by 3 grid it is index 4.
	usedtiles[my*sizeX+mx] = 2;
    {
	int tileXm = MapUtils.mod(mUpperLeft.x + mx, mapTileUpperBound);
	int tileYm = MapUtils.mod(mUpperLeft.y + my, mapTileUpperBound);
	drawOneTile(tileXm, tileYm, state.baseZoom - zoomShift, c,
			(int)pointLU.x + (tileXm - (mUpperLeft.x + mx)) * 256,
			(int)pointLU.y + (tileYm - (mUpperLeft.y + my)) * 256, fictionFlag);
    }
	boolean notAll = true;
	
	// Each pass draws every unmarked tile that has an edge neighbour marked 2. On a 3 by 3 grid,
	// pass one draws the edge tiles, pass two the corners, and pass three draws nothing, which
	// ends the loop.
	while (notAll) {
		notAll = false;
		// draw all tiles adjacent to already drawn ones (marked with 2)
		for (int y = mUpperLeft.y; y <= mLowerRight.y; y++) 
			for (int x = mUpperLeft.x; x <= mLowerRight.x; x++) {
				int sx = x-mUpperLeft.x;
				int sy = y-mUpperLeft.y;
				int ind = sy*sizeX+sx;
				
				if (usedtiles[ind] == 2) continue;
				
				if (checkUsedTile(usedtiles, sx-1, sy, sizeX, sizeY) ||
					checkUsedTile(usedtiles, sx, sy-1, sizeX, sizeY) ||
					checkUsedTile(usedtiles, sx+1, sy, sizeX, sizeY) ||
					checkUsedTile(usedtiles, sx, sy+1, sizeX, sizeY)) {
						// Marking 1 rather than 2 keeps this tile from seeding neighbours until
						// the next pass, so each pass adds exactly one ring.
						usedtiles[sy*sizeX+sx] = 1;
						int tileX = MapUtils.mod(x, mapTileUpperBound);
						int tileY = MapUtils.mod(y, mapTileUpperBound);
						drawOneTile(tileX, tileY, state.baseZoom - zoomShift, c,
								(int)pointLU.x + (tileX - x) * 256, (int)pointLU.y + (tileY - y) * 256, fictionFlag);
						notAll = true;
					}
				}
		if (notAll) { for (int i=0; i < numTilesNeeded; i++) 
							if (usedtiles[i] == 1) usedtiles[i]=2;  }
		     		
		}
		
	}
	
	boolean checkUsedTile(int[] usedtiles, int x, int y, int sizeX, int sizeY) {
		if ((x<0) || (y<0) || (x>=sizeX) || (y>=sizeY)) return false;
		int ind = y*sizeX+x;
		return (usedtiles[ind] == 2) ? true : false;
	}
	
	void drawOneTile(int x, int y, int zoom,
			Canvas c, int ulCornerX, int ulCornerY, boolean fictionFlag) {
        MapTile tile = new MapTile(zoom, x, y);
        Drawable currentMapTile = this.tileProvider.getMapTile(tile);
        if ((fictionFlag) || (currentMapTile == null)) return;
        
    	// A lower-zoom layer is stretched to fit: zoomShift 1 draws tiles at 512 and zoomShift 2
    	// at 1024. Any other shift keeps 256.
    	int mul = 1;
    	if (zoomShift==1) mul = 2;
    	if (zoomShift==2) mul = 4;
    	int size = mul*256;
    	
        if (currentMapTile != null) {
            mTileRect.set(x * size, y * size, x * size + size, y * size + size);
            // The tile lands at its unwrapped index times size, minus pointLU times mul. For
            // example, with mul 2, pointLU.x 300 and unwrapped index 1, the left edge is 512 - 600
            // = -88.
            mTileRect.offset(-ulCornerX*mul, -ulCornerY*mul);

            currentMapTile.setBounds(mTileRect);
            currentMapTile.draw(c);
            
        }
	}
	

}
