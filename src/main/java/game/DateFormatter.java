/*
 * Formats a date with a caller-supplied SimpleDateFormat pattern in the US locale, optionally in a
 * named time zone.
 */
package game;

import com.google.common.base.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    public static String formatDate(Date date, String pattern, String timeZoneAbbreviation) {
        String dateString;
        try {
            final SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
            // A null or empty zone keeps the JVM default time zone; an unknown ID makes
            // TimeZone.getTimeZone fall back to GMT.
            if (!Strings.isNullOrEmpty(timeZoneAbbreviation)) {
                formatter.setTimeZone(TimeZone.getTimeZone(timeZoneAbbreviation));
            }
            dateString = formatter.format(date);
        }
        catch (IllegalArgumentException e) {
            Logger.error("GameStudio", "DateFormatter does not accept server format!", e);
            if (DeviceInfo.getInstance().debug) {
                throw new RuntimeException("Date problem", e);
            }
            dateString = "error";
        }
        return dateString;
    }
}
