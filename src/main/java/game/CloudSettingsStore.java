/*
 * Keeps game settings in one store per device and merges them into single values, so progress can
 * be synced through a cloud save. initialize must run first: it fixes this device's id and opens a
 * store for every known device. serialize builds one JSON object with a branch per device and
 * deflates it, while deserialize replaces the other devices' stores from such a blob but not this
 * device's. Reads resolve a key's current version, then fold every device store and finally this
 * device's store through a Latest, Max or Sum merge rule; set and add calls write only to this
 * device's store, or to the local store for keys kept out of the cloud.
 */
package game;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import dk.lantevik.resources.CloudSettingsManagerIf;
import dk.lantevik.resources.CloudSettingsManagerIf.PrefKeyType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudSettingsStore implements CloudSettingsManagerIf {

    private static final java.nio.charset.Charset CHARSET = java.nio.charset.StandardCharsets.UTF_8;

    /**
     * Parallel arrays: deviceStores[n] holds the settings last received for deviceNames[n]; this
     * device's own data lives in myStore.
     */
    String[] deviceNames;
    Settings2[] deviceStores;
    Settings2 myStore;
    /**
     * Settings that stay on this device and are not synced, plus the bookkeeping keys for the
     * device id and the device names.
     */
    Settings2 localStore;

    String myDeviceId;
    /**
     * When true, exported keys carry a type suffix, and writes of Float, SecureLong and
     * SecureFloat values are allowed.
     */
    private boolean typeInfoEnabled;

    public CloudSettingsStore() {
        this.localStore = createLocalStore();
    }

    public CloudSettingsStore(Settings2 localStore) {
        this.localStore = localStore;
    }

    protected void initialize(boolean typeInfoEnabled) {
        this.typeInfoEnabled = typeInfoEnabled;
        myDeviceId = localStore.getString2("PREF_KEY_MY_DEVICE_ID_FOR_CLOUD_SAVE", null);
        String previousData = localStore.getString2("PREF_KEY_MY_DEVICE_DATA_FOR_CLOUD_SAVE", "");
        String currentData = getDeviceData();

        // Generate new id if there is no previous one or if the device data has changed
        if (myDeviceId == null || !previousData.equals(currentData)) {
            // Example shape: a model of "AB-12 X" becomes "AB12X", followed by the hex of a
            // random-plus-clock int and the hex of the device data's hash; the id is stored with
            // the data it was made from, so later starts reuse it until that data changes.
            myDeviceId = Build.MODEL.replaceAll("[^a-zA-Z0-9_]", "") + Integer.toHexString(new Random().nextInt() + (int) System.nanoTime()) + Integer.toHexString(currentData.hashCode());
            localStore.putString("PREF_KEY_MY_DEVICE_ID_FOR_CLOUD_SAVE", myDeviceId);
            localStore.putString("PREF_KEY_MY_DEVICE_DATA_FOR_CLOUD_SAVE", getDeviceData());
        }
        myStore = createDeviceStore(myDeviceId);
        String allNames = localStore.getString2("PREF_KEY_ALL_DEVICE_NAMES_FOR_CLOUD_SAVE", null);
        // The list is stored comma-separated with a trailing comma; split drops the trailing empty
        // part, so "a,b," yields two names.
        deviceNames = allNames != null ? allNames.split(",") : new String[0];

        deviceStores = new Settings2[deviceNames.length];
        for (int n = 0; n < deviceNames.length; n++) {
            deviceStores[n] = createDeviceStore(deviceNames[n]);
        }
        // Counts every known other device plus this one.
        CrashReporter.logDeviceCount(deviceStores.length + 1);
    }

    public boolean isVersionCompatible() {
        int currentVersion = currentVersion();
        boolean result = true;
        for (int n = 0; n < deviceNames.length; n++) {
            int otherVersion = deviceStores[n].getIntOrZero("@CloudVer");
            result = result && (otherVersion <= currentVersion);
        }
        return result;
    }

    JSONObject buildCloudJson() {
        // The upload is refused whenever isVersionCompatible fails.
        if (!isVersionCompatible()) {
            throw new IllegalStateException("Cloud save not allowed, too low version number: " + currentVersion());
        }
        JSONObject rootObj = new JSONObject();
        try {
            // Stamps this device's store with its metadata before export; @DevDataVer grows by one
            // on every build, and loadFromJson on other devices compares it to pick the newer
            // copy.
            myStore.putBoolean("CloudTypeInfo", typeInfoEnabled);
            myStore.putInt("@CloudVer", currentVersion());
            myStore.putLong("@CloudTs", System.currentTimeMillis());
            myStore.putInt("@CloudAppVerCode", DeviceInfo.getInstance().releaseVersionCode);
            myStore.addInt("@DevDataVer", 1);
            // These keys are dropped from this device's store on every export.
            myStore.remove("@PREF_KEY_FOR_APP_VERSION_CODE");
            myStore.remove("@PREF_KEY_FOR_FILE_TIME_STAMP");
            myStore.remove("CloudTs");

            for (int n = 0; n < deviceNames.length; n++) {
                Settings2 store = deviceStores[n];
                // Each device's map is suffixed according to the CloudTypeInfo flag that device
                // stored, not according to this device's setting.
                JSONObject data = new JSONObject(addTypeSuffixes(store.getAll2(), store.getBooleanOrFalse("CloudTypeInfo")));
                rootObj.put(deviceNames[n], data);
            }
            // This device goes in last, so if its id also appears in deviceNames, its own data
            // replaces that entry.
            rootObj.put(myDeviceId, new JSONObject(addTypeSuffixes(myStore.getAll2(), typeInfoEnabled)));
            return rootObj;
        } catch (Exception e) {
            // Any failure, including JSON errors and unknown value types, surfaces as an unchecked
            // exception.
            throw new RuntimeException("errr: " + e);
        }
    }

    /**
     * Appends a suffix naming each value's type, e.g. key "coins" holding Integer 5 becomes
     * "coins$I"; with addsuffix false the map is returned unchanged.
     */
    private Map<String, ?> addTypeSuffixes(Map<String, ?> from, boolean addsuffix) {
        if (addsuffix) {
            Map<String, Object> to = new ArrayMap<String, Object>(from.size());
            for (Map.Entry<String, ?> kv : from.entrySet()) {
                Object value = kv.getValue();
                String key = kv.getKey();
                to.put(key + typeSuffix(value), value);
            }
            return to;
        } else {
            return from;
        }
    }

    private String typeSuffix(Object value) {
        String result;
        if (value instanceof Boolean) {
            result = "$B";
        } else if (value instanceof String) {
            result = "$S";
        } else if (value instanceof Integer) {
            result = "$I";
        } else if (value instanceof Float) {
            result = "$F";
        } else if (value instanceof Long) {
            result = "$L";
        } else {
            // Only the five plain types can be exported; a null value throws NullPointerException
            // here.
            throw new RuntimeException("Unknown type " + value + "_" + value.getClass().getName());
        }
        return result;
    }

    /**
     * Reverses addTypeSuffixes: "coins$I" becomes "coins", while "a$X" and the too-short "$I" stay
     * as they are.
     */
    private String stripTypeSuffix(String key) {
        int len = key.length();
        if (len > 2 && key.charAt(len - 2) == '$' && "BSIFL".contains(key.subSequence(len - 1, len))) {
            return key.substring(0, len - 2);
        }
        return key;
    }

    /**
     * Restores the Java type a suffix names, because JSON parsing can return a different Number
     * type: e.g. "ts$L" read as Integer 1000 becomes Long 1000L, and "speed$F" read as Double 0.5
     * becomes Float 0.5f. Keys without a suffix keep their parsed value.
     */
    private Object coerceToType(String key, Object value) {
        int len = key.length();
        if (len > 2 && key.charAt(len - 2) == '$' && "BSIFL".contains(key.subSequence(len - 1, len))) {
            char type = key.charAt(len - 1);
            // Booleans and strings come back from JSON with their own types and need no
            // conversion.
            if (type == 'B') {
            } else if (type == 'S') {
            } else if (type == 'I') {
                if (!(value instanceof Integer)) {
                    value = ((Number) value).intValue();
                }
            } else if (type == 'F') {
                if (!(value instanceof Float)) {
                    value = ((Number) value).floatValue();
                }
            } else if (type == 'L') {
                if (!(value instanceof Long)) {
                    value = ((Number) value).longValue();
                }
            } else {
                throw new RuntimeException("Unknown type " + key + ", " + value.getClass().getName());
            }
        }
        return value;
    }

    /**
     * Rebuilds the list of other devices from the blob: devices missing from it drop out of
     * deviceNames, and this device's own branch is skipped, so myStore is not replaced by a copy
     * from the cloud.
     */
    void loadFromJson(JSONObject data) {
        try {
            ArrayList<Settings2> stores = new ArrayList<Settings2>();
            ArrayList<String> names = new ArrayList<String>();

            for (Iterator<String> it = jsonKeys(data); it.hasNext(); ) {
                String deviceId = it.next();
                if (!deviceId.equals(myDeviceId)) {
                    JSONObject subdata = (JSONObject) data.get(deviceId);
                    MemorySettings store = new MemorySettings();
                    // Each value is stored under its bare key, converted to the type its suffix
                    // names.
                    for (Iterator<String> it2 = jsonKeys(subdata); it2.hasNext(); ) {
                        String keyWithType = it2.next();
                        Object value = subdata.get(keyWithType);
                        writeValue(store, stripTypeSuffix(keyWithType), coerceToType(keyWithType, value));
                    }

                    // Opens the persistent store for that device, which holds the copy received
                    // earlier.
                    Settings2 prev = createDeviceStore(deviceId);

                    // Take the newest data. Data without a device data version has version 0
                    int devDataVerPrev = prev.getIntOrZero("@DevDataVer");
                    int devDataVerToapply = store.getIntOrZero("@DevDataVer");
                    // Example: a stored copy at version 4 is replaced by incoming version 5, but
                    // kept against incoming 4 or 3; when neither copy has a version, the incoming
                    // data always wins.
                    if (devDataVerToapply > devDataVerPrev
                            || (devDataVerToapply == 0 && devDataVerPrev == 0)) {
                        prev.clear2();
                        prev.copyFrom(store);
                    }
                    stores.add(prev);
                    names.add(deviceId);
                }
            }

            this.deviceNames = names.toArray(new String[names.size()]);
            this.deviceStores = stores.toArray(new Settings2[stores.size()]);
            // Persists the names so initialize can reopen the same device stores at the next
            // start.
            StringBuffer s = new StringBuffer();
            for (int n = 0; n < deviceNames.length; n++) {
                s.append(deviceNames[n]);
                s.append(",");
            }
            localStore.putString("PREF_KEY_ALL_DEVICE_NAMES_FOR_CLOUD_SAVE", s.toString());
            CrashReporter.logDeviceCount(deviceStores.length + 1);
        } catch (JSONException e) {
            // Malformed content is rethrown unchecked, after any device stores already processed
            // have been overwritten.
            throw new RuntimeException(e);
        }
    }

    private Iterator<String> jsonKeys(JSONObject o) {
        return o.keys();
    }

    private void touchTimestamp(String key) {
        myStore.putLong(timestampKey(key), System.currentTimeMillis());
    }

    String timestampKey(String key) {
        return key + "@TS";
    }

    /**
     * Latest and Max read the merged value, add diff and write the result to this device. Sum adds
     * diff only to this device's own entry, and getValue forms the total by summing all devices.
     * NotInCloud changes the local store alone. Example: a merged Max of 10 with diff 3 writes 13
     * and returns 13.
     */
    public synchronized int addInt(CloudPrefKey<Integer> prefKey, int diff) {
        String key = resolveKey(prefKey);

        switch (prefKey.getKeyType()) {
            case Latest:
            case Max:
                setValue(prefKey, getValue(prefKey) + diff);
                return getValue(prefKey);
            case Sum:
                return myStore.addInt(key, diff);
            case NotInCloud:
                return localStore.addToInt(key, diff, prefKey.getDefaultValue());
            default:
                throw new RuntimeException(prefKey.getKeyType().toString());
        }
    }

    /**
     * Follows the same rules as addInt for SecureInt values: Latest and Max unwrap the merged
     * value, add the plain difference and store a new SecureInt.
     */
    public synchronized SecureInt addValue(CloudPrefKey<SecureInt> prefKey, SecureInt diff) {
        String key = resolveKey(prefKey);
        switch (prefKey.getKeyType()) {
            case Latest:
            case Max: {
                int plain = getValue(prefKey).getValue();
                setValue(prefKey, new SecureInt(plain + diff.getValue()));
                return getValue(prefKey);
            }
            case Sum: {
                // Missing Sum entries start from SecureInt.ZERO.
                return myStore.addToIntValue(key, diff, SecureInt.ZERO);
            }
            case NotInCloud:
                return localStore.addToIntValue(key, diff, SecureInt.ZERO);
            default:
                throw new RuntimeException(prefKey.getKeyType().toString());
        }
    }

    /**
     * Maps a pref to the store key currently in use. Cloud keys first pull any older local-only
     * value into this device's store. They then take the version from the pref's reset key, merged
     * as a Max over all devices: version 0 uses the bare name, and version 2 of "coins" uses
     * "coins@2". Older versions are then deleted from this device's store.
     */
    private String resolveKey(CloudPrefKey<?> prefKey) {
        String key;

        if (prefKey.getKeyType() == PrefKeyType.NotInCloud) {
            key = prefKey.getName();
        } else {
            migrateFromLocal(prefKey.getName(), prefKey.getValueClass());
            // Each reset of the key moves its value to a new "@<version>" key
            Integer version = maxVersion(prefKey);
            if (version.intValue() == 0) {
                key = prefKey.getName();
            } else {
                key = prefKey.getName() + "@" + version;
            }
            removeOldVersions(prefKey);
        }

        return key;
    }

    /**
     * Deletes every key below the current version from this device's store, e.g. version 2 of
     * "coins" removes "coins" and "coins@1", plus their timestamps for Latest prefs; reads use
     * only the current key.
     */
    private void removeOldVersions(CloudPrefKey<?> prefKey) {
        Integer version = maxVersion(prefKey);

        for (int v = 0; v < version.intValue(); v++) {
            String key;
            if (v == 0) {
                key = prefKey.getName();
            } else {
                key = prefKey.getName() + "@" + v;
            }
            myStore.removeKey(key, false);
            if (prefKey.getKeyType() == PrefKeyType.Latest) {
                myStore.removeKey(timestampKey(key), false);
            }
        }
    }

    /**
     * The version counter is itself a Max pref stored under the reset key, so a reset on any
     * device raises the version seen through every store; when the counter is missing everywhere,
     * it is 0.
     */
    private Integer maxVersion(CloudPrefKey<?> prefKey) {
        return createPref(PrefKeyType.Max, prefKey.getResetKey(), Integer.valueOf(0), Integer.class);
    }

    /**
     * Moves a value from the local store into this device's cloud store only when the cloud store
     * lacks the key and the local store has it, then removes the local copy. Values with a valid
     * signature are copied through the signed getters and setters chosen by value class; other
     * values go through readOrDefault and writeValue.
     */
    private void migrateFromLocal(String key, Class<?> valueClass) {
        Settings2 to = myStore;
        Settings2 from = localStore;
        if (to == null || from == null) {
            throw new IllegalStateException(to + ", " + from);
        }
        if (!to.contains2(key) && from.contains2(key)) {
            if (from.hasValidSignature(key)) {
                if (valueClass.isAssignableFrom(SecureInt.class)) {
                    to.setIntValue(key, from.getIntValue(key, SecureInt.ZERO));
                } else if (valueClass.isAssignableFrom(SecureLong.class)) {
                    to.setLongValue(key, from.getLongValue(key, SecureLong.ZERO));
                } else if (valueClass.isAssignableFrom(UniqueFlag.class)) {
                    to.setBooleanValue(key, from.getBooleanValue(key, UniqueFlag.FALSE));
                } else if (valueClass.isAssignableFrom(SecureFloat.class)) {
                    to.setFloatValue(key, from.getFloatValue(key, SecureFloat.ZERO));
                } else {
                    // A signed local entry whose class is none of the four signed types throws
                    // here, before the local copy is removed.
                    throw new IllegalStateException("Unexpected " + valueClass.getName());
                }
            } else {
                writeValue(to, key, readOrDefault(from, key, valueClass));
            }
            from.remove(key);
        }
    }

    /**
     * Writes go only to this device's store, and reads merge them with other devices afterwards:
     * writing Max 5 while another device holds 8 makes getValue return 8, and that merge removes
     * the 5 from this device's store.
     */
    public synchronized <T extends Comparable<T>> void setValue(CloudPrefKey<T> prefKey, T value) {
        String key = resolveKey(prefKey);
        switch (prefKey.getKeyType()) {
            case Latest:
                writeValue(myStore, key, value);
                // The timestamp lets this write win a Latest merge over older writes from other
                // devices.
                touchTimestamp(key);
                break;
            case Max:
                writeValue(myStore, key, value);
                break;
            case Sum:
                // Sum values can only be changed through addInt or addValue.
                throw new UnsupportedOperationException("Not allowed to do set on SUM-type: " + prefKey.getName());
            case NotInCloud:
                writeValue(localStore, key, value);
                break;
        }
    }

    /**
     * Cloud prefs are merged fresh on every call, and each merge also removes entries that lost it
     * from the stores it reads.
     */
    public synchronized <T extends Comparable<T>> T getValue(CloudPrefKey<T> prefKey) {
        String key = resolveKey(prefKey);

        if (prefKey.getKeyType() == PrefKeyType.NotInCloud) {
            return readValue(localStore, key, prefKey.getDefaultValue(), prefKey.getValueClass());
        } else {
            return createPref(prefKey.getKeyType(), key, prefKey.getDefaultValue(), prefKey.getValueClass());
        }
    }

    /**
     * Resets a pref. Local-only prefs are simply removed. Cloud prefs get a version one above the
     * highest seen on any device, e.g. a highest of 2 stores 3, so reads switch to "name@3" and
     * fall back to the default until something is stored there.
     */
    public synchronized <T> void bumpVersion(CloudPrefKey<T> prefKey) {
        if (prefKey.getKeyType() == PrefKeyType.NotInCloud) {
            localStore.remove(prefKey.getName());
        } else {
            String key = prefKey.getResetKey();
            Integer curr = createPref(PrefKeyType.Max, key, Integer.valueOf(0), Integer.class);
            writeValue(myStore, key, curr + 1);
            removeOldVersions(prefKey);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Comparable<T>> T createPref(PrefKeyType type, String key, T defValue, Class<T> valueClass) {
        CloudPref<T> cloudPref = createCloudPref(type, key, defValue, valueClass);

        for (Settings2 store : deviceStores) {
            cloudPref.loadFrom(store);
        }
        cloudPref.loadFrom(myStore);

        return cloudPref.getCurrent();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> CloudPref<T> createCloudPref(PrefKeyType type, String key, T defValue, Class<T> valueClass) {
        CloudPref<T> cp = null;
        switch (type) {
            case Latest:
                cp = new LatestPref<T>(this, key, defValue, valueClass);
                break;
            case Max:
                if (defValue instanceof Comparable) {
                    cp = (CloudPref<T>) new MaxPref(this, key, (Comparable) defValue, valueClass);
                } else {
                    throw new IllegalArgumentException("non comparable class " + valueClass);
                }
                break;
            case Sum:
                if (valueClass == Integer.class) {
                    cp = (CloudPref<T>) new IntSumPref(this, key);
                } else if (valueClass == SecureInt.class) {
                    cp = (CloudPref<T>) new ValueSumPref(this, key);
                } else {
                    throw new IllegalStateException("Unexpected class: " + valueClass);
                }
                break;
            case NotInCloud:
                throw new IllegalStateException("Non-cloud pref");
        }
        return cp;
    }

    /**
     * Dispatches on the runtime type of the value to the matching store setter; a null value
     * reaches the final branch and throws NullPointerException.
     */
    private void writeValue(Settings2 to, String key, Object value) {
        if (value instanceof Integer) {
            to.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            to.putString(key, (String) value);
        } else if (value instanceof SecureInt) {
            to.setIntValue(key, (SecureInt) value);
        } else if (value instanceof Boolean) {
            to.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            to.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            // Float, SecureLong and SecureFloat writes throw unless type info is enabled.
            requireTypeInfo();
            to.putFloat(key, (Float) value);
        } else if (value instanceof SecureLong) {
            requireTypeInfo();
            to.setLongValue(key, (SecureLong) value);
        } else if (value instanceof UniqueFlag) {
            to.setBooleanValue(key, (UniqueFlag) value);
        } else if (value instanceof SecureFloat) {
            requireTypeInfo();
            to.setFloatValue(key, (SecureFloat) value);
        } else {
            throw new RuntimeException("Unknown type " + key + "_" + value.getClass().getName());
        }
    }

    private void requireTypeInfo() {
        if (!typeInfoEnabled) {
            throw new IllegalStateException("Requires type info");
        }
    }

    @SuppressWarnings("unchecked")
    <T> T readValue(Settings2 from, String key, T defValue, Class<T> valueClass) {
        try {
            Object result;
            if (valueClass == Integer.class) {
                result = from.getInt2(key, ((Integer) defValue).intValue());
            } else if (valueClass == String.class) {
                result = from.getString2(key, (String) defValue);
            } else if (valueClass == SecureInt.class) {
                result = from.getIntValue(key, (SecureInt) defValue);
            } else if (valueClass == Boolean.class) {
                result = from.getBoolean2(key, ((Boolean) defValue).booleanValue());
            } else if (valueClass == Long.class) {
                final long defLong = (Long) defValue;
                try {
                    final long longValue = from.getLong2(key, defLong);
                    result = longValue;
                } catch (ClassCastException e) {
                    if (typeInfoEnabled) {
                        throw e;
                    }
                    // with type info disabled the value has probably been saved as an int
                    int intValue = from.getInt2(key, (int) defLong);
                    result = (long) intValue;
                }
            } else if (valueClass == Float.class) {
                result = from.getFloat2(key, ((Float) defValue).floatValue());
            } else if (valueClass == SecureLong.class) {
                result = from.getLongValue(key, (SecureLong) defValue);
            } else if (valueClass == UniqueFlag.class) {
                result = from.getBooleanValue(key, (UniqueFlag) defValue);
            } else if (valueClass == SecureFloat.class) {
                result = from.getFloatValue(key, (SecureFloat) defValue);
            } else {
                throw new RuntimeException("errrrr: " + key + " " + valueClass);
            }
            return (T) result;
        } catch (ClassCastException e) {
            throw new RuntimeException("Missing type info? : " + key + " " + valueClass, e);
        }
    }

    @SuppressWarnings("unchecked")
    <T> T readOrDefault(Settings2 from, String key, Class<T> valueClass) {
        return readValue(from, key, (T) defaultValue(valueClass), valueClass);
    }

    /**
     * The default is zero for numbers and signed types, empty for strings and FALSE for
     * UniqueFlag, but true for Boolean.
     */
    private Object defaultValue(Class<?> valueClass) {
        Object defValue;
        if (valueClass == Integer.class) {
            defValue = Integer.valueOf(0);
        } else if (valueClass == String.class) {
            defValue = "";
        } else if (valueClass == SecureInt.class) {
            defValue = SecureInt.ZERO;
        } else if (valueClass == Boolean.class) {
            defValue = Boolean.valueOf(true);
        } else if (valueClass == Long.class) {
            defValue = Long.valueOf(0l);
        } else if (valueClass == Float.class) {
            defValue = Float.valueOf(0);
        } else if (valueClass == SecureLong.class) {
            defValue = SecureLong.ZERO;
        } else if (valueClass == UniqueFlag.class) {
            defValue = UniqueFlag.FALSE;
        } else if (valueClass == SecureFloat.class) {
            defValue = SecureFloat.ZERO;
        } else {
            throw new RuntimeException("errrrr: " + valueClass);
        }
        return defValue;
    }

    public synchronized int deviceCount() {
        return deviceNames.length;
    }

    /**
     * The text is encoded as UTF-8 and compressed with Compression.deflate; deserialize reverses
     * both steps.
     */
    public synchronized byte[] serialize() {
        return Compression.deflate(buildCloudJson().toString().getBytes(CHARSET));
    }

    /**
     * A blob whose text is not valid JSON is reported and leaves all stores unchanged; errors
     * raised inside loadFromJson are not caught here.
     */
    public synchronized void deserialize(byte[] state) {
        try {
            String jsonString = new String(Compression.inflate(state));
            JSONObject json = new JSONObject(jsonString);
            loadFromJson(json);
        } catch (JSONException e) {
            CrashHandler.report(e);
        }
    }

    /**
     * Subclasses supply the storage: one local store, one persistent store per device id, a device
     * description whose change forces a new device id, and the format version that
     * isVersionCompatible checks.
     */
    abstract Settings2 createLocalStore();

    abstract Settings2 createDeviceStore(String deviceID);

    abstract String getDeviceData();

    protected abstract int currentVersion();
}
