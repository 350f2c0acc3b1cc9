/*
 * Provides CloudSettingsStore with its two backing stores: the default local store, and a private
 * SharedPreferences file named from device data. The context is assigned before initialize(init),
 * so any factory method that call reaches can use it.
 */
package game;

import android.content.Context;
import android.os.Build;

public class CloudPrefs extends CloudSettingsStore{
    Context context;

    public CloudPrefs(Context context, boolean init){
        this.context = context;
        initialize(init);
    }

    @Override
    protected Settings2 createLocalStore() {
        return PrefsRegistry.getDefaultStore();
    }

    @Override
    protected Settings2 createDeviceStore(String deviceData) {
        return new SharedPrefsSettings(context.getApplicationContext(), deviceData, context.getSharedPreferences(deviceData, Context.MODE_PRIVATE), false);

    }

    @Override
    String getDeviceData() {
        // The parts are joined with no separator, so the resulting name changes whenever any of
        // the four values differs.
        return android.os.Build.MANUFACTURER + Build.MODEL + Build.DEVICE + DeviceInfo.getInstance().deviceId;
    }


    @Override
    protected int currentVersion(){
        return 1;
    }
}
