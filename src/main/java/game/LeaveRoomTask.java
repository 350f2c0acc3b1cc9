/*
 * Leaves the current room on the UI thread, after logging latency and letting the screen turn off
 * again.
 */
package game;

import com.google.android.gms.games.Games;

class LeaveRoomTask implements Runnable {

    final MultiplayerController controller;

    LeaveRoomTask(MultiplayerController controller) {
        this.controller = controller;
    }

    public void run() {
        controller.logDebug("DragonFlyMultiplayer", "Leaving room.");
        controller.logRoomLatency("leaveRoom97");
        controller.allowScreenOff();
        if (controller.roomId != null && controller.getGoogleApiClient().isConnected()) {
            // Remembered so onRoomConnected leaves again if this room connects later; clearing
            // roomId makes isInRoom false and stops further state queueing.
            controller.leavingRoomId = controller.roomId;
            Games.RealTimeMultiplayer.leave(controller.getGoogleApiClient(), controller, controller.roomId);
            controller.roomId = null;
        }
    }
}
