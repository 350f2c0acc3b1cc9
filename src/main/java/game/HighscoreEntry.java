package game;

import dk.lantevik.highscore.HighscorePreferenceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Highscore entries comparable by score.
 */
public class HighscoreEntry implements Comparable {

    /**
     * Date format used to display dates.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private int place; // the place of this entry, only used for display
    public String name; // the player's chosen name
    public int score; // the score
    public String location; // the player's location
    public boolean currentUser; // true if this belongs to the current user, determined client side
    private Date date; // the date for this entry, may be null

    /**
     * Compares the specified object with this HighscoreEntry for order. Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
     *
     * @param o The object to be compared.
     * @return A negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(final Object o) {
        return compareScore((HighscoreEntry) o);
    }

    /**
     * Sets the date format for all HighscoreEntries.
     *
     * @param s The date format pattern; null or empty keeps the current format.
     */
    public static void setDateFormat(String s) {
        if (s == null || s.equals("")) {
            return; // keep the current format
        }
        try {
            dateFormat = new SimpleDateFormat(s, Locale.getDefault());
        } catch (IllegalArgumentException e) {
            Logger.debug("GameLog", "Android OS registered DateFormat not accepted by dateformatter, format was: '" + s + "'");
        }
    }

    /**
     * Constructs a HighscoreEntry for the current user.
     *
     * @param name The name chosen for this score.
     * @param score The score.
     * @param location The location of the user.
     * @param date The date.
     */
    public HighscoreEntry(final String name, final int score, final String location, final Date date) {
        this.name = name;
        this.score = score;
        this.location = location;
        this.date = date;
        currentUser = true; // This constructor is only used for this
    }

    /**
     * Constructs a new HighscoreEntry from data received from the server.
     *
     * @param name The name chosen during the time of submission.
     * @param score The score.
     * @param location The location of the player.
     * @param date The date of submission.
     * @param place The place shown for this entry.
     * @param radius The radius used to look up the current user's stored score.
     */
    public HighscoreEntry(final String name, final int score, final String location, final String date /* yyyy-MM-dd HH:mm:ss */, final int place, final int radius) {
        this.place = place;
        this.name = name;
        this.score = score;
        this.location = location;
        String n = HighscorePreferenceManager.getPlayerName("");
        int highest = HighscorePreferenceManager.getRankValue(radius);
        if (n.length() > 0 && name.equals(n) && score == highest) {
            this.currentUser = true;
        } else {
            currentUser = false;
        }
        if (date == null) {
            this.date = null;
        } else {
            try {
                this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            } catch (IllegalArgumentException e) {
                Logger.debug("GameLog", "DateFormatter does not accept server format!", e);
                this.date = null;
            } catch (ParseException e) {
                Logger.debug("GameLog", "Unable to parse date from server!", e);
                this.date = null;
            }
        }
    }

    public String getScore() {
        return score + "";
    }

    public String getPlaceLabel() {
        return place + ". ";
    }

    public String getDateText() {
        return date != null ? dateFormat.format(date) : "";
    }

    /**
     * Compares the score of this entry with the other entry.
     *
     * @param entry The entry to compare against.
     */
    public int compareScore(HighscoreEntry entry) {
        if (entry.score < score) {
            return -1;
        } else if (entry.score > score) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns a string representation of this entry.
     */
    @Override
    public String toString() {
        final int l0 = 25 - name.length() - (score + "").length();
        final int l1 = 10 - location.length();
        final int l2 = 15 - getDateText().length();
        return name + padding(l0) + score + padding(l1) + location + padding(l2) + getDateText();
    }

    private String padding(int len) {
        if (len <= 0) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * @inheritDoc
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((location == null) ? 0 : location.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + score;
        return result;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final HighscoreEntry other = (HighscoreEntry) obj;
        if (location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!location.equals(other.location)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (score != other.score) {
            return false;
        }
        return true;
    }

}
