/*
 * Shows a slot reel of wheel items over a dimmed screen and walks the player through one spin. The
 * first plain selection starts the reel stopping. One of the public outcome methods then settles
 * the spin. showPrize consumes the item at once and waits for one more touch. offerGift and
 * requestWish add a button row for sending a gift or wish, or abandoning the item. onSelect routes
 * every input by button id and then by State. The canSpin flag guards the send buttons until
 * enableSpin is called, and closeScreen returns to the end-of-game result or the main screen.
 */
package dk.lantevik.slideandfly.glgui.wheeloffortune;

import android.graphics.Color;

import com.google.android.gms.games.request.GameRequest;

import game.Analytics;
import game.ContainerWidget;
import game.DebugDraw;
import game.DeviceUtils;
import game.DimmedScreen;
import game.MatchResult;
import game.ScreenManager;
import game.Selectable;
import game.SlotReel;
import game.TextWidget;
import game.WheelItem;
import game.WheelItemCodec;
import game.WheelItemFactory;
import game.WrappedText;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen.AdPlacement;

public class WheelOfFortuneScreen extends DimmedScreen implements Selectable {

	/**
	 * Top margin of the result label, in game units.
	 */
	private static int padding3 = 10;

	/**
	 * In Ready, a plain selection stops the reel. Stopping and DoneButtons ignore plain
	 * selections. In DoneTouchToContinue, the next plain selection closes the screen.
	 */
	public enum State {
		Ready,
		Stopping,
		DoneTouchToContinue,
		DoneButtons
	}

	static int spacing = 20;
	private int flashTimer;
	private int flashColor;

	private WheelItem pendingItem;

	/**
	 * Chooses between "gift" and "wish" in the analytics action names.
	 */
	boolean isGift;
	WheelItem currentItem;
	boolean showingMessage;
	WrappedText rulesLabel =
			new WrappedText(624, "Every 6th game " +
					"(or 3rd if multiplayer game) " +
					"that you make it to realm 4 you get a spin.", GLRegistry.getTextSize(TextSize.Medium));
	final TextWidget descriptionLabel = new TextWidget(" ", GLRegistry.getTextSize(TextSize.Large));
	/**
	 * Cleared once a gift or wish intent is sent, so repeated taps send nothing more until
	 * enableSpin sets it again.
	 */
	private boolean canSpin=true;
	private State state = State.Ready;
	private final MatchResult returnScreen;

	final ContainerWidget buttonPanel;
	final TextWidget resultLabel;

	final SlotReel wheel;

	/**
	 * The screen registers itself as listener with id 0, so plain touches and keys fall into the
	 * default branch of onSelect, while added buttons use ids 1 to 4.
	 */
	public WheelOfFortuneScreen(MatchResult returnScreen)   {
		super(true);
		this.adPlacement = AdPlacement.Bottom;
		rulesLabel.alignCenter();
		this.returnScreen = returnScreen;
		String resultString = DeviceUtils.hasTouchscreen(GLRegistry.activity) ? "Tap and Win" : "Hit Key and Win";
		resultLabel = new TextWidget(resultString, GLRegistry.getTextSize(DebugDraw.titleTextSize));
		resultLabel.topMargin = padding3;
		buttonPanel = new ContainerWidget(false);
		buttonPanel.addChild(descriptionLabel);
		buttonPanel.addChild(resultLabel);
		buttonPanel.alignCenter();
		layoutButtons();
		this.addChild(buttonPanel);

		ContainerWidget wheelPanel = new ContainerWidget(false);
		wheelPanel.alignCenter();
		this.addChild(wheelPanel);

		wheel = new SlotReel(WheelItemFactory.createWheelItems(this));
		wheelPanel.addChild(wheel);
		wheel.initialize();
		wheelPanel.centerOnScreen();
		// The wheel panel is centred and then pushed down past the rules label. For example, an ad
		// height of 50 gives a content top of 65 and a shift of 40 + 32.5 = 72.5.
		wheelPanel.position.addY(40 + getContentTop() * 0.5f);
		setListener(this, 0);

		positionTitle();
		addChild(rulesLabel);

		refresh();
	}

	private void positionTitle() {
		rulesLabel.setPosition(GLRegistry.contextParameters.gameWidth / 2f - rulesLabel.getOuterWidth() / 2f, getContentTop());
	}

	private void layoutButtons() {
		buttonPanel.setPosition(GLRegistry.contextParameters.gameWidth / 2f - buttonPanel.getOuterWidth() / 2f, GLRegistry.contextParameters.gameHeight - buttonPanel.getOuterHeight());
	}

	@Override
	public void onSelect(int id) {
		// With ids 1 and 2, a player who is not signed in is sent to sign-in and canSpin stays
		// true, so the button works again after signing in.
		switch(id) {
			case 1: // give gift
				if (canSpin) {
					if( getActivity().isSignedIn() ) {
						canSpin=false;
						WheelItemCodec.sendGiftIntent(pendingItem, GameRequest.TYPE_GIFT, getActivity(), null);
					}
					else
                        ScreenManager.getInstance().signInToGoogle();
				}
				break;
			case 2: // send wish
				if (canSpin) {
					if( getActivity().isSignedIn() ) {
						canSpin = false;
						WheelItemCodec.sendGiftIntent(pendingItem, GameRequest.TYPE_WISH, getActivity(), null);
					}
					else
                        ScreenManager.getInstance().signInToGoogle();
				}
				break;
			case 3: // abandon item
				abandonItem();
				break;
			case 4: // help
				ScreenManager.getInstance().showHelpSlide(HelpSlideType.WheelOfFortune);
				break;
			default:
				switch(state) {
					case Ready:
						wheel.startDecelerate();
						setMessage("Stopping...");
						state = State.Stopping;
						break;
					case DoneTouchToContinue:
						closeScreen();
						break;
				}
		}
	}

	private SlideAndFlyActivity getActivity() {
		return (SlideAndFlyActivity)GLRegistry.activity;
	}

	@Override
	public boolean consumesInput() {
		return true;
	}


	private void abandonItem() {
		// currentItem is set by offerGift or requestWish, the only paths that add the button with
		// id 3.
		Analytics.trackEvent("wheel_of_fortune", "abandon_"+(isGift ? "gift" : "wish"), currentItem.title, 1L);
		closeScreen();
	}

	public void acceptItem() {
		Analytics.trackEvent("wheel_of_fortune", "accept_"+(isGift ? "gift" : "wish"), currentItem.title, 1L);
		closeScreen();
	}

	/**
	 * With a null returnScreen, the screen goes to a new main screen instead of the end-of-game
	 * result.
	 */
	private void closeScreen() {
		if (returnScreen == null) {
			ScreenManager.getInstance().setScreen(MainScreen.createMainScreen());
		}
		else {
			ScreenManager.getInstance().showEndOfGame(returnScreen);
		}
	}

	@Override
	public void recreate() {
		// Builds a fresh screen with the same return target. Reel position, state and any pending
		// item are not carried over.
		ScreenManager.getInstance().setScreen(new WheelOfFortuneScreen(returnScreen));
	}

	/**
	 * Setting showingMessage starts the yellow and orange flashing in update.
	 */
	public void showMessage(String s) {
		setMessage(s);
		showingMessage = true;
		buttonPanel.refresh();
		resultLabel.setColor(Color.YELLOW);
		layoutButtons();
	}

	/**
	 * The prize is consumed before the screen closes, so closing the screen cannot skip it. For a
	 * diamond pack, this adds its diamonds.
	 */
	public void showPrize(WheelItem prize) {
		state = State.DoneTouchToContinue;

		rulesLabel.resetPendingRemovals();
		String s = DeviceUtils.hasTouchscreen(GLRegistry.activity) ? "Touch to continue..." : "Press any key...";
		// The rules text is swapped for a continue prompt, sized for the input the device has.
		rulesLabel = new WrappedText(624, s, GLRegistry.getTextSize(TextSize.Large));

		addChild(rulesLabel);
		positionTitle();
		showMessage("You win " + prize.title);
		currentItem = prize;
		prize.consume();
		Analytics.trackEvent("wheel_of_fortune", "immidate_prize", prize.title, 1L);
	}


	private void setMessage(String s) {
		resultLabel.setText(s);
		layoutButtons();
	}

	/**
	 * addButton sets state to DoneButtons, so from then on only the buttons act. pendingItem is
	 * the item sent by the Give Gift intent.
	 */
	public void offerGift(WheelItem item) {
		addButton("Give Gift", 1);
		pendingItem = item;
		descriptionLabel.setText("Give this item to friends from Google+");
		showMessage("Gift " + item.title + " to friends");
		rulesLabel.resetPendingRemovals();
		currentItem = item;
		isGift = true;
	}

	public void requestWish(WheelItem item) {
		addButton("Send Wish", 2);
		pendingItem = item;
		descriptionLabel.setText("You get one of this item for each friend that helps.");
		showMessage("Wish " + item.title + " from friends");
		rulesLabel.resetPendingRemovals();
		currentItem = item;
		isGift = false;
	}

	/**
	 * Builds a horizontal row holding the given button and the abandon button (id 3). The row is
	 * placed centred at the content top, where the rules label sits.
	 */
	private void addButton(String s, int id) {
		ContainerWidget panel = new ContainerWidget(true);
		ScreenManager.syncLock.addButton(panel, s, this, id);
		ScreenManager.syncLock.addButton(panel, "Abondon Item", this, 3);
		panel.spacing = 10;
		addChild(panel);
		panel.setPosition(GLRegistry.contextParameters.gameWidth / 2f - panel.getOuterWidth() / 2f, getContentTop());

		state = State.DoneButtons;
	}
	/**
	 * The top of the usable area: the ad height for this screen's placement plus 15.
	 */
	private float getContentTop() {
		return ScreenManager.getInstance().getAdHeight(adPlacement) + 15;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (showingMessage) {
			// flashTimer is an int, so the compound subtraction truncates. With dt 16, the value
			// 200 reaches zero or below on the 13th update (200 − 12·16 = 8, then −8).
			flashTimer -= dt;
			if (flashTimer <= 0) {
				// flashTimer starts at 0 and flashColor at 0, so the first update toggles at once
				// and the first colour shown is yellow.
				flashTimer = 200;
				// alternate between yellow and orange
				flashColor = flashColor == Color.YELLOW ? 0xFFFFA500 : Color.YELLOW;
			}
			resultLabel.setColor(flashColor);
		}
	}
	public void enableSpin() {
		canSpin=true;
	}
}
