/*
 * Builds the main menu and sends every button press through a single onSelect dispatcher.
 * createMainScreen adds a sign-in or multiplayer button at the top, a large play button centred
 * above the ad area, and a row of icon buttons offset upward from the bottom. It may also add gift
 * and offer buttons that pulse with a bounce tween. Each button reports the ordinal of its
 * BUTTON_ID to onSelect, which hands off to ScreenManager. update advances the offer timer and
 * rebuilds the screen whenever the sign-in state differs from the one captured in the constructor.
 */
package dk.lantevik.slideandfly.glgui;

import com.google.android.gms.games.Games;

import game.BounceInterpolator;
import game.ButtonPressRunnable;
import game.ConcreteTween;
import game.ContainerWidget;
import game.DecoderHolder;
import game.DeviceInfo;
import game.DialogHelper;
import game.ImageWidget;
import game.MainMenuRunnable;
import game.MutableVector2;
import game.ObjectManager;
import game.OfferManager;
import game.OnlineProperties;
import game.PotionsShopScreen;
import game.PrefKeys;
import game.ScreenManager;
import game.Selectable;
import game.UiObject;
import game.VectorTween;
import game.WidgetFactory;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator.Dialogs;
import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen.AdPlacement;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class MainScreen extends GLGUIScreen implements Selectable {

    /**
     * Holds the offer timer tween when an offer exists and stays empty otherwise; update advances
     * it every frame.
     */
    ObjectManager actionQueue = new ObjectManager(1, 1, 0, 0);

    /**
     * On small screens this is 2, otherwise 20; it is added to the ad height to set the button
     * bar's offset.
     */
    private final int topPadding = GLRegistry.isSmallScreen() ? 2 : 20;

    /**
     * The ad height for the Bottom placement; adPlacement must be assigned before this is read,
     * which the constructor order ensures.
     */
    private final float bottomInset2;
    /**
     * A snapshot of signedIn taken at construction. It picks the sign-in button label, and update
     * compares against it to trigger a rebuild.
     */
    private final boolean wasMultiplayer;
    private final float screenWidth;
    private final float screenHeight;

    private MainScreen() {
        super(true);
        adPlacement = AdPlacement.Bottom;
        bottomInset2 = ScreenManager.getInstance().getAdHeight(adPlacement);
        wasMultiplayer = GLRegistry.signedIn;
        screenWidth = GLRegistry.contextParameters.gameWidth;
        screenHeight = GLRegistry.contextParameters.gameHeight;
    }

    public static MainScreen createMainScreen() {

        final MainScreen root = new MainScreen();
        final WidgetFactory glgui = ScreenManager.syncLock;
        ContainerWidget buttonBar = glgui.addContainer(root, true);
        buttonBar.spacing = 20;
        //add sign-in button


        String loginText = root.wasMultiplayer ? "Multiplayer" : "Sign In";
        // The id is MULTIPLAYER whatever the label says; onSelect chooses between the multiplayer
        // screen and sign-in.
        ContainerWidget signInButton = glgui.addButton(root, loginText, root, BUTTON_ID.MULTIPLAYER.ordinal());
        signInButton.borderWidth = 15;
        signInButton.leftMargin = 66;
        signInButton.setBackground(Drawable.buttonPlayServices);
        signInButton.centerHorizontally();
        // Places the button flush against the gameHeight edge; centerHorizontally has already set
        // its x.
        signInButton.position.setY(GLRegistry.contextParameters.gameHeight - signInButton.getOuterHeight());

        //add play button
        root.defaultFocus = root.addButton(Drawable.playButtonLarge, 0.5f, 0.5f, BUTTON_ID.PLAY);

        //add other buttons
        addButtonTo(buttonBar, Drawable.buttonHelp, BUTTON_ID.HELP, root);
        addButtonTo(buttonBar, Drawable.buttonHighscores, BUTTON_ID.HIGHSCORES, root);
        addButtonTo(buttonBar, Drawable.buttonPotions, BUTTON_ID.POTIONS, root);
        // The unlock button is added only when GLRegistry.isRunning() is false, so the row holds
        // five or six buttons.
        if(!GLRegistry.isRunning()) {
            addButtonTo(buttonBar, Drawable.buttonUnlock, BUTTON_ID.UNLOCK, root);
        }
        addButtonTo(buttonBar, Drawable.buttonSettings, BUTTON_ID.SETTINGS, root);
        addButtonTo(buttonBar, Drawable.buttonAchievements, BUTTON_ID.ACHIEVEMENTS, root);

        ((SlideAndFlyActivity) GLRegistry.activity).refreshState();

        // The gift button needs both the stored anyRequestsForUs flag and a non-zero giftsEnabled
        // property, which defaults to 1 (enabled) when the property is missing.
        if(DecoderHolder.getInstance().getValue(PrefKeys.anyRequestsForUs)) {
            if(OnlineProperties.getInstance().getInt("giftsEnabled", 1) != 0) {
                final ImageWidget giftButton = addButtonTo(root, Drawable.buttonGift, BUTTON_ID.GIFTS, root);
                giftButton.borderWidth = 15;
                // x = gameWidth minus width and y = gameHeight minus height puts the button in the
                // corner where both edges meet.
                giftButton.position.set(GLRegistry.contextParameters.gameWidth - giftButton.getOuterWidth(), GLRegistry.contextParameters.gameHeight - giftButton.getOuterHeight());
                addPulseAnimation(giftButton);
            }
        }


        buttonBar.alignCenter();
        // alignCenter runs first, so getContentWidth reflects the aligned row. With a width of 800
        // and content 400, x = 200; y = topPadding + ad height, e.g. 20 + 50 = 70.
        buttonBar.position.set((root.screenWidth / 2) - buttonBar.getContentWidth() / 2f, root.topPadding + root.bottomInset2);
        root.refresh();

        final OfferManager offerManager = OfferManager.getInstance();
        // The offer dialog opens only while the offer is not yet pending, and markPending then
        // stops later rebuilds from opening it again; the offer button is added either way.
        if(offerManager.refreshOffer() != null) {
            if(!offerManager.isPending()) {
                // an overlay: this menu is set as the screen once it is built
                ScreenManager.getInstance().setOverlay(GLGUIDialogCreator.createDialog(Dialogs.SPECIAL_OFFER_DIALOG));
                offerManager.markPending();
            }
            final ImageWidget offerButton = addButtonTo(root, Drawable.buttonOffer, BUTTON_ID.OFFER, root);
            // Sits 3 units in from the right edge and is centred vertically.
            offerButton.position.set(GLRegistry.contextParameters.gameWidth - offerButton.getOuterWidth() - 3, GLRegistry.contextParameters.gameHeight / 2f - offerButton.getOuterHeight() / 2f);
            addPulseAnimation(offerButton);
            ConcreteTween timerView = offerManager.createTimerView();
            // When the timer tween finishes, it runs a ButtonPressRunnable on the offer button.
            timerView.setOnEnd(new ButtonPressRunnable(offerButton));
            root.actionQueue.addObject(timerView);
        }

        return root;
    }

    /**
     * The tween moves the widget's vector from (0,60) to (0,0) over a duration of 1500, with a
     * bounce interpolator, and is attached to the widget it animates.
     */
    private static void addPulseAnimation(ImageWidget giftButton) {
        final VectorTween pulseAnimation = new VectorTween();
        pulseAnimation.setInterpolator(new BounceInterpolator());
        pulseAnimation.setDuration(1500);
        pulseAnimation.setRange(new MutableVector2(0, 60), new MutableVector2(0, 0));
        giftButton.addObject(pulseAnimation);
    }

    private ImageWidget addButton(Drawable drawable, float yPercent, float xPercent, BUTTON_ID id) {
        final ImageWidget button = ImageWidget.createClickableImage(drawable, id.ordinal(), this);
        // The y percentage applies only to the height above the ad. For a 480-high screen with a
        // 50 inset, yPercent 0.5 and a 100-high button: 430*0.5 + 50 - 50 = 215.
        button.position.set(screenWidth * xPercent - button.getContentWidth() / 2f, (screenHeight - bottomInset2) * yPercent + bottomInset2 - button.getContentHeight() / 2f);
        addChild(button);
        return button;
    }

    /**
     * Adds the button and sets its listener but does not position it; the parent container lays it
     * out, or the caller sets the position when the parent is root.
     */
    private static ImageWidget addButtonTo(UiObject addTo, Drawable drawable, BUTTON_ID id, MainScreen mainScreen) {
        final ImageWidget button = new ImageWidget(drawable);
        addTo.addChild(button);
        button.setListener(mainScreen, id.ordinal());
        return button;
    }

    @Override
    public void recreate() {
        ScreenManager.getInstance().setScreen(createMainScreen());
    }

    @Override
    public void onSelect(int id) {
        // The id indexes BUTTON_ID.values(), so every listener must pass an ordinal; an id outside
        // the enum's range throws ArrayIndexOutOfBoundsException.
        final BUTTON_ID buttonId = BUTTON_ID.values()[id];
        switch (buttonId) {
            case PLAY:
                // The first press records that the tutorial was played and starts loading a game;
                // every later press opens the achievements flow instead.
                if (DecoderHolder.getInstance().getValue(PrefKeys.havePlayedTutorial)) {
                    ScreenManager.getInstance().showAchievements();
                } else {
                    DecoderHolder.getInstance().setValue(PrefKeys.havePlayedTutorial, true);
                    ScreenManager.getInstance().startLoadingGame();
                }
                break;
            case HELP:
                ScreenManager.getInstance().setOverlay(GLGUIDialogCreator.createDialog(Dialogs.CHOOSE_HELP_DIALOG));
                break;
            case UNLOCK:
                ScreenManager.getInstance().setOverlay(GLGUIDialogCreator.createDialog(Dialogs.UNLOCK_GAME_DIALOG));
                break;
            case HIGHSCORES:
                ScreenManager.getInstance().showHighscores();
                break;
            case SETTINGS:
                ScreenManager.getInstance().showSettings();
                break;
            case ACHIEVEMENTS:
                ScreenManager.getInstance().setScreen(new AchievementsScreen(AchievementsScreen.State.AchievementsMenu));
                break;
            case POTIONS:
                ScreenManager.getInstance().setScreen(new PotionsShopScreen());
                break;
            case MULTIPLAYER:
                // With the default of 0, no non-negative version code is blocked; a debug build is
                // never blocked.
                final int expireVersion = OnlineProperties.getInstance().getInt("expireMultiplayer", 0);
                if(DeviceInfo.getInstance().versionCode < expireVersion && !DeviceInfo.getInstance().debug) {
                    DialogHelper.showConfirmDialog("You need at least versioncode " + expireVersion + " of the game to play real time online multiplayer games. Update from the Play Store.", "Upgrade", new MainMenuRunnable(this));
                    break;
                }
            {
                if(GLRegistry.signedIn) {
                    ScreenManager.getInstance().showMultiplayerScreen();
                } else {
                    ScreenManager.getInstance().signInToGoogle();
                }
                break;
            }
            case GIFTS:
                if (GLRegistry.signedIn) {
                    // The Games inbox intent is started with request code 16, so its result
                    // returns to the activity under that code.
                    ScreenManager.getInstance().getActivity().startActivityForResult(Games.Requests.getInboxIntent(ScreenManager.getInstance().getActivity().getApiClient()), 16);
                } else {
                    ScreenManager.getInstance().signInToGoogle();
                }
                break;
            case WHEEL_OF_FORTUNE_TEST:
                ScreenManager.getInstance().setScreen(new WheelOfFortuneScreen(null));
                break;
            case OFFER:
                // If the offer has expired since the button was built, the press does nothing.
                if(OfferManager.getInstance().isActive()) {
                    ScreenManager.getInstance().showDialog(Dialogs.SPECIAL_OFFER_DIALOG);
                }
                break;
        }
    }

    @Override
    public void update(float secondsSinceLastCall) {
        super.update(secondsSinceLastCall);
        actionQueue.update(secondsSinceLastCall);
        // rebuild when the sign-in state changed since this screen was created
        if(GLRegistry.signedIn != wasMultiplayer) {
            // The new screen captures the current signedIn value, so the check stops firing after
            // one rebuild.
            recreate();
        }
    }

    public enum BUTTON_ID {
        PLAY,
        POTIONS,
        ACHIEVEMENTS,
        HELP,
        HIGHSCORES,
        SETTINGS,
        UNLOCK,
        MULTIPLAYER,
        GIFTS,
        WHEEL_OF_FORTUNE_TEST,
        OFFER
    }
}
