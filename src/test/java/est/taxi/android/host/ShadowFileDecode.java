package est.taxi.android.host;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

/**
 * The map decodes its tile files on its loader's threads, where Robolectric's native decodeFile
 * uses another thread's JNIEnv (-Xcheck:jni: "Using JNIEnv in the wrong thread") and may abort the
 * JVM. Here a file is decoded from its bytes, as the downloaded tiles are; the rest is Robolectric's.
 */
@Implements(value = BitmapFactory.class, callNativeMethodsByDefault = true)
public class ShadowFileDecode extends ShadowNativeBitmapFactory {
	@Implementation
	protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		try {
			byte[] data = Files.readAllBytes(Paths.get(pathName));
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (IOException e) {
			return null;
		}
	}

	@Implementation
	protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options opts) {
		return ShadowNativeBitmapFactory.decodeResource(res, id, opts);
	}

	@Implementation
	protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
		return ShadowNativeBitmapFactory.decodeStream(is, outPadding, opts);
	}
}
