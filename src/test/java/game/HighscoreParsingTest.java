/*
 * Checks how the highscore code turns a server reply into a score list and into rank thresholds.
 * The score tests write the reply text into a temporary file and point a HighscoreFetcher at that
 * file's URL, so the fetch reads local bytes rather than a server. The rank tests hand a string
 * straight to RankFetcher.parseRanks. setUp initialises DeviceInfo, PrefsRegistry and
 * DecoderHolder with the Robolectric application before each test.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The highscore server's replies as the game reads them: the score list (four lines an entry) and the rank thresholds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighscoreParsingTest {

  /**
   * JUnit deletes this directory after each test, so a reply file written by one test is never
   * seen by another.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceInfo.init(app, false);
    PrefsRegistry.init(app, false);
    DecoderHolder.init(app, false);
  }

  /**
   * Writes the reply as UTF-8 into a fresh file and fetches it through a file: URL. The request is
   * returned because the fetcher leaves its parsed list and failure flag on it.
   */
  private HighscoreRequest fetch(String reply) throws Exception {
    File f = folder.newFile();
    Files.write(f.toPath(), reply.getBytes(StandardCharsets.UTF_8));
    HighscoreRequest request = new HighscoreRequest(1, 480, 800);
    // The assertions read the request right after fetch() returns, so the fetch has to finish
    // before returning.
    new HighscoreFetcher(request, f.toURI().toURL(), 0, 0).fetch();
    return request;
  }

  @Test
  public void scoreListParsesFourLinesAnEntryInServerOrder() throws Exception {
    // Two entries of four lines each (name, score, location, date). The second entry's date cannot
    // be parsed, and that must not fail the request; it only leaves that entry's date text empty.
    HighscoreRequest request = fetch("Puff\n9000\nDenmark\n2014-03-01 12:30:00\nBo\n700\nSweden\nnot a date\n");
    List<HighscoreEntry> list = request.getHighscores();
    assertFalse(request.isFailed());
    assertEquals(2, list.size());
    assertEquals("Puff", list.get(0).name);
    assertEquals(9000, list.get(0).score);
    assertEquals("Denmark", list.get(0).location);
    // Place labels follow list position, counted from 1, with a dot and a space after the number.
    assertEquals("1. ", list.get(0).getPlaceLabel());
    assertFalse(list.get(0).getDateText().isEmpty());
    assertEquals("2. ", list.get(1).getPlaceLabel());
    assertEquals("", list.get(1).getDateText());
    // compareTo puts the entry with the higher score first (9000 before 700), which is the order a
    // descending list needs.
    assertTrue(list.get(0).compareTo(list.get(1)) < 0);
  }

  @Test
  public void badScoreTruncatedReplyOrNoReplyMarksTheRequestFailed() throws Exception {
    // A score line that is not a number fails the whole request.
    assertTrue(fetch("Puff\nlots\nDenmark\n2014-03-01 12:30:00\n").isFailed());
    // Six lines are one full entry plus half of another. The partial entry fails the request
    // rather than being silently dropped.
    assertTrue(fetch("Puff\n9000\nDenmark\n2014-03-01 12:30:00\nBo\n700\n").isFailed());
    HighscoreRequest missing = new HighscoreRequest(1, 480, 800);
    // A file URL that cannot be opened also ends in the failed state, and no exception escapes
    // fetch().
    new HighscoreFetcher(missing, new URL("file:///nonexistent/scores"), 0, 0).fetch();
    assertTrue(missing.isFailed());
  }

  @Test
  public void rankReplyGivesRankIndexPointsToNextAndPercentile() {
    PercentileRanks ranks = new PercentileRanks();
    // Reply layout as used here: comma-separated score thresholds alternating with percentiles,
    // ending in a top score of 9000. The trailing newline is accepted.
    assertTrue(RankFetcher.parseRanks(ranks, "2000,90,4000,50,6000,10,9000\n", 1));
    assertTrue(ranks.isAvailable());
    // Worked ranks: 1000 and 3999 both give index 0, 4000 gives 1 and 7000 gives 2. A score below
    // the first threshold of 2000 therefore still gets index 0.
    assertEquals(0, ranks.getRankIndex(1000));
    assertEquals(0, ranks.getRankIndex(3999));
    assertEquals(1, ranks.getRankIndex(4000));
    assertEquals(2, ranks.getRankIndex(7000));
    // 3000 is 1000 short of the 4000 threshold. At 6000 the last threshold is already reached, and
    // -1 signals that no next rank exists.
    assertEquals(1000, ranks.getPointsToNextRank(3000));
    assertEquals(-1, ranks.getPointsToNextRank(6000));
    assertEquals(50, ranks.getPercentile(1));
    assertEquals(90, ranks.getPercentile(2));
    // isTopRank holds from the last threshold (6000) upward. isAboveTopScore holds only strictly
    // above the closing 9000.
    assertTrue(ranks.isTopRank(6000));
    assertFalse(ranks.isTopRank(5999));
    assertTrue(ranks.isAboveTopScore(9001));
    assertFalse(ranks.isAboveTopScore(9000));
  }

  @Test
  public void errorReplyKeepsOldRanksAndAnInvalidOneClearsThem() {
    PercentileRanks ranks = new PercentileRanks();
    // Primes the ranks with a valid reply; its return value is not checked.
    RankFetcher.parseRanks(ranks, "2000,90,4000,50,9000", 1);
    // A reply starting with an error text returns false and leaves the earlier thresholds in
    // place, so 4500 still ranks at index 1.
    assertFalse(RankFetcher.parseRanks(ranks, "Error: no such map", 1));
    assertEquals(1, ranks.getRankIndex(4500));
    // A non-numeric field still returns true but clears the ranks. After that they are
    // unavailable, every index reads -1, percentile 0 reads 100, and no score counts as above the
    // top, not even one just below Integer.MAX_VALUE.
    assertTrue(RankFetcher.parseRanks(ranks, "2000,x,4000,50,9000", 1));
    assertFalse(ranks.isAvailable());
    assertEquals(-1, ranks.getRankIndex(4500));
    assertEquals(100, ranks.getPercentile(0));
    assertFalse(ranks.isAboveTopScore(Integer.MAX_VALUE - 1));
  }
}
