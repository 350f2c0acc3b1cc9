/*
 * Installs a process-wide uncaught-exception handler (CrashHandler) and starts
 * ExceptionHandlerService to upload stacktrace files left from earlier runs. On its first call,
 * installHandler runs initPaths to set DeviceInfo2.filesPath, sends any pending files, and then
 * wraps the previous default handler. Later calls keep that handler and only change the activity
 * it refers to. The static context is kept so that uploadStacktraces can start the service later,
 * which means install must have run first. DeviceInfo must be initialized before install, or
 * initPaths fails.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dk.lantevik.trace.ExceptionHandlerService;

import java.io.File;

public class CrashReporter2 {

    /**
     * When true, installation failures are logged; StacktraceUploader also reads this flag to
     * decide whether to log transmit failures.
     */
    public static final boolean DEBUG = true;

    /**
     * Set true on every install attempt, even when handler setup later fails inside the try block.
     */
    private static boolean installed = false;

    /**
     * Application context from the latest install, used by uploadStacktraces to start the upload
     * service; null before any install.
     */
    static Context context;

    /**
     * The handler this class installed. It is null until the first replaceDefaultHandler, and its
     * presence tells a first install from a repeat one.
     */
    private static CrashHandler exceptionHandler;

    static boolean isInstalled() {
        return installed;
    }

    public static boolean install(Activity nativeActivity) {
        return installHandler(nativeActivity.getApplicationContext(), nativeActivity);
    }

    public static void setCustomInfo(String buildInfo) {
        DeviceInfo2.buildInfo = buildInfo;
    }

    private static boolean installHandler(Context context, Activity nativeActivity) {
        // Ends up true only when pending stacktrace files were found and the upload service was
        // started.
        boolean success = false;
        if (context == null) {
            throw new IllegalArgumentException("context was null");
        }
        installed = true;
        CrashReporter2.context = context;
        Logger.info("GameStudio", "Registering default exceptions handler: http://crashreports.example/stacktraces/server.php");
        // The installing thread is handed to CrashHandler together with the previous default
        // handler.
        Thread thread = Thread.currentThread();
        try {

            if (exceptionHandler == null) {
                // Get current handler
                Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
                Logger.info("GameStudio", "Registering exceptions handler from activity " + nativeActivity);
                // initPaths must run before sendPendingStacktraces, because that method lists the
                // directory initPaths stores in DeviceInfo2.filesPath.
                initPaths(context);

                // Shall we send any previously stored stacktraces?
                success = sendPendingStacktraces(context, success);

                // Replace handler
                replaceDefaultHandler(nativeActivity, thread, oldHandler);

                if (oldHandler != null) {
                    Logger.debug("GameStudio", "default handler class=" + oldHandler.getClass().getName());
                }
            }
            else {
                // Repeat install: the existing handler is kept. Its activity is replaced only when
                // the old activity is null or finishing, so a live activity is never displaced by
                // a second one.
                Activity oldActivity = exceptionHandler.getActivity();
                if (oldActivity == null || oldActivity.isFinishing()) {
                    // Just update activity
                    exceptionHandler.setActivity(nativeActivity);
                }
                else {
                    Logger.info("GameStudio", "ExceptionHandler: NOT overwriting handler for old activity " +
                        oldActivity + ", new activity is " + nativeActivity);
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Logger.error("GameStudio", "Failure initializing exception handler", e);
            }
        }

        return success;
    }

    /**
     * Chains the new handler to oldHandler, which may be null, and uses the activity-less
     * constructor when no activity was given. The field is updated only after the handler is
     * installed.
     */
    private static void replaceDefaultHandler(Activity nativeActivity, Thread thread, Thread.UncaughtExceptionHandler oldHandler) {
        // Build new handler
        CrashHandler newHandler;
        if (nativeActivity != null) {
            newHandler = new CrashHandler(oldHandler, nativeActivity, thread);
        }
        else {
            newHandler = new CrashHandler(oldHandler, thread);
        }

        // Install handler
        Thread.setDefaultUncaughtExceptionHandler(newHandler);
        exceptionHandler = newHandler;
    }

    /**
     * This lists the directory that initPaths stored in DeviceInfo2.filesPath. When no files are found, the
     * uploadStacktraces argument is returned unchanged.
     */
    private static boolean sendPendingStacktraces(Context context, boolean uploadStacktraces) {
        final String filesPath = DeviceInfo2.filesPath;
        final String[] stacktraceFiles = listStacktraceFiles(filesPath);
        // File.list returns null when the path is not a listable directory; that case is treated
        // like an empty list.
        if (stacktraceFiles != null && stacktraceFiles.length > 0) {
            uploadStacktraces = true;
            startUploadService(context, stacktraceFiles);
        }
        return uploadStacktraces;
    }

    /**
     * Passes the package name, the stacktrace directory and the file names, given relative to that
     * directory, as intent extras.
     */
    static void startUploadService(Context nativeActivity, String... stacktraceFiles) {
        Intent intent = new Intent(nativeActivity, ExceptionHandlerService.class);
        intent.putExtra("appPackage", DeviceInfo2.appPackage);
        intent.putExtra("filesPath", DeviceInfo2.filesPath);
        intent.putExtra("filesList", stacktraceFiles);
        nativeActivity.startService(intent);
    }

    /**
     * Relies on the context stored by installHandler, so it needs install to have run first.
     */
    static void uploadStacktraces(String... stacktraceFiles) {
        startUploadService(context, stacktraceFiles);
    }

    private static void initPaths(Context context) {
        // Establish the directory for the stacktrace files
        if (DeviceInfo.getInstance() == null) {
            throw new IllegalStateException("AVI not initialized yet");
        }

        // AnalyticsConfig.versionType is a string resource id, resolved here into the text later
        // written into each report.
        DeviceInfo2.versionType = context.getResources().getString(AnalyticsConfig.versionType);

        // debug builds below API 21 use external storage when it is writable
        if (Build.VERSION.SDK_INT < 21 && DeviceInfo.getInstance().debug && DeviceUtils.isExternalStorageWritable()) {
            DeviceInfo2.filesPath = DeviceUtils.getExternalStoragePath() + File.separator + "gamestudio";
        }
        else { // otherwise use the app's internal files directory
            // getFilesDir may return null, in which case filesPath keeps its previous value.
            File dir = context.getFilesDir();
            if (dir != null) {
                DeviceInfo2.filesPath = dir.getAbsolutePath();
            }
        }

        Logger.info("GameStudio", "TRACE" + "_VERSION: 0.4.0");
        Logger.debug("GameStudio", "APP_VERSION: " + DeviceInfo2.appVersion);
        Logger.debug("GameStudio", "APP_PACKAGE: " + DeviceInfo2.appPackage);
        Logger.debug("GameStudio", "FILES_PATH: " + DeviceInfo2.filesPath);
        Logger.debug("GameStudio", "URL: http://crashreports.example/stacktraces/server.php");
    }

    private static String[] listStacktraceFiles(String filesPath) {
        // create path dir if not existing
        File dir = new File(filesPath + File.separator);
        // mkdir creates only the last path element, and its result is ignored, so an existing
        // directory is not an error.
        dir.mkdir();

        // Only names ending in .stacktrace are returned, as bare names without the directory part.
        return dir.list(new StacktraceFileFilter());
    }
}
