/*
 * Reads build configuration from Android resources into static fields: the first init call keeps
 * the Resources object and fills the version type, beta and full-version flags, online property
 * file name and rank names; later calls do nothing. getString and getBoolean read through the same
 * Resources, so they need init first.
 */
package game;

import android.content.Context;
import android.content.res.Resources;

import com.valdatro.slideandflyfull.R;

import java.util.Locale;

public class ResourceUtil {

  public static Resources resources;
  private ResourceUtil() {
    // don't allow instantiations
  }

  public static void init(Context context) {
    if (resources == null) {
      resources = context.getResources();
      initFromResources(context);
    }
  }

  public static boolean isBeta;

  public static String versionType;

  public static String gameVersion;

  public static String onlinePropertyFileName;

  public static boolean fullVersion;

  public static String[] ranks;

  private static void initFromResources(Context context) {
    gameVersion = DeviceInfo.getInstance().version;
    versionType = resources.getString(R.string.versionType);
    checkNotNull(versionType);
    // Case-insensitive match, e.g. "Public Beta" sets isBeta; Locale.US keeps lowercasing
    // independent of the device language.
    isBeta = versionType.toLowerCase(Locale.US).contains("beta");
    fullVersion = getBoolean(R.bool.fullVersion);
    onlinePropertyFileName = resources.getString(R.string.onlinePropertyFileName);
    checkNotNull(onlinePropertyFileName);
    ranks = resources.getStringArray(R.array.ranks);
    checkNotNull(ranks);
  }


  public static void checkNotNull(Object obj) {
    if (obj == null) {
      throw new RuntimeException("Util initialization error");
    }
  }

  public static String getString(int resId) {
    return resources.getString(resId);
  }

  public static boolean getBoolean(int resId) {
    return resources.getBoolean(resId);
  }

}
