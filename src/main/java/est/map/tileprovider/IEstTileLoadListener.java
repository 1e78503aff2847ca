/*
 * Callback that receives a tile with its loaded drawable.
 */
package est.map.tileprovider;

import android.graphics.drawable.Drawable;

import est.map.data.MapTile;

public interface IEstTileLoadListener {
	void mapTileLoaded(MapTile tile, Drawable dr);
}
