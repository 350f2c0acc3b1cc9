/*
 * Builds and owns the ad handlers for a GameEventActivity and keeps the most recent one in a
 * static instance. start runs the constructor, then init, then registers an AdSetChangeListener,
 * all under the AdSyncHelper lock. The constructor checks the AdMob app id, initializes MobileAds
 * and may create the rewarded-video controller. init picks an ad set and builds real handlers in
 * dia mode, or NullBannerAd and NullInterstitialController objects otherwise. Getters return null
 * until init has run, and nextDiaAd hands out the dia ad, rebuilding it every adDiaRes requests.
 */
package dk.lantevik.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.common.base.Optional;

import game.AdIds;
import game.AdStrings;
import game.AdSyncHelper;
import game.AdSetSettings;
import game.AdViewHandler;
import game.AdViewHandlerImpl;
import game.AdmobInterstitialHandler;
import game.AdmobRewardedVideoController;
import game.NullBannerAd;
import game.NullInterstitialController;
import game.AdSetChangeListener;
import game.InterstitialAdHandler;
import game.AdProvider;
import game.InterstitialController;
import game.LargeAdListener;
import game.LargeAdViewHandler;
import game.EventLogger2;
import game.DisplayMetricsManager;
import game.OnlineProperties;
import game.Logger;
import game.MathUtils;
import game.DeviceUtils;
import game.EmptyGameListener;

import dk.lantevik.views.GameEventActivity;

public class GlobalAdHolder extends EmptyGameListener {
	/**
	 * Chosen by init: AdSet.NONE when ad sets are disabled, otherwise a random pick from
	 * pickAdSet.
	 */
	public AdSet adSet;

	private final GameEventActivity activity;
	private final GlobalAdHolder$AdConfig config;

	/**
	 * Null until init runs; it is absent whenever diaMode is off.
	 */
	@NonNull
	private Optional<LargeAdViewHandler> primaryAd;

	/**
	 * Present only in dia mode on tablet-width screens.
	 */
	private Optional<LargeAdViewHandler> secondaryAd;

	//banner ad
	private AdViewHandler bannerAd;

	//dia ad, recreated after a number of requests set by adDiaRes
	private AdViewHandler interstitialAd;

	/**
	 * Present only in dia mode.
	 */
	private Optional<AdmobInterstitialHandler> rewardHandler;

	//number of dia ad requests since the dia ad was last recreated
	private int diaCounter;
	private InterstitialController adManager;

	/**
	 * Null unless diaMode is on or rewardsMode is ALWAYS.
	 */
	private final AdmobRewardedVideoController rewards;
	private final AdProvider callback;
	private final boolean diaMode;
	//should a dia-ad be loaded right away
	private final boolean preloadDia;
	/**
	 * Id of a ViewStub that init inflates to hold the banner ad.
	 */
	private final int stubId;
	/**
	 * Cached from AdSetSettings by each init call, so it can lag behind later settings changes.
	 */
	private boolean adsAllowed;
	/**
	 * Replaced by every start call; null before the first.
	 */
	private static GlobalAdHolder instance;

	public static boolean isAdsEnabled(GlobalAdHolder holder) {
		return holder.adsAllowed;
	}

	/**
	 * Runs init again on an existing holder, which re-picks the ad set and rebuilds every handler.
	 */
	public static void initHolder(GlobalAdHolder holder) {
		holder.init();
	}

	public GlobalAdHolder(GameEventActivity activity, boolean diaMode, boolean preloadDia, int stubId, GlobalAdHolder$AdConfig config, AdProvider callback) {
		this.activity = activity;
		this.stubId = stubId;
		this.callback = callback;
		this.diaMode = diaMode;
		this.preloadDia = preloadDia;
		this.config = config;

		// This changes the caller's config object, so later holders built from the same config
		// reuse the added layout.
		if(config.layoutParams.isEmpty()) {
			config.addDefaultLayout();
		}

		String admobAppId = activity.getString(AdStrings.admob_app_id);

		if (admobAppId == null || admobAppId.isEmpty()) {
			throw new IllegalStateException("Missing admobAppId");
		}

		MobileAds.initialize(activity, admobAppId);

		// Example: diaMode false with rewardsMode ALWAYS still builds the controller; diaMode
		// false with any other mode leaves it null.
		rewards = !diaMode && config.rewardsMode != GlobalAdHolder$AdConfig$RewardsEnabled.ALWAYS ? null : new AdmobRewardedVideoController(activity, callback);
	}

	private void init() {
		adsAllowed = AdSetSettings.isAdSetsAllowed();
		this.adSet = !AdSetSettings.isAdSetsEnabled() ? AdSet.NONE : this.pickAdSet(this.config.size);
		if (Logger.logAds) {
			Logger.log("FourPixels", "GlobalAdHolder.construct: AdSet used: ", this.adSet);
		}

		// start already holds this lock when it calls init; Java monitors are reentrant, so the
		// nested lock does not block.
		synchronized(AdSyncHelper.getLock()) {
			if(this.diaMode) {
				this.trackActivityStart();
				ViewStub stub = (ViewStub)this.activity.findViewById(this.stubId);
				// The stub is inflated if it is found; otherwise the existing view with id
				// AdIds.adview becomes the banner root.
				ViewGroup root = (ViewGroup)(stub != null ? stub.inflate() : this.activity.findViewById(AdIds.adview));

				this.bannerAd = new AdViewHandlerImpl(this.activity,
						root,
						this.config.getPrimaryAdSize(),
						this.adSet,
						AdSize.BANNER,
						this.config.removable,
						"Nor",
						this.config.layoutParams);

				this.primaryAd = Optional.of(this.createAdView());

				if(isTablet()) {
					this.secondaryAd = Optional.of(this.createAdView());
				} else {
					this.secondaryAd = Optional.absent();
				}

				this.activity.addLifecycleListener(this);

				this.rewardHandler = Optional.of(new AdmobInterstitialHandler(this.activity, this.callback, this.adSet));
				this.adManager = new InterstitialAdHandler(this.activity, this.adSet, this.callback);

				// A missing adDiaRes setting defaults to Integer.MAX_VALUE and so allows
				// preloading; only a value of 2 or less blocks it, unless forceDiaAds is set.
				if (this.preloadDia && (AdSetSettings.getIntSetting(this.adSet, "adDiaRes", Integer.MAX_VALUE) > 2 || Logger.forceDiaAds)) {
					this.setupDiaAd(this.activity);
				}
			} else {
				this.primaryAd = Optional.absent();
				this.secondaryAd = Optional.absent();
				this.rewardHandler = Optional.absent();
				this.bannerAd = new NullBannerAd(this.activity.getApplicationContext());
				this.interstitialAd = new NullBannerAd(this.activity.getApplicationContext());
				this.adManager = new NullInterstitialController();
			}
		}
	}

	/**
	 * The count is capped by the online "adsets.cnt" value, which defaults to the count itself,
	 * and each set gets weight 1. Example: size 3 and adsets.cnt 2 give weights [1,1], so SET1 or
	 * SET2 each come up half the time.
	 */
	private AdSet pickAdSet(int sets) {
		sets = Math.min(sets, OnlineProperties.getInstance().getInt("adsets.cnt", sets));

		AdSet[] values = new AdSet[] { AdSet.SET1, AdSet.SET2, AdSet.SET3, AdSet.SET4 };
		int[] ints = new int[sets];

		for(int i = 0; i < ints.length; ++i) {
			ints[i] = 1;
		}

		return values[MathUtils.weightedRandomIndex(ints, DeviceUtils.random)];
	}

	/**
	 * A width of 600dp or more counts as a tablet, unless forcePhoneLayout overrides it.
	 */
	public static boolean isTablet() {
		return DisplayMetricsManager.getWidthDp() >= 600.0F && !Logger.forcePhoneLayout;
	}

	/**
	 * In dia mode this builds a fresh handler inside a detached FrameLayout, using the secondary
	 * factory, and disables sticky mode. Otherwise it makes sure the field holds a NullBannerAd,
	 * creating one only when the current value is something else.
	 */
	private void setupDiaAd(GameEventActivity activity) {
		if(this.diaMode) {
			this.interstitialAd = new AdViewHandlerImpl(activity,
					new FrameLayout(activity.getApplicationContext()),
					this.config.getSecondaryAdSize(),
					this.adSet,
					AdSize.BANNER,
					this.config.removable, "Dia");
			this.interstitialAd.setAllowSticky(false);
		} else if(!(this.interstitialAd instanceof NullBannerAd)) {
			this.interstitialAd = new NullBannerAd(activity.getApplicationContext());
		}

	}

	/**
	 * Both the primary and the secondary large ad are built from the primary factory.
	 */
	private LargeAdViewHandler createAdView() {
		LargeAdViewHandler handler = new LargeAdViewHandler(this.activity, this.config.getPrimaryAdSize(), this.adSet, this.config.removable);
		// Its controllers mark a loaded ad ready only for a state callback; the chain asks isAnyReady.
		handler.addListener(new LargeAdListener() {
			public void onAdOpened() {
			}

			public void onAdClosed() {
			}
		});
		return handler;
	}

	/**
	 * False before start has run.
	 */
	public static boolean isDiaActive() {
		return getInstance() != null && getInstance().diaMode;
	}

	public static GlobalAdHolder getInstance() {
		return instance;
	}

	/**
	 * Returns NONE before start so callers can still build event names.
	 */
	public static AdSet getAdSet() {
		return instance != null?instance.adSet:AdSet.NONE;
	}

	public InterstitialController getAdHandler() {
		return this.adManager;
	}

	public LargeAdViewHandler getPrimaryAd() {
		return this.primaryAd.orNull();
	}

	public LargeAdViewHandler getSecondaryAd() {
		return this.secondaryAd.orNull();
	}

	public AdmobInterstitialHandler getRewardHandler() {
		return this.rewardHandler.orNull();
	}

	@Nullable
	public AdmobRewardedVideoController getRewards() {
		return this.rewards;
	}

	public AdViewHandler getBannerAd() {
		return this.bannerAd;
	}

	/**
	 * Example with adDiaRes 3: calls 1 and 2 return the current ad, and call 3 resets the counter
	 * and builds a new one. A null ad is always rebuilt. With no setting, the ad is built only
	 * when it is null.
	 */
	public AdViewHandler nextDiaAd() {
		++this.diaCounter;
		if(this.diaCounter >= AdSetSettings.getIntSetting(this.adSet, "adDiaRes", 2147483647) || this.interstitialAd == null) {
			this.diaCounter = 0;
			this.setupDiaAd(this.activity);
		}

		return this.interstitialAd;
	}

	/**
	 * Holding the lock across construction, init and listener registration means other code using
	 * the lock never sees a holder that is only half built.
	 */
	public static void start(GameEventActivity activity, boolean diaMode, boolean preloadDia, int stubId, GlobalAdHolder$AdConfig config, AdProvider callback) {
		synchronized (AdSyncHelper.getLock()) {
			instance = new GlobalAdHolder(activity, diaMode, preloadDia, stubId, config, callback);
			GlobalAdHolder.instance.init();
			OnlineProperties.getInstance().addListener(new AdSetChangeListener(GlobalAdHolder.instance));
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

	public boolean isActivityRunning() {
		return !this.activity.isFinishing();
	}

	/**
	 * True when the primary ad reports a load in progress, or when the banner handler reports that
	 * it is idle.
	 */
	public boolean isAdLoading() {
		return this.primaryAd.isPresent() && this.primaryAd.get().isAnyLoading() || this.bannerAd.isIdle();
	}

	public GlobalAdHolder$AdConfig getConfig() {
		return this.config;
	}

	/**
	 * The event name joins the logger prefix, "AdSetActStart" and the ad set suffix, so it must
	 * run after adSet is chosen.
	 */
	private void trackActivityStart() {
		EventLogger2.instance.logEvent(EventLogger2.getPrefix() + "AdSetActStart" + this.adSet.getSuffix(), 20);
	}
}
