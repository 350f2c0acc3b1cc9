/*
 * Runs the game's Android activity, from start-up through input and lifecycle. onCreate prepares
 * display metrics, settings, remote configuration, music, location and the splash image. setUpGame
 * then moves stored preferences across app versions, builds the GL surface and renderer, starts a
 * remote config download when one is due, and posts a runnable once a minimum loading time has
 * passed. startPendingTasks switches from loading to the main menu, sets isLoaded and runs queued
 * tasks. The input, focus and result handlers check isLoaded before touching viewSwitcher or
 * glSurfaceController. Dialogs are picked by the Dialogs enum in one switch, and options menu
 * items are identified by MenuItems ordinals.
 */
package com.valdatro.slideandflyfull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.valdatro.slideandflyfull.gui.MasterViewSwitcher;
import com.valdatro.slideandflyfull.sounds.MusicPlayer;

import core.LoadingDoneRunnable;
import core.ExitToMainListener;
import core.RestartGameListener;
import core.SlowDeviceOkListener;
import core.TutorialChoiceListener;
import core.SlidesChoiceListener;
import core.UnlockDeclinedListener;
import core.VisitMarketListener;
import core.RealGameListener;
import core.PostLoadTask;
import core.Achievement;
import core.AchievementProgress;
import core.AchievementManager;
import core.GameGlobals;
import core.TutorialWelcomeDialog;
import core.ScoreKeeper;
import core.SoundPlayer;
import core.ActivityTracker;
import core.GameSurfaceController;
import core.ExpiredOkListener;
import core.MessageOfTheDayOkListener;
import core.RateGameListener;
import core.ReleaseNoteOkListener;
import core.GameDialogBuilder;
import core.AdManager;
import core.HelpSlidesForm;
import core.ResourceLoader;
import core.DateFormatter;
import core.EventReporter;
import core.GameEvent;
import core.LocationHelper;
import core.GameRegistry;
import core.GameRenderer;
import core.ViewportUtils;
import core.RemoteConfig;
import core.DownloadTask;
import core.BuildFlags;
import core.Startup;
import core.SettingsStore;
import core.KidsModeCheck;
import core.AdFactory;
import core.ErrorReporter;
import core.RendererCallback;
import core.FontApplier;
import core.SecureInt;
import core.BackKeyHandler;
import core.PendingTask;
import core.LoadingImageView;
import core.LoadingImageListener;
import core.AnotherTutorialListener;
import core.PurchaseListener;
import core.CloseListener;
import core.HelpDialog;
import core.HelpDismissListener;
import core.LoadTask;

import dk.lantevik.androidapi11.AsyncTaskSdk11;
import dk.lantevik.androidapi14.SystemUIFlag;
import dk.lantevik.gui.help.SlideType;
import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.resources.SettingsHolder;
import dk.lantevik.views.GameActivity$DensityConfig;
import dk.lantevik.views.GameEventActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SlideAndFlyActivity extends GameEventActivity
{

   public static boolean isInitialized;

   /**
    * Each constant's ordinal is used as a menu item id. onOptionsItemSelected maps ids below 100
    * back through values(), so these ids must stay below 100, where the font branches begin.
    */
   public enum MenuItems
   {
      MENU_MESSAGE, MENU_RELEASENOTE, MENU_ALL_SOUND, MENU_MUSIC, MENU_PAUSE, MENU_COMPLETE_CURRENT_ACHIEVEMENTS
   }

   /**
    * Each constant selects one case in showDialog. Their count also sets dialogCount, which
    * showHelpSlides uses as an offset.
    */
   public enum Dialogs
   {
       MESSAGE_DIALOG,
       EXPIRED_DIALOG,
       RELEASE_NOTE_DIALOG,

       GO_TO_MAIN_DIALOG,
       RESTART_GAME_DIALOG,
       RATE_THE_GAME_DIALOG,
       WELCOME_TO_THE_TUTORIAL_DIALOG,
       TUTORIAL_ENDED_DIALOG,
       CHOOSE_HELP_DIALOG,
       UNLOCK_GAME_DIALOG,
       DIALOG_IMPORTED_SETTINGS_FROM_OTHER_APP,
       LICENSE_INVALID_DIALOG,
       DIALOG_NEW_COLOR_FOR_YOU,
       SLOW_DEVICE_DIALOG;
   }

   /**
    * Equals 14, the number of Dialogs constants. Adding a constant shifts the index computed in
    * showHelpSlides.
    */
   public static final int dialogCount = Dialogs.values().length;

   /**
    * Consulted in list order on a back press after loading. The first handler whose onBackPressed
    * returns true stops the loop, so handlers later in the list never see that press.
    */
   private final List<BackKeyHandler> backKeyHandlers = new ArrayList<BackKeyHandler>();

   /**
    * Stays null until setUpGame assigns it. Handlers that run earlier must check isLoaded or null,
    * as onKeyDown does.
    */
   public MasterViewSwitcher viewSwitcher;
   public GameSurfaceController glSurfaceController;
   /**
    * The no-argument Handler binds to the Looper of the thread that builds the activity, so
    * runnables posted through it, such as LoadingDoneRunnable, run on that thread.
    */
   public final Handler handler = new Handler();

   /**
    * The asset path read by getTypeface. Because the typeface is cached on first use, changing
    * this later has no effect on an activity that has already loaded its font.
    */
   public static String fontFileName = "blkchcry_modified_numbers.ttf";

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // GameGlobals is reset here and again in onDestroy, so each activity instance starts and
      // ends from the reset state.
      GameGlobals.reset();

      // The density mode and ViewportUtils must be set before anything reads viewport sizes.
      // setUpGame divides by ViewportUtils.getHeight().
      setDensityConfig(GameActivity$DensityConfig.DENSITY_BY_RESOLUTION);
      Display display = this.getWindowManager().getDefaultDisplay();
      ViewportUtils.init(display);
      // The application context outlives this activity, so the static settings and RemoteConfig
      // holders that receive it do not keep a destroyed activity reachable.
      Context baseContext = this.getBaseContext().getApplicationContext();

      // Does nothing when SettingsHolder is already initialized, for example when the activity is
      // recreated in the same process.
      initSettings(baseContext);

      // RemoteConfig is created once per process, but load() runs on every onCreate.
      loadOnlineProperties(baseContext);

      // Makes the hardware volume keys adjust the music stream, even when no sound is playing.
      setVolumeControlStream(AudioManager.STREAM_MUSIC);

      ViewGroup view = (ViewGroup)View.inflate(getBaseContext(), R.layout.mainview, null);

      // The font is applied to the whole inflated tree before it becomes the content view.
      FontApplier.apply(view, getTypeface());
      setContentView(view);
      getWindow().setFormat(PixelFormat.RGBA_8888);

      MusicPlayer.initialize(this);

      // Initialized with an English-locale geocoder. setUpGame calls init again with the
      // application context.
      LocationHelper.init((LocationManager)getSystemService(Context.LOCATION_SERVICE), new Geocoder(this, Locale.ENGLISH), this);

      LoadingImageView splashImage = (LoadingImageView)findViewById(R.id.loadingImage);
      // The listener is given this activity so it can act on it once the splash image reports that
      // it has loaded.
      splashImage.setOnLoadedListener(new LoadingImageListener(this));
   }

   /**
    * Completes start-up after onCreate and must run after setContentView, because it looks up
    * R.id.surface. The order is: ads, settings defaults and version migration, then LoadTask,
    * surface and renderer, then the remote config refresh, globals, date format, location and
    * views. Last, it posts LoadingDoneRunnable so that loading lasts at least a minimum time
    * measured from this method's start.
    */
   public static void setUpGame(final SlideAndFlyActivity activity)
   {
      AdManager.instance = new AdManager(activity);
      activity.processEvents();
      // Recorded so the setup time can be subtracted from the minimum loading time at the end.
      long start = SystemClock.uptimeMillis();
      Context appContext = activity.getApplicationContext();
      Context baseContext = activity.getBaseContext();

      SettingsHolder.init(activity.getApplicationContext());

      // Defaults for the toggles that onPrepareOptionsMenu and onOptionsItemSelected read.
      SettingsHolder.getDefaultPrefs().setDefault(R.string.prefKeySoundOn, true);
      SettingsHolder.getDefaultPrefs().setDefault(R.string.prefKeyGamePlayMusicOn, true);
      SettingsHolder.getDefaultPrefs().setDefault(R.string.prefKeyShowFPS, false);
      SettingsHolder.getDefaultPrefs().setDefault(R.string.prefKeyShowAchCnts, true);
      SettingsHolder.getDefaultPrefs().setDefault(R.string.prefKeyShowDiamondCounter, true);
      SettingsHolder.getDefaultPrefs()
            .setDefault(R.string.prefKeyCreateNextRealmInBackground, true);

      // The import runs only in the full build. The dialog appears only when importSettings
      // returns true.
      if (BuildFlags.isFullVersion && KidsModeCheck.importSettings(activity))
      {
          activity.showDialog(Dialogs.DIALOG_IMPORTED_SETTINGS_FROM_OTHER_APP);
      }

      // A stored previous version of 0 means the key is absent (a fresh install), and an equal
      // version means no upgrade. Both skip the migration blocks. For example, a stored 44 with a
      // current code of 50 runs the below-45 and below-50 blocks but not the at-most-38 block.
      int curVCode = BuildFlags.versionCode;

      SettingsStore settings = SettingsHolder.getDefaultPrefs();
      int previousVersion = settings.getInt("PREF_KEY_PREVIOUS_VERSION", 0);
      if (previousVersion > 0 && previousVersion < curVCode)
      {
          // Runs on every upgrade, before any version-specific step.
          ScoreKeeper.reset(SecureInt.DEFAULT);

          if (previousVersion <= 38)
          {
              // The internal value is read only for installs upgrading from version 38 or earlier.
              // It is used only in the else branch.
              int internalGreatestEver = settings.getSecureInt("prefKeyAllTimeGreatestScore", SecureInt.DEFAULT).intValue();
              int externalGreatestEver = HighscorePreferenceManager.getGreatestScore();

              // An external greatest score below 30000 is zeroed. Otherwise it is replaced by the
              // internal value. For example, external 25000 becomes 0, while external 40000 with
              // internal 35000 becomes 35000.
              if (externalGreatestEver < 30000)
              {
                  HighscorePreferenceManager.setGreatestScore(0);
              }
              else
              {
                  HighscorePreferenceManager.setGreatestScore(internalGreatestEver);
              }
          }

          if (previousVersion < 45)
          {
              // The contains check keeps users who never had the key from gaining a stored 0.
              // Existing plain ints are rewritten as a SecureInt under the same key.
              if (settings.contains("prefKeyDaysPlayedInARow"))
              {
                  int oldDaysPlayedInARow = settings.getInt("prefKeyDaysPlayedInARow", 0);
                  settings.putSecureInt("prefKeyDaysPlayedInARow", new SecureInt(oldDaysPlayedInARow));
              }
              // Copies the games-played count from the non-backup store into the default store
              // under a new key. The old key is removed only after the copy.
              settings.putInt("prefKeyNumberOfGamesPlayedRateTheGame", SettingsHolder
                    .getNonBackupPrefs().readInt("prefKeyNumberOfGamesPlayed"));
              SettingsHolder.getNonBackupPrefs().remove("prefKeyNumberOfGamesPlayed");
          }
          if (previousVersion < 50)
          {
              // Only players above level 1 get the dialog and the level reset below.
              if (AchievementManager.getLevel() > 1)
              {
                  activity.showDialog(Dialogs.DIALOG_NEW_COLOR_FOR_YOU);

                  // The editor below dereferences nonBackupPrefs directly, so a null store stops
                  // here with a clear message.
                  if (SettingsHolder.nonBackupPrefs == null)
                  {
                      throw new IllegalStateException("Not initialized yet");
                  }
                  // The non-backup store ends up as a copy of the default store. With
                  // SharedPreferences.Editor, clear() is applied before the puts in the same
                  // commit, whatever order they were called in.
                  SharedPreferences.Editor editor = SettingsHolder.nonBackupPrefs.preferences.edit();
                  SharedPreferences defaultPrefs = SettingsHolder.getDefaultPrefs().preferences;

                  editor.clear(); // clear all other settings as well
                  Map<String, ?> prefsMap = defaultPrefs.getAll();
                  // Only Boolean, Float, Integer, Long and String values are copied. Any other
                  // type returned by getAll, such as a string set, is skipped.
                  for (Map.Entry<String, ?> entry : prefsMap.entrySet())
                  {
                      Object v = entry.getValue();
                      String key = entry.getKey();

                      if (v instanceof Boolean)
                      {
                          editor.putBoolean(key, ((Boolean)v).booleanValue());
                      } else if (v instanceof Float)
                      {
                          editor.putFloat(key, ((Float)v).floatValue());
                      } else if (v instanceof Integer)
                      {
                          editor.putInt(key, ((Integer)v).intValue());
                      } else if (v instanceof Long)
                      {
                          editor.putLong(key, ((Long)v).longValue());
                      } else if (v instanceof String)
                      {
                          editor.putString(key, ((String)v));
                      }
                  }
                  // commit writes synchronously, so the copy is on disk before realm progress is
                  // changed below.
                  editor.commit();

                  // first realm after the highest realm without achievements
                  int minRealm = 0;
                  // Scans from realm 36 downward and stops at the first realm with no
                  // achievements. For example, if realm 30 is empty and realms 31 to 36 are not,
                  // minRealm becomes 31. If every realm from 0 to 36 has achievements, minRealm
                  // stays 0.
                  for (int i = 36; i >= 0; i--)
                  {
                      Achievement[] achs = AchievementManager.getAchievementsInRealm(i);
                      if (achs.length == 0)
                      {
                          minRealm = i + 1;
                          break;
                      }
                  }

                  AchievementProgress.setFirstRealm(minRealm);

                  int maxRealm = 38;
                  // The unlocked realm is one past the first realm, capped at 37. minRealm 31
                  // gives 32. minRealm 37, reached only when realm 36 is empty, gives min(38, 37)
                  // = 37.
                  AchievementProgress.setUnlockedRealm(Math.min(1 + minRealm, maxRealm - 1));
              }
          }
          // Removes an obsolete key on every upgrade.
          settings.remove("debugOldLevelBeforeBugFix");
      }
      // Runs once per install. It must come before PREF_KEY_PREVIOUS_VERSION is overwritten below,
      // so that installs older than this key record their previously stored version rather than
      // the current one.
      if (!SettingsHolder.getDefaultPrefs().contains(firstVersionKey))
      {
          int firstInstalledVersion = SettingsHolder.getDefaultPrefs().getInt("PREF_KEY_PREVIOUS_VERSION",
                curVCode);
          SettingsHolder.getDefaultPrefs().putInt(firstVersionKey, firstInstalledVersion);
          // Because it sits inside the once-only block, this event is sent at most once per
          // install.
          new EventReporter().sendEvent("DFFRSTSTRT", 5);
      }
      // Stored on every start, so the next upgrade sees this build as the previous version.
      settings.putInt("PREF_KEY_PREVIOUS_VERSION", curVCode);

      final LoadTask load = new LoadTask(activity, appContext);
      // Loading work is started before the surface and renderer are built.
      load.executeFor(activity);

      activity.glSurfaceController = new GameSurfaceController(activity, (ViewStub)activity
            .findViewById(R.id.surface));
      activity.viewSwitcher = new MasterViewSwitcher(baseContext, activity, activity.glSurfaceController);
      GameSurfaceController controller = activity.glSurfaceController;
      MasterViewSwitcher switcher = activity.viewSwitcher;
      RendererCallback callback = new RendererCallback(activity);
      // width of the virtual screen at a fixed height of 480
      int scaledWidth = (int)((float)ViewportUtils.getWidth() / ViewportUtils.getHeight() * 480.0F);
      if (scaledWidth == 0)
      {
          throw new IllegalStateException("zero dimensions:" + ViewportUtils.getWidth() + "x"
                + ViewportUtils.getHeight());
      }
      // A ViewStub can be inflated only once, so this line must not run twice for the same stub.
      controller.surfaceView = (GLSurfaceView)controller.stub.inflate();
      controller.renderer = new GameRenderer(controller.surfaceView, controller.context, switcher, callback,
            ViewportUtils.getWidth(), ViewportUtils.getHeight(), scaledWidth, 480);
      controller.renderer.start();
      // Reports focus to the freshly inflated surface view directly, rather than waiting for a
      // window focus callback.
      controller.surfaceView.onWindowFocusChanged(true);
      // Called only after the renderer has started.
      activity.viewSwitcher.onSurfaceReady();

      RemoteConfig onlineProperties = RemoteConfig.instance;
      // uptimeMillis does not advance during deep sleep and restarts at boot. A download starts
      // when no check has begun in this process or the last one was over 24 hours of uptime ago.
      // For example, a check at 1,000,000 ms and a current time of 90,000,000 ms gives a delta of
      // 89,000,000, which exceeds 86,400,000 and triggers a reload.
      long lastCheckDelta = SystemClock.uptimeMillis() - onlineProperties.lastCheckTime;
      boolean shouldReload = !(onlineProperties.checkStarted && lastCheckDelta <= 24 * 3600000);
      if (shouldReload)
      {
          // The flags are cleared before the new task is submitted, so state from an earlier
          // download is not mistaken for the new one.
          onlineProperties.setDownloaded(false);
          onlineProperties.setUpdated(false);
          onlineProperties.downloadTask = new DownloadTask(onlineProperties);
          AsyncTaskSdk11.executeOnThreadPoolExecutor(onlineProperties.downloadTask, "https://studio.example/" + onlineProperties.fileName);
          // Recorded after submission, so the 24-hour window starts when the request is made, not
          // when it finishes.
          onlineProperties.lastCheckTime = SystemClock.uptimeMillis();
          onlineProperties.checkStarted = true;
      }

      GameGlobals.activity = activity;

      // Settings.System returns null when the user has never chosen a date format, so
      // DateFormatter may receive null.
      String dateFormat = Settings.System.getString(activity.getContentResolver(),
            Settings.System.DATE_FORMAT);
      DateFormatter.setFormat(dateFormat);

      LocationManager locationManager = (LocationManager)activity
            .getSystemService(Context.LOCATION_SERVICE);
      LocationHelper.init(locationManager, new Geocoder(appContext, Locale.ENGLISH), appContext);
      activity.viewSwitcher.initViews();

      // Early starts (a count below 5) get a 6-second minimum loading time. Later starts get 3
      // seconds.
      int numStarts = SettingsHolder.getDefaultPrefs()
            .getCounter("activityStarts", 1);
      int minLoadingTime = numStarts < 5 ? 6000 : 3000;

      EventReporter eventManager = new EventReporter();
      String startDailyWA = "DFSTARTDAILY";
      SettingsStore settings0 = SettingsHolder.getDefaultPrefs();
      // A missing key reads as 0, which forces the first send.
      long lastTime = settings0.getLong("PREF_EVENT_LAST_USED:" + startDailyWA);
      long currentTime = Calendar.getInstance().getTimeInMillis();
      // Uses wall-clock time, unlike the uptime-based check above, so the once-per-24-hours rule
      // survives reboots. If the clock moves backwards, the difference is negative and nothing is
      // sent until 24 hours past the stored time.
      if (currentTime - lastTime > 86400000L || lastTime == 0)
      {
          List<GameEvent> wal = Lists.newArrayList(new GameEvent[] { new GameEvent(startDailyWA, 1) });
          eventManager.sendEvents(wal, 50);

          // Stored after the send is requested, so the next start compares against this start.
          settings0.putLong("PREF_EVENT_LAST_USED:" + startDailyWA, currentTime);
      }

      // Waits only for the rest of the minimum time. Setup taking 2500 ms against a 3000 ms
      // minimum posts after 500 ms. Setup taking 7000 ms against 6000 ms posts immediately, since
      // Math.max clamps the delay to 0.
      long deltaTime = (SystemClock.uptimeMillis() - start);
      activity.handler.postDelayed(new LoadingDoneRunnable(activity), Math.max(0, minLoadingTime - deltaTime));
   }

   /**
    * Guarded by SettingsHolder.isInitialized, so repeat calls in the same process do nothing.
    * BuildFlags and SettingsHolder are initialized before the loaders and ScoreKeeper.
    */
   public static void initSettings(Context context)
   {
      if (SettingsHolder.isInitialized() == false)
      {
         BuildFlags.init(context);
         SettingsHolder.init(context);
         HighscorePreferenceManager.init(context);
         ResourceLoader.init();
         Startup.init();

         ScoreKeeper.init();
      }
   }

   /**
    * BuildFlags.init runs on every call, unlike in initSettings. A RemoteConfig is created only
    * when none exists, while load() runs each time. The progress flag follows the full-version
    * build flag.
    */
   public static void loadOnlineProperties(Context baseContext)
   {
      BuildFlags.init(baseContext);
      String propsName = BuildFlags.resources.getString(R.string.onlinePropertyFileName);
      boolean showProgress = BuildFlags.isFullVersion;
      if (RemoteConfig.instance == null)
      {
         RemoteConfig.instance = new RemoteConfig(baseContext, propsName, "cachedOnlineProperties",
             R.string.staticOnlineProperty, showProgress);
      }

      RemoteConfig.instance.load();
   }

   @Override
   public final Typeface getTypeface()
   {
      // Created from assets on first call and then reused. getDefaultTypeface returns this same
      // object.
      if (typeface == null)
      {
         typeface = Typeface.createFromAsset(getAssets(), fontFileName);
      }
      return typeface;
   }

   private Typeface typeface;

   @Override
   public final Typeface getDefaultTypeface()
   {
      return getTypeface();
   }

   /**
    * The sound and music items get empty titles here, because onPrepareOptionsMenu sets their text
    * every time the menu opens. The two debug items exist only when debugMenuEnabled is set.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);

      menu.add(0, MenuItems.MENU_MESSAGE.ordinal(), 0, R.string.menu_message);
      menu.add(0, MenuItems.MENU_RELEASENOTE.ordinal(), 0, R.string.menu_releasenote);
      menu.add(0, MenuItems.MENU_ALL_SOUND.ordinal(), 0, "");
      menu.add(0, MenuItems.MENU_MUSIC.ordinal(), 0, "");
      if (BuildFlags.debugMenuEnabled)
      {
          menu.add(0, MenuItems.MENU_PAUSE.ordinal(), 0, "togglePause");
          menu.add(0, MenuItems.MENU_COMPLETE_CURRENT_ACHIEVEMENTS.ordinal(), 0, "complete current achievements");
      }

      return true;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      RemoteConfig onlineProperties = RemoteConfig.instance;
      // Hidden when there is no remote config or its message id is negative.
      boolean showMessageOfTheDay = onlineProperties != null && onlineProperties.getMessageOfTheDayId() >= 0;
      menu.findItem(MenuItems.MENU_MESSAGE.ordinal()).setVisible(showMessageOfTheDay);

      // The title names the action the click would take: with sound on it offers to disable, with
      // sound off it offers to enable.
      menu.findItem(MenuItems.MENU_ALL_SOUND.ordinal())
            .setTitle(
                  SettingsHolder.getDefaultPrefs().getBoolean(R.string.prefKeySoundOn) ? R.string.menu_sound_effects_disable
                        : R.string.menu_sound_effects_enable);

      MenuItem muteButton = menu.findItem(MenuItems.MENU_MUSIC.ordinal());
      muteButton.setTitle(SettingsHolder.getDefaultPrefs().getBoolean(R.string.prefKeyGamePlayMusicOn) ? R.string.menu_music_disable
                        : R.string.menu_music_enable);
      // The music toggle is hidden while all sound is off, since its title still reflects only the
      // music preference.
      muteButton.setVisible(SettingsHolder.getDefaultPrefs().getBoolean(R.string.prefKeySoundOn));

      return true;
   }

   /**
    * Each case builds its dialog and shows it immediately. A RuntimeException from any case, such
    * as a null RemoteConfig.instance in the remote-config cases, is reported and swallowed, so
    * callers never see it.
    */
   public final void showDialog(Dialogs dialogType)
   {
      try
      {
         switch (dialogType)
         {
            case MESSAGE_DIALOG:
            {
               String message = RemoteConfig.instance.getMessageOfTheDay();

               LayoutInflater inflater = LayoutInflater.from(this);

               View tv = inflater.inflate(R.layout.message_of_the_day, null);
               TextView textView = (TextView)tv.findViewById(R.id.messageOfTheDay);
               // The remote text is parsed as HTML. LinkMovementMethod makes any links in it
               // clickable inside the dialog.
               textView.setText(Html.fromHtml(message));
               textView.setMovementMethod(LinkMovementMethod.getInstance());

               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setView(tv);
               builder.setIcon(android.R.drawable.ic_dialog_info);
               builder.setTitle(R.string.message_of_the_day_title);
               builder.setCancelable(false);
               builder.setPositiveButton(R.string.message_of_the_day_ok, new MessageOfTheDayOkListener());

               builder.show();
               break;
            }

            case EXPIRED_DIALOG:
            {
               // True when this build is newer than the expired version, which means the dialog
               // was triggered by the warning version. For example, expired 40, warning 52 and
               // build 50: 50 <= 52 shows the dialog, and 40 < 50 selects the warning text. A
               // build of 40 with expired 40 selects the plain update text.
               boolean wantsToUpdateOnGooglePlay = RemoteConfig.instance.getExpiredVersion() < BuildFlags.versionCode;

               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setIcon(android.R.drawable.ic_dialog_alert);
               builder.setTitle(R.string.expired_title);
               builder.setMessage(wantsToUpdateOnGooglePlay ? R.string.expired_pleaseupdate_warning
                     : R.string.expired_pleaseupdate);
               builder.setCancelable(false);
               builder.setPositiveButton(R.string.button_ok,
                     new ExpiredOkListener(this, wantsToUpdateOnGooglePlay));
               builder.show();
               break;
            }

            case RELEASE_NOTE_DIALOG:
            {
               Resources resources = getResources();

               LayoutInflater inflater = LayoutInflater.from(this);
               View resourceView = inflater.inflate(R.layout.releasenote, null);
               TextView versionName = (TextView)resourceView.findViewById(R.id.releaseNoteVersion);
               TextView versionCode = (TextView)resourceView
                     .findViewById(R.id.releaseNoteVersionCode);
               TextView glRendererInfo = (TextView)resourceView
                     .findViewById(R.id.releaseNoteHardwareInfo);

               versionName.setText(resources.getString(R.string.versionText) + " "
                     + BuildFlags.versionName + " (" + BuildFlags.buildVariant + ")");
               versionCode.setText(resources.getString(R.string.versioncodeText) + " "
                     + BuildFlags.displayVersionCode);

               // Prefers live GL info, then the renderer string saved in non-backup settings, and
               // falls back to "Unknown". The line is shown only when showHardwareInfo is set.
               String renderer = "Unknown";
               if (GameRegistry.glInfo.rendererKnown)
               {
                   renderer = GameRegistry.glInfo.renderer;
               }
               else if (SettingsHolder.isInitialized())
               {
                   renderer = SettingsHolder.getNonBackupPrefs().getString("gl_renderer_key", "");
               }
               glRendererInfo.setText("Device GL info: '" + renderer + "' (Generate Mipmap='"
                     + GameRegistry.glInfo.getGenerateMipmap() + "')");
               glRendererInfo.setVisibility(BuildFlags.showHardwareInfo ? View.VISIBLE : View.GONE);

               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setIcon(android.R.drawable.ic_dialog_info);
               builder.setTitle(resources.getString(R.string.releasenote_title));
               builder.setView(resourceView);
               builder.setCancelable(false);
               builder.setPositiveButton(R.string.button_ok, new ReleaseNoteOkListener());
               builder.show();

               break;
            }

            case GO_TO_MAIN_DIALOG:
               // This variable's scope is the whole switch block, so the later cases assign to it
               // rather than declaring their own. Wrapping this case in braces would break them.
               GameDialogBuilder dialog = new GameDialogBuilder(this, true);
                   dialog.setTitle("Exit to Main?").setMessage("Exit to main menu? Current game will be lost.").setPositiveButton("Exit", new ExitToMainListener(this))
                     .setNegativeButton("Cancel", null).show();
               break;

            case RESTART_GAME_DIALOG:
                dialog = new GameDialogBuilder(this, true);
                   dialog.setTitle("Restart game?").setMessage("Current game will be lost on restart.")
                     .setPositiveButton("Restart", new RestartGameListener(this))
                     .setNegativeButton("Cancel", null).show();
               break;

            case RATE_THE_GAME_DIALOG:
            {
                dialog = new GameDialogBuilder(this, false);
                dialog.setTitle("Rate the Game?").setMessage("If you think this is a 5 star game please consider helping us out by rating it on the market. Ratings and reviews help spreading the word and encourages us to keep working on the game.")
                    .setPositiveButton("Rate", new RateGameListener(this))
                    .setNegativeButton("No thanks", null).create().show();
               break;
            }
            case SLOW_DEVICE_DIALOG:
            {
               new AlertDialog.Builder(this).setTitle("Performance").setMessage(
                     "If you want the game to run smoother check out the performance options in the Settings menu.")
                     .setCancelable(true).setPositiveButton(R.string.button_ok, new SlowDeviceOkListener(this))
                     .setIcon(android.R.drawable.ic_dialog_info).show();
               break;
            }
            case WELCOME_TO_THE_TUTORIAL_DIALOG:
            {
               TutorialWelcomeDialog.create(this).show();
               break;
            }

            case CHOOSE_HELP_DIALOG:
               dialog = new GameDialogBuilder(this, true);
               dialog.setTitle("Help Menu")
                     .setMessage(
                           "Would you like to view the help slides or play the tutorial game?")
                     .setPositiveButton("Slides", new SlidesChoiceListener(this))
                     .setNegativeButton("Tutorial", new TutorialChoiceListener(this)).show();
               break;

            case UNLOCK_GAME_DIALOG:
            {
               dialog = new GameDialogBuilder(this, true);
                   dialog.setTitle("Upgrade Game").setMessage("The full game contains all levels and no ads. The full version automatically imports your progress. Thanks for supporting us!")
                     .setPositiveButton("Visit Market", new VisitMarketListener(this))
                     .setNegativeButton("No Thanks", new UnlockDeclinedListener(this)).show();
               break;
            }
            case TUTORIAL_ENDED_DIALOG:
            {
               Dialog tutorialEnded = new GameDialogBuilder(this, true)
                     .setTitle("Tutorial Completed").setMessage("Would you like to play another tutorial game or play a real game?")
                     .setPositiveButton("Tutorial", new AnotherTutorialListener(this))
                     .setNegativeButton("Real Game", new RealGameListener(this)).create();
               // Cancelable is turned off on the created dialog, so the user must pick one of the
               // two buttons.
               tutorialEnded.setCancelable(false);
               tutorialEnded.show();
               break;
            }
            case DIALOG_IMPORTED_SETTINGS_FROM_OTHER_APP:
            {
               dialog = new GameDialogBuilder(this, true);
                   dialog.setTitle("Progress Imported").setMessage("We imported your progress from the free version of Dragon, Fly! You can now uninstall that version if you like.")
                     .addOkButton().show();
               break;
            }
            case DIALOG_NEW_COLOR_FOR_YOU:
            {
               dialog = new GameDialogBuilder(this, false);
                   dialog.setTitle("New Quests and Color").setMessage("We have added a bunch of new quests. Note that your dragon's level has changed to fit into the new ladder. Enjoy!")
                           .addOkButton().emphasize().show();
               break;
            }
            case LICENSE_INVALID_DIALOG:
            {
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle(R.string.unlicensed_dialog_title);
               builder.setMessage(R.string.unlicensed_server_error_dialog_body);
               builder.setPositiveButton(R.string.button_purchase, new PurchaseListener(this));
               builder.setNegativeButton(R.string.button_close, new CloseListener(this));
               builder.show();
               break;
            }
            default:
               break;
         }
      } catch (RuntimeException e)
      {
         ErrorReporter.report(e);
      }
   }

   public final void showHelpSlides(SlideType type)
   {
      // Subtracting dialogCount again gives back type.ordinal(), so t is the same constant as
      // type. For example, ordinal 2 becomes index 16 and then 2 again.
      int index = dialogCount + type.ordinal();
      SlideAndFlyActivity owner = SlideAndFlyActivity.this;
      Dialog dialog = new HelpDialog(this, owner, R.style.Dialog_Fullscreen);

      // The dismiss listener is attached before the dialog is shown, so no dismissal can be
      // missed.
      dialog.setOnDismissListener(new HelpDismissListener(this));

      HelpSlidesForm dform = new HelpSlidesForm(owner, dialog, R.layout.help_dialog, true);

      SlideType t = SlideType.values()[(index - dialogCount)];
      dform.showSlides(t);
      dialog.show();
   }

   /**
    * Ids of 1000 and above store the item title as the number font, and 100 to 999 store it as the
    * font. Those two branches leave handled false, so the item also reaches the superclass. Lower
    * ids are mapped to MenuItems by ordinal.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean handled = false;

      int itemIndex = item.getItemId();
      if (itemIndex >= 1000)
      {
         SettingsHolder.getDefaultPrefs().putString("NumberFontName", item.getTitle().toString());
      } else if (itemIndex >= 100)
      {
         SettingsHolder.getDefaultPrefs().putString("FontName", item.getTitle().toString());
      } else
      {
         MenuItems i = MenuItems.values()[itemIndex];
         switch (i)
         {
            case MENU_MESSAGE:
               showDialog(Dialogs.MESSAGE_DIALOG);
               handled = true;
               break;

            case MENU_RELEASENOTE:
               showDialog(Dialogs.RELEASE_NOTE_DIALOG);
               handled = true;
               break;

            case MENU_PAUSE:
            {
                // Toggles pause only when the surface controller exists, but the item counts as
                // handled either way.
                if (glSurfaceController != null)
                {
                    if (glSurfaceController.isPaused())
                    {
                        glSurfaceController.resume();
                    }
                    else
                    {
                        glSurfaceController.pause();
                    }
                }
                handled = true;
                break;
            }
            case MENU_ALL_SOUND:
            {
               boolean toggleState = !SettingsHolder.getDefaultPrefs()
                     .getBoolean(R.string.prefKeySoundOn);
               // The preference always flips. SoundPlayer is updated and music re-prepared only
               // when a MusicPlayer instance exists. Otherwise only the stored value changes.
               SettingsHolder.getDefaultPrefs().putBoolean(R.string.prefKeySoundOn, toggleState);

               MusicPlayer musicPlayer = MusicPlayer.getInstance();
               if (musicPlayer != null)
               {
                   boolean enable = toggleState;
                   SoundPlayer.setEnabled(enable);

                  musicPlayer.prepareAsync();
               }
               handled = true;
               break;
            }
            case MENU_MUSIC:
            {
                boolean toggleState = !SettingsHolder.getDefaultPrefs()
                        .getBoolean(R.string.prefKeyGamePlayMusicOn);
                // Flips the music preference, then calls prepareAsync when a player exists.
                SettingsHolder.getDefaultPrefs().putBoolean(R.string.prefKeyGamePlayMusicOn, toggleState);

                MusicPlayer musicPlayer = MusicPlayer.getInstance();
                if (musicPlayer != null)
                {
                    musicPlayer.prepareAsync();
                }
                handled = true;
                break;
            }
            case MENU_COMPLETE_CURRENT_ACHIEVEMENTS:
                // Re-checks the debug flag before acting. It marks each current achievement
                // completed, then saves, refreshes and notifies in that order.
                if (BuildFlags.debugMenuEnabled)
                {
                    Achievement[] inRealm = AchievementManager.getCurrentAchievements();
                    for (int j = 0; j < inRealm.length; j++)
                    {
                        Achievement ach = inRealm[j];
                        AchievementProgress.setCompleted(ach.id, true);
                    }
                    AchievementProgress.save();
                    AchievementProgress.refresh();
                    AchievementProgress.notifyChanged();
                }
                handled = true;
                break;
            default:
               break;
         }
      }

      // Anything not handled above, including the font selections, falls through to the
      // superclass.
      if (!handled)
      {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      // viewSwitcher is set in setUpGame, but results are forwarded only after startPendingTasks
      // sets isLoaded. The request code is passed on unchanged.
      if (isLoaded)
      {
         viewSwitcher.onViewSwitched(requestCode);
      }
   }

   @Override
   protected void onRestart()
   {
      super.onRestart();
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      // Pairs with requestResume in onResume. The start-activity overrides call deferNextResume
      // before launching.
      MusicPlayer.getInstance().requestPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      MusicPlayer.getInstance().requestResume();
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      // The tracker is notified on every start, loaded or not.
      ActivityTracker.onActivityStart();

      if (isLoaded)
      {
         // After loading, each start prepares music again. In the non-full build it also creates
         // and starts a fresh ad provider.
         MusicPlayer.getInstance().prepareAsync();
         AdManager state = AdManager.instance;
         if (!BuildFlags.isFullVersion)
         {
            state.provider = AdFactory.create(state.context);
            state.start();
         }
      }
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      // The music instance is dropped on every stop. The start-activity overrides and the sound
      // toggles check getInstance for null.
      MusicPlayer.destroyInstance();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      GameGlobals.reset();
   }

   /**
    * Before loading, every key goes to the default handling. After loading, back is handled here,
    * and only its first press, not repeats. System and media keys go to viewSwitcher, then to the
    * superclass. Any other key acts as the game button while a game is running unpaused.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean handled = false;
      if (!isLoaded)
      {
         handled = super.onKeyDown(keyCode, event);
      } else
      {
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
         {
            boolean takeOverHandling = false;
            Iterator<BackKeyHandler> iterator = backKeyHandlers.iterator();
            while (iterator.hasNext())
            {
               BackKeyHandler handler = iterator.next();
               // If no handler consumes the press, the activity finishes only when the current
               // view is not ready. The back key is reported handled either way.
               takeOverHandling = handler.onBackPressed();
               if (takeOverHandling)
               {
                  break;
               }
            }
            if (!takeOverHandling)
            {
               if (viewSwitcher != null && !viewSwitcher.isCurrentViewReady())
               {
                  finish();
               }
            }
            handled = true;
         }

         else
         {
            switch (keyCode)
            {
               case KeyEvent.KEYCODE_HOME:
               case KeyEvent.KEYCODE_CALL:
               case KeyEvent.KEYCODE_ENDCALL:
               case KeyEvent.KEYCODE_VOLUME_UP:
               case KeyEvent.KEYCODE_VOLUME_DOWN:
               case KeyEvent.KEYCODE_POWER:
               case KeyEvent.KEYCODE_MENU:
               case KeyEvent.KEYCODE_NOTIFICATION:
               case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
               case KeyEvent.KEYCODE_MEDIA_STOP:
               case KeyEvent.KEYCODE_MEDIA_NEXT:
               case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
               case KeyEvent.KEYCODE_MEDIA_REWIND:
               case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
               case KeyEvent.KEYCODE_MUTE:
                  handled = viewSwitcher != null ? viewSwitcher.onKeyDown(keyCode) : false;
                  if (!handled)
                  {
                     handled = super.onKeyDown(keyCode, event);
                  }
                  break;
               default:
                  // In-game key presses are sent to the button listener and not to viewSwitcher.
                  if (isLoaded && glSurfaceController.inGame && !glSurfaceController.isPaused()
                        && GameGlobals.buttonListener != null)
                  {
                     GameGlobals.buttonListener.press();
                     handled = true;
                  } else
                  {
                     handled = viewSwitcher != null ? viewSwitcher.onKeyDown(keyCode) : false;
                     if (!handled)
                     {
                        handled = super.onKeyDown(keyCode, event);
                     }
                  }
                  break;
            }
         }
      }

      return handled;
   }

   /**
    * Mirrors onKeyDown, except that system keys go straight to the superclass without consulting
    * viewSwitcher. Back is not in the system list, so its release reaches the default branch and
    * can release the game button during play.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      boolean handled = false;
      if (!isLoaded)
      {
         handled = super.onKeyUp(keyCode, event);
      } else
      {
         switch (keyCode)
         {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_NOTIFICATION:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MUTE:
               handled = super.onKeyUp(keyCode, event);
               break;
            default:
               if (isLoaded && glSurfaceController.inGame && !glSurfaceController.isPaused()
                     && GameGlobals.buttonListener != null)
               {
                  GameGlobals.buttonListener.release();
                  handled = true;
               } else
               {
                  handled = super.onKeyUp(keyCode, event);
               }
         }
      }
      return handled;
   }

   @Override
   public boolean onTrackballEvent(MotionEvent event)
   {
      boolean handled = false;

      // During unpaused play, each trackball event is consumed: down presses, up releases and move
      // moves the button. Other actions are consumed without effect.
      if (isLoaded && glSurfaceController.inGame && !glSurfaceController.isPaused()
            && GameGlobals.buttonListener != null)
      {
         final int action = event.getAction();
         if (action == MotionEvent.ACTION_DOWN)
         {
            GameGlobals.buttonListener.press();
         }
         if (action == MotionEvent.ACTION_UP)
         {
            GameGlobals.buttonListener.release();
         }
         if (action == MotionEvent.ACTION_MOVE)
         {
            GameGlobals.buttonListener.move();
         }
         handled = true;
      } else
      {
         handled = super.onTrackballEvent(event);
      }

      return handled;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event)
   {
      if (isLoaded && glSurfaceController.inGame && !glSurfaceController.isPaused()
            && GameGlobals.touchListener != null)
      {
         // The touch is forwarded to the game, but the superclass result is still returned in
         // every case.
         GameGlobals.touchListener.handleTouch(event);
      }
      return super.onTouchEvent(event);
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus)
   {
      super.onWindowFocusChanged(hasFocus);
      if (isLoaded)
      {
          GameSurfaceController controller = glSurfaceController;
          if (controller.renderer != null)
          {
              // The renderer gets every focus change after loading. During play the system bars
              // are set to low profile, and otherwise they are made visible again.
              controller.renderer.onWindowFocusChanged(hasFocus);
              if (controller.inGame)
              {
                  SystemUIFlag.setLowProfile(controller.surfaceView);
              }
              else
              {
                  SystemUIFlag.setVisible(controller.surfaceView);
              }
          }
      }
   }

   @Override
   public void onLowMemory()
   {
      super.onLowMemory();
      boolean bypassCheck = true;
      // Passes bypassCheck as true when the system reports low memory.
      GameRegistry.releaseResources(bypassCheck);
   }

   @Override
   public void startActivityForResult(Intent intent, final int requestCode)
   {
      // Each of the four launch methods defers the next music resume before handing over. A new
      // launch path should do the same.
      if (MusicPlayer.getInstance() != null)
      {
         MusicPlayer.getInstance().deferNextResume();
      }

      super.startActivityForResult(intent, requestCode);
   }

   @Override
   public void startActivity(Intent intent)
   {
      if (MusicPlayer.getInstance() != null)
      {
         MusicPlayer.getInstance().deferNextResume();
      }

      super.startActivity(intent);
   }

   @Override
   public void startActivityFromChild(Activity child, Intent intent, int requestCode)
   {
      if (MusicPlayer.getInstance() != null)
      {
         MusicPlayer.getInstance().deferNextResume();
      }

      super.startActivityFromChild(child, intent, requestCode);
   }

   @Override
   public boolean startActivityIfNeeded(Intent intent, int requestCode)
   {
      if (MusicPlayer.getInstance() != null)
      {
         MusicPlayer.getInstance().deferNextResume();
      }

      return super.startActivityIfNeeded(intent, requestCode);
   }

   /**
    * Stops early when the activity is finishing or viewSwitcher refuses the switch. In either case
    * isLoaded stays false and PostLoadTask does not run.
    */
   public static void startPendingTasks(SlideAndFlyActivity activity)
   {
      activity.processEvents();
      if (activity.isFinishing())
      {
         return;
      }

      boolean canSwitch = activity.viewSwitcher.switchFromLoadingToMainMenu();
      if (!canSwitch)
      {
         return;
      }

      new PostLoadTask(activity).executeFor(activity);
      activity.isLoaded = true;

      if (activity.isStarted && !activity.isFinishing())
      {
          // Runs over a copy, so a task that adds to or removes from pendingTasks does not disturb
          // this loop. Tasks run only if the activity is started, and the list is not cleared
          // here.
          ArrayList<PendingTask> pending = Lists.newArrayList(activity.pendingTasks);
          Iterator<PendingTask> iterator = pending.iterator();
         while (iterator.hasNext())
         {
            PendingTask next = iterator.next();
            next.execute();
         }
      }
   }

   public static void showMessageOfTheDayIfNew(SlideAndFlyActivity activity)
   {
      int messageOfTheDay = RemoteConfig.instance.getMessageOfTheDayId();
      SettingsStore prefs = SettingsHolder.getDefaultPrefs();
      String lastMessageOfTheDayKey = prefs.getKey(R.string.prefKeyLastMessageOfTheDay);
      // Read raw with a default of 0, so a message is shown only when its id is 1 or more. For
      // example, a stored 3 and a remote 4 shows the dialog and stores 4. A remote -1 is never
      // shown.
      int lastMessageOfTheDay = prefs.preferences.getInt(lastMessageOfTheDayKey, 0);

      if (messageOfTheDay > lastMessageOfTheDay)
      {
         activity.showDialog(Dialogs.MESSAGE_DIALOG);
         // Stored after showDialog, so a message whose dialog failed is still marked as seen.
         SettingsHolder.getDefaultPrefs().setLastMessageOfTheDay(messageOfTheDay);
      }
   }

   public static void checkExpiration(SlideAndFlyActivity activity)
   {
      RemoteConfig onlineProperties = RemoteConfig.instance;

      int expiredVersion = onlineProperties.getExpiredVersion();
      int warningVersion = onlineProperties.getWarningVersion();

      // Either threshold triggers the same dialog, and showDialog chooses the text. For example,
      // build 50 with warning 52 and expired 40 shows the warning text, while build 55 with
      // warning 52 and expired 40 shows nothing.
      if (BuildFlags.versionCode <= warningVersion
            || BuildFlags.versionCode <= expiredVersion)
      {
         activity.showDialog(Dialogs.EXPIRED_DIALOG);
      }
   }
}
