/*
 * Holds one participant's state within a MultiplayerController session. A host starts with sending
 * and receiving enabled and the app version code as its player id; a non-host starts with both
 * disabled and a player id of zero. pendingMessages is wrapped with Collections.synchronizedList,
 * so single list calls lock the list.
 */
package game;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class MultiplayerPeer {

    final MultiplayerController session;
    final String name;
    final boolean host;

    int sequence;
    int playerId;

    boolean started;

    // these are always true for hosts
    boolean sendEnabled;
    boolean receiveEnabled;

    final List<PointInTimeMessage> pendingMessages;

    boolean finished;

    int ping;
    String remoteName;

    public MultiplayerPeer(MultiplayerController session, String name, boolean host) {
        this.session = session;
        this.pendingMessages = Collections.synchronizedList(new LinkedList<PointInTimeMessage>());
        this.name = name;
        this.host = host;
        if (host) {
            sendEnabled = true;
            receiveEnabled = true;

            // hosts use the app version code as their player id
            this.playerId = DeviceInfo.getInstance().versionCode;
        }
    }

    /**
     * True only for a non-host that has neither started nor finished; a host is never idle.
     */
    boolean isIdle() {
        return !host && !finished && !started;
    }
}
