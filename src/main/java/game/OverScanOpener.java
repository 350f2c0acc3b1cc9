/*
 * Runnable that, when run, switches the screen manager to a new overscan screen; it stores the
 * preference activity given at construction.
 */
package game;

import dk.lantevik.gui.GamePreferenceActivity;
import dk.lantevik.slideandfly.glgui.OverScanScreen;

public class OverScanOpener implements Runnable {
  
  final GamePreferenceActivity activity;
  
  public OverScanOpener(GamePreferenceActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    OverScanScreen oss = new OverScanScreen();
    ScreenManager.getInstance().setScreen(oss);
  }
}
