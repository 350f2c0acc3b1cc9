/*
 * Contract shared by the settings stores: raw typed get, put and contains methods ending in 2,
 * counters, prefix removal, copying, and wrapped SecureInt, SecureLong, SecureFloat and UniqueFlag
 * accessors that AbstractSettings backs with stored signatures.
 */
package game;

import java.util.Map;

public interface Settings2 {

	int addInt(String key, int value);

	public int addToInt(String key, int value, int default_);

	/**
	 * In AbstractSettings the current value is signature-checked before the delta is added.
	 */
	public abstract SecureInt addToIntValue(String key, SecureInt value, SecureInt defaultValue);

	public abstract UniqueFlag getBooleanValue(String key, UniqueFlag default_);

	public abstract SecureFloat getFloatValue(String key, SecureFloat default_);

	public abstract SecureInt getIntValue(String key, SecureInt default_);

	public abstract SecureLong getLongValue(String key, SecureLong default_);

	public abstract void copyFrom(Settings2 src);

	public abstract void putFloat(String key, float val);

	public abstract void putInt(String key, int val);

	public abstract void putLong(String key, long val);

	public abstract void putString(String key, String val);

	public abstract boolean contains2(String key);

	public abstract float getFloat2(String key, float default_);

	public abstract int getInt2(String key, int default_);

	public abstract long getLong2(String key, long default_);

	public abstract String getString2(String key, String default_);

	public abstract Map<String, ?> getAll2();

	public abstract void remove(String key);

	public abstract void setBooleanValue(String key, UniqueFlag val);

	public abstract void setFloatValue(String key, SecureFloat val);

	public abstract void setIntValue(String key, SecureInt val);

	public abstract void setLongValue(String key, SecureLong val);

	public abstract void putBoolean(String key, boolean val);

	public abstract void clear2();

	public abstract boolean getBoolean2(String key, boolean default_);

	public abstract int getIntOrZero(String key);

	/**
	 * With allMatching true, every key starting with key is removed.
	 */
	public abstract void removeKey(String key, boolean allMatching);

	public abstract boolean getBooleanOrFalse(String key);

	/**
	 * AbstractSettings checks only that the key and its signature key both exist.
	 */
	public abstract boolean hasValidSignature(String key);

}
