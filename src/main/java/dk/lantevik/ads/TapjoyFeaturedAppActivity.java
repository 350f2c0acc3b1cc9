/*
 * Shows a single featured offer built from intent extras: icon bitmap, reward amount, app title
 * and action URL. Tapping the icon or the download button opens the URL in a new task. The
 * other-offers button refreshes points and shows the offer list through TapjoyOffers, and skip
 * just closes the screen. Every tap plays a click sound and ends in finish(), which first asks the
 * shared MusicPlayer for a delayed pause. The resume and pause lifecycle calls are forwarded to
 * that player whenever it exists.
 */
package dk.lantevik.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.slideandflyfull.R;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

import game.SoundManager;
import game.TapjoyOffers;
import game.CrashHandler;

import dk.lantevik.views.DensityConfig;
import dk.lantevik.views.GameActivity;

public class TapjoyFeaturedAppActivity extends GameActivity implements View.OnClickListener {
   ImageView iconView;
   TextView headlineView;
   TextView titleView;
   Button downloadButton;
   Button skipButton;
   Button otherOffersButton;
   String actionUrl;
   private Typeface typeface;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setDensityConfig(DensityConfig.DENSITY_BY_RESOLUTION);
      // 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust the music stream on this screen.
      this.setVolumeControlStream(3);
      View hostView = View.inflate(this, R.layout.tapjoy_featured_app_view, null);
      this.setContentView(hostView);
      this.iconView = (ImageView)hostView.findViewById(R.id.featuredAppIcon);
      this.headlineView = (TextView)hostView.findViewById(R.id.featuredAppHeadline);
      this.titleView = (TextView)hostView.findViewById(R.id.featuredAppTitle);
      this.skipButton = (Button)hostView.findViewById(R.id.featuredAppSkip);
      this.downloadButton = (Button)hostView.findViewById(R.id.featuredAppDownload);
      // getExtras() returns null for an intent without extras, so the launching intent must carry
      // them.
      boolean continueToOfferWall = this.getIntent().getExtras().getBoolean("continueToOfferWall");
      this.otherOffersButton = (Button)hostView.findViewById(R.id.featuredAppOtherOffers);
      if (!continueToOfferWall) {
         // 8 is View.GONE, which also frees the button's layout space; 0 is VISIBLE.
         this.otherOffersButton.setVisibility(8);
      } else {
         this.otherOffersButton.setVisibility(0);
      }

      this.iconView.setImageBitmap((Bitmap)this.getIntent().getParcelableExtra("iconBitmap"));
      // A missing amount falls back to -1 and is shown as "Earn -1 Diamonds!".
      this.headlineView.setText("Earn " + this.getIntent().getIntExtra("amount", -1) + " Diamonds!");
      this.titleView.setText(this.getIntent().getStringExtra("appTitle"));
      this.actionUrl = this.getIntent().getStringExtra("actionUrl");
      this.iconView.setOnClickListener(this);
      this.skipButton.setOnClickListener(this);
      this.downloadButton.setOnClickListener(this);
      this.otherOffersButton.setOnClickListener(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      if (MusicPlayer.getInstance() != null) {
         MusicPlayer.getInstance().onActivityResume();
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      if (MusicPlayer.getInstance() != null) {
         MusicPlayer.getInstance().onActivityPause();
      }

   }

   @Override
   public void finish() {
      if (MusicPlayer.getInstance() != null) {
         // Every onClick branch ends in finish(), so this runs on each exit through a button.
         MusicPlayer.getInstance().requestDelayedPause();
      }

      super.finish();
   }

   @Override
   public void onClick(View v) {
      SoundManager.play(SoundManager.SOUND_BUTTON);
      switch(v.getId()) {
      case R.id.featuredAppDownload:
      case R.id.featuredAppIcon:
         try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.actionUrl));
            // FLAG_ACTIVITY_NEW_TASK opens the target in its own task instead of on top of this
            // one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
         } catch (Exception e) {
            CrashHandler.report(e);
            Log.e("FourPixels", "Error occured going to market url: " + this.actionUrl, e);
         }

         this.finish();
         break;
      case R.id.featuredAppOtherOffers:
         // Points are refreshed before the offer list is shown.
         TapjoyOffers.refreshPoints();
         TapjoyOffers.showOffers2();
         this.finish();
         break;
      case R.id.featuredAppSkip:
         this.finish();
         break;
      default:
         // Only the four views registered in onCreate reach this method; any other id throws.
         throw new IllegalArgumentException("id: " + v.getId());
      }

   }

   @Override
   public final Typeface getTypeface() {
      // Cached after the first call, so the font asset is loaded once per activity instance.
      if (this.typeface == null) {
         this.typeface = Typeface.createFromAsset(this.getAssets(), SlideAndFlyActivity.fontFileName);
      }

      return this.typeface;
   }

   @Override
   public final Typeface getNumberTypeface() {
      return null;
   }
}
