/*
 * Game-thread task that spawns a flash toast built from the given strings, used to announce peers
 * that left or disconnected.
 */
package game;

import dk.lantevik.slideandfly.components.FlashToastAchievement;

class ShowToastTask implements Runnable {

    final MultiplayerController controller;
    final String[] messages;

    ShowToastTask(MultiplayerController controller2, String[] strings) {
        controller = controller2;
        messages = strings;
    }

    @Override
    public void run() {
        FlashToastAchievement.spawn(ToastFactory2.buildPlainToast(messages));
    }

}
