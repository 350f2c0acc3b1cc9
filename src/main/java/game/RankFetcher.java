package game;

import dk.lantevik.highscore.HighscorePreferenceManager;

import java.io.IOException;
import java.net.URL;

/**
 * Class that fetches ranks and parses them. Result is instantly available from that point on.
 */
public class RankFetcher extends Thread {
	private final URL url;
	private final PercentileRanks owner;
	private final int mapId;

	public RankFetcher(PercentileRanks owner, URL url, int mapId) {
		super();
		this.owner = owner;
		this.url = url;
		this.mapId = mapId;
	}
	
	@Override
	public void run() {
		try {
			// fetch ends every line with "\n", including the last one. The trim in parseRanks
			// removes it from the final value.
			StringBuffer urlResult = HttpUtil.fetch(url);
			
			if (Logger.verbose){Logger.log("Tinyforge", "RANKS: Fetched rank data for map " + mapId + ": " + urlResult);}

			/* Parse result into data struct */
			final boolean parsed = parseRanks(owner, urlResult.toString(), mapId);

			/* Store data */
			if (parsed && urlResult.toString().trim().length() > 0 && owner.isAvailable()) {
				// Caches the raw text only when parsing left data in place, so a cached copy can
				// be parsed again later.
				HighscorePreferenceManager.setCachedRanks(mapId, urlResult.toString());
			}
		}
		catch (java.io.IOException e) { /* Connection failed */
			if (Logger.infoEnabled) {
				Logger.error("Tinyforge", "Url: " + url, e);
			}
		}
		catch (Exception e) { /* Will catch nullpointers and invalid responses from the server*/
			if (Logger.debugEnabled) {
				Logger.debug("Tinyforge", "Url: " + url, e);
			}
			/* Mark result invalid to prevent any caching/display problems */
			owner.clearData();
		}
	}

	/**
	 * Parses rank, percentile pairs followed by the top score. Any further values are ignored.
	 * 
	 * Example with 2 slots:
	 * 
	 * <pre>
	 * rank, percentile, rank, percentile, topscore, ...
	 * </pre>
	 * 
	 * Example with 3 slots:
	 * 
	 * <pre>
	 * rank, percentile, rank, percentile, rank, percentile, topscore, ...
	 * </pre>
	 * 
	 * @return false if the result reports an error
	 */
	public static boolean parseRanks(final PercentileRanks ranksData, final String urlResult, final int mapId) {

		/* Check for error */
		if (!urlResult.contains("Error")) {
			// "2000,90,4000,50,9000" has 5 fields, which gives (5-1)/2 = 2 slots. The top score is
			// field 4.
			final String[] resultPair = urlResult.split(",");
			// An empty response leaves the existing data untouched but still returns true.
			if (!resultPair[0].equals("")) {
				final int[] ranks = new int[(resultPair.length - 1) / 2];
				final int[] percentiles = new int[ranks.length];
				int i = 0;
				int k = 0;
				try {
					while (i < resultPair.length - 1 && k < ranks.length) {
						ranks[k] = Integer.parseInt(resultPair[i++].trim());
						percentiles[k] = Integer.parseInt(resultPair[i++].trim());
						++k;
					}
					// After the loop, i points at the field that follows the last pair.
					ranksData.setData(ranks, percentiles, Integer.parseInt(resultPair[i].trim()));
					if (Logger.verbose){ranksData.logRanks(mapId);}
				}
				catch (NumberFormatException nfe) {
					if (Logger.debugEnabled){Logger.log("Tinyforge", "Invalid number when parsing ranks");}
					ranksData.clearData();
				}
			}
			
			// True whenever "Error" does not appear anywhere in the text, even if number parsing
			// cleared the data.
			return true;
		}
		return false;
	}
}
