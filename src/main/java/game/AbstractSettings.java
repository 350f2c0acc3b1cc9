/*
 * Key-value settings base that layers typed helpers and signature-checked values over a store
 * whose raw reads, writes, removal and key lookup come from a subclass. Resource ids become keys
 * through getResourceKey. The SecureInt, SecureLong, SecureFloat and UniqueFlag accessors store
 * the plain value plus an MD5 signature under key + "_signature", built from "key:value" and
 * SignatureUtil.sign(""), so SignatureUtil.secret must be set before any signed call. Reads of
 * signed keys verify the signature and, when it fails, fall back to the default and rewrite it
 * signed. Most public helpers are final and synchronized on the instance, and signature lookups
 * may first move a legacy "_signaturePostFix" entry.
 */
package game;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public abstract class AbstractSettings implements Settings2 {
	
	public AbstractSettings() {}
	
	/**
	 * Maps a resource id to the key string used for storage; every *Resource helper routes through
	 * it.
	 */
	protected abstract String getResourceKey(int resId);
	
	/**
	 * Deletes key; when allMatching is true, subclasses also delete every key that starts with
	 * key.
	 */
	protected abstract void removeMatching(String key, boolean allMatching);
	
	/**
	 * Store name, used only in the invalid-signature log line.
	 */
	protected abstract String getName2();
	
	public final synchronized void removeResource(int resId) {
		remove(getResourceKey(resId));
	}

	@Override
	public final synchronized void remove(String key) {
		// Removes the value and then its signature key; migrateLegacySignature runs first on the
		// signature side, so a legacy entry is moved and then deleted too.
		removeMatching(key, false);
		removeMatching(migrateLegacySignature(key), false);
	}
	
	@Override
	public final synchronized void removeKey(String key, boolean allMatching) {
		// Prefix removal needs no separate signature step, because key + "_signature" starts with
		// key and is removed with the rest.
		if (allMatching) {
			removeMatching(key, allMatching);
		} else {
			remove(key);
		}
	}
	
	public final synchronized void putBooleanResourceIfAbsent(int resId, boolean val) {
		putBooleanIfAbsent(getResourceKey(resId), val);
	}

	/**
	 * Writes only when the key is missing, so an existing value, even false, is kept.
	 */
	public final synchronized void putBooleanIfAbsent(String key, boolean val) {
		if (!contains2(key)) {
			putBoolean(key, val);
		}
	}
	
	public final synchronized void putIntResource(int resId, int val) {
		putInt(getResourceKey(resId), val);
	}
	
	public final synchronized void putBooleanResource(int resId, boolean val) {
		putBoolean(getResourceKey(resId), val);
	}
	
	public final synchronized String getStringOrEmpty(String key) {
		return getString2(key, "");
	}
	
	public final synchronized int getIntResource(int resId) {
		return getInt2(getResourceKey(resId), 0);
	}

	@Override
	public final synchronized int getIntOrZero(String key) {
		return getInt2(key, 0);
	}
	
	@Override
	public final synchronized int addToInt(String key, int delta, int default_) {
		// Unsigned counter: a missing key starts from default_, e.g. default_ 0 and delta 1 store
		// 1; int overflow wraps.
		int newVal = getInt2(key, default_) + delta;
		putInt(key, newVal);
		return newVal;
	}

	@Override
	public final synchronized SecureInt addToIntValue(String key, SecureInt delta, SecureInt default_) {
		// The current value comes from getVerifiedInt, so a value that fails verification counts
		// as default_ before the delta is added; e.g. a validly signed 100 plus delta 25 writes
		// 125 with a new signature.
		int newVal = getVerifiedInt(key, default_.getValue()) + delta.getValue();
		putSignedInt(key, newVal);
		return new SecureInt(newVal);
	}
	
	@Override
	public final synchronized int addInt(String key, int delta) {
		return addToInt(key, delta, 0);
	}

	public final synchronized long getLongOrZero(String key) {
		return getLong2(key, 0);
	}

	public final synchronized boolean getBooleanResource(int resId) {
		return getBooleanResourceOr(resId, false);
	}

	public final synchronized boolean getBooleanResourceOr(int resId, boolean default_) {
		return getBoolean2(getResourceKey(resId), default_);
	}

	@Override
	public final synchronized boolean getBooleanOrFalse(String key) {
		return getBoolean2(key, false);
	}
	
    public final synchronized String getOrCreateCustomerId() {
        // An empty result means absent, since putString removes a key instead of storing a blank
        // value.
        String id = getString2("generatedCustomerId", "");
        
        if ("".equals(id)) {
            id = DeviceInfo.getInstance().deviceId;
            
            if (Strings.isNullOrEmpty(id)) {
            	// Fallback id is nanoTime written in base 36 after the "GENERATED" prefix; it is
            	// stored so later calls return the same id.
            	id = "GENERATED" + Long.toString(System.nanoTime(), 36);  
            }
            
            putString("generatedCustomerId", id);
        }
        
        return id;
    }
    
    /**
     * Hashes the payload with SignatureUtil.sign("") appended, so the result depends on the secret
     * as well as on the key and value, and returns 32 lowercase hex characters for the 16-byte MD5
     * digest.
     */
    private final String computeSignature(String string) {
        MessageDigest md;
        byte[] secretBody;
		string += SignatureUtil.sign("");
        try {
            byte[] bytes = string.getBytes("UTF-8");
            
            secretBody = null;
            try {
                md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(bytes);
                secretBody = md.digest();
            } catch (NoSuchAlgorithmException e) {
                CrashHandler.report(e);
            }
            String bodyStr = toHex(secretBody);
            // Any length other than 32 means no full digest was produced.
            if (bodyStr.length() != 32) {
                throw new RuntimeException("computation, l=" + bodyStr.length());
            }
            return bodyStr;
        } catch (UnsupportedEncodingException e) {
            if (Logger.enabled) {
                Logger.error("FourPixels", "UTF-8 encoding not supported on this platform", e);
            }
            return "&error=UTF8_Not_Available";
        }
    }
    
    /**
     * Two lowercase hex digits per byte, high nibble first; null or empty input gives null.
     */
    private final String toHex(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            String returnVal = null;
            byte[] tempVal = new byte[1];
            String[] hexVal = {"0", "1", "2", "3",
                "4", "5", "6", "7",
                "8", "9", "a", "b",
                "c", "d", "e", "f"};
            StringBuffer buffer =
                new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                tempVal[0] = bytes[i];
                // The shifted value is sign-extended, so the second mask is needed: for byte 0xA7,
                // & 240 gives 0xA0 (-96 as a byte), >>> 4 on the widened int and a byte cast give
                // 0xFA, and & 15 leaves 10, printed as "a"; the low nibble gives "7", for "a7".
                tempVal[0] =
                    (byte)((byte)(tempVal[0] & 240) >>> 4);
                tempVal[0] = (byte)(tempVal[0] & 15);
                buffer.append(hexVal[tempVal[0]]);
                tempVal[0] =
                    (byte)((byte)bytes[i] & 15);
                buffer.append(hexVal[tempVal[0]]);
            }
            returnVal = new String(buffer);
            return returnVal;
        } else {
            return null;
        }
    }

	/**
	 * A missing key returns default_ with no signature check. A present key with a matching
	 * signature returns its value; otherwise the key is reset to default_ with a fresh signature
	 * and default_ is returned.
	 */
	private final synchronized int getVerifiedInt(String key, int default_) {
		if (contains2(key)) {
			int val = getInt2(key, default_);
			if (verifySignature(key, val)) {
				return val;
			} else {
				putSignedInt(key, default_);
				if (val != default_) {
					putInt(key + "", val);
				}
				return default_;
			}
		}
		return default_;
	}
	
	/**
	 * Value first, then signature; both writes are needed for the next verified read to pass.
	 */
	private final synchronized void putSignedInt(String key, int val) {
        putInt(key, val);
        putSignature(key, val);
	}

	/**
	 * Same flow as getVerifiedInt, for long values.
	 */
	private final synchronized long getVerifiedLong(String key, long default_) {
		if (contains2(key)) {
			long val = getLong2(key, default_);
			if (verifySignature(key, val)) {
				return val;
			} else {
				putSignedLong(key, default_);
				if (val != default_) {
					putLong(key + "", val);
				}
				return default_;
			}
		}
		return default_;
	}
	
	private final synchronized void putSignedLong(String key, long val) {
        putLong(key, val);
        putSignature(key, val);	}
	
	/**
	 * Same flow for booleans; the raw read uses getBooleanOrFalse, so an unreadable default inside
	 * the store is false.
	 */
	private final synchronized boolean getVerifiedBoolean(String key, boolean default_) {
		if (contains2(key)) {
			boolean val = getBooleanOrFalse(key);
			if (verifySignature(key, val)) {
				return val;
			} else {
				putSignedBoolean(key, default_);
				if (val != default_) {
					putBoolean(key + "", val);
				}
				return default_;
			}
		}
		return default_;
		
	}

	private final synchronized void putSignedBoolean(String key, boolean val) {
        putBoolean(key, val);
        putSignature(key, val);
	}
	
	/**
	 * Same flow for floats.
	 */
	private final synchronized float getVerifiedFloat(String key, float default_) {
		if (contains2(key)) {
			float val = getFloat2(key, default_);
			if (verifySignature(key, val)) {
				return val;
			} else {
				putSignedFloat(key, default_);
				if (val != default_) {
					putFloat(key + "", val);
				}
				return default_;
			}
		}
		return default_;
		
	}
	
	private final synchronized void putSignedFloat(String key, float val) {
		putFloat(key, val);
        putSignature(key, val);
	}
	
    /**
     * The signature is stored under the current "_signature" key, after any legacy entry has been
     * moved there.
     */
    private void putSignature(String key, Object val) {
        String signature = computeSignature(buildSignaturePayload(key, val));
        putString(migrateLegacySignature(key), signature);
    }
    
    /**
     * Payload is key, colon and the value's string form, e.g. "coins:150" or "sound:true"; the
     * store name is not part of it, so values copied between stores keep valid signatures.
     */
    private String buildSignaturePayload(String key, Object val) {
	        return key + ":" + val;
	}

    /**
     * A missing signature reads as "" and so never matches a computed hash.
     */
    private boolean verifySignature(String key, Object val) {
        String signature = getString2(migrateLegacySignature(key), "");
        String computed = computeSignature(buildSignaturePayload(key, val));
        if (signature.equals(computed)) {
            return true;
        }
        
        // On debug or test devices a mismatch throws IllegalStateException; elsewhere it is
        // logged, reported to CrashHandler and answered with false.
        if (DeviceInfo.getInstance().debug || DeviceInfo.getInstance().isTestDevice()) {
            throw new IllegalStateException("Invalid Settings signature for keyname " + key + ", val=" + val);
        }
        Logger.log("Invalid Settings signature for " + key + " @ " + getName2() + "=" + val);
        CrashHandler.report(new RuntimeException("Invalid Settings signature for keyname " + key));
        return false;
	}
   
    @Override
    public final synchronized SecureInt getIntValue(String key, SecureInt default_) {
    	return new SecureInt(getVerifiedInt(key, default_.getValue()));
    }

    @Override
	public final synchronized void setIntValue(String key, SecureInt val) {
    	putSignedInt(key, val.getValue());
    }
    
    @Override
	public final synchronized SecureLong getLongValue(String key, SecureLong default_) {
    	return new SecureLong(getVerifiedLong(key, default_.getValue()));
    }

    @Override
	public final synchronized void setLongValue(String key, SecureLong val) {
    	putSignedLong(key, val.getValue());
    }

    @Override
	public final synchronized UniqueFlag getBooleanValue(String key, UniqueFlag default_) {
    	return new UniqueFlag(getVerifiedBoolean(key, default_.isTrue()));
    }

    @Override
	public final synchronized void setBooleanValue(String key, UniqueFlag val) {
    	putSignedBoolean(key, val.isTrue());
    }
    
    @Override
	public final synchronized SecureFloat getFloatValue(String key, SecureFloat default_) {
    	return new SecureFloat(getVerifiedFloat(key, default_.getValue()));
    }

    @Override
	public final synchronized void setFloatValue(String key, SecureFloat val) {
    	putSignedFloat(key, val.getValue());
    }

	@Override
    public synchronized boolean hasValidSignature(String key) {
		// True when both the value key and its signature key exist; the signature itself is not
		// recomputed here.
		return contains2(key) && contains2(migrateLegacySignature(key)); 
    }

	// Moves a signature stored under the legacy postfix key to the current signature key
	private String migrateLegacySignature(String key) {
		String signatureKey = key + "_signature";
	     String legacyKey = key + "_signaturePostFix";
	     // Because this runs inside reads such as verifySignature and hasValidSignature, a read
	     // can write: the legacy string is copied to key + "_signature" and the legacy key
	     // removed.
	     if (contains2(legacyKey)) {
	         String legacyVal = getStringOrEmpty(legacyKey);
	         putString(signatureKey, legacyVal);
	         remove(legacyKey);
	     }
		return signatureKey;
	}
	
	@Override
    public void copyFrom(Settings2 src) {
		// Copies every entry of src through putValue, signature strings included, without
		// verifying them or clearing entries already here.
		Map<String, ?> srcMap = src.getAll2();
		for (Map.Entry<String, ?> e : srcMap.entrySet()) {
			Object obj = e.getValue();
			String key = e.getKey();
			putValue(key, obj);
		}
    }
	
	/**
	 * Dispatches on the boxed type to the matching typed put; any other type throws
	 * RuntimeException naming the key and class. A String that is blank after trimming deletes the
	 * key through putString.
	 */
	public void putValue(String key, Object obj) {
		if (obj instanceof Integer) {
			putInt(key, (Integer)obj);
		} else if (obj instanceof String) {
			putString(key, (String)obj);
		} else if (obj instanceof Boolean) {
			putBoolean(key, (Boolean)obj);
		} else if (obj instanceof Long) {
			putLong(key, (Long)obj);
		} else if (obj instanceof Float) {
			putFloat(key, (Float)obj);
		} else {
			throw new RuntimeException("Unknown type " + key + "_" + obj.getClass().getName());
		}
	}
}
