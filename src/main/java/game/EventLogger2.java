package game;

import android.app.Activity;

import com.google.common.collect.Lists;

import dk.lantevik.util.XorShiftRandom;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Logs events to the event server and startups to analytics.
 * 
 * Frequency logging is done to limit internet caused overhead. Selecting a
 * frequency of 5 means one in five events are logged.
 */
public class EventLogger2 {

	/**
	 * Single instance, because the constructor is private.
	 */
	public static final EventLogger2 instance = new EventLogger2();
	
	/**
	 * Equal to instance.
	 */
	public static final EventLogger2 defaultInstance = instance;
	/**
	 * "__" means setPrefix has not been called yet. getPrefix enforces this only in debug builds,
	 * but logActivityStart always does.
	 */
	private static String lowerPrefix = "__";
    private static String prefix = "__";
	
	private EventLogger2() {}
	
	
	/**
	 * Returns a capitalized game prefix.
	 * 
	 * @return prefix
	 */
	public static String getPrefix() {
		if (DeviceInfo.getInstance().debug && "__".equals(prefix)) {
			throw new IllegalStateException("Not initializet yet");
		}
        return prefix;
    }
	
	/**
	 * Log event, and submit event with the event list. 
	 * 
	 * @param event
	 * @param frequency
	 */
	public void logEvent(String event, int frequency) {
		EventEntry entry = new EventEntry(event, 1);
		logEntries(Lists.newArrayList(entry), frequency);
	}
	
	/**
	 * Logs the event at most once a day.
	 * 
	 * @param event
	 * @param thisFrequentCannotBeLoggedMoreThanDaily - The sampling frequency
	 */
	public void logEventSilently(String event, int thisFrequentCannotBeLoggedMoreThanDaily) {
		EventEntry entry = new EventEntry(event, 1);
		logStartup(Lists.newArrayList(entry), thisFrequentCannotBeLoggedMoreThanDaily, false);
	}
	
	private void logStartup(List<EventEntry> entries, int thisFrequentCannotBeLoggedMoreThanDaily, boolean logStdStartups) {
		// The daily key is taken from the first entry, so entries must not be empty.
		String eventID = entries.get(0).name;
		boolean dailyStart;
		SharedPrefsSettings preferences = PrefsRegistry.getDefaultStore();

		/*
		 * Only submit when the event was not submitted yet on the current day.
		 */
		long lastUsed = preferences.getLong2("PREF_EVENT_LAST_USED:" + eventID, 0L);
		long thisTime = Calendar.getInstance().getTimeInMillis();
		// Days are counted as whole 86400000 ms periods of epoch time, so in UTC rather than local
		// time. 23:00 UTC to 01:00 UTC the next day counts as a new day. A stored 0 means the
		// event was never logged.
		dailyStart = (((thisTime / 86400000L) > (lastUsed / 86400000L)) || lastUsed == 0);
		if (dailyStart) {
			
			/* Store current time as last used date */
			preferences.putLong("PREF_EVENT_LAST_USED:" + eventID, thisTime);
			if (logStdStartups) {
				/* Track daily task and api levels */
				Analytics.trackEvent("Startups",  "DailyStart", "Na", 1L);
				Analytics.trackEvent("Startups",  "AndroidApi", formatInt(AndroidVersion.sdkVersion), 1L);    
				Analytics.trackEvent("Startups",  "GameVersion", formatPadded(DeviceInfo.getInstance().versionCode, 3), 1L);
				
             	final String widthStr = formatPadded(DisplayMetricsManager.getWidthPx(), 4);
				final String heightStr = formatPadded(DisplayMetricsManager.getHeightPx(), 4);
         		// Rounds to the nearest half inch: 4.3 becomes 8.6, rounds to 9, and is written as
         		// "4.5". 5.0 is written as "5".
         		final String diagonalInches = new DecimalFormat("#.##").format(Math.round(DisplayMetricsManager.getDiagonalInches() * 2.0f)/2.0f);
         		Analytics.trackEvent("Startups", "DisplayWidth", widthStr, 1L);
	         	Analytics.trackEvent("Startups", "DisplayHeight", heightStr, 1L);
	         	Analytics.trackEvent("Startups", "DisplayInch", diagonalInches, 1L);
	         	
	         	// Added to the caller's list, so these entries are sent in the same single post
	         	// and share one sampling draw.
	         	entries.add(new EventEntry(prefix+"DisplayWidth"+widthStr, 1));
				entries.add(new EventEntry(prefix+"DisplayHeight"+heightStr, 1));
				entries.add(new EventEntry(prefix+"DisplayInch"+diagonalInches, 1));
			}
			
			logEntries(entries, thisFrequentCannotBeLoggedMoreThanDaily);
		}
		
		// Tracked on every call, including calls after the daily entries were already logged.
		if (logStdStartups) {
			/* Standard game starts that are always logged, regardless frequency. */
			Analytics.trackEvent("Startups",  "ActivityStart", "Na", 1L);
		}
	}
	
	public static void setPrefix(String prefixStr) {
		lowerPrefix = prefixStr.toLowerCase(Locale.US);
		// "aBC" becomes "Abc". An empty string throws, because substring(0,1) needs at least one
		// character.
		prefix = prefixStr.substring(0,1).toUpperCase(Locale.US) + prefixStr.substring(1).toLowerCase(Locale.US);
    }
	
	/**
	 * Log game start event. Should be called from the OnCreate method of each
	 * activity
	 * 
	 * @param activity
	 * @param thisFrequentCannotBeLoggedMoreThanDaily
	 */
	public void logActivityStart(Activity activity, int thisFrequentCannotBeLoggedMoreThanDaily) {
		/* Only log daily starts and OS versions by default */
		if ("__".equals(prefix)) {
			throw new IllegalStateException("GamePrefix not defined yet (in onCreate)");
		}
		// Below API level 10 the frequency is forced to 1, so every daily start is submitted.
		EventLogger2.instance.logStartup(Lists.newArrayList(new EventEntry(prefix + "STARTDAILY", 1), new EventEntry(prefix + "_API" +formatInt(AndroidVersion.sdkVersion), 1)), (AndroidVersion.sdkVersion) >= 10 ? thisFrequentCannotBeLoggedMoreThanDaily : 1, true);

        /* Log activity starts. */
    	final String rawClassName = activity.getClass().getPackage().getName();
    	// Uses the last segment of the package name, not the class name. Package "x.y.menu" gives
    	// "menu.ActStart".
    	final String name = "" + rawClassName.substring(rawClassName.lastIndexOf(".") + 1) + ".ActStart";
        logEvent(name, thisFrequentCannotBeLoggedMoreThanDaily);
	}
	
	/**
	 * Submits a single entry. Its value is multiplied by the used frequency when sent.
	 * @param entry
	 * @param frequency
	 */
	public void logEntry(EventEntry entry, int frequency) {
		List<EventEntry> arr = Lists.newArrayList(entry);
		submitEntries(arr, frequency, null);
	}
	
	/**
	 * Lower layer API that allows multiple events to be logged at once. Use
	 * this if you have to log multiple events. One HTTP post will be issued if
	 * the logging is successful.
	 * 
	 * @param semicolonDelimitedPairs
	 * @param frequency
	 */
	public void logEntries(List<EventEntry> semicolonDelimitedPairs, int frequency) {
		submitEntries(semicolonDelimitedPairs, frequency, null);
	}
	
	/**
	 * Lower layer API that allows multiple events to be logged at once. Use
	 * this if you have to log multiple events. One HTTP post will be issued if
	 * the logging is successful.
	 * 
	 * @param semicolonDelimitedPairs
	 * @param defaultFrequency
	 * @param advancedFrequencyId - To allow setting/changing of frequency from online properties
	 */
	public void submitEntries(List<EventEntry> semicolonDelimitedPairs, int defaultFrequency, String advancedFrequencyId) {
		int versionCode = DeviceInfo.getInstance() != null ? DeviceInfo.getInstance().versionCode : 0;
		
		if (DeviceInfo.getInstance() == null) {
			throw new IllegalStateException("Version logging not possible, init res cache first");
		}


		/* Determine frequency */
		int frequency = defaultFrequency;
		if (advancedFrequencyId != null) {
			frequency = lookupFrequency(advancedFrequencyId, defaultFrequency);
		}
		else {
			/**
			 * If no online frequency is set we'll make a choice between the default one or the ones
			 * set for the events.
			 */
			
			/* use lowest frequency */
			int onlineFrequency = Integer.MAX_VALUE;
			// Stops early once the minimum reaches 1 or less.
			for (int i = 0; i < semicolonDelimitedPairs.size() && onlineFrequency > 1; ++i) {
				final int eventFrequency = lookupFrequency(semicolonDelimitedPairs.get(i).name, Integer.MAX_VALUE);
				/* lowest first */
				onlineFrequency = Math.min(eventFrequency, onlineFrequency);
				
			}
			
			/* Something was set */ 
			if (onlineFrequency > 0 && onlineFrequency != Integer.MAX_VALUE) {
				/* Event settings wins since no global online frequency was found */
				frequency = onlineFrequency;
			}
			/* Else default freq was set, nothing to do */
			
		}
		
		/*
		 *  Post only if within frequency. No need to create event object etc while we wait for frequency
		 */
		final int randomInt = XorShiftRandom.DEFAULT_INSTANCE.nextInt(frequency);
		if (Logger.verbose || DeviceInfo.getInstance().debug) {Logger.info("Tinyforge", "SubmitEvent frequency=" + frequency + ", nextInt=" + randomInt + ", " + semicolonDelimitedPairs.toString());}
		if (randomInt == 0) {
			SimplerAsyncTask.runOnNetworkExecutor(new EventSubmitter(this, semicolonDelimitedPairs, frequency, versionCode));
		}
	}

	/**
	 * An exact key wins. Failing that, shorter prefixes are tried with "*", dropping one character
	 * at a time. For "abc" the order is "ab*", then "a*". A value of -1 is treated as unset.
	 */
	static int lookupFrequency(String prop, int fallbackVal) {
		int freq = -1;
		
		/* First look for the full prop */
		freq = OnlineProperties.getInstance().getInt("prop.frequency." + prop, -1);
		
		/* Else figure out a log wildcard and look for it */
		if (freq == -1) {
			for (int i = prop.length() - 1; i > 0; --i) {
				final String partProp = prop.substring(0, i);
				freq = OnlineProperties.getInstance().getIntNoLog("prop.frequency." + partProp + "*", -1);
				if (freq > -1) {
					break;
				}
			}
		}
		
		/* Return found or fallback val */
		return freq != -1 ? freq : fallbackVal;
	}
	
	/**
	 * Use the API to ensure two digits in all strings used for tracking (analytics)
	 * @param val
	 * @return
	 */
	public static String formatInt(int val) {
		return formatPadded(val, 2);
	}
	
	
	/**
	 * Pads the number with leading zeros to at least minNumChars digits (analytics)
	 * @param val
	 * @return
	 */
	public static String formatPadded(int val, int minNumChars) {
		// formatPadded(7,3) gives "007" and formatPadded(-7,3) gives "-007". Math.abs(MIN_VALUE)
		// stays negative, so toString already adds the sign and no second minus is added.
		String postfix = Integer.toString(Math.abs(val));
    	for (int k = postfix.length(); k < minNumChars; ++k) {
    		postfix = "0" + postfix;
    	}
    	if (val < 0 && val != Integer.MIN_VALUE) {
    		postfix = "-" + postfix;
    	}
    	return postfix;
	}
}
