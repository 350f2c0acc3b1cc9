/*
 * Builds a styled game dialog around an AdAwareDialog. The constructor inflates the layout,
 * applies the activity font and makes this object the click listener of both buttons. When
 * allowed, it also adds a container for an ad from GlobalAdHolder. Fluent setters fill in the
 * title, help text, image and button labels with optional actions, and show() hands the dialog to
 * the activity. A button click dismisses the dialog, plays the button sound and runs that button's
 * action if one was set. The constructor must run on the UI thread.
 */
package game;

import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.views.GameActivity;

public class SlideAndFlyDialogBuilder implements View.OnClickListener {
	/**
	 * Layout ids playing the left and right roles; which physical button fills each role depends
	 * on the SDK version, and onClick compares against these same ids.
	 */
	protected int leftButtonId;
	protected int rightButtonId;
	Runnable positiveAction;
	Runnable negativeAction;
	
	private final AdAwareDialog dialog;
	private final ViewGroup contentView;
	private final TextView titleView;
	private final TextView helpAboveView;
	private final TextView helpBelowView;
	protected Button primaryButton;
	protected Button secondaryButton;
	private final ImageView imageView;
	private final ImageView imageView2;
	
	public SlideAndFlyDialogBuilder(GameActivity activity, boolean allowAd) {
		this(activity, R.style.AppBaseTheme_Transparent_Dimmed, allowAd);
	}
	
	public SlideAndFlyDialogBuilder(final GameActivity activity, int theme, boolean allowAd) {
		ThreadChecker.assertOnUiThread();
		this.activity = activity;
		// From SDK 14 the layout ids are used as named; on older versions they are swapped, so the
		// primary action sits on the layout's left button.
		if (AndroidVersion.sdkVersion >= 14) {
			leftButtonId = R.id.btnSlideAndFlyDialogLeft;
			rightButtonId = R.id.btnSlideAndFlyDialogRight;
		}
		else {
			rightButtonId = R.id.btnSlideAndFlyDialogLeft;
			leftButtonId = R.id.btnSlideAndFlyDialogRight;
		}

		dialog = new AdAwareDialog(activity, theme);
		contentView = (ViewGroup) dialog.getLayoutInflater().inflate(R.layout.slideandfly_dialog, null);
		LinearLayout main = (LinearLayout) contentView.findViewById(R.id.dialog_main_view);
		ViewFonts.applyTypeface(main, activity.getTypeface());
		titleView = (TextView) main.findViewById(R.id.slideAndFlyTitle);
		helpAboveView = (TextView) main.findViewById(R.id.helpTextAbove);
		helpBelowView = (TextView) main.findViewById(R.id.helpTextBelow);
		// Primary is bound to rightButtonId and secondary to leftButtonId, so the swap above
		// decides which physical button carries the primary action.
		primaryButton = (Button) main.findViewById(rightButtonId);
		secondaryButton = (Button) main.findViewById(leftButtonId);
		
		imageView = (ImageView) main.findViewById(R.id.slideAndFlyImage);
		// Both images start hidden; only setImage reveals the first one.
		imageView.setVisibility(View.GONE);

		imageView2 = (ImageView) main.findViewById(R.id.slideAndFlyImage2);
		imageView2.setVisibility(View.GONE);

		primaryButton.setOnClickListener(this);
		// The default primary label is the close string with no action, so a bare dialog just
		// closes; the secondary button stays hidden until setSecondaryButton.
		setPrimaryButton(activity.getResources().getString(R.string.button_close));

		secondaryButton.setOnClickListener(this);
		secondaryButton.setVisibility(View.GONE);
		
		final float density = activity.getDensity();
				

		// An ad is added only when the caller allows it, GL rendering is paused and the
		// games-played count exceeds an online threshold (5 when absent); with 5, the ad first
		// appears once 6 games have been played.
		if (allowAd && GLRegistry.isPaused() && OnlineProperties.getInstance().getInt("", 5) < DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue()) {
			LinearLayout adViewContainer = new LinearLayout(activity);
			adViewContainer.setOrientation(LinearLayout.VERTICAL);
			// The container is 390 by 50 dp scaled by density, e.g. 780 by 100 pixels at density
			// 2.0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(390*density), (int)(50*density));
	        params.gravity = Gravity.CENTER;
	        AdViewHandler adViewHandler = GlobalAdHolder.getInstance().nextDiaAd();
	        adViewHandler.show("");
	        main.addView(adViewContainer, params);
	        
	        // The ad view is only inserted into this container when AdAwareDialog.refreshAdLayout
	        // runs on show.
	        dialog.setAdView(adViewHandler, adViewContainer);
	        
	        // When an ad row is present, both buttons lose their bottom padding and keep the other
	        // sides.
	        primaryButton.setPadding(primaryButton.getPaddingLeft(), primaryButton.getPaddingTop(), primaryButton.getPaddingRight(), 0);
	        secondaryButton.setPadding(secondaryButton.getPaddingLeft(), secondaryButton.getPaddingTop(), secondaryButton.getPaddingRight(), 0);
		}

		// Stored for setHelpWidth, which scales its 360 dp width by it.
		this.density = density;
		dialog.setContentView(contentView);
		dialog.setAdTextView(helpBelowView);
	}


	/**
	 * The span covers the whole title, from index 0 to its length.
	 */
	public SlideAndFlyDialogBuilder setTitle(String title) {
		SpannableString string = new SpannableString(title);
		string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
		titleView.setText(string);
		return this;
	}
	
	public SlideAndFlyDialogBuilder setHelpBelow(String text) {
		helpBelowView.setText(text);
		helpBelowView.setVisibility(View.VISIBLE);
		return this;
	}
	
	/**
	 * Fixes both help texts to 360 dp scaled by density, e.g. 540 pixels at density 1.5, and logs
	 * the width without a log-level check.
	 */
	public SlideAndFlyDialogBuilder setHelpWidth() {
		helpAboveView.setWidth((int)(360 * density));
		helpAboveView.setMinWidth((int)(360 * density));
		
		helpBelowView.setWidth((int)(360 * density));
		helpBelowView.setMinWidth((int)(360 * density));
		
		Logger.log("GameLog", "Width = " + (360 * density));
		
		return this;
	}
	
	/**
	 * A null action means the button only dismisses the dialog; underlining is reapplied after
	 * setText because plain text replaces any earlier span.
	 */
	public SlideAndFlyDialogBuilder setPrimaryButton(String text, Runnable action) {
		primaryButton.setText(text);
		positiveAction = action;
		underlineButtonText(primaryButton);
		return this;
	}
	
	public SlideAndFlyDialogBuilder setPrimaryButton(String text) {
		return setPrimaryButton(text, null);
	}
	
	/**
	 * Unlike the primary setter, this also makes the button visible, because the constructor hides
	 * it.
	 */
	public SlideAndFlyDialogBuilder setSecondaryButton(String text, Runnable action) {
		secondaryButton.setText(text);
		negativeAction = action;
		underlineButtonText(secondaryButton);
		secondaryButton.setVisibility(View.VISIBLE);
		return this;
	}
	
	public SlideAndFlyDialogBuilder setSecondaryButton(String text) {
		return setSecondaryButton(text, null);
	}
	
	public SlideAndFlyDialogBuilder setImage(int resId) {
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the action runs, so the action executes with this dialog
		// already closing.
		dialog.dismiss();
		int id = v.getId();
		if (Logger.DEBUG) Logger.debug("GameLog", "click: " + id);
		SoundManager.play(SoundManager.SOUND_BUTTON);
		if (id == rightButtonId) {
			if (positiveAction != null) {
				positiveAction.run();
			}
		}
		else if (id == leftButtonId) {
			if (negativeAction != null) {
				negativeAction.run();
			}
		}
		else {
			throw new IllegalStateException("" + id);
		}
	}

	private final GameActivity activity;
	private final float density;
	
	
	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Delegates to the activity's showFullScreenAwareDialog instead of calling dialog.show() here.
	 */
	public void show() {
		activity.showFullScreenAwareDialog(dialog);
	}
	
	/**
	 * Rewraps the button's current text in a span so the underline covers all of it.
	 */
	protected void underlineButtonText(Button button) {
		SpannableString string = new SpannableString(button.getText());
		string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
		button.setText(string);
	}
}
