/*
 * Builds the dimmed multiplayer menu and handles its buttons. Every button registers this screen
 * as its listener, using a BUTTON_ID ordinal, so all presses arrive in onSelect. onSelect hands
 * most actions to the ScreenManager singleton, and for the cloud button it builds a sync-status
 * dialog itself. The constructor is private, so createMenu is the only way to get an instance. It
 * lays out a bottom row of icons and text buttons plus two outlined columns, then calls refresh.
 * recreate rebuilds the whole menu through createMenu, and both Back and Sign Out go to the main
 * menu.
 */
package dk.lantevik.slideandfly.glgui;

import game.CloudSaveUtil;
import game.ContainerWidget;
import game.DialogBuilder;
import game.DimmedScreen;
import game.ImageWidget;
import game.ScreenManager;
import game.Selectable;
import game.TextWidget;
import game.WidgetFactory;
import game.WrappedText;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class MultiplayerMenuScreen extends DimmedScreen implements Selectable {
	/**
	 * wideWidth is shared by the left column's wrapped text, the opponent button row and the
	 * highscore button, so they come out the same width. narrowWidth plays the same role for the
	 * right column.
	 */
	private static int wideWidth = 350;
	private static int narrowWidth = 190;
	private static int sectionSpacing = 15;
	private static int itemSpacing = 2;
	private static int innerSpacing = 2;

	private static TextSize titleTextSize = TextSize.XL;
	private static TextSize bodyTextSize = TextSize.Medium;
	
	/**
	 * Captured once at construction; every action in onSelect except CLOUD and BACK goes through
	 * it.
	 */
	final ScreenManager callbacks;

	private MultiplayerMenuScreen() {
		super(true);
		callbacks = ScreenManager.getInstance();
	}

	/**
	 * Builds the whole widget tree first, then sets minimum widths, padding and borders. It
	 * centres the main container after all sizing is done, so the centred position uses the final
	 * sizes, and calls refresh last.
	 */
	public static MultiplayerMenuScreen createMenu() {
		WidgetFactory syncLock = ScreenManager.syncLock;
		MultiplayerMenuScreen mainMenuScreen = new MultiplayerMenuScreen();
		ContainerWidget mainContainer = new ContainerWidget(false);
		ContainerWidget columnContainer = new ContainerWidget(true);
		ContainerWidget leftContainer = new ContainerWidget(false);
		ContainerWidget rightContainer = new ContainerWidget(false);
		ContainerWidget bottomContainer = new ContainerWidget(true);

		mainContainer.alignCenter();
		leftContainer.alignCenter();
		rightContainer.alignCenter();
		bottomContainer.alignCenter();
		
		mainContainer.addChild(bottomContainer);
		mainContainer.addChild(columnContainer);
		columnContainer.addChild(leftContainer);
		columnContainer.addChild(rightContainer);

		//left container: submenu: leaderboards, quick match, tournament
		leftContainer.setBackground(Drawable.btn_outline);
		// addButton returns the button's container, which is kept here so its width and border can
		// be set once the tree is complete.
		ContainerWidget highscoreBtn = syncLock.addButton(leftContainer, "Highscores", mainMenuScreen, 
				BUTTON_ID.GOOGLE_HIGHSCORES.ordinal());
		ContainerWidget opponentButtons = new ContainerWidget(true);
		ContainerWidget quickMatchButton = syncLock.addButton(opponentButtons, "Play vs1", mainMenuScreen, 
				BUTTON_ID.QUICK_GAME_1_OPPONENT.ordinal());
		// The single-opponent quick match button gets the screen's default focus.
		mainMenuScreen.defaultFocus = quickMatchButton;

		syncLock.addButton(opponentButtons, "vs2", mainMenuScreen, 
				BUTTON_ID.QUICK_GAME_2_OPPONENT.ordinal());
		syncLock.addButton(opponentButtons, "vs3", mainMenuScreen, 
				BUTTON_ID.QUICK_GAME_3_OPPONENT.ordinal());
		ImageWidget helpButton = new ImageWidget(Drawable.buttonHelp);
		opponentButtons.addChild(helpButton);
		// This help icon has its own id, QUICK_GAME_OPPONENTS_HELP, which opens the opponents help
		// slide rather than the general multiplayer help behind HELP.
		helpButton.setListener(mainMenuScreen, BUTTON_ID.QUICK_GAME_OPPONENTS_HELP.ordinal());

		leftContainer.addChild(opponentButtons);
		leftContainer.addChild(new WrappedText(wideWidth, 
				"Play against random online opponents. Compete on the online leaderboards for most wins in a row!", 
				GLRegistry.getTextSize(bodyTextSize)));
		leftContainer.addChild(new TextWidget("Tournament", titleTextSize));

		// right container: submenu: invitations, invite from google+
		rightContainer.setBackground(Drawable.btn_outline);
		ContainerWidget invitationsButton = syncLock.addButton(rightContainer, "Invites", mainMenuScreen, 
				BUTTON_ID.SHOW_INVITATIONS.ordinal());
		ContainerWidget inviteButton = syncLock.addButton(rightContainer, "Invite", mainMenuScreen, 
				BUTTON_ID.INVITE.ordinal());
		rightContainer.addChild(new WrappedText(narrowWidth, "Invite friends from Google+ for a friendly match.", 
				GLRegistry.getTextSize(bodyTextSize)));
		rightContainer.addChild(new TextWidget("Friends", titleTextSize));

		// bottom container
		ImageWidget backButton = new ImageWidget(Drawable.buttonBack);
		backButton.setListener(mainMenuScreen, BUTTON_ID.BACK.ordinal());
		bottomContainer.addChild(backButton);
		
		ImageWidget helpButton2 = new ImageWidget(Drawable.buttonHelp);
		helpButton2.setListener(mainMenuScreen, BUTTON_ID.HELP.ordinal());
		bottomContainer.addChild(helpButton2);

		ImageWidget cloudButton = new ImageWidget(Drawable.buttonCloud);
		cloudButton.setListener(mainMenuScreen, BUTTON_ID.CLOUD.ordinal());
		bottomContainer.addChild(cloudButton);

		ContainerWidget googleAcivmntButton = syncLock.addButton(bottomContainer, "Achievements", mainMenuScreen, 
				BUTTON_ID.GOOGLE_ACHIEVEMENTS.ordinal());
		
		ContainerWidget googleSignOutButton = syncLock.addButton(bottomContainer, "Sign Out", mainMenuScreen, 
				BUTTON_ID.SIGN_OUT.ordinal());

		bottomContainer.alignCenter();

		mainMenuScreen.addChild(mainContainer);
			
		// The minimum widths match the wrap widths of each column's text: wideWidth on the left,
		// narrowWidth on the right.
		opponentButtons.setMinWidth(wideWidth);
		highscoreBtn.setMinWidth(wideWidth);
		inviteButton.setMinWidth(narrowWidth);
		invitationsButton.setMinWidth(narrowWidth);

		leftContainer.padding = sectionSpacing;
		rightContainer.padding = sectionSpacing;
		leftContainer.borderWidth = rightContainer.borderWidth = innerSpacing;

		invitationsButton.borderWidth = inviteButton.borderWidth = highscoreBtn.borderWidth = quickMatchButton.borderWidth = itemSpacing;
		googleSignOutButton.borderWidth = googleAcivmntButton.borderWidth = helpButton2.borderWidth = backButton.borderWidth = itemSpacing;

		mainContainer.centerOnScreen();
		
		mainMenuScreen.refresh();

		return mainMenuScreen;
	}

	
	@Override
	public void onSelect(int buttonId) {
		// The id is the ordinal that createMenu registered with each listener. Both sides compute
		// it from the same enum at runtime, so reordering the constants keeps them in step. An id
		// outside the enum's range throws ArrayIndexOutOfBoundsException.
		final BUTTON_ID b = BUTTON_ID.values()[buttonId];
		switch (b) {
		case GOOGLE_ACHIEVEMENTS:
			callbacks.showGoogleAchievements();
			break;
		case GOOGLE_HIGHSCORES:
			callbacks.showGoogleHighscores();
			break;
		case SHOW_INVITATIONS:
			callbacks.showInvitations();
			break;
		case INVITE:
			callbacks.inviteFriends();
			break;
		// The number passed is the opponent count, 1 to 3, one case per button.
		case QUICK_GAME_1_OPPONENT:
			callbacks.startQuickGame(1);
			break;
		case QUICK_GAME_2_OPPONENT:
			callbacks.startQuickGame(2);
			break;
		case QUICK_GAME_3_OPPONENT:
			callbacks.startQuickGame(3);
			break;
		case QUICK_GAME_OPPONENTS_HELP:
			callbacks.showHelpSlide(HelpSlideType.MultiplayerOpponents);
			break;
		case SIGN_OUT:
			// Signs out, then leaves this screen the same way Back does.
			callbacks.signOutGoogle();
			onBackPressed();
			break;
		case BACK:
			onBackPressed();
			break;
		case HELP:
			callbacks.showMultiplayerHelp();
			break;
		case CLOUD:
			DialogBuilder dialogBuilder = new DialogBuilder();
			dialogBuilder.setTitle("Cloud Sync Status");
			// Both times are read from CloudSaveUtil when the button is pressed, so the dialog
			// reflects the state at that moment, not at menu creation.
			dialogBuilder.setMessage("Your progress is automatically synced to the cloud to be available on your other Android devices every time the game is started and stopped. Last load: " +
					CloudSaveUtil.getInstance().getLastLoadTime() + ". Last save: " + CloudSaveUtil.getInstance().getLastSaveTime() + ".");
			dialogBuilder.setAcceptLabel("Close");
			dialogBuilder.build().show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void recreate() {
		// Replaces this screen with a freshly built instance, so no state from this one carries
		// over.
		ScreenManager.getInstance().setScreen(MultiplayerMenuScreen.createMenu());
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true, after switching to the main menu.
		ScreenManager.getInstance().showMainMenu();
		return true;
	}

	/**
	 * Ordinals serve as the listener ids passed to setListener and decoded in onSelect.
	 */
	public enum BUTTON_ID {
		GOOGLE_HIGHSCORES,
		QUICK_GAME_1_OPPONENT,
		QUICK_GAME_2_OPPONENT,
		QUICK_GAME_3_OPPONENT,
		QUICK_GAME_OPPONENTS_HELP,
		INVITE,
		SHOW_INVITATIONS,
		SIGN_OUT,
		GOOGLE_ACHIEVEMENTS, 
		HELP, 
		BACK, 
		CLOUD}
}
