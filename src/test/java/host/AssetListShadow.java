package host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix, not app code: Robolectric's asset manager lists a folder of the apk with every file
 * below it ("720/a.png"), where Android lists only the folder's own entries ("720"). This keeps the
 * first part of each name, as Android does. Registered in robolectric.properties.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		if (all == null) {
			return null;
		}
		Set<String> entries = new LinkedHashSet<>();
		for (String name : all) {
			entries.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		}
		return entries.toArray(new String[0]);
	}
}
