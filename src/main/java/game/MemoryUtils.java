/*
 * Reads process and system memory figures, grows arrays of any component type, allocates
 * native-order direct buffers and formats byte counts for display.
 */
package game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.os.Debug;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MemoryUtils {

	private static final NumberFormat NUMBER_FORMAT = new DecimalFormat("#,###.###");
	
	public static Debug.MemoryInfo memoryInfo(Activity activity) {
		Debug.MemoryInfo mem = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mem);
		return mem;
	}

	public static int dirtyMemory(Activity activity) {
		Debug.MemoryInfo mem = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mem);
		// Sum of the private dirty pages of the Dalvik heap, the native heap and everything else,
		// in kilobytes as Debug.MemoryInfo reports them.
		int dirty = (mem.dalvikPrivateDirty + mem.nativePrivateDirty + mem.otherPrivateDirty);
		return dirty;
	}
	
	public static MemoryInfo systemMemoryInfo(Activity activity) {
		MemoryInfo info = new MemoryInfo();
		ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
		am.getMemoryInfo(info);
		return info;
	}
	
	public static long availableMemory(Activity activity, MemoryInfo mem) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
		am.getMemoryInfo(mem);
		// Memory left before the low-memory threshold. It is negative once available memory falls
		// below that threshold. The passed MemoryInfo is filled as a side effect.
		return mem.availMem - mem.threshold;
	}
	
	/**
	 * Returns a copy of the array with newLength elements if that is larger
	 * than its length, else the array itself. Existing elements are kept.
	 */
	public static Object grow(Object a, int newLength) {
		int length = Array.getLength(a);
		Class<?> type = a.getClass().getComponentType();
		// Reflection lets primitive arrays work too. A non-array argument makes Array.getLength
		// throw IllegalArgumentException.
		if (newLength > length) {
			Object copy = Array.newInstance(type, newLength);
			System.arraycopy(a, 0, copy, 0, length);
			return copy;
		} else {
			return a;
		}
	}
	
	public static Object growDouble(Object a) {
		// The minimum of 1 lets an empty array grow: length 0 gives 1, length 3 gives 6.
		return grow(a, Math.max(Array.getLength(a)*2, 1));
	}
	
	public static ByteBuffer allocateDirectBuffer(int capacity) {
		ByteBuffer b = null;
		try {
			b = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
		} catch (final OutOfMemoryError e) {
			// Retry once after asking for garbage collection
			System.gc();
			System.gc();
			// A second OutOfMemoryError is not caught and reaches the caller.
			b = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
		}
		return b;
	}

	public static FloatBuffer allocateFloatBuffer(int size) {
		// Four bytes per float: size 10 allocates 40 bytes.
		return allocateDirectBuffer(size * 4).asFloatBuffer();
	}
	
	public static String formatBytes(long mem) {
		// The thresholds are strict and division truncates: 1024 prints "1024B", 1536 prints "1KB"
		// and 3,000,000 prints "2MB".
		if (mem > 1024 * 1024) {
			return (mem / (1024 * 1024)) + "MB";
		} else if (mem > 1024) {
			return (mem / 1024) + "KB";
		} else {
			return mem + "B";
		}
	}

}
