/*
 * Background task that uploads the listed stacktrace files through StacktraceUploader. When the
 * upload returns, it stops the given ExceptionHandlerService for the request's start id.
 */
package game;

import android.util.Log;

import dk.lantevik.trace.ExceptionHandlerService;

/**
 * This task is responsible for reading reports.
 *
 * It will send them to the server.
 */
public class StacktraceUploadTask extends SimplerAsyncTask<Void, Void> {

    final String packageName;
    final String[] stacktraceFiles;
    final String filesPath;
    /**
     * Start id of the service request; stopSelf(startId) stops the service only if no newer start
     * request has arrived since.
     */
    final int startId;
    final ExceptionHandlerService service;

    public StacktraceUploadTask(ExceptionHandlerService service, String filesPath, String[] stacktraceFiles, String packageName, int startId) {
        this.service = service;
        this.filesPath = filesPath;
        this.stacktraceFiles = stacktraceFiles;
        this.packageName = packageName;
        this.startId = startId;
    }

    @Override
    protected Void runInBackground(Void... unused) {
        StacktraceUploader.uploadStacktraces(filesPath, stacktraceFiles, packageName);
        return null;
    }

    @Override
    protected void onResult(Void unused) {
        // Runs once runInBackground has returned, whether or not each file was actually sent.
        service.stopSelf(startId);
        Log.i("GameStudio", "Service: Stopping self");
    }
}
