/*
 * Dialog that can host a banner ad view and hides the shared GlobalAdHolder banner while it is
 * attached to a window, showing that banner again on detach. A builder passes it an ad handler and
 * container through setAdView; until then a NullBannerAd placeholder means no ad is shown. show()
 * first moves the ad view into its container and then displays the dialog. Because the TargetApi
 * marks put the attach and detach callbacks at SDK 5, refreshAdLayout and the dismiss listener
 * call them by hand on SDK 4 and lower.
 */
package game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.androidapi5.ActivitySdk5;

@SuppressLint("NewApi")
public class AdAwareDialog extends Dialog {
	/**
	 * Starts as a NullBannerAd, and isAdShown treats any other handler as a real ad.
	 */
	private AdViewHandler adHolder;
	private ViewGroup adContainer;
	
	private TextView adTextView;
	private final Activity activity;
	
	public AdAwareDialog(Activity activity, int theme) {
		super(activity, theme);
		this.adHolder = new NullBannerAd(activity);
		this.activity = activity;
		setOnDismissListener(new AdDialogDismissListener(this));
	}
	
	/**
	 * Must be called before show(), since refreshAdLayout adds the handler's view into
	 * adContainer; the container is only used once the handler is not a NullBannerAd.
	 */
	final void setAdView(AdViewHandler adHolder, ViewGroup adContainer) {
		this.adHolder = adHolder;
		this.adContainer = adContainer;
	}
	
	public boolean isAdShown() {
		return !(adHolder instanceof NullBannerAd);
	}
	
    @Override
	public void show() {
    	refreshAdLayout();
    	super.show();
    }
    
    /**
     * The ad view is first removed from any previous parent, because a view can have only one
     * parent and addView would otherwise throw; this lets one ad view move from dialog to dialog.
     */
    public void refreshAdLayout() {
    	// onAttachedToWindow is an SDK 5 callback, so on older versions it is triggered here to
    	// hide the shared banner.
    	if (Build.VERSION.SDK_INT <= 4) {
    		onAttachedToWindow();
    	}
    	if (isAdShown()) {
        	ViewGroup adView = adHolder.getContainer();
            if (adView.getParent() instanceof ViewGroup) {
            	((ViewGroup)adView.getParent()).removeView(adView);
            }
            
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.gravity = Gravity.CENTER;
			adContainer.addView(adView, params);
			
			adHolder.refreshCurrent();
	    }
    }
    
    public void setAdTextView(TextView view) {
		this.adTextView = view;
	}
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (Logger.VERBOSE) Logger.debug("GameLog", "SniperGameActivity.Dialog.onWindowFocusChanged(" + hasFocus + ")");
		super.onWindowFocusChanged(hasFocus);
	}
	
	
	@TargetApi(5)
	@Override
	public void onAttachedToWindow() {
		ActivitySdk5.onAttachedToWindowSuperCall(activity);

		// While the dialog is attached, the shared banner is made INVISIBLE rather than GONE, so
		// it keeps its layout space and the screen behind does not reflow.
		if (GlobalAdHolder.isDiaActive()) {
			GlobalAdHolder.getInstance().getBannerAd().getContainer().setVisibility(View.INVISIBLE);
		}
	}
	
	@TargetApi(5)
	@Override
	public void onDetachedFromWindow() {
		ActivitySdk5.onDetachedFromWindowSuperCall(activity);
		
		// Restores the shared banner that onAttachedToWindow hid.
		if (GlobalAdHolder.isDiaActive()) {
			GlobalAdHolder.getInstance().getBannerAd().getContainer().setVisibility(View.VISIBLE);
		}
	}
}
