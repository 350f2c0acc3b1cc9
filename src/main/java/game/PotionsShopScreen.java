/*
 * Builds the potions shop: a row with back, help and diamond buttons, the PotionPackPanel list, a
 * title and the diamond balance, all read once at construction. Button presses reach onSelect with
 * the ids 1 to 3 set in createButtonRow. recreate replaces the screen with a new instance, which
 * is how changed counts and balance appear. The potions help overlay opens by itself the first
 * time, guarded by a stored flag.
 */
package game;

import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator.Dialogs;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class PotionsShopScreen extends DimmedScreen implements game.Selectable {
    /**
     * The public spacing values here are also read by PotionPackPanel when it lays out its rows.
     */
    public static int itemSpacing = 8;
    public static int containerSpacing = 20;
    private static int helpButtonSize = 60;
    private final ScreenManager screenManager;
    private static int listOffsetX = 0;
    private static int listOffsetY = 20;
    public static int sectionGap = 30;
    public static int lineHeight = 22;
    public static int potionRowSpacing = 3;
    public static int previewButtonWidth = 3;
    public static int buyButtonWidth = 2;
    private static int diamondIconOffset = 5;

	public PotionsShopScreen() {
        super(false);
        WidgetFactory wf = ScreenManager.syncLock;
        this.screenManager = ScreenManager.getInstance();

        // Widget root
        ContainerWidget root = wf.addContainer(this, false);
        root.alignCenter();

        root.addChild(this.createButtonRow());

        PotionPackPanel panel = new PotionPackPanel();
        panel.topMargin = listOffsetX;
        panel.bottomMargin = listOffsetY;
        root.addChild(panel);

        wf.addLabel(root, "Potions Shop");

        ContainerWidget diamondsBox = wf.addContainer(this, true);
        diamondsBox.alignCenter();
        ImageWidget diamondIcon = new ImageWidget(Drawable.diamondForCounter);
        diamondIcon.rightMargin = diamondIconOffset;
        diamondsBox.addChild(diamondIcon);
        TextWidget label = wf.addSmallLabel(diamondsBox, "" + DiamondPotionManager.getDiamonds());
        label.setPosition(2.0f, 2.0f);

        root.centerOnScreen();
        
        refresh();

        // Because the flag is stored here, the automatic help appears only the first time the shop
        // is built, not after each recreate.
        if (!DecoderHolder.getInstance().getValue(PrefKeys.hasShownPotionHelp)) {
        	DecoderHolder.getInstance().setValue(PrefKeys.hasShownPotionHelp, true);
        	showPotionsHelp();
        }
	}

	private UiObject createButtonRow() {
        ContainerWidget wrapper = new ContainerWidget(true);

        ImageWidget btnBack = new ImageWidget(Drawable.buttonBack);
        ImageWidget btnHelp = new ImageWidget(Drawable.buttonHelp);
        ImageWidget btnDiamonds = new ImageWidget(Drawable.buttonDiamond);

        btnHelp.leftInset = helpButtonSize;
        btnHelp.rightInset = helpButtonSize;
        wrapper.addChild(btnBack);
        wrapper.addChild(btnHelp);
        wrapper.addChild(btnDiamonds);
        // These ids must match the cases in onSelect, which throws on any other id.
        btnBack.setListener(this, 1);
        btnHelp.setListener(this, 2);
        btnDiamonds.setListener(this, 3);
        return wrapper;
	}

	@Override
	public boolean onBackPressed() {
        // The device back key goes through showMainMenu, while the on-screen back button sets a
        // new MainScreen.
        screenManager.showMainMenu();
        return true;
	}

	@Override
	public void onSelect(int id) {
        switch (id) {
        case 1:
        	screenManager.setScreen(MainScreen.createMainScreen());
            break;
        case 2:
        	showPotionsHelp();
            break;
        case 3:
            ScreenManager inst = ScreenManager.getInstance();
            inst.showDialog(Dialogs.DIALOG_PURCHASE_DIAMONDS);
            break;
        default:
            throw new RuntimeException();
        }

	}

	private void showPotionsHelp() {
        ScreenManager.getInstance()
        	.setOverlay(new HelpScreen(HelpSlideType.Potions));
	}

	@Override
    public void recreate() {
        screenManager.setScreen(new PotionsShopScreen());
    }

}
