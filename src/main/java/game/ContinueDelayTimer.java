package game;

/**
 * Waits 750 time units before showing the continue overlay.
 */
final class ContinueDelayTimer extends TransformComponent {

    float remaining = 750;

    @Override
    public void update(float dt) {
        remaining -= dt;
        if (remaining <= 0) {
            ScreenManager.getInstance().setScreen(new ContinueDialog());
            // Removes itself so the overlay is shown only once.
            removeFromContainer();
        }
    }
}
