/*
 * Maps an int value back to the name of an int field declared in a class, using reflection over
 * the class's declared fields and returning the first int field whose value matches, optionally
 * also requiring a name prefix. The plain lookups return an empty string when nothing matches and
 * let access errors propagate. The ...Or variants turn both an empty result and any exception into
 * a fallback supplied by the caller.
 */
package game;

import com.google.common.base.Strings;

import java.lang.reflect.Field;

public class ConstantNameLookup {
	public static String findNameWithPrefix(Class<?> clazz, String prefix, final int desiredValue) throws IllegalAccessException {
		// getDeclaredFields returns fields in no guaranteed order, so when two int fields share a
		// value, which name is returned is not fixed.
		for (final Field field : clazz.getDeclaredFields()) {
			if (field.getType().equals(Integer.TYPE)) {
				// getInt(null) reads a static value. A non-static int field makes it throw even
				// when its name lacks the prefix, because the read comes before the name check.
				final int value = field.getInt(null);
				final String name = field.getName();
				if (value == desiredValue && name.startsWith(prefix)) {
					return name;
				}
			}
		}
		return "";
	}

	public static String findNameWithPrefixOr(Class<?> clazz, String prefix, int desiredValue, String other) {
		try {
			final String found = findNameWithPrefix(clazz, prefix, desiredValue);
			if (!Strings.isNullOrEmpty(found)) {
				return found;
			} else {
				return other;
			}
		} catch (Exception e) {
			// Any failure, such as a private or non-static int field, gives the fallback followed
			// by the exception text in parentheses.
			return other +"("+ e +")";
		}

	}

	public static String findName(Class<?> clazz, final int desiredValue) throws IllegalAccessException {
		for (final Field field : clazz.getDeclaredFields()) {
			if (field.getType().equals(Integer.TYPE)) {
				final int value = field.getInt(null);
				final String name = field.getName();
				if (value == desiredValue) {
					return name;
				}
			}
		}
		return "";
	}

	public static String findNameOr(Class<?> clazz, int desiredValue, String other) {
		try {
			final String found = findName(clazz, desiredValue);
			if (!Strings.isNullOrEmpty(found)) {
				return found;
			} else {
				return other;
			}
		} catch (Exception e) {
			return other +"("+ e +")";
		}

	}

}
