package game;

/**
 * The LogTimer ids of the game and its GL thread. LogTimer.setup reads these static int fields by
 * reflection, so they must run from 0 to MAX_TIMERS - 1 and the class may hold no other fields.
 */
public class ProfileSection implements TimerIds {
    public static final int FRAME = 0, GL_STATE_INIT = 1, GL_REFRESH = 2, SCENE_TICK = 3, TEXTURE_LOAD = 4,
            CLEAR = 5, OBJECT_COUNT = 6, ITEM_LIST = 7, ITEM_DRAW = 8, GL_STATE_RESET = 9, GRID_QUAD_UPDATE = 10,
            GRID_MESH = 11, BACKGROUND_INIT = 12, REUSE_ISLAND = 13, CREATE_ISLAND = 14, GAME_UPDATE = 15,
            SPRITE_FLUSH = 16, HUD_TEXT = 17, BUFFER_SUB_DATA = 18, DIGIT_LAYOUT = 19, DECODE_BITMAP = 20,
            POWER_OF_TWO_CONVERT = 21, CREATE_TEXTURE = 22, VBO_UPLOAD = 23, LOCK = 24, WAIT = 25,
            SURFACE_CREATED = 26, SURFACE_CHANGED = 27, DRAW = 28, DRAW_FRAME = 29, SWAP_BUFFERS = 30,
            GL_CREATED = 31, INIT_GL = 32, CONFIGURE_SURFACE = 33;
    public static final int MAX_TIMERS = 34;

    @Override
    public int maxTimerId() {
        return MAX_TIMERS - 1;
    }

    @Override
    public int count() {
        return MAX_TIMERS;
    }
}
