/*
 * Decodes a bitmap from a resource id each time create is called.
 */
package game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class DefaultResourceBitmapSource implements BitmapSource {
	
	final Resources resources;
	final int resId;
	
	DefaultResourceBitmapSource(Resources resources, int resId) {
		this.resources = resources;
		this.resId = resId;
	}
	
	@Override
	public Bitmap create() {
		// At SDK level 4 and above, decoding uses the shared Bitmaps.decodeOptions. Below that it
		// uses the platform defaults.
		return AndroidVersion.sdkVersion >= 4
				? BitmapFactory.decodeResource(resources, resId, Bitmaps.decodeOptions)
				: BitmapFactory.decodeResource(resources, resId);
	}

}
