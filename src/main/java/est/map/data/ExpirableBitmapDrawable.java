package est.map.data;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A tile image. It expires once its bitmap is recycled (EstTileCash does that on eviction): it can
 * no longer be drawn and must be loaded again.
 */
public class ExpirableBitmapDrawable extends BitmapDrawable {

	public ExpirableBitmapDrawable(final Bitmap bitmap) {
		super(bitmap);
	}

	public static boolean isDrawableExpired(final Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			return bitmap == null || bitmap.isRecycled();
		}
		return false;
	}
}
