package game;

/**
 * Waits 750 time units before showing the continue offer over the round.
 */
final class ContinueDelayTimer extends TransformComponent {

    float remaining = 750;

    @Override
    public void update(float dt) {
        remaining -= dt;
        if (remaining <= 0) {
            ScreenManager.getInstance().setScreen(new ContinueDialog());
            // Removes itself so the offer is shown only once.
            removeFromContainer();
        }
    }
}
