/*
 * Downloads tiles over HTTP on a pool of two threads, saves each body to the tile folder with
 * EstTileWriter, and decodes it into a drawable for the listener. Each task keeps the tile source
 * that was current when it was queued, and its result is delivered only if that source is still
 * current. executingList keeps a tile from being queued twice while its task is pending.
 */
package est.map.tileprovider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import est.map.data.ConfigurablePriorityThreadFactory;
import est.map.data.MapTile;
import est.map.data.MapUtils;
import est.map.tilesource.EstTileSource;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EstTileLoaderInet {

	EstTileSource tileSource;
	ITileActuality tileActuality;
	IEstTileLoadListener listener;
	EstTileWriter tileWriter;
	private final ExecutorService executor;
	LinkedList<MapTile> executingList = new LinkedList<MapTile>();
	String userAgent;

	EstTileLoaderInet(Context context, EstTileSource tileSource, IEstTileLoadListener listener, ITileActuality tileActuality) {
		this.tileSource = tileSource;
		this.listener = listener;
		this.tileActuality = tileActuality;
		executor = Executors.newFixedThreadPool(2,
				new ConfigurablePriorityThreadFactory(Thread.NORM_PRIORITY, "inet"));
		tileWriter = new EstTileWriter();
		WebView wv = new WebView(context);
		WebSettings s = wv.getSettings();
		// The user agent string of a WebView is read once here and sent with every request.
		userAgent = s.getUserAgentString();
	}

	void getMapTile(MapTile pTile) {
		if(tileSource != null) {
			synchronized(executingList) {
				// Duplicates are dropped until the running task removes the tile or setTileSource
				// clears the list.
				if(!executingList.contains(pTile)) {
					executingList.add(pTile);
					executor.execute(new LoadRunnable(pTile, tileSource));
				}
			}
		}
	}

	public void setTileSource(EstTileSource pTileSource) {
		synchronized(executingList) {
			executingList.clear();
		}
		tileSource = pTileSource;
	}

	class LoadRunnable implements Runnable {

		MapTile tile;
		EstTileSource source;
		LoadRunnable(MapTile tile, EstTileSource source) {
			this.tile = tile;
			this.source = source;
		}

		@SuppressWarnings("resource")
		Drawable loadTile() {
			Drawable result = null;
			// Tiles that tileActuality no longer reports as actual are not downloaded and yield
			// null.
			if(tileActuality.isActual(tile)) {
				InputStream in = null;
				OutputStream out = null;
				DefaultHttpClient client = null;
				Log.w("estmap", "downloadTile "+tile+" begin");
				try {
					String tileURLString = source.getTileURLString(tile);
					Log.v("estmap", "downloadTile "+tile.toString()+" tileURLString="+tileURLString);
					// An empty or null URL skips the request and yields null.
					if(!TextUtils.isEmpty(tileURLString)) {
						client = new DefaultHttpClient();
						HttpParams httpParameters = new BasicHttpParams();
						// The connection timeout and the socket read timeout are both 5000 ms.
						int timeoutConnection = 5000;
						HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
						HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);
						HttpUriRequest request = new HttpGet(tileURLString);
						request.setParams(httpParameters);
						request.addHeader("User-Agent", userAgent);
						HttpResponse response = client.execute(request);
						Log.v("test", "downloadTile "+tile.toString()+" execute "+response.getStatusLine().getStatusCode());
						final StatusLine statusLine = response.getStatusLine();
						final int statusCode = statusLine.getStatusCode();
						// Any status other than 200 leaves the result null, and since the task
						// then leaves executingList, the tile can be requested again.
						if (statusCode == HttpStatus.SC_OK) {
							final HttpEntity entity = response.getEntity();
							if (entity != null) {
								in = entity.getContent();
								// The whole body is buffered in memory so that the same bytes can
								// be written to disk and then decoded.
								final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
								out = new BufferedOutputStream(dataStream, MapUtils.IO_BUFFER_SIZE);
								MapUtils.copy(in, out);
								out.flush();
								final byte[] data = dataStream.toByteArray();
								ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
								tileWriter.saveFile(source, tile, inputStream);
								// saveFile read the stream to its end; reset rewinds it to the
								// start, because a ByteArrayInputStream's mark stays at position 0
								// until mark is called.
								inputStream.reset();
								result = source.getDrawable(inputStream);
							}
						}
					}
				} catch (final Exception e) {
					// Any failure, whether network, timeout, writing or decoding, is only logged
					// and yields null.
					Log.v("estmap", "downloadTile "+tile.toString()+" Exception "+e.getMessage());
				} finally {
					MapUtils.closeStream(in);
					MapUtils.closeStream(out);
					// Each request builds its own client, so its connection manager is shut down
					// here.
					if(client != null) client.getConnectionManager().shutdown();
				}
			}
			return result;
		}

		@Override
		public void run() {
			Drawable dr = loadTile();
			synchronized(executingList) {
				executingList.remove(tile);
			}
			// The reference comparison drops results for a source that was replaced meanwhile,
			// although the file has already been saved.
			if(dr != null && source == tileSource) listener.mapTileLoaded(tile, dr);
		}
	}
}
