package dk.lantevik.slideandfly.glgui;

import core.BaseScreen;
import game.DeviceInfo;
import core.GameStatistics;
import core.GuiFactory;
import core.LayoutContainer;
import core.LevelProgression;
import core.QuestsListPanel;
import game.ScreenManager;
import core.SelectListener;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.glgui.QuestsListSubController.MenuType;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen.AdPlacement;

/**
 * Screen with the current bonus and level on the left and the quests list on the right. Any
 * selection runs the action for this screen's state.
 */
public class AchievementsScreen extends BaseScreen implements SelectListener {

    public static int titleSpacing = 20;
    public static int rowSpacing = 5;
    public static int textHeight = 10;
    public static int bottomMargin2 = 40;
    public static int columnWidth = 28;

    final State state;

    public AchievementsScreen(State state) {
        super(false);
        adPlacement = AdPlacement.Bottom;
        final GuiFactory glgui = ScreenManager.syncLock;
        this.state = state;

        final LayoutContainer root = new LayoutContainer(false);
        root.alignCenter();
        // The hint matches the input method: a touch prompt on touchscreens, a key prompt
        // otherwise.
        glgui.addText(root,
                DeviceInfo.hasTouchscreen(GLRegistry.activity) ? "Touch to continue..." : "Press any key...", TextSize.Large).topMargin = textHeight;


        final LayoutContainer bottomPanel = new LayoutContainer(true);
        bottomPanel.alignRight();
        final LayoutContainer bonusPanelContainer = buildBonusPanel(TextSize.XL, TextSize.Large);
        bottomPanel.addChild(bonusPanelContainer);
        final QuestsListPanel powerupsContainer = new QuestsListPanel(this,
                state == State.StartOfGameSpam ? MenuType.StartOfGameAchievementMenu : MenuType.AchievementMenu);
        bottomPanel.addChild(powerupsContainer);

        root.addChild(bottomPanel);
        // The id is -1 because onSelect ignores it and any selection does the same thing.
        setListener(this, -1);

        addChild(root);

        root.positionForAdPlacement(adPlacement);
        root.refresh();
    }

    private static LayoutContainer buildBonusPanel(TextSize smallTextSize, TextSize largeTextSize) {
        final GuiFactory glgui = ScreenManager.syncLock;
        LayoutContainer bonusPanel = new LayoutContainer(false);
        bonusPanel.alignCenter();
        bonusPanel.rightMargin = titleSpacing;
        bonusPanel.spacing = rowSpacing;
        final int targetScore = LevelProgression.getTargetScore();
        // The percentage line appears only for a positive target score. Zero or negative leaves it
        // out.
        if(targetScore > 0) {
            glgui.addText(bonusPanel, targetScore + "% Bonus", largeTextSize);
        }
        final LayoutContainer rewardPanel = glgui.addContainer(bonusPanel, false);
        rewardPanel.alignCenter();
        glgui.addText(rewardPanel, "Headstart", largeTextSize);
        glgui.addText(rewardPanel, LevelProgression.getRewardAmount(false) + " Seconds", largeTextSize);
        glgui.addImage(bonusPanel, LevelProgression.getCurrentDrawable());
        glgui.addText(bonusPanel, LevelProgression.getCurrentTitle(), largeTextSize);
        glgui.addText(bonusPanel, "Current Level:", smallTextSize);
        return bonusPanel;
    }

    /**
     * AchievementsMenu returns to the main screen. StartOfGameSpam records the streak before the
     * new game starts.
     */
    private void performStateAction() {
        switch(state) {
            case AchievementsMenu:
                onBackPressed();
                break;
            case StartOfGameSpam:
                GameStatistics.markStreak();
                ScreenManager.getInstance().startNewGame();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        ScreenManager.getInstance().setScreen(MainScreen.createMainScreen());
        return true;
    }

    @Override
    public void onSelect(int id) {
        performStateAction();
    }

    @Override
    public void rebuild() {
        // Rebuilding makes a fresh screen with the same state, so every panel reads the current
        // values again.
        ScreenManager.getInstance().setScreen(new AchievementsScreen(state));
    }

    public enum State {
        StartOfGameSpam,
        AchievementsMenu
    }
}
