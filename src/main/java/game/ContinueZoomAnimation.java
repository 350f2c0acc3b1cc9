/*
 * Drives the player forward after a continue. For 1000 time units, every update sets the velocity
 * along (1.2, 1) with length zoom and spawns a missile, then the animation removes itself.
 */
package game;

class ContinueZoomAnimation extends TransformComponent {

    final ContinueDialog owner;
    final float zoom;

    ContinueZoomAnimation(ContinueDialog owner, float zoom) {
        this.owner = owner;
        this.zoom = zoom;
    }

    float remaining = 1000;

    @Override
    public void update(float dt) {
        super.update(dt);
        float length = zoom;
        GameGlobals.playerEntity.velocity.set(1.2f, 1f).setLength(length);
        remaining -= dt;
        Missile.spawnAt(GameGlobals.playerEntity);
        if (remaining <= 0) {
            removeFromContainer();
        }
    }
}
