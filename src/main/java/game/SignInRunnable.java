/*
 * Close callback for the sign-in help slide; when run, it posts GOOGLE_BEGIN_SIGNIN to the
 * activity with an empty bundle.
 */
package game;

import android.os.Bundle;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glgui.UiEventCode;

class SignInRunnable implements Runnable {
    final ScreenManager manager;

    SignInRunnable(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.GOOGLE_BEGIN_SIGNIN, new BundleArgs(new Bundle()));
    }
}
