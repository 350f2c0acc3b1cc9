/*
 * Decodes a bitmap from an asset path with fixed decode options. Each create call decodes again
 * through Bitmaps.decodeAssetStream with the stored context.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

final class AssetBitmapSource implements BitmapSource {
	
	final Context context;
	final String path;
	final Options options;
	
	AssetBitmapSource(Context context, String path, Options options) {
		this.context = context;
		this.path = path;
		this.options = options;
	}
	
	@Override
	public Bitmap create() {
		return Bitmaps.decodeAssetStream(context, path, options);
	}

}
