/*
 * Decodes a bitmap from a resource id with the caller's options on every create call. Unlike
 * DefaultResourceBitmapSource, it uses the options at every SDK level.
 */
package game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

final class ResourceBitmapSource implements BitmapSource {
	
	final Resources resources;
	final int resId;
	final Options options;
	
	ResourceBitmapSource(Resources resources, int resId, Options options) {
		this.resources = resources;
		this.resId = resId;
		this.options = options;
	}
	
	@Override
	public Bitmap create() {
		return BitmapFactory.decodeResource(resources, resId, options);
	}

}
