/*
 * Builds the dimmed pause screen. It has a "Paused" title, a panel with main-menu, restart and
 * play buttons beside a pause-menu quest list, and music and sound toggles in the corner. Each
 * button reports to onSelect with an id from 1 to 5. Play clears the screen. Restart and main menu
 * open a confirmation dialog: an Android dialog on low-memory devices under 7 inches, and a GL
 * dialog otherwise. Each toggle flips a stored preference, applies the sound settings and rebuilds
 * the screen so the icons match.
 */
package game;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator.Dialogs;
import dk.lantevik.slideandfly.glgui.QuestsListSubController.MenuType;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen.AdPlacement;
import dk.lantevik.slideandfly.gui.AndroidDialogCreator;
import dk.lantevik.slideandfly.gui.AndroidDialogCreator.AndroidDialogs;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

public class PauseScreen extends DimmedScreen implements Selectable {

    private static int buttonPadding = 10;
    private static int titlePadding = 10;
    private static int soundButtonPadding = 10;
	static int menuPadding = 20;

    public PauseScreen() {
        super(false);
        super.adPlacement = AdPlacement.Bottom;
        TextWidget w = new TextWidget("Paused", GLRegistry.getTextSize(DebugDraw.largeTextSize));
        w.topMargin = titlePadding;
        // Horizontally centred: with gameWidth 800 and a title width of 200, x is 400 - 100 = 300.
        // The y value of gameHeight minus the title's height puts its far edge on the screen edge.
        w.setPosition(GLRegistry.contextParameters.gameWidth / 2f - w.getOuterWidth() / 2f, GLRegistry.contextParameters.gameHeight - w.getOuterHeight());
        addChild(w);

        ContainerWidget content = new ContainerWidget(false);
        content.alignCenter();

        final ContainerWidget panel = new ContainerWidget(true);
        panel.alignRight();
        
        final ContainerWidget left = new ContainerWidget(false);
        left.rightMargin = menuPadding;

        PauseMenuList list = new PauseMenuList(this, MenuType.PauseMenu);
        content.addChild(panel);
        panel.addChild(left);
        panel.addChild(list);

        ImageWidget playButton = new ImageWidget(Drawable.buttonPlay);
        // Play gets the initial focus.
        defaultFocus = playButton;
        ImageWidget restart = new ImageWidget(Drawable.buttonRestart);
        ImageWidget mainMenu = new ImageWidget(Drawable.buttonMenu);

        left.addChild(mainMenu);
        left.addChild(restart);
        left.addChild(playButton);

        mainMenu.padding = buttonPadding;
        restart.padding = buttonPadding;
        playButton.padding = buttonPadding;

        // These ids must match the cases in onSelect.
        playButton.setListener(this, 1);
        restart.setListener(this, 2);
        mainMenu.setListener(this, 3);

        addChild(content);
        // The panel is centred only after all its children are added, so its measured size
        // includes them.
        content.centerOnScreen();

        // sound stuff
        WidgetFactory factory = ScreenManager.syncLock;
        
        // Music and FX buttons
        ContainerWidget recordingsWidget = factory.addContainer(this, true);
        recordingsWidget.padding = soundButtonPadding;
        recordingsWidget.alignRight();

        // add sound on/off button
        boolean soundOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn);

        // The music toggle exists only while sound is on, so id 4 can only arrive in that state.
        if(soundOn) {
        	boolean musicOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyGamePlayMusicOn);

        	// add music on/off button
        	factory.addClickableImage(recordingsWidget, 
        			musicOn ? Drawable.btn_music_on : Drawable.btn_music_off, 
        			this, 4);
        }
        
        // The sound toggle is always present; its icon reflects the stored preference when the
        // screen was built.
        factory.addClickableImage(recordingsWidget, 
        		soundOn ? Drawable.btn_sound_on : Drawable.btn_sound_off, 
        		this, 5);

        // The corner is computed after both buttons are added. For example, with gameWidth 800 and
        // a container width of 120, x is 680.
        recordingsWidget.position.set(GLRegistry.contextParameters.gameWidth - recordingsWidget.getOuterWidth(),
        		GLRegistry.contextParameters.gameHeight - recordingsWidget.getOuterHeight());

        
        refresh();
    }


    @Override
    public void onSelect(int id) {
        switch (id) {
            case 1:
                onBackPressed();
                break;
            case 2:
            	// Both dialog paths show a restart confirmation; only the kind of dialog depends
            	// on the device.
            	if(isLowMemoryDevice()) {
            		AndroidDialogCreator.show(AndroidDialogs.RESTART_GAME_DIALOG);
            	} else {
            		ScreenManager.getInstance().showDialog(Dialogs.RESTART_GAME_DIALOG);
            	}
                break;
            case 3: 
            	if(isLowMemoryDevice()) {
            		AndroidDialogCreator.show(AndroidDialogs.GOTO_MAIN_MENU);
            	} else {
            		ScreenManager.getInstance().showDialog(Dialogs.GO_TO_MAIN_DIALOG);
            	}
                break;
            case 4:
            	toggleMusic();
            	break;
            case 5:
            	toggleSound();
            	break;
            default:
                // Any id outside 1–5 fails loudly.
                throw new RuntimeException("foooo" + id);
        }
    }

    /**
     * Use Android dialogs instead of GL ones when OpenGL is paused on screens under 7 inches.
     */
    private boolean isLowMemoryDevice() {
    	// Both conditions must hold; a low-memory tablet of 7 inches or more still gets the GL
    	// dialog.
    	return GLRegistry.isLowMemory() && DisplayMetricsManager.getDiagonalInches() < 7f;
	}
    
	@Override
	public void recreate() {
        // A fresh instance rereads the preferences, so the toggle icons match the new values.
        ScreenManager.getInstance().setScreen(new PauseScreen());
	}
	

    @Override
    public boolean onBackPressed() {
    	// Play (id 1) also leaves through this path.
    	ScreenManager.getInstance().clearScreen();
        return true;
    }
    
    private void toggleMusic() {
    	// The stored value is read, inverted and written back before the settings are applied and
    	// the screen is rebuilt.
    	boolean musicOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyGamePlayMusicOn);
    	musicOn = !musicOn;
    	PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeyGamePlayMusicOn, musicOn);
    	applySoundSettings();
    	recreate();
    }

    private void toggleSound() {
    	// Turning sound off also removes the music toggle, because recreate only builds that
    	// button while sound is on.
    	boolean soundOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn);
    	soundOn = !soundOn;
    	PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeySoundOn, soundOn);
    	applySoundSettings();
    	recreate();
    }
    
    private void applySoundSettings() {
    	// Only the sound preference is passed on directly; the music is reloaded asynchronously
    	// through the player.
    	boolean soundOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn);

    	MusicPlayer musicPlayer = MusicPlayer.getInstance();
    	SoundManager.setSoundOn(soundOn);
    	musicPlayer.loadMusicAsync();
    }
}
