/*
 * Full-screen activity that shows the large ad views owned by the global GlobalAdHolder. onCreate
 * reads the event name and a duration flag from the intent, sets the layout and wires the close
 * and remove buttons. onResume moves the primary handler's container, and on tablets the secondary
 * one, into this activity and shows them; it finishes when dia mode is off or nothing shows.
 * onPause stops the primary ad and detaches the views so the next onResume can attach them again.
 */
package dk.lantevik.ads;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ViewGroup;

import game.AdIds;
import game.AdLayouts;
import game.AdRefreshPolicy;
import game.AdSetSettings;
import game.LargeAdCloseListener;
import game.LargeAdFullClickListener;
import game.LargeAdExitClickListener;
import game.LargeAdViewHandler;
import game.EventLogger2;
import game.EventEntry;
import game.CrashHandler;
import game.DebugToast;
import game.Logger;

import dk.lantevik.androidapi5.SystemFeatures;
import dk.lantevik.views.GameActivity;

public class LargeAdActivity extends GameActivity {
	/**
	 * Static so that onPause stops the same handler that onResume attached.
	 */
	private static LargeAdViewHandler primaryAdHandler;
	private static LargeAdViewHandler secondaryAdHandler;

	public static int layoutSingle = 1;
	public static int layoutDouble = 2;
	public static int layoutNone = 0;
	private ViewGroup primaryContainer;
	private ViewGroup secondaryContainer;
	private String eventName;
	private String adEventKey;
	private int durationSeconds;
	private boolean durationEnabled;
	/**
	 * Set only when onResume took the show path; it guards the cleanup in onPause.
	 */
	private boolean wasShown;
	/**
	 * Cleared in onStart so that each start logs at most one impression, even when both ads are
	 * shown.
	 */
	private boolean impressionTracked;

	public static String getAdEventKey(LargeAdActivity activity) {
		return activity.adEventKey;
	}

	public static int getDuration(LargeAdActivity activity) {
		return activity.durationSeconds;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A finishing activity skips setup, so every later field may still be null.
		if(!this.isFinishing()) {
			if(Logger.logLargeAd) {
				Logger.log("FourPixels", "LargeAdActivity.onCreate");
			}

			Bundle extras = this.getIntent().getExtras();
			AdSet adSet = GlobalAdHolder.getAdSet();
			this.eventName = extras.getString("EvNm");
			this.adEventKey = this.eventName + adSet.getSuffix();
			this.durationEnabled = extras.getBoolean("dur");
			// The time since the last interstitial attempt is rounded by roundDelay, then integer
			// /2*2 lowers an odd value to the even one below (7 becomes 6). It is -1 when the
			// extra is false.
			this.durationSeconds = this.durationEnabled?AdRefreshPolicy.roundDelay(SystemClock.uptimeMillis() - GlobalAdHolder.getInstance().getAdHandler().getLastAttemptTime()) / 2 * 2:-1;
			boolean tablet = GlobalAdHolder.isTablet();
			int layoutSetting = AdSetSettings.getIntSetting(adSet, "adLrgType", layoutNone);
			// On phones the modulus is 1, so the result is always 0; on tablets it is 0 or 1, for
			// example -3 gives 1.
			layoutSetting = Math.abs(layoutSetting) % (tablet?layoutDouble : layoutSingle);
			// the single-ad layout is always used; layoutSetting only shows in the error
			switch(0) {
			case 0:
				setContentView(AdLayouts.largeadinterstitial_above);
				break;
			case 1:
				setFullScreen(true);
				setContentView(AdLayouts.largeadinterstitial_double);
				break;
			default:
				throw new IllegalArgumentException("" + layoutSetting);
			}

			this.primaryContainer = (ViewGroup)this.findViewById(AdIds.adparent);
			// Null when the inflated layout has no view with this id; onResume and onPause check
			// for that.
			this.secondaryContainer = (ViewGroup)this.findViewById(AdIds.adparent2);
			this.findViewById(AdIds.btnAdClose).setOnClickListener(new LargeAdCloseListener(this));
			String placementId = GlobalAdHolder.getInstance().getConfig().getPlacementId();
			this.findViewById(AdIds.btnAdRemove).setOnClickListener(new LargeAdFullClickListener(this, placementId));
		}
	}

	protected void onStart() {
		super.onStart();
		this.impressionTracked = false;
	}

	protected void onResume() {
		super.onResume();
		GlobalAdHolder holder = GlobalAdHolder.getInstance();
		// If start never ran, isDiaActive is false and the activity just finishes without touching
		// the null holder.
		if(GlobalAdHolder.isDiaActive() && holder.isActivityRunning()) {
			this.wasShown = true;
			primaryAdHandler = holder.getPrimaryAd();
			if(primaryAdHandler != null) {
				// The OR keeps the activity open if either ad shows.
				boolean shown = this.showAd(this.primaryContainer, primaryAdHandler);
				secondaryAdHandler = holder.getSecondaryAd();
				if(secondaryAdHandler != null && this.secondaryContainer != null) {
					shown |= this.showAd(this.secondaryContainer, secondaryAdHandler);
				}

				if(!shown) {
					this.finish();
					DebugToast.showShortToast("Finishing LargeAdActivity - Ad not available");
				}
			} else {
				CrashHandler.report(new IllegalStateException("LargeAdViewHandler null in LargeAdActivity, but " + GlobalAdHolder.isDiaActive() + "," + holder.isActivityRunning()));
				this.finish();
			}
		} else {
			this.finish();
		}

	}

	/**
	 * Adds the handler's own container into this activity's container, shows it under the event
	 * name and routes its clicks to LargeAdExitClickListener. An IllegalStateException, such as
	 * adding a view that still has a parent, is reported and finishes the activity; the method
	 * then returns false.
	 */
	private boolean showAd(ViewGroup container, LargeAdViewHandler adHandler) {
		boolean shown = false;

		try {
			container.addView(adHandler.getContainer());
			shown = adHandler.show(this.eventName);
			adHandler.setClickListener(new LargeAdExitClickListener(this));
			if(!this.impressionTracked) {
				EventLogger2.instance.logEntry(new EventEntry(EventLogger2.getPrefix() + "Ad" + this.adEventKey + "_PrsX", 1, this.durationSeconds), 10);
			}

			// Set even after the first ad, so the secondary ad in the same start logs nothing
			// more.
			this.impressionTracked = true;
		} catch (IllegalStateException e) {
			CrashHandler.report(e);
			this.finish();
		}

		return shown;
	}

	protected void onPause() {
		super.onPause();
		// Only the primary handler is stopped. Removing all views frees the handler containers, so
		// the next addView does not fail because they still have a parent.
		if(this.wasShown) {
			primaryAdHandler.stop();
			this.primaryContainer.removeAllViews();
			if(this.secondaryContainer != null) {
				this.secondaryContainer.removeAllViews();
			}
		}

	}

	protected void onStop() {
		super.onStop();
	}

	public void onBackPressed() {
		AdSet adSet = GlobalAdHolder.getAdSet();
		// Back closes the ad only on devices without a touchscreen, or when adLargeBack is
		// nonzero; otherwise the press is ignored.
		if(!SystemFeatures.hasSystemFeature(this, "android.hardware.touchscreen", true) || AdSetSettings.getIntSetting(adSet, "adLargeBack", 0) != 0) {
			this.finish();
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Typeface getTypeface() {
		return null;
	}

	@Override
	public Typeface getNumberTypeface() {
		return null;
	}

	@Override
	public String getTrackingId() {
		// Throws on purpose, so any analytics call from this activity fails loudly.
		throw new RuntimeException("shouldnt use analytics in large ad activity...");
	}
}
