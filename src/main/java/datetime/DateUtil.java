/*
 * Converts between epoch milliseconds and the two date text forms with Joda-Time formatters.
 * Parsing can take a zone id, while formatting always uses the default zone.
 */
package datetime;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Date texts of the device library: "yyyyMMddHHmmss" as read from the device, and the
 * "yyyy-MM-dd HH:mm:ss" form given to the screens.
 */
public class DateUtil {

    /**
     * Milliseconds of a "yyyyMMddHHmmss" text read in the time zone with the given id (the
     * default zone when null); 0 when the text is not a date.
     */
    public static long parseDateTime(String text, String timeZone) {
        try {
            // forID throws IllegalArgumentException for an unknown id, which the catch turns into
            // 0.
            DateTimeZone zone = timeZone == null ? DateTimeZone.getDefault() : DateTimeZone.forID(timeZone);
            // The parse is strict to the pattern; text with extra or missing digits fails and is
            // caught.
            return DateTimeFormat.forPattern("yyyyMMddHHmmss").withZone(zone).parseMillis(text);
        } catch (IllegalArgumentException | NullPointerException e) {
            // 0 is also the epoch itself, so callers cannot tell a failed parse from that instant.
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String convertDateTime(long millis) {
        // The default zone is used here, so text parsed with another zone id may print at a
        // different hour.
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").print(millis);
    }
}
