/*
 * Main game activity that wires start-up, lifecycle, input and Google sign-in to the game objects.
 * onCreate runs the legacy-settings migration, loads online properties, inflates the view and
 * builds the GameOwner and GameHost pair. The later start-up steps are reached through the static
 * start entry points: delayedInitialise, then delayedInitialiseShowMain, with checkExpiry
 * available separately. Lifecycle callbacks forward to MusicPlayer and gameController. Key and
 * touch input is queued into ScreenManager and pauses the surface. GLRegistry.signedIn holds the
 * shared sign-in state. applyLegacySettings must run before initFirstRunSettings, because the
 * latter overwrites the stored previous version that the migrations compare against.
 */
package dk.lantevik.slideandfly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.google.android.gms.games.Games;
import com.valdatro.slideandflyfull.R;

import game.Achievement;
import game.AchievementLevels;
import game.AchievementStore;
import game.Analytics;
import game.CloudSaveUtil;
import game.CloudUpdateListener;
import game.CrashHandler;
import game.DebugAsserts;
import game.DecoderHolder;
import game.DensityConfigHolder;
import game.DeviceInfo;
import game.DiamondPotionManager;
import game.DismissClickListener2;
import game.EventLogger2;
import game.ExpiredDialog;
import game.FreeVersionPrompt;
import game.GameGlobals;
import game.GameHost;
import game.GameOwner;
import game.GameStartRunnable;
import game.HighscoreEntry;
import game.InfoDialog;
import game.InitTask;
import game.IslandConstants;
import dk.lantevik.views.LoadingImageView;
import game.LoadingPostTask;
import game.LocationController;
import game.LogTimer;
import game.Logger;
import game.MessageOfTheDay;
import game.MusicStopTask;
import game.OnlineProperties;
import game.OnlinePropertiesKeys;
import game.PrefKeys;
import game.PrefsRegistry;
import game.ProfileSection;
import game.GoToMarketClickListener;
import game.RequestManager;
import game.ResourceUtil;
import game.RetryController;
import game.ScreenManager;
import game.SecureInt;
import game.SharedPrefsSettings;
import game.SlideAndFlyDialogBuilder;
import game.SoundManager;
import game.StartupAdWaiter;
import game.ThreadChecker;
import game.Toggleable;
import game.ViewFonts;

import dk.lantevik.gameservices.basegameutils.GoogleGameActivity;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.sounds.MusicPlayer;
import dk.lantevik.views.GameActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SlideAndFlyActivity extends GoogleGameActivity {

	    public static boolean initialised;
        /**
         * Font built lazily by getTypeface and then reused for every view and for number text.
         */
        private Typeface typeface;
        /**
         * Created in onCreate; pause, resume, key handling and sign-in callbacks dereference it,
         * so they rely on onCreate having run.
         */
        public GameHost gameController;
        /**
         * Owns the GL surface that is inflated from the layout's ViewStub; input handlers call
         * pause on it after queuing an event.
         */
        public GameOwner surfaceManager;

        public static final boolean DEBUG_ENABLED = false;



        /**
         * While any entry reports isEnabled, a back press is consumed without reaching
         * gameController or finish.
         */
        private final List<Toggleable> inputListeners = new ArrayList<Toggleable>();

        /**
         * Asset path read once by getTypeface; changing it after the first call has no effect on
         * this activity, because the result is cached.
         */
        public static String fontFileName = "blkchcry_modified_numbers.ttf";

        /**
         * Created with the no-argument constructor, so it is bound to the looper of the thread
         * that constructs the activity.
         */
        public final Handler handler = new Handler();
		/**
		 * Equals the number of Dialogs constants, which is four as declared.
		 */
		public static final int dialogCount = SlideAndFlyActivity$Dialogs.values().length;
        /**
         * Loads the gift and wish requests for refreshState, and is registered after a successful
         * sign-in.
         */
        public RequestManager stateLoader;

	    public SlideAndFlyActivity() {
	    	super(9);
		}

        @Override
        protected void onCreate(Bundle savedInstanceState) {


	        // The base class must finish its own onCreate before the game objects below are built.
	        super.onCreate(savedInstanceState);

            // The prefix later starts the first-start event name in initFirstRunSettings, for
            // example "DF" plus "FRSTSTRT" gives "DFFRSTSTRT".
            EventLogger2.setPrefix("DF");

            if (Logger.traceEnabled) {
                LogTimer.setup(new ProfileSection());
            }

			setAutoSignOutDelay(IslandConstants.spawnDelayMs);

            // Built before any sign-in callback can reach stateLoader.register or refreshState.
            stateLoader = new RequestManager(this);

            // Clears static state left by an earlier instance of this activity; onDestroy clears
            // it again.
            GameGlobals.clearOnActivityKill();
            Analytics.currentActivity = this;
            if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onCreate");
			}
            setDensityConfig(DensityConfigHolder.DEFAULT_DENSITY);
	    	Context context = getBaseContext();
	    	Context applicationCtx = context.getApplicationContext();

            // Must run before delayedInitialise, because initFirstRunSettings there overwrites
            // prefPreviousVersion with the current release code, and the migrations here read the
            // old value.
            applyLegacySettings();

	        // Must precede delayedInitialise, which calls OnlineProperties.getInstance().refresh2
	        // and expects the instance to exist.
	        loadOnlineProperties(this, applicationCtx);

	        // Hardware volume keys then adjust music volume; onKeyDown lets the volume keycodes
	        // fall through to the base handler.
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);

            ViewGroup view = inflateMainView();
            // The typeface is applied to the whole inflated tree before it becomes the content
            // view.
            ViewFonts.applyTypeface(view, getTypeface());
            setContentView(view);

            getWindow().setFormat(PixelFormat.RGBA_8888);


            // Must run before onPause and onResume, which call MusicPlayer.getInstance() without a
            // null check.
            MusicPlayer.initialize(applicationCtx);

            // This call uses the activity as context; delayedInitialise later repeats it with the
            // application context.
            LocationController.init((LocationManager) getSystemService(LOCATION_SERVICE), new Geocoder(this, Locale.ENGLISH), this);

            surfaceManager = new GameOwner(this, (ViewStub) findViewById(R.id.surface));

            // The host takes the surface owner; the GL game is then created with the host's
            // invitation listener, which onSignInSucceeded registers with Games.
            gameController = new GameHost(context, this, surfaceManager);
            surfaceManager.createGlGame(gameController, gameController.invitationListener);

            ((LoadingImageView) findViewById(R.id.loadingImage)).postAfterDraw(new LoadingPostTask(this, this));

            // Reset on every create. It is set in onSignInSucceeded and by the game host's sign-in
            // checks, and cleared again on sign-out and on a failed sign-in.
            GLRegistry.signedIn = false;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
		    
	    	// Lets the base class create the view, then only logs any request_ids query parameter
	    	// from the launching intent's URI; the view is returned unchanged.
	    	View result = super.onCreateView(name, context, attrs);


            Intent intent = getIntent();
            Uri data = intent.getData();
            if (data != null) {
                String requestIds = data.getQueryParameter("request_ids");
                if (requestIds != null) {
                    Logger.logInfo("SlideAndFlyActivity", "Request ids: " + requestIds);
                }
            }

			return result;
		}

		public ViewGroup inflateMainView() {
			// With a null parent, the layout attributes of the root element are not applied.
			return (ViewGroup) View.inflate(getBaseContext(), R.layout.mainview, null);
		}

		public void showLoading() {
			findViewById(R.id.loadingImage).setVisibility(View.VISIBLE);
		}

		public void hideLoading() {
			// GONE also removes the image from layout, not just from drawing.
			findViewById(R.id.loadingImage).setVisibility(View.GONE);
		}

		/**
		 * Reloads the pending gift and wish requests that the main menu's gift button reflects.
		 */
		public void refreshState() {
			// Without sign-in nothing is loaded; the flag becomes true only in onSignInSucceeded
			// or the host's sign-in checks.
			if (GLRegistry.signedIn) {
				stateLoader.loadRequests();
			}
		}

	    @Override
	    public Typeface getTypeface() {
	    	// The font is created at most once per activity instance.
	    	if (typeface == null) {
	    		typeface = Typeface.createFromAsset(getAssets(), fontFileName);
	    	}
	        return typeface;
	    }

	    @Override
	    public Typeface getNumberTypeface() {
	        return getTypeface();
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	super.onCreateOptionsMenu(menu);
	    	// Item ids are the enum ordinals: message 0, all sound 1, music 2, and the debug entry
	    	// 3. The empty titles are filled in by onPrepareOptionsMenu each time the menu opens.
	    	menu.add(0, SlideAndFlyActivity$MenuItems.MENU_MESSAGE.ordinal(), 0, R.string.menu_message);
	    	menu.add(0, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND.ordinal(), 0, "");
            menu.add(0, SlideAndFlyActivity$MenuItems.MENU_MUSIC.ordinal(), 0, "");
            // The debug entry is added only on debug devices; onOptionsItemSelected checks the
            // flag again before acting.
            if (DeviceInfo.getInstance().debug) {
                menu.add(0, SlideAndFlyActivity$MenuItems.MENU_COMPLETE_CURRENT_ACHIEVEMENTS.ordinal(), 0, "complete current achievements");
            }

	    	return true;
	    }

	    public static void loadOnlineProperties(Activity activity, Context context) {

	    	// ResourceUtil has to be initialised before its getString and fullVersion are read
	    	// below.
	    	ResourceUtil.init(context);

	    	final String fileName = ResourceUtil.getString(R.string.onlinePropertyFileName);
			final boolean fullVersion = ResourceUtil.fullVersion;

			OnlineProperties.init(activity.getResources(), fileName, R.string.staticOnlineProperty, fullVersion);
		}

	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu) {
	    	final OnlineProperties onlineProperties = OnlineProperties.getInstance();

	    	// The message item shows only when properties are loaded and the message number is 0
	    	// or more; -1 means no message, as showMessageOfTheDay also treats it.
	    	final boolean showMessageMenuItem = onlineProperties != null && onlineProperties.getMessageNumber() > -1;
	    	MenuItem messageItem = menu.findItem(SlideAndFlyActivity$MenuItems.MENU_MESSAGE.ordinal());
	    	messageItem.setVisible(showMessageMenuItem);

            boolean soundOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn);
            MenuItem item = menu.findItem(SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND.ordinal());
	    	// The title names the action, not the state: with sound on it offers to disable.
	    	item.setTitle(soundOn ? R.string.menu_sound_effects_disable : R.string.menu_sound_effects_enable);

            boolean musicOn = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyGamePlayMusicOn);
            item = menu.findItem(SlideAndFlyActivity$MenuItems.MENU_MUSIC.ordinal());
            item.setTitle(musicOn ? R.string.menu_music_disable : R.string.menu_music_enable);
            // The music item is hidden while sound effects are off, because it reads
            // prefKeySoundOn rather than the music key.
            item.setVisible(PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn));

	    	return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
            boolean result = false;
			// Ids of 1000 and up store the item title as the number font, and ids 100 to 999 store
			// it as the font. These branches leave result false, so the base class also receives
			// the item. Ids below 100 are taken as MenuItems ordinals.
			if (item.getItemId() >= 1000) {
	            PrefsRegistry.getDefaultStore().putString("NumberFontName", item.getTitle().toString());
	        } else if (item.getItemId() >= 100) {
	        	PrefsRegistry.getDefaultStore().putString("FontName", item.getTitle().toString());
	        } else {

                final SlideAndFlyActivity$MenuItems menuItem = SlideAndFlyActivity$MenuItems.values()[item.getItemId()];
		    	switch (menuItem) {
		    		case MENU_MESSAGE:
		    			MessageOfTheDay.showOfTheDay(this);
                        result = true;
		    			break;

		    		case MENU_ALL_SOUND:
		    			// The toggle reads the stored value and writes its inverse; SoundManager
		    			// and the music reload are updated only when a MusicPlayer instance
		    			// exists.
		    			final boolean newValue = !PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn);
		    			PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeySoundOn, newValue);
		    			final MusicPlayer instance = MusicPlayer.getInstance();
		    			if (instance != null) {
							SoundManager.setSoundOn(newValue);
							instance.loadMusicAsync();
		    			}
                        result = true;
		    			break;
                    case MENU_MUSIC:
                        // Only the gameplay-music preference changes here; SoundManager is left
                        // alone.
                        final boolean gamePlayMusicOn = !PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyGamePlayMusicOn);
                        PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeyGamePlayMusicOn, gamePlayMusicOn);
                        final MusicPlayer instance2 = MusicPlayer.getInstance();
                        if (instance2 != null) {
                            instance2.loadMusicAsync();
                        }
                        result = true;
                        break;

                    case MENU_COMPLETE_CURRENT_ACHIEVEMENTS:
                        // The flag is checked again, so the entry does nothing on a non-debug
                        // build even if its id arrives.
                        if (DeviceInfo.getInstance().debug) {
                            // Sets the flag for each current achievement, then calls getBestScore,
                            // clearStreak and resetCounters in that order.
                            Achievement[] currentAchievements = AchievementLevels.getCurrentAchievements();
                            for (int i = 0; i < currentAchievements.length; i++) {
                                AchievementStore.setFlag(currentAchievements[i].achievementId, true);
                            }
                            AchievementStore.getBestScore();
                            AchievementStore.clearStreak();
                            AchievementStore.resetCounters();
                        }
                        result = true;
                        break;
		    	}
	        }

            // Every enum case sets result, so the base class only sees the font ids and any id it
            // adds itself.
            if (!result) {
                result = super.onOptionsItemSelected(item);
            }



	    	return result;
	    }

		public void showDialog(SlideAndFlyActivity$Dialogs id) {

			// May be null; the EXPIRED_DIALOG case dereferences it, and the resulting
			// NullPointerException is caught and reported below.
			final OnlineProperties onlineProperties = OnlineProperties.getInstance();
		    try {
				switch (id) {

	                case EXPIRED_DIALOG:
	                {
	                    int expiryCode = onlineProperties.getExpiredVersionCode();
	                    final int versionNumber = DeviceInfo.getInstance().releaseVersionCode;
	                    // The dialog can be dismissed only when the current version is above the
	                    // hard expiry code. For example, expiry 120 with version 121 is
	                    // cancelable, while version 120 or lower is not.
	                    final boolean cancanceable = expiryCode < versionNumber;
	                    ExpiredDialog.showExpiredDialog(this, cancanceable, onlineProperties);
	                    break;
	                }

	                case DIALOG_IMPORTED_SETTINGS_FROM_OTHER_APP: {
                        new SlideAndFlyDialogBuilder(this, true)
                                .setTitle("Progress Imported")
                                .setHelpBelow("We imported your progress from the free version of Dragon, Fly! You can now uninstall that version if you like.")
                                .show();
                        break;
                    }
	                case DIALOG_NEW_COLOR_FOR_YOU: {
                        new SlideAndFlyDialogBuilder(this, false)
                                .setTitle("New Quests and Color")
                                .setHelpBelow("We have added a bunch of new quests. Note that your dragon's level has changed to fit into the new ladder. Enjoy!")
                                .setHelpWidth()
                                .show();
                        break;
	                }

		            // Offers a purchase button handled by GoToMarketClickListener and a close
		            // button handled by DismissClickListener2.
		            case LICENSE_INVALID_DIALOG: {
	            		AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.unlicensed_dialog_title);
						builder.setMessage(R.string.unlicensed_server_error_dialog_body);
						builder.setPositiveButton(R.string.button_purchase, new GoToMarketClickListener(this));
			            builder.setNegativeButton(R.string.button_close, new DismissClickListener2(this));
			            builder.show();
			            break;
		            }

		            default:
		                break;
		        }
		    } catch (RuntimeException e) {
		            CrashHandler.report(e);
		    }
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The base class handles the result first; gameController sees it only once the
			// activity reports it has started.
			super.onActivityResult(requestCode, resultCode, data);
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onActivityResult");
			}
	        if (isStarted()) {
	        	gameController.handleActivityResult(requestCode, resultCode, data);
	        }
		}


		 /**
		  * Entry point for the deferred start-up initialisation.
		  */
		 public static void startDelayedInit(SlideAndFlyActivity activity) {
			 activity.delayedInitialise();
		 }
		 
		 /**
		  * Entry point for the initialisation done before the main menu is shown.
		  */
		 public static void startDelayedInitShowMain(SlideAndFlyActivity activity) {
			 activity.delayedInitialiseShowMain();
		 }

        /**
         * Static entry that runs the version-expiry check on the given activity.
         */
        public static void startCheckExpiry(SlideAndFlyActivity activity) {
			 activity.checkExpiry();
		 }

        /**
         * Runs the deferred start-up initialisation. This method must be run on the ui-thread.
         */
        private void delayedInitialise() {

            if (Logger.debugEnabled) {
                Logger.logDebug("FourPixels", "Activity.delayedInitialise");
            }

            Logger.logWithId(this, instanceId, "delayedInitialise");
            // The initialised mark is set first, before the UI-thread check and the rest of the
            // set-up.
            markInitialised();


            // Start of the elapsed-time measurement that shortens the start-up delay below.
            final long time = SystemClock.uptimeMillis();

            if (DebugAsserts.ENABLED) {
                ThreadChecker.assertOnUiThread();
            }

            final Context context = getApplicationContext();

            // Must run before anything that needs prefPreviousVersion, because it ends by
            // overwriting that key with the current release.
            initFirstRunSettings();

            new MusicStopTask(this, context).executeComputation(this, new Void[0]);

            // The game is prepared before properties refresh and before the game loop starts
            // further down.
            gameController.prepareGame();
            OnlineProperties.getInstance().refresh2(this);

            GameGlobals.activity = this;

            // The date format comes from the system settings; the value is passed through as is.
            HighscoreEntry.setDateFormat(Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT));
            LocationController.init((LocationManager) getSystemService(LOCATION_SERVICE), new Geocoder(context, Locale.ENGLISH), context);

            gameController.startGameLoop();

            final int serverSideDelay;
            // Players with fewer than 5 games wait 6000 ms before the game starts, and others wait
            // 3000 ms.
            final boolean beginner = DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue() < 5;
            serverSideDelay = beginner ? 6000 : 3000;

            // Label for the analytics event, chosen by whether Google services are in use.
            String playedApp = RetryController.isUsingGoogleServices() ? "using_google" : "not_using_google";

            Analytics.trackEventFor("started_df", "ach_level:" + AchievementStore.getScore(), playedApp, 1L, this);

            final long diff = SystemClock.uptimeMillis() - time;
            // The time already spent in this method comes off the wait, clamped at zero. For
            // example, a beginner's 6000 ms minus 1200 ms elapsed gives 4800 ms, and 7000 ms
            // elapsed gives 0.
            final int delay = (int) Math.max(0L, serverSideDelay - diff);

            StartupAdWaiter waiter = new StartupAdWaiter(this, delay, 5000, new GameStartRunnable(this));
            // The waiter, built with the computed delay, 5000 and the game-start runnable, is run
            // on the UI thread only once the game thread is ready.
            surfaceManager.runOnUiWhenGameThreadReady(waiter);
        }

		 /**
		  * Runs the migrations only on an upgrade: the stored previous version must be positive
		  * and below the current release. The steps are cumulative. For example, coming from 100
		  * runs the 106, 164 and 174 steps, while coming from 90 runs all four.
		  */
		 public void applyLegacySettings() {
	        final int releaseVersionCode = DeviceInfo.getInstance().releaseVersionCode;
	        final SharedPrefsSettings settings = PrefsRegistry.getDefaultStore();
			final int previousVersion = DecoderHolder.getInstance().getValue(prefPreviousVersion).intValue();
	        if (previousVersion > 0 && previousVersion < releaseVersionCode) {
	        	if (previousVersion <= 97) {
	        		// Copies the non-backup store's entries into the backup store.
	        		PrefsRegistry.copyNonBackupToBackup();
	        	}
                if (previousVersion <= 106) {
                    int numberOfGamesPlayed = DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue();
                    int numberOfGamesPlayed2 = settings.getInt2("prefKeyNumberOfGamesPlayed", 0);
                    // The old plain counter is copied into the secure counter only when the secure
                    // one is still 0 and the old one is positive; an existing count is kept.
                    if (numberOfGamesPlayed == 0 && numberOfGamesPlayed2 > 0) {
                        DecoderHolder.getInstance().setValue(GameActivity.prefNumberOfGamesPlayed, new SecureInt(numberOfGamesPlayed2));
                    }

                }
                if (previousVersion <= 164) {
                    String onlinePropertiesId = "cachedOnlineProperties";
                    // The cached properties move from the non-backup store into DecoderHolder, and
                    // the old key is removed, so a second run finds nothing to move.
                    if (PrefsRegistry.getNonBackupStore().contains2(onlinePropertiesId)) {
                        String cachedOnlineProperties = PrefsRegistry.getNonBackupStore().getStringOrEmpty(onlinePropertiesId);
                        DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesCache, cachedOnlineProperties);
                        PrefsRegistry.getNonBackupStore().remove(onlinePropertiesId);
                    }
                }
                if (previousVersion <= 174) {
                    PrefKeys.initDefaults();
                }
	        }
		 }

        /**
         * Stores the first-known version code and logs the first-start event only while
         * prefKeyFirstVersionCode is absent. The stored value is the previous version read before
         * the overwrite at the end.
         */
        public void initFirstRunSettings() {
	    	int releaseVersionCode = DeviceInfo.getInstance().releaseVersionCode;

            // Store the first known version code if it is not stored yet
	        if ( !PrefsRegistry.getDefaultStore().contains2(prefKeyFirstVersionCode) ) {
	        	int previousVersionCode = DecoderHolder.getInstance().getValue(prefPreviousVersion).intValue();
	        	PrefsRegistry.getDefaultStore().putInt(prefKeyFirstVersionCode, previousVersionCode);
                // The prefix must have been changed from "__"; onCreate sets it to "DF".
                DebugAsserts.check(!"__".equals(EventLogger2.getPrefix()));
                EventLogger2.instance.logEvent(EventLogger2.getPrefix().toUpperCase(Locale.US) + "FRSTSTRT", 5);
            }
             DecoderHolder.getInstance().getValue(PrefKeys.diamondInventory);

            DiamondPotionManager.getDiamonds();

	        // Records the current release, so the next launch's applyLegacySettings sees no
	        // upgrade and skips the migrations.
	        DecoderHolder.getInstance().setValue(prefPreviousVersion, Integer.valueOf(releaseVersionCode));
	    }


        private void delayedInitialiseShowMain() {
			if (DebugAsserts.ENABLED) {
                ThreadChecker.assertOnUiThread();
            }
            Logger.logWithId(this, instanceId, "delayedInitialiseShowMain");

	        markInitialised();

            // When the activity is finishing, the menu, init task and completion callback are all
            // skipped.
            if (!isFinishing()) {

                boolean showMessageOfTheDay = showMessageOfTheDay();

                // The main menu is told whether the message of the day was just shown.
                gameController.setShowMainMenu(showMessageOfTheDay);

	            final InitTask initTask = new InitTask(this);
	            initTask.executeComputation(this, new Void[0]);

	        	GLRegistry.setInitialized();

                // The base class hears of completion only after the init task is started and
                // GLRegistry is marked initialised.
                super.onInitialisationComplete();
	        }
	        
	    }

	    /**
	     * Shows the message only when the online number is above the last stored one, then stores
	     * it so each number shows once. For example, stored 3 and online 4 shows and stores 4; the
	     * next launch, with 4, does not show it. An online -1 removes the stored key.
	     */
	    private boolean showMessageOfTheDay() {
	    	final int mostRecentMessageOfTheDayNumber = OnlineProperties.getInstance().getMessageNumber();
	    	final int lastMessageOfTheDayNumber = PrefsRegistry.getDefaultStore().getIntResource(R.string.prefKeyLastMessageOfTheDay);
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "lastMessageOfTheDayNumber=" + lastMessageOfTheDayNumber + ", messageOfTheDayNumber=" + mostRecentMessageOfTheDayNumber);
			}

			boolean showed;
	        if (mostRecentMessageOfTheDayNumber > lastMessageOfTheDayNumber) {
	        	MessageOfTheDay.showOfTheDay(this);
	        	PrefsRegistry.getDefaultStore().putIntResource(R.string.prefKeyLastMessageOfTheDay, mostRecentMessageOfTheDayNumber);
	            showed = true;
	        } else {
                showed = false;
                if (mostRecentMessageOfTheDayNumber == -1) {
                    PrefsRegistry.getDefaultStore().removeResource(R.string.prefKeyLastMessageOfTheDay);
                }
            }
            return showed;
	    }

		/**
		 * Shows the expiry dialog when the release is at or below either the warning code or the
		 * hard expiry code. For example, warning 130, expiry 120 and version 125 shows a
		 * cancelable dialog, while version 118 shows one that cannot be cancelled.
		 */
		private void checkExpiry() {

			final int canceanceExpiryVersionNumber;
            OnlineProperties instance = OnlineProperties.getInstance();
			int expiredVersionCode = instance.getExpiredVersionCode();
			canceanceExpiryVersionNumber = instance.getExpiredVersionCodeWarning();

			final int versionNumber = DeviceInfo.getInstance().releaseVersionCode;
			if (versionNumber <= canceanceExpiryVersionNumber || versionNumber <= expiredVersionCode) {
                showDialog(SlideAndFlyActivity$Dialogs.EXPIRED_DIALOG);
	        }
		 }

	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	    	super.onSaveInstanceState(outState);
	    }


    @Override
	    protected void onRestart() {
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onRestart");
			}
	    	super.onRestart();
	    }

	    @Override
	    protected void onPause() {
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onPause");
			}
	    	super.onPause();

	        // Music is paused before the game controller.
	        MusicPlayer.getInstance().onActivityPause();

	        gameController.onPause();
	    }

	 	@Override
	 	protected void onResume() {
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onResume");
			}
	 		super.onResume();

	        MusicPlayer.getInstance().onActivityResume();


	        gameController.onResume();
	    }

	 	@Override
	 	protected void onStart() {
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onStart()");
			}
	
	 		super.onStart();

            // Music and cloud state load only after the base class reports the activity as
            // started.
            if (isStarted()) {
                MusicPlayer.getInstance().loadMusicAsync();

                loadGameState();
            }
	 		Analytics.trackScreen(this);

            EventLogger2.instance.logActivityStart(this, 20);

            // The free build shows its prompt on every start.
            if (!ResourceUtil.fullVersion) {
                FreeVersionPrompt.show(this);
            }
	 	}
	 	
	 	@Override
	 	protected void onStop() {
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onStop()");
			}

            // The player is destroyed, analytics stops, and prefs are saved to the cloud with
            // seconds played, all before the base class stops.
            MusicPlayer.destroy();

            Analytics.stopTracking(this);

            CloudSaveUtil.getInstance().savePrefsToCloud2(this, DecoderHolder.getInstance().getValue(PrefKeys.timePlayedSec).intValue());


	        super.onStop();
	 	}

	    @Override
	    protected void onDestroy() {
		    super.onDestroy();
		    // Static game state is cleared after the base class has been torn down.
		    GameGlobals.clearOnActivityKill();
	    }

        @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (Logger.verboseEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onKeyDown");
			}

	        // Until the activity has started, every key goes straight to the base handler.
	        if (!isStarted()) {
	        	return super.onKeyDown(keyCode, event);
	        }

	        // Back or gamepad B acts only on the first press, not on repeats, and is always
	        // consumed here. It finishes the activity unless a toggleable is enabled or
	        // gameController consumes the back.
	        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) && event.getRepeatCount() == 0) {

	        	for (Toggleable toggleable : inputListeners) {
	        		if (toggleable.isEnabled()) {
	        			return true;
	        		}
				}

                if (gameController != null && !gameController.isBackConsumed()) {
                    finish();
                }
	        	return true;
	        }
	        
	        // System and media keys break out to try gameController.handleKey and then the base
	        // handler.
	        switch (keyCode) {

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
	        	break;
	        	
	        default:
	        	if (isStarted()) {
	        		if (ScreenManager.getInstance() != null) {
	        			// Other keys are queued with their action and pause the surface. They are
	        			// consumed even when there is no ScreenManager.
	        			ScreenManager.getInstance().animator.enqueue(keyCode, event.getAction());
	        			surfaceManager.pause();
	            	}
	        		
	        		return true;
	        	}
	        	break;
	        }

            // Reached only by the system and media keycodes listed above.
            if (gameController != null && gameController.handleKey(keyCode)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

	    @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        if (Logger.verboseEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onKeyUp");
			}

	        if (!isStarted()) {
	        	return super.onKeyUp(keyCode, event);
	        }

	        // Key-up mirrors onKeyDown, except that back has no special case here, so its release
	        // is queued like any other game key.
	        switch (keyCode) {
	         		        	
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
	        	return super.onKeyUp(keyCode, event);
	        	
	        default:
	        	if (isStarted()) {
	        		if (ScreenManager.getInstance() != null) {
                        ScreenManager.getInstance().animator.enqueue(keyCode, event.getAction());
	        			surfaceManager.pause();
	        		}


	        		return true;
	        	}

	        	return super.onKeyUp(keyCode, event);
	        }
	    }

	    @Override
	    public boolean onTrackballEvent(MotionEvent event) {
	        if (Logger.verboseEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onTrackballEvent");
			}
	    	return super.onTrackballEvent(event);
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        if (Logger.verboseEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onTouchEvent");
			}
	        // Touches go to the game only while started and not finishing; the base handler's
	        // result is returned either way.
	        if (isStarted() && !isFinishing()) {
	        	ScreenManager.getInstance().onTouchEvent(event);
	        	surfaceManager.pause();
	        }

            return super.onTouchEvent(event);
        }

	    @Override
		public void onWindowFocusChanged(boolean hasFocus) {
	        if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyGameActivity.onWindowFocusChanged(" + hasFocus + ")");
			}
			super.onWindowFocusChanged(hasFocus);
	        
	        if (isStarted()) {
	        	// The surface hears of focus changes only after start.
	        	surfaceManager.onWindowFocusChanged(hasFocus);
	        }
        }

	    @Override
	    public void onLowMemory() {
	    	super.onLowMemory();
	    	// Raises the level in GLRegistry as well as running the base class's low-memory
	    	// handling.
	    	GLRegistry.raiseLowMemoryLevel(true);
	    }

	    @Override
	    public void startActivityForResult(Intent intent, int requestCode) {
            // Each activity-launch override asks the music player for a delayed pause before
            // launching, and skips this when getInstance returns null.
            if (MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().requestDelayedPause();
            }
            super.startActivityForResult(intent, requestCode);
        }

        @Override
        public void startActivity(Intent intent) {
            if (MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().requestDelayedPause();
            }
            super.startActivity(intent);
        }

	    @Override
	    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
            if (MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().requestDelayedPause();
            }
            super.startActivityFromChild(child, intent, requestCode);
        }

	    @Override
	    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
            if (MusicPlayer.getInstance() != null) {
                MusicPlayer.getInstance().requestDelayedPause();
            }
            return super.startActivityIfNeeded(intent, requestCode);
        }

		@Override
		public void signOut() {
			super.signOut();
			// The flag is cleared after the base class has signed out.
			GLRegistry.signedIn = false;
		}

		@Override
		public void onSignInFailed() {
			if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyActivity.onSignInFailed: Sign in failed");
			}
			// The error dialog appears only when the helper asks for it and the activity is not
			// finishing; the flag is cleared before the base class is told.
			final boolean showErrorDialog = gameHelper.isShowErrorDialog();
			if (showErrorDialog && !isFinishing()) {
				InfoDialog.showInfoDialog("Sign in to google services failed", this);
			}
			GLRegistry.signedIn = false;
			super.onSignInFailed();
		}

		@Override
		public void onSignInSucceeded() {
			if (Logger.debugEnabled) {
				Logger.logDebug("FourPixels", "SlideAndFlyActivity.onSignInSuceeded: Sign in succeeded");
			}
			// register listener so we are notified if we receive an invitation to play
			// while we are in the game
			Games.Invitations.registerInvitationListener(getApiClient(), gameController.invitationListener);
			// Set right after registering the listener, so refreshState can load requests from
			// here on.
			GLRegistry.signedIn = true;

			// When an invitation is pending, it is accepted and the cloud load, request
			// registration and base success call are all skipped.
			if (getInvitationId() != null) {
				// accept invitation
				gameController.invitationListener.acceptInvitation(getInvitationId());
			} else {
				if (Logger.debugEnabled) {
					Logger.logDebug("FourPixels", "Sign-in successful! Loading game state from cloud.");
				}
				// Cloud state loads before stateLoader registers and before the base class is told
				// of success.
				loadGameState();
				stateLoader.register();
				super.onSignInSucceeded();
			}

		}

	    private void loadGameState() {
            // Called from both onStart and sign-in success, so one launch can load from the cloud
            // twice.
            CloudSaveUtil.getInstance().loadFromCloud(this, new CloudUpdateListener(this));
	    }
}
