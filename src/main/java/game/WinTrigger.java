/*
 * Each update checks whether the player's x is at or past every ghost racer. If so, it shows a
 * "You won!" toast and schedules a ResumeRunnable after 5000 units through a DelayedAction on the
 * state stack. It then removes itself, so the win is handled once.
 */
package game;

import dk.lantevik.slideandfly.components.FlashToastAchievement;

import java.util.ArrayList;

public class WinTrigger extends ObjectBase{

    @Override
    public void update(float dt) {
        super.update(dt);
        ArrayList<GhostPlayer> all_racers = GameGlobals.pendingTexts;

        boolean won= true;

        for (int i = 0; i<all_racers.size(); ++i){

            GhostPlayer opponent = all_racers.get(i);

            float ex = opponent.position.getX();
            float my_pos_x = GameGlobals.playerEntity.position.getX();

            // Only a ghost strictly ahead blocks the win, so ties count as a win, and an empty
            // racer list wins at once.
            if (ex>my_pos_x)
                won=false;

        }

        if (won){

            FlashToastAchievement.spawn(
                    ToastFactory2.buildPlainToast(new String[]{"You won!"})
            );

            DelayedAction action = new DelayedAction();
            action.schedule(5000,
                        new ResumeRunnable(this));

            GameGlobals.stateStack.addObject(action);

            removeFromContainer();

        }

    }
}
