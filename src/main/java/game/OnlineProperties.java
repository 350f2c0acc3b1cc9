/*
 * Keeps one process-wide set of server-supplied settings and the message and expiry fields derived
 * from them. The constructor starts from the properties cached through DecoderHolder, or from a
 * string resource when the cache yields no entries; refresh2 then starts a PropertiesFetcher once
 * more than a day has passed, and its result comes back on the UI thread through applyProperties
 * and storeProperties before loading is marked finished. applyProperties recomputes every derived
 * field under the object's lock and then tells each listener. init must run on the UI thread
 * before getInstance returns anything but null.
 */
package game;

import android.app.Activity;
import android.content.res.Resources;

import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Loads online properties from the game server.
 * <p/>
 * Messages and expiry texts have one value for the full version and one for the trial version.
 * If a property is missing or invalid, the game uses default values.
 */
public class OnlineProperties {

  /**
   * Volatile so a thread calling getInstance sees the object that init assigned on the UI thread.
   */
  private static volatile OnlineProperties instance;

  /**
   * Builds the instance only on the first call; later calls keep the loaded state and ignore their
   * arguments, but still drop every registered listener.
   */
  public static void init(Resources resources, String onlinePropertyFileName, int propertiesResId, boolean fullVersion) {
    ThreadChecker.assertOnUiThread();
    if (instance == null) {
      instance = new OnlineProperties(resources, onlinePropertyFileName, propertiesResId, fullVersion);
    }
    instance.clearListeners();
  }

  // default values
  private int expiredVersionCode = -1;
  private int expiredVersionCodeWarning = -1;
  private int expiredVersionCodeReset = -1;
  private String expiredUrl = "";
  private String expiredTitle = "";
  private String expiredMessage = "";
  private String message = "";
  private String message2 = "";
  private String message2Url = "";
  private String message2ButtonName = "";
  private int messageNumber = -1;
  private boolean messageGoToMarket = false;
  private int messageMinVersionCode = -1;
  /**
   * Integer.MAX_VALUE as the fallback means a missing upper bound never hides the message in
   * applyProperties.
   */
  private int messageMaxVersionCode = Integer.MAX_VALUE;
  private Properties properties;
  /**
   * Epoch milliseconds compared against now in refresh2; starts from the persisted timestamp,
   * whose default of 0 makes the first refresh always fetch.
   */
  private long lastRefreshTime;
  private boolean finishedLoading = false;
  /**
   * Most recently started fetch; waitForLoad blocks on it.
   */
  private PropertiesFetcher fetcher;

  private final boolean fullVersion;
  private final String urlSuffix;
  /**
   * Guarded by this object's monitor; applyProperties copies it before calling out.
   */
  private final List<OnlinePropertiesListener> listeners = new ArrayList<>();


  private OnlineProperties(Resources resources, String urlSuffix, int resId, boolean fullVersion) {
    super();
    this.urlSuffix = urlSuffix;
    this.fullVersion = fullVersion;

    this.lastRefreshTime = DecoderHolder.getInstance().getValue(OnlinePropertiesKeys.onlinePropertiesTimestamp);

    String cached = DecoderHolder.getInstance().getValue(OnlinePropertiesKeys.onlinePropertiesCache);
    // A cache that is empty or fails to parse gives an empty Properties, which triggers the
    // resource fallback below.
    properties = loadProperties(cached, "Cached OnlineProperties: ");
    if (properties.isEmpty()) {
      // cached is not useable:
      // load props from resources.
      properties = loadProperties(resources.getString(resId), "Static compiled OnlineProperties: ");
    }
    // No listener can be registered yet at this point, so this only sets the derived fields.
    applyProperties(properties, false);
    if (Logger.verbose) {
      Logger.info("GameStudio", "Loaded cached online properties: " + properties);
    }
  }

  /**
   * if 24 hours have passed since the last refresh (or in debug mode):
   * fetch the online properties from the server.
   * <p/>
   * otherwise mark loading as finished.
   */
  public void refresh2(Activity activity) {
    ThreadChecker.assertOnUiThread();

    final long timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
    // One day is 24 * 60 * 60 * 1000 = 86,400,000 ms; only a strictly larger gap triggers a fetch.
    final boolean doRefresh = timeSinceLastRefresh > 24L * 60 * 60 * 1000;
    if (Logger.verbose) {
      Logger.debug("GameStudio", "onlineproperties.refresh(), time passed:"
              + timeSinceLastRefresh / 1e3f
              + "s, doRefresh=" + doRefresh + ", doItAnyway=" + Logger.forceDebug);
    }
    // Debug builds and forceDebug fetch on every call; otherwise a recent refresh leaves the
    // cached values in place and loading counts as done.
    if (!doRefresh && !DeviceInfo.getInstance().debug && !Logger.forceDebug) {
      setFinishedLoading(true);
    }
    else {
      if (Logger.verbose) {
        Logger.debug("GameStudio", "refresh() - reloading");
      }
      setFinishedLoading(false);

      fetcher = new PropertiesFetcher(this);
      // if refresh fails then try again after 5 minutes
      lastRefreshTime = System.currentTimeMillis() - 24L * 60 * 60 * 1000 + 5 * 60 * 1000;
      // The base URL is the game.servers system property or the built-in default, joined to
      // urlSuffix; PropertiesFetcher reads it as params[0].
      fetcher.executeNetwork(activity, new String[]{System.getProperty("game.servers", "https://game-studio.example") + "/" + urlSuffix});
    }
  }

  public static OnlineProperties getInstance() {
    return instance;
  }

  /**
   * The listener is called at once with the current values, so it need not wait for the next
   * change.
   */
  public synchronized void addListener(OnlinePropertiesListener listener) {
    listeners.add(listener);
    listener.onOnlinePropertiesChanged(this);
  }

  private synchronized void clearListeners() {
    listeners.clear();
  }

  /**
   * On a read error the partly loaded table is cleared, so callers see either every entry or none.
   */
  private Properties loadProperties(String data, String logtag) {
    final Properties propertiesCurrent = new Properties();
    final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data.getBytes());
    try {
      propertiesCurrent.load(byteArrayInputStream);
    } catch (IOException e) {
      Logger.error("GameStudio", "failed loading cached online properties", e);
      propertiesCurrent.clear();
    }
    if (Logger.verbose) {
      Logger.debug("GameStudio", logtag + propertiesCurrent);
    }
    return propertiesCurrent;
  }

  /**
   * Writes the table as properties text into the cache key and records now as the last refresh,
   * both in memory and persisted, so refresh2 skips fetching for the next day, including after a
   * restart.
   */
  void storeProperties(Properties properties) {
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      properties.store(baos, null);
      baos.flush();
      final String newOnlineProperties = baos.toString();
      DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesCache, newOnlineProperties);

      lastRefreshTime = System.currentTimeMillis();
      DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesTimestamp, lastRefreshTime);

      if (Logger.verbose) {
        Logger.info("GameStudio", "Received new online properties and stored in cache: " + newOnlineProperties.replaceAll("\n", ""));
      }
    } catch (IOException e) {
      Logger.error("GameStudio", "failed loading cached online properties", e);
    }
  }

  /**
   * Returns at once if loading is done or no fetch was started; timeouts, interrupts and fetch
   * failures are ignored, so callers check isFinishedLoading afterwards.
   */
  public synchronized void waitForLoad(long timeout) {
    if (!finishedLoading && fetcher != null) {
      try {
        fetcher.getResultWithTimeout(timeout, TimeUnit.MILLISECONDS);
      } catch (TimeoutException e2) {
        // do nothing
      } catch (InterruptedException e2) {
        // do nothing
      } catch (ExecutionException e1) {
        // do nothing
      }
    }
  }


  public synchronized String getProperty(String key, String defaultValue) {
    return properties.getProperty(key, defaultValue);
  }

  public synchronized boolean isFinishedLoading() {
    if (Logger.spamLogging) {
      Logger.error("GameStudio", "onlineProps.isFinishedLoading " + finishedLoading);
    }
    return finishedLoading;
  }

  public synchronized String getMessage() {
    return message;
  }

  /**
   * True only when text, URL and button name are all non-empty; applyProperties blanks all three
   * when this build is outside the message's version range.
   */
  public boolean hasMessage() {
    return !Strings.isNullOrEmpty(message2) && !Strings.isNullOrEmpty(message2ButtonName) && !Strings.isNullOrEmpty(message2Url);
  }

  public String getMessage2() {
    return message2;
  }

  public String getMessage2Url() {
    return message2Url;
  }

  public String getMessage2ButtonName() {
    return message2ButtonName;
  }

  public synchronized int getMessageNumber() {
    return messageNumber;
  }

  public synchronized boolean isMessageGoToMarket() {
    return messageGoToMarket;
  }

  public synchronized int getExpiredVersionCode() {
    return expiredVersionCode;
  }

  public synchronized int getExpiredVersionCodeWarning() {
    return expiredVersionCodeWarning;
  }

  public String getExpiredMessage() {
    return expiredMessage;
  }

  public String getExpiredTitle() {
    return expiredTitle;
  }

  public String getExpiredUrl() {
    return expiredUrl;
  }

  public synchronized int getInt(String key, int defaultval) {
    return parseIntProperty(properties, key, defaultval, true);
  }

  /**
   * Read as an integer where any nonzero value is true: "2" gives true, while "true" is not an
   * integer and yields the default.
   */
  public synchronized boolean getBoolean(String key, boolean defaultval) {
    return parseIntProperty(properties, key, defaultval ? 1 : 0, true) != 0;
  }


  /**
   * like method getInt, but does not log if the property is missing. use this method for optional settings
   */
  public synchronized int getIntNoLog(String key, int defaultval) {
    return parseIntProperty(properties, key, defaultval, false);
  }

  synchronized void setFinishedLoading(boolean finishedLoading) {
    this.finishedLoading = finishedLoading;
  }

  /**
   * Derived fields change together under the lock so synchronized readers never see a mix of old
   * and new; listeners are then called on the UI thread from a copy, outside the lock.
   */
  void applyProperties(Properties properties, boolean store) {
    final List<OnlinePropertiesListener> tmp;
    synchronized (this) {
      this.properties = properties;
      // Message and expiry text keys are per edition, e.g. "message.full" or "message.trial"; the
      // version-code keys read below have no suffix and serve both editions.
      final String suffix = fullVersion ? ".full" : ".trial";

      message = trimOrNull(properties.getProperty("message" + suffix, ""));
      message2 = trimOrNull(properties.getProperty("message2" + suffix, ""));
      message2Url = trimOrNull(properties.getProperty("message2.url" + suffix, ""));
      message2ButtonName = trimOrNull(properties.getProperty("message2.buttonname" + suffix, ""));
      messageNumber = parseIntProperty(properties, "messageNumber" + suffix, -1, false);
      messageGoToMarket = parseBooleanProperty(properties, "messageGoToMarket" + suffix);
      messageMinVersionCode = parseIntProperty(properties, "messageMinVersionCode" + suffix, -1, false);
      messageMaxVersionCode = parseIntProperty(properties, "messageMaxVersionCode" + suffix, Integer.MAX_VALUE, false);
      // The message survives only when non-empty and releaseVersionCode lies in [min, max]
      // inclusive: with min 10 and max 20, version 21 clears all four texts and sets messageNumber
      // to -1.
      if (message == null || "".equals(message)
              || (messageMinVersionCode > DeviceInfo.getInstance().releaseVersionCode)
              || messageMaxVersionCode < DeviceInfo.getInstance().releaseVersionCode) {
        messageNumber = -1;
        message = "";
        message2 = "";
        message2ButtonName = "";
        message2Url = "";
      }
      expiredTitle = trimOrNull(properties.getProperty("expired.title" + suffix, ""));
      expiredMessage = trimOrNull(properties.getProperty("expired.message" + suffix, ""));
      expiredUrl = trimOrNull(properties.getProperty("expired.url" + suffix, ""));
      expiredVersionCode = parseIntProperty(properties, "expiredVersionCode", -1, false);
      expiredVersionCodeWarning = parseIntProperty(properties, "expiredVersionCodeWarning", -1, false);
      expiredVersionCodeReset = parseIntProperty(properties, "expiredVersionCodeReset", -1, false);

      tmp = new ArrayList<>(listeners);
    }

    ThreadChecker.assertOnUiThread();
    for (final OnlinePropertiesListener listener : tmp) {
      listener.onOnlinePropertiesChanged(this);
    }

  }


  /**
   * The trimmed text is parsed, so " 42 " gives 42; missing or empty values return defaultval,
   * logged only when errorIfMissing is set in a debug build, and unparsable text like "4x" also
   * returns defaultval.
   */
  private static int parseIntProperty(Properties properties, String key, int defaultval, boolean errorIfMissing) {
    final String s = properties.getProperty(key);
    int result = defaultval;
    if (s != null && !"".equals(s)) {
      try {
        result = Integer.parseInt(s.trim());
      } catch (NumberFormatException n) {
        if ((Logger.errorsEnabled || DeviceInfo.getInstance().debug)) {
          Logger.info("GameStudio", "Invalid value for online property: " + key + ", value was:" + s + ", defaultvalue=" + defaultval);
        }
      }
    }
    else if (errorIfMissing && DeviceInfo.getInstance().debug && Logger.infoEnabled) {
      Logger.info("GameStudio", "Missing online property: " + key + ", defaultvalue=" + defaultval);
    }
    return result;
  }


  private static String trimOrNull(String nullableString) {
    return nullableString != null ? nullableString.trim() : null;
  }

  /**
   * Boolean.parseBoolean accepts only "true" in any letter case; a missing key gives null and so
   * false.
   */
  private static boolean parseBooleanProperty(Properties properties, String key) {
    final String bstring = trimOrNull(properties.getProperty(key));
    return Boolean.parseBoolean(bstring);
  }




}
