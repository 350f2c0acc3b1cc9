/*
 * Connects the game to Play Games requests. register installs a listener for incoming requests,
 * hands the helper's pending requests to AcceptRequestsTask on the game thread, refreshes them and
 * loads all requests, and LoadRequestsCallback turns the result into a stored flag.
 * acceptRequests, which must run on the UI thread, accepts a list of requests by id and gives the
 * id-to-request map to RequestUpdateCallback.
 */
package game;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.request.Requests.LoadRequestsResult;
import com.google.android.gms.games.request.Requests.UpdateRequestsResult;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RequestManager {
    private static boolean autoCheckEnabled = true;
	private static final ResultCallback<LoadRequestsResult> loadResultCallback
        = new LoadRequestsCallback();
    private final OnRequestReceivedListener requestListener = new RequestReceivedListener(
    		this);

    final SlideAndFlyActivity activity;

    public RequestManager(SlideAndFlyActivity skyGiantActivity) {
        this.activity = skyGiantActivity;
    }

    public final void loadRequests() {
    	// 65535: all request types
    	PendingResult<LoadRequestsResult> load =
    			Games.Requests.loadRequests(activity.getApiClient(), 0
         	, 65535, 0);
    	load.setResultCallback(loadResultCallback);
    }

    public void register() {
    	Games.Requests.registerRequestListener(activity.getApiClient()
    			, requestListener);
        // getPendingRequests may return null, and showRequests then does nothing.
        ArrayList<GameRequest> requests = activity.getGameHelper().getPendingRequests();
        if(requests != null){
            Log.d("BeGenerous", "===========\nReqests count "+requests.size());
        }else
            Log.d("BeGenerous", "===========\nReqests are null");
        showRequests(requests);
        activity.getGameHelper().refreshRequests();

        loadRequests();
    }

	final void acceptRequests(ArrayList<GameRequest> list
        , SlideAndFlyActivity activity)
    {
		ThreadChecker.assertOnUiThread();
		ArrayList<String> ids = new ArrayList<String>();
        GoogleApiClient googleapiclient = activity.getApiClient();
        // The map lets the update callback find each GameRequest by id; a duplicate id keeps the
        // last request in the map but is sent twice in the id list.
        HashMap<String, GameRequest> hashmap = new HashMap<String, GameRequest>();
        for(Iterator<GameRequest> iterator = list.iterator(); iterator.hasNext();){
            GameRequest request = iterator.next();
            String id = request.getRequestId();
            ids.add(id);
            hashmap.put(id, request);
            Log.d("BeGenerous", "Processing request "+id);
        }

        PendingResult<Requests.UpdateRequestsResult> pending
        	= Games.Requests.acceptRequests(googleapiclient, ids);
        ResultCallback<UpdateRequestsResult> cb
        	= new RequestUpdateCallback(this, hashmap, activity);
		
		pending.setResultCallback(cb);
    }

	public void showRequests(final ArrayList<GameRequest> requests) {
		if(requests != null){
		    // The UI-thread check runs only for a non-null list, and the accepting work is moved
		    // to the game thread.
		    ThreadChecker.assertOnUiThread();
		    ScreenManager mgr = ScreenManager.getInstance();
			    mgr.getActivity().surfaceManager.runOnGameThread(
			    		new AcceptRequestsTask(this, requests));
		}
	}
	
}
