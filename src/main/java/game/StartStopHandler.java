/*
 * Handles a message by casting the target to zzama and calling zzaf(true) for a "start" key, then
 * zzaf(false) for "stop"; values are ignored.
 */
package game;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.internal.zzama;

import java.util.Map;

public final class StartStopHandler implements zzt
{
   @Override
   public final void zza(Object object, Map params)
   {
      zzama target = (zzama)object;
      if (params.keySet().contains("start"))
         target.zzaf(true);
      if (params.keySet().contains("stop"))
         target.zzaf(false);
   }
}
