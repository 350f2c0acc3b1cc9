/*
 * Builds one batch of sampled events into a form body and posts it, intended to run on the network
 * executor. The body holds f (the sampling frequency), indexed e and n parameters per entry plus i
 * and si when the entry has a level, the current and first-seen version codes, and finally a
 * signature appended over the whole string.
 */
package game;

import com.google.common.collect.Lists;

import dk.lantevik.views.GameActivity;

import java.io.IOException;
import java.net.URL;
import java.util.List;

class EventSubmitter implements Runnable {
	final EventLogger2 owner;
	private final int versionCode;
	private final List<EventEntry> entries;
	private final int frequency;

	public EventSubmitter(EventLogger2 owner, List entries, int frequency, int versionCode) {
		this.owner = owner;
		this.versionCode = versionCode;
		// Copies the list so changes the caller makes afterwards do not alter the batch being
		// sent.
		this.entries = Lists.newArrayList(entries);
		this.frequency = frequency;
	}
	
	@Override
	public void run() {
		final StringBuilder builder = new StringBuilder();
		builder.append("f=" + frequency);
		for (int i = 0; i < this.entries.size(); ++i) {
			appendEntry(builder, this.entries.get(i), i);
		}
		
		builder.append("&versionCode="+ versionCode);
		
		/* Add the first seen version code */
    	final int firstVersionCode = PrefsRegistry.getDefaultStore().getInt2(GameActivity.prefKeyFirstVersionCode,  0);
    	builder.append("&firstSeenVersionCode="+ firstVersionCode);
    	
		/* Sign current params, and add signature parameter */
		String urlParams = signParams(builder);
		
		
		try {
			// The server base is read from a system property, falling back to a built-in default.
			URL remoteUrl = new URL(System.getProperty("game.servers", "http://tinyforge.example") + "/highscore/php/submitEvent.php?");
                
			final StringBuffer remoteResult = HttpUtil.post(remoteUrl, urlParams);
			
			if (Logger.verbose) {
				Logger.debug("Tinyforge", "SubmitEvent url: " + remoteUrl);
				Logger.debug("Tinyforge", "SubmitEvent urlParams: " + urlParams);
				Logger.debug("Tinyforge", "SubmitEvent result: " + remoteResult);
			}
		} catch (IOException ioe) {
			// Failures are only logged, so no exception escapes run() to the executor.
			if (Logger.errorEnabled) {Logger.error("Tinyforge", "SubmitEvent Url: " + "http://tinyforge.example/highscore/php/submitEvent.php?" + "  --  " + "Params: " + builder, ioe);}
		} catch (Exception e) {
			if (Logger.debugEnabled) { Logger.debug("Tinyforge", "SubmitEvent Url: " + "http://tinyforge.example/highscore/php/submitEvent.php?" + "  --  " + "Params: " + builder, e); }
		}
	}
	

	private String signParams(StringBuilder builder) {
		String unsigned = builder.toString();
		
		/* Patch + sign */
		unsigned = unsigned.replace(' ', '+');
		// The signature is computed over the exact text being sent, after spaces become '+', and
		// is appended with no separator here.
		String sign = RequestSigner.signRequest(unsigned);
		String urlParams = unsigned + sign;
		
		return urlParams;
	}


	private void appendEntry(StringBuilder val, EventEntry entry, int i) {
		
		if (DeviceInfo.getInstance().debug) {
			Logger.debug("Tinyforge", "SubmitEvent: " + entry);
		}
		/* Add event, raw and frequency boosted value */
		val.append("&e" + i + "=" + entry.name);
		// Scaling by frequency lets server totals approximate unsampled counts, e.g. value 1 at
		// frequency 5 is sent as 5.
		val.append("&n" + i + "=" + (entry.value * frequency));
		
		if (entry.hasLevel) {
			val.append("&i" + i + "=" + entry.level);
			val.append("&si" + i + "=" + entry.achievementId);
		}
	}
}
