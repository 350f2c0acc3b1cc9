/*
 * An activity that hosts the highscore screen and supplies its typeface. If GLRegistry is not
 * initialised it finishes at once. Otherwise it prepares preferences, the hash key and music,
 * inflates the layout, and hands the view work to a HighScoreViewController that loads list 1. A
 * real ad banner is shown only while GLRegistry reports paused; otherwise a NullBannerAd fills the
 * field.
 */
package dk.lantevik.highscore;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.valdatro.slideandflyfull.R;

import game.AdViewHandler;
import game.AdViewHandlerImpl;
import game.DensityConfigHolder;
import game.HashUtils;
import game.IdNamePair;
import game.Logger;
import game.NullBannerAd;
import game.TypefaceProvider;
import game.ViewFonts;

import dk.lantevik.ads.AdSize;
import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.ads.GlobalAdHolder$AdConfig;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.sounds.MusicPlayer;
import dk.lantevik.views.GameEventActivity;

public class HighscoreActivity extends GameEventActivity implements TypefaceProvider {
	public static String typefaceFileName = "blkchcry_modified_numbers.ttf";
	private AdViewHandler adBanner;
	private Typeface typeface ;

	public HighScoreViewController scoreController;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		if (Logger.DEBUG_LIFECYCLE) Logger.log("FourPixels","HighscoreActivity.onCreate");
		if (!GLRegistry.isInitialized()) {
			// Finishing here skips all of the setup below, so scoreController and adBanner stay
			// null.
			finish();
		} else {
			setDensityConfig(DensityConfigHolder.DEFAULT_DENSITY);
			// The controller reads settings through HighscorePreferenceManager, so init must run
			// before the controller is created.
			HighscorePreferenceManager.init();
			HashUtils.initKey();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			MusicPlayer.initialize(this);
			View v =View.inflate(this, R.layout.highscore_activity_mainview, null);
			// The content view is set before setData, which looks up the switcher by id and throws
			// if it is not inflated yet.
			setContentView(v);
			
			scoreController=new HighScoreViewController(this);
			// List 1 is loaded with an empty title.
			scoreController.setData(new IdNamePair(1, ""));
			
			
			ViewFonts.applyTypeface((ViewGroup) v, getTypeface());
			if (GLRegistry.isPaused()) {
				ViewStub stub = (ViewStub) findViewById(R.id.adstub);
				// Inflating the stub supplies the parent view that the banner is attached to.
				ViewGroup adParent = (ViewGroup) stub.inflate();
				GlobalAdHolder$AdConfig adConf = GlobalAdHolder.getInstance().getConfig();
				adBanner = new AdViewHandlerImpl(this, adParent,
						adConf.getPrimaryAdSize(), GlobalAdHolder.getAdSet(),
						AdSize.BANNER, adConf.removable, "Nor");
				adBanner.show("Hs");
				if (Logger.DEBUG_ADS) Logger.log("FourPixels","Finished sending set ad visible");
			} else {
				// The null banner keeps adBanner non-null on this path.
				adBanner = new NullBannerAd(this);
			}
		}
	}
	@Override
	public Typeface getTypeface() {
		if (this.typeface == null) {
			// The font is loaded from assets on first use and cached for later calls.
			this.typeface = Typeface.createFromAsset(getAssets(),typefaceFileName);
		}
		return this.typeface;
	}
	@Override
	public Typeface getNumberTypeface() {
		return null;
	}
	@Override
	public String getTrackingId() {
		throw new RuntimeException("shouldnt use analytics");
	}
	
	
	
	
	
	
}
