/*
 * Every public logging method hands a tag, a priority and parts to write, which picks the final
 * tag and joins the parts into one message for android.util.Log.println; the many aliases differ
 * only in the priority they pass. The object trackers go through trackAs, which logs only while
 * trace is true and prefixes the activity id. The boolean constants are fixed switches, and debug
 * is the one field changed at run time, through setDebug.
 */
package game;

import android.util.Log;

/**
 * Static log switches (all off in release builds) and logging helpers over android.util.Log.
 * The parts of a message are joined with String.valueOf; a Throwable part adds its stack trace.
 */
public class Logger {

    public static final boolean enabled = false, debugEnabled = false, infoEnabled = false, verboseEnabled = false,
            isDebugEnabled = false, isInfoEnabled = false, errorsEnabled = false, errorEnabled = false, errors = false,
            warnings = false, forceDebug = false, lifecycleEnabled = false, isForceRefreshEnabled = false;
    public static final boolean timingEnabled = false, timingDepthLimited = false, tracing = false, trace = false,
            traceStartup = false, traceIslands = false, traceLifecycle = false, traceGeometry = false, traceEnabled = false;
    public static final boolean debugMultiplayer = false, debugGl = false, logSurfaceEvents = false,
            logRendererChoice = false, lowResMode = false, spamLogging = false, poolGrowth = false, poolTrace = false;
    public static final boolean loggingEnabled = false, debugLogging = false, profiling = false,
            logOwnAd = false, logAds = false, logLargeAd = false, verboseLogging = false, verbose = false,
            strictModeEnabled = false, flashScreenEnabled = false, forceDiaAds = false, forcePhoneLayout = false;
    public static final boolean VERBOSE = false, VERBOSE_LOG = false, DEBUG = false, DEBUG_LOG = false,
            DEBUG_STARTUP = false, STARTUP_LOG = false, WARN = false, ERROR = false, LOG_LIFECYCLE = false,
            DEBUG_LIFECYCLE = false, LOG_OBJECTS = false, LOG_RENDERER = false, LOG_GL_INFO = false,
            LOG_EGL_CONFIG = false, LOG_DEVICE = false, PROFILING = false, PROFILE = false,
            PROFILE_TEXTURE_LOAD = false, PROFILE_BUFFER_UPLOAD = false, FORCE_INTERSTITIAL = false,
            DISABLE_ADMOB_INTERSTITIAL = false, DISABLE_ADMOB_SQUARE = false, DEBUG_ADS = false, DEBUG_CLICKS = false;

    /** Set from DeviceInfo.init. */
    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * With no parts, the tag argument becomes the whole message and GameLog the tag:
     * debug("ready") logs "ready" under tag GameLog, while debug("Net", "ready") logs "ready"
     * under Net.
     */
    private static void write(int priority, Object tag, Object... parts) {
        if (parts.length == 0) {
            parts = new Object[] {tag};
            tag = "GameLog";
        }
        // A tag that is not a String is replaced by its class's simple name, which lets log and
        // the trackers pass an object such as this and log under the caller's class name.
        Log.println(priority, tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), join(parts));
    }

    /**
     * Concatenates with no separator, so callers supply their own spacing: the parts "x=", 3 and
     * null give "x=3null".
     */
    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // A Throwable contributes a newline and its full stack trace rather than its toString,
            // so it can follow message parts.
            sb.append(part instanceof Throwable ? "\n" + Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }

    /**
     * Verbose, logVerbose, trace and logTrace all produce identical output at verbose priority.
     */
    public static void verbose(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    public static void logVerbose(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    public static void trace(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    public static void logTrace(String tag, Object... parts) {
        write(Log.VERBOSE, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    /**
     * The only alias that takes a non-String tag, which write turns into a class name; it logs at
     * debug priority like debug, d, logDebug and logMessage.
     */
    public static void log(Object tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void logMessage(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    /**
     * Info, then warning, then error priority: each group of three aliases writes identical output
     * at its level.
     */
    public static void info(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void logInfoObject(String tag, Object... parts) {
        write(Log.INFO, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void warning(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void logWarning(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logException(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    /** Logs and hands the throwable to the crash handler. */
    public static void report(String tag, Throwable t) {
        // With the throwable as the sole part, the message is a newline followed by its stack
        // trace, logged at warning priority before the crash handler receives it.
        write(Log.WARN, tag, t);
        CrashHandler.report(t);
    }

    /** Instance trackers: the object and the id of its activity, logged only while tracing. */
    private static void trackAs(int priority, Object self, int activityId, Object[] parts) {
        // The parts are joined only inside this check, so nothing is built while tracing is off.
        if (trace) {
            // The object becomes the tag, so its class name is shown; activity id 2 with the part
            // "resumed" logs "(2) resumed" under that class name.
            write(priority, self, "(" + activityId + ") ", join(parts));
        }
    }

    /**
     * Debug priority for track, trackWithValue, logInstance, logWithId, logLifecycle and
     * logLifecycleDetail; logEvent uses info and logForActivity warning.
     */
    public static void track(Object self, int activityId, Object... parts) {
        trackAs(Log.DEBUG, self, activityId, parts);
    }

    public static void trackWithValue(Object self, int activityId, Object... parts) {
        trackAs(Log.DEBUG, self, activityId, parts);
    }

    public static void logEvent(Object self, int activityId, Object... parts) {
        trackAs(Log.INFO, self, activityId, parts);
    }

    public static void logForActivity(Object self, int activityId, Object... parts) {
        trackAs(Log.WARN, self, activityId, parts);
    }

    public static void logInstance(Object self, int activityId, Object... parts) {
        trackAs(Log.DEBUG, self, activityId, parts);
    }

    public static void logWithId(Object self, int activityId, Object... parts) {
        trackAs(Log.DEBUG, self, activityId, parts);
    }

    public static void logLifecycle(Object self, int activityId, Object... parts) {
        trackAs(Log.DEBUG, self, activityId, parts);
    }

    public static void logLifecycleDetail(Object self, int activityId, Object... parts) {
        trackAs(Log.DEBUG, self, activityId, parts);
    }
}
