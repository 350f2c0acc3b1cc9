/*
 * A singleton that coordinates saving and loading the game's serialized state through one cloud
 * snapshot. A save never writes directly: savePrefsToCloud2 calls saveSnapshot2, which runs a load
 * whose SaveSnapshotCallback writes once the snapshot opens without conflict. loadFromSavedGames
 * keeps at most one CloudLoadTask, cancelling the previous one. loadDataFromSnapshot applies
 * snapshot bytes via DecoderHolder, guarded by save and load timestamps kept in the default prefs
 * store. The loaded flag, cleared per load and set by the task, gates saving.
 */
package game;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import dk.lantevik.gameservices.basegameutils.BaseGameActivity;

import java.io.IOException;
import java.util.Date;

public class CloudSaveUtil {

	private static final CloudSaveUtil INSTANCE = new CloudSaveUtil();

	/**
	 * Volatile because CloudLoadTask writes it from its worker thread while savePrefsToCloud2
	 * reads it on the caller's thread.
	 */
	volatile boolean loaded = false;

    /**
     * Read by DisconnectTask after each save; when true, the client is disconnected if the
     * activity has stopped by then.
     */
    boolean autoDisconnect = true;

    private CloudSaveUtil() {
    }

    public static CloudSaveUtil getInstance() {
		return INSTANCE;
	}
	
	public void savePrefsToCloud2(final BaseGameActivity activity, long playedTimeMillis) {
        if (Logger.debugEnabled) {
            Log.d("CloudSaveUtilForSavedGa", "savePrefsToCloud() called with: " + "activity = [" + activity + "], playedTimeMillis = [" + playedTimeMillis + "]");
        }
        if (activity.isSignedIn() && DecoderHolder.getInstance().isVersionCompatible()) {
            // Saving waits until a load has completed, so local state cannot overwrite cloud data
            // that has not yet been read.
            if (isLoaded()) {
                if (Logger.debugEnabled) {
                    Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil.initiateSaveToCloud");
                }
                saveSnapshot2(activity, activity.getApiClient(), activity.instanceId, playedTimeMillis);
            }
        }
	}

	void saveSnapshot2(final dk.lantevik.views.GameActivity act, final GoogleApiClient apiClient, final int actId, long playedTimeMillis) {
        if (Logger.debugEnabled) {
            Log.d("CloudSaveUtilForSavedGa", "saveSnapshot() called with: " + "act = [" + act + "], apiClient = [" + apiClient + "], actId = [" + actId + "], playedTimeMillis = [" + playedTimeMillis + "]");
        }
		// The device model becomes the snapshot description written by writeSnapshot2.
		String deviceInfo = android.os.Build.MODEL;
        if(DeviceInfo.getInstance().debug){
            Logger.debug("CloudSaveUtilForSavedGa", "Cloud.saveSnapshot(): on save prefs to Cloud");
        }
		// A save is a load with no result listener, whose callback writes once the snapshot opens.
		loadFromSavedGames(apiClient, actId, null, new SaveSnapshotCallback(this, apiClient, deviceInfo, playedTimeMillis, act));
		
	}
	
	/**
	 * Writes the bytes into the open snapshot, builds a metadata change holding only the supplied
	 * fields, then commits and closes. The caller must await the returned result;
	 * SaveSnapshotCallback does so on the load worker thread.
	 */
	final PendingResult<Snapshots.CommitSnapshotResult> writeSnapshot2(Snapshot snapshot, byte[] data, String desc, Bitmap coverImage, long playedTimeMillis, GoogleApiClient mGoogleApiClient) {
        if (Logger.debugEnabled) {
            Log.d("CloudSaveUtilForSavedGa", "writeSnapshot() called with: " + "snapshot = [" + snapshot + "], data = [" + data + "], desc = [" + desc + "], coverImage = [" + coverImage + "], playedTimeMillis = [" + playedTimeMillis + "], mGoogleApiClient = [" + mGoogleApiClient + "]");
        }
        // Set the data payload for the snapshot.
		snapshot.getSnapshotContents().writeBytes(data);

		// Create the change operation
		SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
        if (coverImage != null) {
            builder.setCoverImage(coverImage);
        }
        if (desc != null) {
            builder.setDescription(desc);
        }
        // A zero or negative played time leaves that field out of the change instead of writing 0.
        if (playedTimeMillis > 0) {
            builder.setPlayedTimeMillis(playedTimeMillis);
        }
        SnapshotMetadataChange metadataChange = builder.build();
		return Games.Snapshots.commitAndClose(mGoogleApiClient, snapshot, metadataChange);
	}
	
	public void loadFromCloud(BaseGameActivity activity, final LoadResultListener resultListener) {
        if ( Logger.debugEnabled) {
            Log.d("CloudSaveUtilForSavedGa", "initiateLoadFromCloud(), isSignedIn=" + activity.isSignedIn());
        }
        // When not signed in, nothing runs and resultListener gets no callback.
        if (activity.isSignedIn()) {
            loadFromSavedGames(activity.getApiClient(), activity.instanceId, resultListener, null);
        }
	}

    void loadFromSavedGames(GoogleApiClient apiClient, final int actId, final LoadResultListener resultListener, final SnapshotOpenListener listener) {
        if(Logger.debugEnabled){
            Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil("+actId+").loadFromSavedGames");
        }
        // Cleared before the new task starts, so saves wait until this load completes.
        loaded = false;
        if(loadTask != null){
            loadTask.cancelLoad();
        }
        
        // The previous task is cancelled first, keeping one load in flight and one listener chain
        // active.
        loadTask = new CloudLoadTask(this, apiClient, listener, actId, resultListener);
        loadTask.executeNetworkWithoutActivity();

    }
	
	/**
	 * Applies a snapshot only if it is a conflict copy or newer than the last save, and differs
	 * from the last loaded one. Example: lastSave 1000 and lastLoad 1500 with snapshot 1500 is
	 * skipped as already loaded; snapshot 2000 is applied and lastLoad becomes 2000.
	 */
	final void loadDataFromSnapshot(Snapshot snapshot, int actId, boolean isConflict) {
        if (Logger.debugEnabled) {
            Log.d("CloudSaveUtilForSavedGa", "loadDataFromSnapshot() called with: " + "snapshot = [" + snapshot + "], actId = [" + actId + "], isConflict = [" + isConflict + "]");
        }
        long lastSaveTimestamp = PrefsRegistry.getDefaultStore().getLongOrZero("CLOUD_LAST_SAVE_TS");
        long lastLoadTimestamp = PrefsRegistry.getDefaultStore().getLongOrZero("CLOUD_LAST_LOAD_TS");
        long snapshotTimestamp = snapshot.getMetadata().getLastModifiedTimestamp();
        if((isConflict || lastSaveTimestamp < snapshotTimestamp) && lastLoadTimestamp != snapshotTimestamp ) {
            try {
                byte[] data = snapshot.getSnapshotContents().readFully();
                // Empty contents are not deserialized, but the snapshot timestamp is still
                // recorded below.
                if(data != null && data.length > 0){
                    DecoderHolder.getInstance().deserialize(data);
                }

                Logger.logEvent(this, actId, "CloudSaveUtil(" + actId + "): Load data from cloud: conflict=" + isConflict + ", lastSaveTimestamp=" + lastSaveTimestamp + ", lastLoadTimestamp=" + lastLoadTimestamp + ", snapshotTimestamp=" + snapshotTimestamp);
                if (Logger.debugEnabled) {
                    Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil: Load from cloud snapshot age " + (System.currentTimeMillis() - snapshotTimestamp));
                }
            } catch (IOException e) {
                CrashHandler.report(new RuntimeException("IOException during cloud load get data", e));
            }
            // Stored after the catch, so a snapshot whose read threw IOException is still marked
            // loaded and is skipped next time.
            PrefsRegistry.getDefaultStore().putLong("CLOUD_LAST_LOAD_TS", snapshot.getMetadata().getLastModifiedTimestamp());
        }else{
            if (Logger.debugEnabled) {
                Logger.verbose("CloudSaveUtilForSavedGa", "CloudSaveUtil: Load from cloud - data restore skipped as data already loaded, " +
                        "age vs lastSave " + (lastSaveTimestamp - snapshotTimestamp) + ", age vs lastLoad " + (lastLoadTimestamp - snapshotTimestamp) + "(negative means snapshot was newer which should not happen)");
            }
        }
    }
	
	public String getLastSaveTime(){
		// Converts the stored millisecond timestamp to a Date string; with no stored value the 0L
		// default gives the epoch.
		return new Date(PrefsRegistry.getDefaultStore().getLong2("CLOUD_LAST_SAVE_TS", 0L)).toString();
	}
	
	public String getLastLoadTime(){
		return new Date(PrefsRegistry.getDefaultStore().getLong2("CLOUD_LAST_LOAD_TS", 0L)).toString();
	}

	private CloudLoadTask loadTask;

	public boolean isLoaded() {
		return loaded;
	}
}
