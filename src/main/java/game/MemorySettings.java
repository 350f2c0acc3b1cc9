/*
 * Settings kept in a plain HashMap, with no persistence or backup calls, offering the same
 * AbstractSettings helpers and signed values as the persisted store. Typed getters cast whatever
 * is stored under the key, so reading a key as a different type than it was written with throws
 * ClassCastException.
 */
package game;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MemorySettings extends AbstractSettings {
	private final HashMap<String, Object> values = Maps.newHashMap();

	@Override
	protected String getResourceKey(int resId) {
		return "ResIdName" + resId;
	}

	@Override
	public boolean contains2(String key) {
		return values.containsKey(key);
	}

	@Override
	protected synchronized void removeMatching(String key, boolean allMatching) {
		if (contains2(key)) {
			values.remove(key);
		}

		if (allMatching) {
			// Iterator.remove lets entries be deleted during the walk without
			// ConcurrentModificationException; the prefix also matches signature keys such as key
			// + "_signature".
			Iterator<Map.Entry<String, Object>> iterator = values.entrySet().iterator();
			
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				if (entry.getKey().startsWith(key)) {
					iterator.remove();
				}
			}
		}
	}

	@Override
	public void putString(String key, String value) {
		// A blank value deletes the key, and remove also deletes its signature key.
		if ("".equals(value.trim())) {
			remove(key);
		} else {
			values.put(key, value);
		}
	}

	@Override
	public void putInt(String key, int value) {
		values.put(key, value);
	}

	@Override
	public void putLong(String key, long value) {
		values.put(key, value);
	}

	@Override
	public void putFloat(String key, float value) {
		values.put(key, value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	@Override
	public String getString2(String key, String default_) {
		return (String)lookup(key, default_);
	}

	@Override
	public int getInt2(String key, int default_) {
		return (Integer)lookupInt(key, default_);
	}

	@Override
	public long getLong2(String key, long default_) {
		return (Long)lookupLong(key, default_);
	}

	@Override
	public float getFloat2(String key, float default_) {
		return (Float)lookupFloat(key, default_);
	}

	@Override
	public boolean getBoolean2(String key, boolean default_) {
		return (Boolean)lookupBoolean(key, default_);
	}

	/**
	 * Null from the map means absent, so the default is returned boxed.
	 */
	private Object lookup(String key, Object val) {
        Object obj = values.get(key);
       
        if (obj != null) {
	        return obj;
        } else {
       	 return val;
        }
    }
	
	private Object lookupInt(String key, int default_) {
		Object obj = values.get(key);
       
		if (obj == null) {
			return default_;
		} else {
	        return obj;
		}
	}
	
	private Object lookupFloat(String key, float default_) {
		Object obj = values.get(key);
		
		if (obj == null) {
			return default_;
		} else {
	        return obj;
		}
	}
	
	private Object lookupLong(String key, long default_) {
		Object obj = values.get(key);
		
		if (obj == null) {
			return default_;
		} else {
	        return obj;
		}
	}
	
	private Object lookupBoolean(String key, boolean default_) {
		Object obj = values.get(key);
	       
		if (obj == null) {
			return default_;
		} else {
	        return obj;
		}
	}
	
	@Override
	public Map<String, ?> getAll2() {
		// Read-only view over the live map, so later writes show through it.
		return Collections.unmodifiableMap(values);
	}

	@Override
	public void clear2() {
		values.clear();
	}

	@Override
	protected String getName2() {
		return "";
	}
}
