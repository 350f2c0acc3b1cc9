/*
 * Downloads a highscore list from a URL and parses it into HighscoreEntry objects. The list goes
 * to one setter of the HighscoreRequest, chosen by type: 0 for setHighscores, 1 for
 * setCountryScores, 2 for setCityScores. Network and parse failures mark the request as failed
 * instead of propagating.
 */
package game;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class HighscoreFetcher {
	private final HighscoreRequest listener;
	private final URL url;
	private final int type;
	private final int gameId;

	public HighscoreFetcher(HighscoreRequest listener, URL url, int type, int gameId) {
		this.listener = listener;
		this.url = url;
		this.type = type;
		this.gameId = gameId;
		// Only types 0, 1 and 2 pass, so the final else branch in fetch always means 2.
		if (type != 0 && type != 2 && type != 1) {
			throw new IllegalArgumentException("received type: " + type);
		}
	}

	public void fetch() {
		try {
			StringBuffer response = HttpUtil.fetch(url);
			String responseString = response.toString();
			ArrayList<HighscoreEntry> entries = Lists.newArrayList();
			String[] tokens = responseString.split("\n");
			int index = 0;
			int i = 1;
			// each entry spans four lines
			while(index < tokens.length - 1) {
				HighscoreEntry e = new HighscoreEntry(
						tokens[index++], 
						Integer.parseInt(tokens[index++]), 
						tokens[index++], 
						tokens[index++], 
						i++,
						gameId);
				entries.add(e);
			}
			if (type == 0) {
				listener.setHighscores(entries);
			}
			else if (type == 1) {
				listener.setCountryScores(entries);
			}
			else {
				listener.setCityScores(entries);
			}
		}
		catch (IOException e) {
			listener.setFailed(true);
			if (Logger.WARN) {
				Logger.warn("GameLog", "Url: " + url, e);
			}
		}
		catch (Exception e) {
			listener.setFailed(true);
			if (Logger.ERROR) {
				Logger.log("GameLog", "Url: " + url, e);
			}
		}
	}
}
