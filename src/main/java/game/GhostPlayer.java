/*
 * A pooled Flyer that stands for another race participant. create takes an instance from the
 * particle pool, init rebuilds its components for the given player name, and the instance is then
 * placed at the island start position. Each update draws a label sprite 40 units above the flyer.
 * setFrameSet swaps the animation frames on both DragonSprite and GhostFollower, and
 * setTextureName rebuilds the label from new text.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class GhostPlayer extends Flyer {

    public TextureEntry frames[];
    TextureEntry sprite;
    public String textureName;
    public String playerName;
    private int index;

    public static GhostPlayer create(String texturePrefix, String playerName, int frameSet) {
        GhostPlayer go = GameGlobals.particlePool.obtain(GhostPlayer.class);
        go.init(texturePrefix, playerName, frameSet);
        // Placement comes after init, so the start position is what the ghost begins with on every
        // reuse.
        go.position.set(GameGlobals.islandFactory.getStartPosition());
        return go;
    }

    /**
     * frameSet only picks the GhostFollower frequency here; frames are chosen by player name,
     * and index is reset to its default.
     */
    private void init(String texturePrefix, String playerName, int frameSet) {
        super.initialize();
        // Pooled instances are reused, so init clears finished and index left over from any
        // earlier run.
        finished = false;

        this.playerName = playerName;
        this.index = 0;
        boosting = true;

        // Frames come from the last layout for this player name, not from frameSet.
        frames = loadFrames(playerName);

        addObject(new DragonSprite(109, GameGlobals.getGameRenderer(), frames));
        addObject(LiftForce.initialize());
        addObject(TrailBehavior.initialize());
        addObject(ReplayPlayer.create(playerName));
        addObject(TiltRotator.initialize());
        // The same frames array goes to both DragonSprite and GhostFollower.
        addObject(new GhostFollower(frames, -15.6f, this, ChannelFrequencies.getFrequency(frameSet)));
        addObject(new game.SparkEmitter());
        setTextureName(texturePrefix);
    }

    private TextureEntry[] loadFrames(String playerName) {
        return ScaledBitmapDefinitions.loadTextures(GameGlobals.lastLayout.getFrames(playerName));
    }

    @Override
    public void update(float elapsed) {
        super.update(elapsed);
        // The label is drawn every frame at the current position, offset upward by 40 and centred.
        GLRegistry.hudTextLibrary.createSprite(sprite, position.getX(), position.getY() + 40, 109, 0xFFC1E573, true).setCentered(true);
    }

    public void setFrameSet(int newFrameSet) {
        TextureEntry[] newFrames = ScaledBitmapDefinitions.getFrameSet(newFrameSet);
        // NOTE: DragonSprite and GhostFollower share the same array instance
        this.getFirstOfType(DragonSprite.class).setFrames(newFrames);
        this.getFirstOfType(GhostFollower.class).setFrames(newFrames);
        // index records the most recent frame set; init resets it to 0.
        this.index = newFrameSet;
    }

    public void setTextureName(String newTextureName) {
        textureName = newTextureName;
        // The label sprite is rebuilt at once, so the next update draws the new text.
        sprite = GLRegistry.hudTextLibrary.createText(textureName);
    }

    public int getIndex() {
        return index;
    }

    public boolean isConnected() {
        return GameGlobals.lastLayout.isParticipantActive(playerName);
    }
}
