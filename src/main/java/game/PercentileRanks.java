package game;

import java.util.Arrays;

/**
 * Holds rank thresholds and their percentiles for one map. All reads and writes are synchronized,
 * because the data is set from a fetch thread.
 */
public class PercentileRanks {
		/**
		 * These ranks array is convenient to have to enable convenient UI notifications about how many points
		 * are missing for the next rank.
		 */
        private int [] ranks;
        /**
         * Parallel to ranks: setData rejects arrays of different length, so an index valid for one
         * is valid for the other.
         */
        private int [] percentiles;
        private boolean hasData; 
        /**
         * MAX_VALUE while no data is set, so isAboveTopScore is false for every int.
         */
        private int topScore = Integer.MAX_VALUE;
        
        /**
         * Note that percentile 0 corresponds to ranks[0]
         * 
         * @param rank Unlock ranks with this points or higher (example: 2000, 4000, 6000 etc) Must be sorted in ascending order
         * @param percentiles Percentile of the rank in the same slot.
         * @param maxPoints Top score; points above it are beyond the ranks data.
         */
        public synchronized void setData(final int [] rank, final int [] percentiles, final int maxPoints) {
        	// Ascending order of rank is not checked here; getRankIndex and getPointsToNextRank
        	// rely on it.
        	if (rank == null || percentiles == null || rank.length != percentiles.length || maxPoints < 0) {
        		throw new IllegalArgumentException("Invalid data set for ranks: (ranks, percentiles, topscore)=(" + rank + "," + percentiles + "," + maxPoints +")");
        	}
        	
        	// Both arrays are kept as given, not copied, so the caller must not change them
        	// afterwards.
        	ranks = rank;
        	this.percentiles = percentiles;
        	this.topScore = maxPoints;
        	hasData = true;
        }
        
        public synchronized void clearData() {
        	topScore = Integer.MAX_VALUE;
        	ranks = null;
        	percentiles = null;
        	hasData = false;
        }
        
        /**
         * Return index of rank.<br>
         * Returns -1 if data not available.
         * @param points
         * @return The index of the current rank, or the last rank if no more are available.
         */
        public synchronized int getRankIndex(final int points) {
        	int rank = -1;
   
        	if (hasData) {
        		for (int i=0;i<ranks.length;i++) {
        			// With ranks {2000,4000,6000}: 3000 gives 0, 4500 gives 1, 7000 gives 2.
        			// Points below the first threshold (1000) also give 0, not -1.
        			if (points < ranks[i]) {
        				rank = Math.max(i-1, 0);
        				break;
        			}
        			// Reached for every rank not above points, so if the loop ends without a break
        			// the result is the last index. An empty array leaves -1.
        			rank = ranks.length - 1;
    			}
        	}
    		return rank;
    	}
        
        public synchronized String getRankName(int rank) {
        	return hasData ? ((rank >= 0 && rank < ranks.length) ? ResourceUtil.ranks[rank] : "Unavailable") : "Unavailable";
        }
        
        public synchronized int getPercentile(int rank) {
        	// The stored value is inverted, so a stored 85 returns 15. Out-of-range ranks and
        	// missing data both give 100.
        	return hasData ? ((rank >= 0 && rank < ranks.length) ? 100 - percentiles[rank] : 100) : 100;
        }
        
        /**
         * Returns the points missing for the next rank, or -1 if there is none or no data is available.
         */
        public synchronized int getPointsToNextRank(final int points) {
        	int delta = -1;
   
        	if (hasData) {
        		for (int i=0;i<ranks.length;i++) {
        			if (points < ranks[i]) {
        				// With ranks {2000,4000,6000} and 3000 points, this gives 1000. At or
        				// above 6000 there is no higher threshold, so -1 is returned.
        				delta = ranks[i] - points;
        				break;
        			}
    			}
        	}
    		return delta;
    	}
        
        public synchronized boolean isTopRank(final int points) {
        	return hasData && points >= ranks[ranks.length - 1];
        }
        
        public synchronized boolean isLastRank(final int rank) {
        	return hasData && rank == ranks.length - 1;
        }
        
        public synchronized boolean isAboveTopScore(final int points) {
        	return points > topScore;
        }
        
        public synchronized boolean isAvailable() {
        	return hasData;
        }
        
        public synchronized void logRanks(final int mapId) {
        	if (hasData) {
        		Logger.log("Tinyforge", mapId + ": Ranks: " + Arrays.toString(ranks));
        		Logger.log("Tinyforge", mapId + ": Percentiles: " + Arrays.toString(percentiles));
        		Logger.log("Tinyforge", mapId + ": Topscore: " + topScore);
        		Logger.log("Tinyforge", mapId + ": RanskAvailable: " + hasData);
        	}
        	else {
        		Logger.log("Tinyforge", mapId + ": Ranks unavailable");
        	}
        }
}
