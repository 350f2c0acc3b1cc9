/*
 * Button listener that clears the current overlay, closing the dialog, then runs the optional
 * action; the param is ignored.
 */
package game;

class ButtonAction implements Selectable {
    final DialogBuilder owner;
    final Runnable action;

    ButtonAction(DialogBuilder owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onSelect(int param) {
        ScreenManager.getInstance().clearOverlay();
        if (action != null) {
            action.run();
        }
    }

}
