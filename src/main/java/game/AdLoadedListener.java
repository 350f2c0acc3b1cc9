/*
 * Forwards each zza callback to the zzd given at construction by calling its zzli, ignoring the
 * view and boolean it receives.
 */
package game;

import com.google.android.gms.ads.internal.js.zzd;
import com.google.android.gms.ads.internal.js.zzg;
import com.google.android.gms.internal.zzama;
import com.google.android.gms.internal.zzamf;

public final class AdLoadedListener
    implements zzamf
{

    public AdLoadedListener(final zzg source
        , final zzd bridge)
    {
        this.bridge = bridge;
    }

    @Override
	public final void zza(zzama view, boolean loaded)
    {
    	bridge.zzli();
    }

    private zzd bridge;
}
