package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;

/**
 * Converter to map Result to null.
 */
public final class NullResultConverter implements zzbo {
  @Override
  public final Object zzb(Result result) {
    // The result is discarded, even when it is non-null.
    return null;
  }
}
