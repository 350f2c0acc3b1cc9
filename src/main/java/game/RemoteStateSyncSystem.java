/*
 * Runs in the movement phase and each frame applies pending remote updates from lastLayout to
 * ghost players matched by name: frame-set changes from participantScores and label text from
 * participantNames. Both maps are cleared afterwards, so each entry is applied once. When
 * headStartUsed is set it also shows the trophy animation once and clears the flag.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.components.ComponentPhases;

import java.util.Map;

public class RemoteStateSyncSystem extends ObjectBase {

    public RemoteStateSyncSystem() {
        setPhase(ComponentPhases.MOVEMENT.ordinal());
    }

    @Override
    public void update(float elapsed) {
        Map<String, String> remoteLayoutUpdates = GameGlobals.lastLayout.participantNames;
        // participantScores is also read and cleared while holding the participantNames monitor.
        synchronized (remoteLayoutUpdates) {
            Map<String, Integer> newFrameSets = GameGlobals.lastLayout.participantScores;
            if (!newFrameSets.isEmpty()) {
                for (String playerName : newFrameSets.keySet()) {
                    int frameSet = newFrameSets.get(playerName);

                    // Every ghost with a matching name is updated, not just the first one.
                    for (GhostPlayer go : GameGlobals.pendingTexts) {
                        if (go.playerName.equals(playerName)) {
                            go.setFrameSet(frameSet);
                        }
                    }
                }
            }
            // Cleared even for names that matched no ghost, so those updates are dropped.
            newFrameSets.clear();

            if (!remoteLayoutUpdates.isEmpty()) {
                for (String playerName : remoteLayoutUpdates.keySet()) {
                    String textureName = remoteLayoutUpdates.get(playerName);

                    for (GhostPlayer go : GameGlobals.pendingTexts) {
                        if (go.playerName.equals(playerName)) {
                            go.setTextureName(textureName);
                        }
                    }
                }
            }
            remoteLayoutUpdates.clear();
        }

        // The flag is cleared before the animation is shown, so each set flag gives exactly one
        // trophy animation.
        if (GameGlobals.lastLayout.headStartUsed) {
            GameGlobals.lastLayout.headStartUsed = false;
            TrophyAnimation.show(ScaledBitmapDefinitions.getTexture(ScaledBitmapDefinitions.Drawable.pokal), true);
        }
    }
}
