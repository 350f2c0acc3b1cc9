/*
 * Started service that takes saved crash-report files named in the intent extras "appPackage",
 * "filesPath" and "filesList" and hands them to a StacktraceUploadTask. Both onStart and
 * onStartCommand route to reportExceptions with their startId. START_NOT_STICKY keeps the system
 * from restarting it after it is killed.
 */
package dk.lantevik.trace;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import game.CrashReporter2;
import game.StacktraceUploadTask;

public class ExceptionHandlerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// this is not a bound service
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		reportExceptions(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		reportExceptions(intent, startId);
		return START_NOT_STICKY;
	}

	public void reportExceptions(Intent intent, int startId) {
		if (intent != null) {
			Log.i("FourPixels", "Reporting exceptions, then stopping the service");
			final String appPackage = intent.getStringExtra("appPackage");
			final String filesPath = intent.getStringExtra("filesPath");
			final String[] filesList = intent.getStringArrayExtra("filesList");

			Log.i("FourPixels", "Service invoked with arguments: fp=" + filesPath + ", appP=" + appPackage + ", list size: "
					+ ((filesList == null) ? "null" : "" + filesList.length));

			// Any missing extra or an empty list ends this start request, because
			// stopSelf(startId) stops the service only if startId is the most recent start.
			if ((filesList == null) || (filesList.length == 0) || (appPackage == null) || (filesPath == null)) {
				if (CrashReporter2.DEBUG) {
					Log.e("FourPixels", "Service invoked with null arguments: fp=" + filesPath + ", appP=" + appPackage + ", list size: "
							+ ((filesList == null) ? "null" : "" + filesList.length));
				}
				stopSelf(startId);
				Log.i("FourPixels", "Service: Stopping self");

			} else {
				// The startId goes with the task; on this path the method itself does not stop the
				// service.
				new StacktraceUploadTask(this, filesPath, filesList, appPackage, startId).executeNetworkWithoutActivity(new Void[0]);
			}
		} else {
			// A null intent carries nothing to report, so this start request is ended straight
			// away.
			stopSelf(startId);
		}
	}
}
