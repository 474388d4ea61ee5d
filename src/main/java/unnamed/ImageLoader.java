/*
 * Decodes bitmaps either from an asset path or from bytes fetched over HTTP with ConfigLoader.get.
 * Both report failure as null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Images from the app's assets and from the server. */
public class ImageLoader {

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** null when the asset can't be read */
	public Bitmap loadBitmap(String assetPath) {
		try (InputStream in = context.getAssets().open(assetPath)) {
			// decodeStream also gives null for data it cannot decode.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/** Blocks while it reads; null when the image can't be read. */
	public Drawable loadDrawable(String url) {
		try {
			// The whole image is buffered before decoding.
			byte[] bytes = ConfigLoader.get(url);
			return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		} catch (IOException e) {
			return null;
		}
	}
}
