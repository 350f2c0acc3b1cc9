/*
 * Keeps a fixed list of device ids and, when the device info reports debug, registers them on an
 * ad request builder so those devices get test ads.
 */
package game;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdTestDevices {
    private static final ArrayList<String> testDevices;

    static {
        testDevices = new ArrayList<String>();
        testDevices.add("ED6DB96548055FA08F3927830AC44653");
        testDevices.add("28EEEC3A192409A101D1AF597B0E26BA");
        testDevices.add("172F8D20722C01DC4A219E69F752F2E6");
        testDevices.add("FCD8167CC2447AE9C1B88B47E948F412");
        testDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
    }

    public static List<String> getTestDevices() {
        // Callers get a read-only view, so the static list cannot be changed through it.
        return Collections.unmodifiableList(testDevices);
    }

    static void addTestDevices(AdRequest.Builder request) {
        // Without the debug flag the builder is left untouched.
        if (DeviceInfo.getInstance().debug) {
            Logger.logDebug("GameLog", "WARNING Admob in test mode, on certain dev-phones - check before clicking ads");
            for (String devId : getTestDevices()) {
                request.addTestDevice(devId);
            }
        }
    }
}
