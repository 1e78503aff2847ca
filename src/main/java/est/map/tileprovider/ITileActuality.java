/*
 * Lets a loader ask whether a tile is still wanted.
 */
package est.map.tileprovider;

import est.map.data.MapTile;

public interface ITileActuality {
	boolean isActual(MapTile tile);
}
