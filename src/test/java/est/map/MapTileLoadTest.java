/*
 * Runs a tile provider against the StandIn tile server for one TSGoogle tile at zoom 10, counting
 * the messages its main-looper handler receives. The first provider finds no file, so it fetches
 * the tile and writes it. The test then overwrites that file with a magenta PNG, so the colour of
 * the second provider's result shows that it came from the file. The tile file is deleted both
 * before and after the test.
 */
package est.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import est.map.data.ExpirableBitmapDrawable;
import est.map.data.GeoConstants;
import est.map.data.MapTile;
import est.map.tileprovider.EstTileProvider;
import est.map.tilesource.EstTileSource;
import est.map.tilesource.TSGoogle;
import est.taxi.android.host.ShadowFileDecode;
import standin.StandIn;

/**
 * A tile the provider lacks comes from the stand-in's tile server through EstTileLoaderInet and is
 * written by EstTileWriter; a later provider reads it from that file. Needs the JVM option
 * --add-opens=java.base/java.io=ALL-UNNAMED, without which Robolectric cannot decode a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowFileDecode.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTileLoadTest {

	final EstTileSource source = new TSGoogle();
	final MapTile tile = new MapTile(10, 619, 320);
	/**
	 * Path where the writer stores this tile; a later provider reads the tile back from the same
	 * path.
	 */
	final File file = new File(GeoConstants.TILE_PATH_BASE, source.getTileRelativeFilenameString(tile) + ".tile");
	/**
	 * Count of messages the provider's handler has received; await waits for this count to grow.
	 */
	int loaded;

	@BeforeClass
	public static void startPlatform() throws Exception {
		StandIn.start();
	}

	@After
	public void removeTile() {
		// Deleting the tile file means each run starts without it.
		file.delete();
	}

	EstTileProvider provider() {
		EstTileProvider provider = new EstTileProvider(RuntimeEnvironment.getApplication(), source, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				loaded++;
			}
		});
		// Called with the tile's own zoom of 10 before any getMapTile request.
		provider.setActuals(tile.getZoomLevel());
		return provider;
	}

	Drawable await(EstTileProvider provider) throws InterruptedException {
		int before = loaded;
		// The deadline is 15 s of real time, and the main looper is idled every 50 ms so that
		// messages posted from the loader threads get delivered and counted.
		long end = System.currentTimeMillis() + 15000;
		while (loaded == before && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Returns whatever the provider holds, even after a timeout, so a failed load shows up as
		// a failing assertion.
		return provider.getMapTile(tile);
	}

	@Test
	public void missingTileIsDownloadedWrittenAndLaterReadFromFile() throws Exception {
		file.delete();
		EstTileProvider first = provider();
		// A missing tile is not returned at once; the request starts the load that await then
		// waits for.
		assertNull(first.getMapTile(tile));
		Drawable downloaded = await(first);
		assertTrue(downloaded instanceof ExpirableBitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) downloaded).getBitmap();
		assertEquals(256, bitmap.getWidth());
		// The pixel at the tile's centre must match the colour of the served tile.
		assertEquals(0xFFEDE8DF, bitmap.getPixel(128, 128));
		assertTrue(file.length() > 0);

		// a tile of another colour in the file shows the next provider reads the file, not the server
		Bitmap marked = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		marked.eraseColor(Color.MAGENTA);
		FileOutputStream out = new FileOutputStream(file);
		marked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		EstTileProvider second = provider();
		// The second provider also answers null at first, so the tile it returns later comes from
		// its own load.
		assertNull(second.getMapTile(tile));
		Drawable fromFile = await(second);
		assertEquals(Color.MAGENTA, ((BitmapDrawable) fromFile).getBitmap().getPixel(128, 128));
	}
}
