/*
 * Shows a full-screen achievements panel and decides what any touch or key press does next. The
 * constructor stacks a prompt above a row made of a bonus panel and an achievements list, then
 * makes the whole root one selectable target. Every selection goes through onSelect to
 * performStateAction, which branches on the State fixed at construction. In menu mode a selection
 * returns to the main screen. In start-of-game mode it stores a counter and starts a new game.
 * recreate builds a fresh screen with the same State, so rebuilding never changes this behaviour.
 */
package dk.lantevik.slideandfly.glgui;

import game.AchievementLevels;
import game.AchievementsListController;
import game.ContainerWidget;
import game.DecoderHolder;
import game.DeviceUtils;
import game.PrefKeys;
import game.ScreenManager;
import game.Selectable;
import game.WidgetFactory;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.glgui.QuestsListSubController.MenuType;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen.AdPlacement;

public class AchievementsScreen extends GLGUIScreen implements Selectable {

    public static int titleSpacing = 20;
    public static int rowSpacing = 5;
    public static int textHeight = 10;
    public static int bottomMargin2 = 40;
    public static int columnWidth = 28;

    /**
     * Sets both the menu type handed to the achievements list and the branch taken in
     * performStateAction.
     */
    final State state;

    public AchievementsScreen(State state) {
        super(false);
        adPlacement = AdPlacement.Bottom;
        final WidgetFactory glgui = ScreenManager.syncLock;
        this.state = state;

        final ContainerWidget root = new ContainerWidget(false);
        root.alignCenter();
        // The prompt text depends on whether the device has a touchscreen; the returned text
        // widget gets a top margin of textHeight (10).
        glgui.addText(root,
                DeviceUtils.hasTouchscreen(GLRegistry.activity) ? "Touch to continue..." : "Press any key...", TextSize.Large).topMargin = textHeight;


        final ContainerWidget bottomPanel = new ContainerWidget(true);
        bottomPanel.alignRight();
        // The bonus panel is added to bottomPanel before the list, so it comes first in that
        // container's order.
        final ContainerWidget bonusPanelContainer = buildBonusPanel(TextSize.XL, TextSize.Large);
        bottomPanel.addChild(bonusPanelContainer);
        final AchievementsListController powerupsContainer = new AchievementsListController(this,
                state == State.StartOfGameSpam ? MenuType.StartOfGameAchievementMenu : MenuType.AchievementMenu);
        bottomPanel.addChild(powerupsContainer);

        root.addChild(bottomPanel);
        // The id is -1 because onSelect ignores it and any selection does the same thing. The
        // screen itself has no size to be touched, so the panel that fills it takes the touch.
        root.setListener(this, -1);

        addChild(root);

        // This relies on adPlacement being set to Bottom at the top of the constructor, and it
        // must run before refresh lays the tree out.
        root.positionForAdPlacement(adPlacement);
        root.refresh();
    }

    /**
     * Adds children in a fixed order: an optional bonus line, a nested container holding
     * "Headstart" and the reward seconds, the level image, the level title, and a "Current Level:"
     * label. Only that label uses smallTextSize; every other text uses largeTextSize.
     */
    private static ContainerWidget buildBonusPanel(TextSize smallTextSize, TextSize largeTextSize) {
        final WidgetFactory glgui = ScreenManager.syncLock;
        ContainerWidget bonusPanel = new ContainerWidget(false);
        bonusPanel.alignCenter();
        bonusPanel.rightMargin = titleSpacing;
        bonusPanel.spacing = rowSpacing;
        final int targetScore = AchievementLevels.getTargetScore();
        // The bonus line is left out when the target score is zero or negative; a score of 15
        // produces "15% Bonus".
        if(targetScore > 0) {
            glgui.addText(bonusPanel, targetScore + "% Bonus", largeTextSize);
        }
        final ContainerWidget rewardPanel = glgui.addContainer(bonusPanel, false);
        rewardPanel.alignCenter();
        glgui.addText(rewardPanel, "Headstart", largeTextSize);
        glgui.addText(rewardPanel, AchievementLevels.getRewardAmount(false) + " Seconds", largeTextSize);
        glgui.addImage(bonusPanel, AchievementLevels.getCurrentDrawable());
        glgui.addText(bonusPanel, AchievementLevels.getCurrentTitle(), largeTextSize);
        glgui.addText(bonusPanel, "Current Level:", smallTextSize);
        return bonusPanel;
    }

    /**
     * Called only from onSelect, so every selection on the screen triggers the same
     * state-dependent action.
     */
    public void performStateAction() {
        switch(state) {
            case AchievementsMenu:
                onBackPressed();
                break;
            case StartOfGameSpam:
                // The spamAchievements value is written before the game starts, so it is stored
                // even if starting the game replaces this screen at once.
                DecoderHolder.getInstance().addInt(PrefKeys.spamAchievements, 1);
                ScreenManager.getInstance().startNewGame();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always builds a new main screen and returns true, so the press is consumed in both
        // states, including StartOfGameSpam.
        ScreenManager.getInstance().setScreen(MainScreen.createMainScreen());
        return true;
    }

    @Override
    public void onSelect(int id) {
        performStateAction();
    }

    @Override
    public void recreate() {
        ScreenManager.getInstance().setScreen(new AchievementsScreen(state));
    }

    public enum State {
        StartOfGameSpam,
        AchievementsMenu
    }
}
