/*
 * Matches an object only when it is a GmsgForwarder whose delegate equals the handler given at
 * construction. A non-null argument that is not a zzt fails the cast with ClassCastException.
 */
package game;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.common.util.zzr;

public final class AdFilter implements zzr {
    private final zzt owner;

    public AdFilter(zzt owner){
        this.owner=owner;
    }

    @Override
    public final boolean apply(Object object) {
        zzt owner= this.owner;
        zzt other= (zzt) object;
        return other instanceof GmsgForwarder &&
                ((GmsgForwarder) other).delegate
                        .equals(owner);


    }
}
