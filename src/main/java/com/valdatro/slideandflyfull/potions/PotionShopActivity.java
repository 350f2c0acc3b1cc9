/*
 * Runs the potion shop screen: it builds the layout, lists the potions with the diamond balance,
 * and opens the help, purchase and billing dialogs. Between onStart and onStop the activity is the
 * DiamondStore listener and holds a fresh BillingHelper. While registered, store changes arrive
 * through onInventoryChanged, which redraws the balance and the list through updateDisplay. Music
 * follows the activity lifecycle, with a pause in onPause and a resume in onResume, and finish
 * asks MusicPlayer to defer its next resume.
 */
package com.valdatro.slideandflyfull.potions;

import android.app.Dialog;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.slideandflyfull.R;
import com.valdatro.slideandflyfull.SlideAndFlyActivity;
import com.valdatro.slideandflyfull.potions.Potions.PotionType;
import com.valdatro.slideandflyfull.sounds.MusicPlayer;

import common.BillingHelper;
import common.InventoryListener;
import common.Inventory;
import common.DiamondPurchaseHandler;
import common.PotionListBuilder;
import common.SoundPlayer;
import common.DiamondStore;
import common.DiamondPurchaseDialog;
import common.MessageDialogBuilder;
import common.HelpDialogController;
import common.FontUtils;
import common.FontProvider;

import dk.lantevik.gui.help.SlideType;
import dk.lantevik.resources.SettingsHolder;
import dk.lantevik.views.GameActivity;

public class PotionShopActivity extends GameActivity 
							 implements View.OnClickListener, InventoryListener, FontProvider {

	/**
	 * Keys for this class's own showDialog(Dialogs); the int-based onCreateDialog route throws for
	 * every id.
	 */
	public enum Dialogs {
		HELP_POTION,
		PURCHASE_DIAMONDS,
		PURCHASE_DIAMONDS_BECAUSE_COULDNT_AFFORD,
		BILLING_NOT_SUPPORTED_ID,
		ORDER_HISTORY,
		CANNOT_CONNECT_ID,
	}

	/**
	 * Replaced on each onStart, and its service is unbound in onStop; the purchase dialogs are
	 * built with it.
	 */
	private BillingHelper dialogFactory;

	LinearLayout potionsView;
	Button helpButton;
	Button diamondsButton;
	TextView diamondInventoryText;
	
	private Button backButton;
	private Typeface typeface;
	private DiamondPurchaseHandler helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without prior setup by SlideAndFlyActivity the screen closes at once, before any layout
		// or MusicPlayer setup happens.
		if (!SlideAndFlyActivity.isInitialized) {
			finish();
			return;
		} else {
			SlideAndFlyActivity.initSettings(getApplicationContext());
		}

		setDensityConfig(DensityConfig.DENSITY_BY_RESOLUTION);
		
		// The hardware volume keys then adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		MusicPlayer.initialize(this);

		View v = View.inflate(this, R.layout.menu_potionpurchase, null);
		Typeface t = Typeface.createFromAsset(getAssets(), SlideAndFlyActivity.fontFileName);
		FontUtils.applyTypeface((ViewGroup)v, t);
		setContentView(v);
		
		potionsView = (LinearLayout)v.findViewById(R.id.potions_menu_potions_view);
		helpButton = (Button)v.findViewById(R.id.btnPotionHelp);
		helpButton.setOnClickListener(this);
		backButton = (Button)v.findViewById(R.id.btnPotionBack);
		backButton.setOnClickListener(this);
		diamondInventoryText = (TextView)v.findViewById(R.id.diamondInventory);
		diamondsButton = (Button) v.findViewById(R.id.btnPotionDiamonds);
		diamondsButton.setOnClickListener(this);

		TextView title = (TextView)v.findViewById(R.id.potionsTitle);
		FontUtils.applyTitleStyle(title);
				
		updateDisplay();
		
		// The flag is written right after the dialog is shown, so help opens by itself only on the
		// first visit.
		if (!SettingsHolder.getDefaultPrefs().getBoolean("PREF_KEY_HAS_SHOW_POTION_HELP")) {
			showDialog(Dialogs.HELP_POTION);
			SettingsHolder.getDefaultPrefs().setBoolean("PREF_KEY_HAS_SHOW_POTION_HELP", true);
		}
		
		// The help dialog shown above does not use helper, so it can open before helper is
		// assigned.
		helper = new DiamondPurchaseHandler(this);
	}
	
	@Override
	public void finish() {
		// getInstance can be null on the early exit in onCreate, which returns before
		// MusicPlayer.initialize is reached.
		if (MusicPlayer.getInstance() != null) {
			MusicPlayer.getInstance().deferNextResume();
		}
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		MusicPlayer.getInstance().requestResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MusicPlayer.getInstance().requestPause();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		dialogFactory = new BillingHelper(this, this);
		
		// Registering first and then calling update lets the shown balance catch up with changes
		// made while the screen was stopped.
		if (DiamondStore.instance != null) {
			DiamondStore.instance.listener = this;
			DiamondStore.update();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (DiamondStore.instance != null) {
			DiamondStore.instance.listener = null;
		}
		
		// Pairs with the BillingHelper created in onStart.
		dialogFactory.service.unbind();
	}
	
	public final void updateDisplay() {
		// Concatenating with "" turns the count into text, so 1500 is shown as "1500".
		diamondInventoryText.setText(Inventory.getDiamondCount()+"");
		
		PotionListBuilder.populate(potionsView, this);
	}
	
	@Override
	public void onClick(View v) {
		// The click sound plays before dispatch, even for an id that then throws.
		SoundPlayer.play(SoundPlayer.clickSound);
		
		switch (v.getId()) {
		case R.id.btnPotionBack:
			finish();
			break;
		case R.id.btnPotionHelp:
			showDialog(Dialogs.HELP_POTION);
			break;
		case R.id.btnPotionDiamonds:
			showDialog(Dialogs.PURCHASE_DIAMONDS);
			break;
		default:
			throw new IllegalArgumentException("id: "+v.getId());
		}
	}
	
	
	public final void showDialog(Dialogs id) {
		prepareForDialog();

		Dialog dialog = null;
		
		switch (id) {
			case HELP_POTION:
				dialog = new Dialog(this, R.style.Dialog_Fullscreen);
				new HelpDialogController(this, dialog, R.layout.help_dialog, true).loadSlides(
						SlideType.Potions);
				break;
			case PURCHASE_DIAMONDS:
				dialog = new DiamondPurchaseDialog(PotionShopActivity.this, dialogFactory, DiamondStore.instance, helper).build(false).dialog;
				
				break;
			case PURCHASE_DIAMONDS_BECAUSE_COULDNT_AFFORD:
				// Same dialog as PURCHASE_DIAMONDS, but built with true for the case named after a
				// potion the player could not afford.
				dialog = new DiamondPurchaseDialog(PotionShopActivity.this, dialogFactory, DiamondStore.instance, helper).build(true).dialog;
				break;
			case BILLING_NOT_SUPPORTED_ID:
			case CANNOT_CONNECT_ID:
			case ORDER_HISTORY:
				dialog = BillingHelper.createDialog(id, this);
				break;
		}
		
		dialog.show();
	}
	
	public final void showPotionInfo(PotionType potion) {
		// The ordinal indexes the parallel arrays in Potions; Speed gives the title "Speed Potion"
		// and "When consumed: Speed vials give an extra 50% speed boost."
		int potionIndex = potion.ordinal();
		
		String nameStr = Potions.names[potionIndex]+" Potion";
		String msg = "";
		
		// Quest is the only type described by what happens on purchase rather than on use.
		if (potion == PotionType.Quest) {
			msg = "When purchased: "+Potions.descriptions[potionIndex];
		} else {
			msg = "When consumed: "+Potions.descriptions[potionIndex];
		}
		
		int iconId = Potions.icons[potionIndex];
		
		new MessageDialogBuilder(this, false)
		.setTitle(nameStr)
		.setMessage(msg)
		.setButton("Close",null)
		.setIcon(iconId).dialog.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		throw new RuntimeException("Unable to handle dialog id: "+id);
	}
	
	@Override
	public final Typeface getTypeface() {
		// The font is read from assets on the first call and cached for later calls.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), SlideAndFlyActivity.fontFileName);
		}
		return typeface;
	}

	@Override
	public final Typeface getTitleTypeface() {
		return null;
	}

	@Override
	public final void onInventoryChanged() {
		// Called back through the DiamondStore listener that onStart sets.
		updateDisplay();
	}

}
