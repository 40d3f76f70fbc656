// Stands in for: the date handling of the app's content and user-data API server (not available
// here). Dates go out exactly as yyyy-MM-dd'T'HH:mm:ss'Z' in UTC, the only form the app's
// Utilities.getDate reads; dates coming in are read leniently, as the app sends them unpadded,
// with a day that may be 0 or negative, or with an odd zone offset such as "--5:00".
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Dates {

    private static final DateTimeFormatter OUT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    private static final Pattern IN = Pattern.compile(
            "\\s*(-?\\d+)-(-?\\d+)-(-?\\d+)(?:[T ](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?(?:\\.\\d+)?)?"
                    + "\\s*(Z|z|[+-]+\\d{1,2}(?::?(\\d{2}))?)?\\s*");

    /** The zone the app's users live in, used for "today" in the calendar. */
    static final ZoneId LOCAL = ZoneId.of("Asia/Tehran");

    static String format(Instant instant) {
        return OUT.format(instant);
    }

    static String now() {
        return format(Instant.now());
    }

    /** Reads a date the app sent; null when it cannot be read. A missing zone means UTC. */
    static Instant parse(String text) {
        if (text == null) return null;
        Matcher m = IN.matcher(text);
        if (!m.matches()) return null;
        try {
            LocalDateTime t = LocalDateTime.of(Integer.parseInt(m.group(1)), 1, 1, 0, 0)
                    .plusMonths(Integer.parseInt(m.group(2)) - 1L)
                    .plusDays(Integer.parseInt(m.group(3)) - 1L);
            if (m.group(4) != null) {
                t = t.plusHours(Integer.parseInt(m.group(4))).plusMinutes(Integer.parseInt(m.group(5)));
                if (m.group(6) != null) t = t.plusSeconds(Integer.parseInt(m.group(6)));
            }
            int offsetMinutes = 0;
            String zone = m.group(7);
            if (zone != null && !zone.equalsIgnoreCase("Z")) {
                boolean negative = zone.indexOf('-') >= 0;
                String digits = zone.replaceAll("^[+-]+", "");
                int colon = digits.indexOf(':');
                int hours = Integer.parseInt(colon >= 0 ? digits.substring(0, colon) : digits.substring(0, Math.min(2, digits.length())));
                int minutes = m.group(8) == null ? 0 : Integer.parseInt(m.group(8));
                offsetMinutes = (negative ? -1 : 1) * (hours * 60 + minutes);
            }
            return t.minusMinutes(offsetMinutes).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Today's date in the Persian (solar hijri) calendar as {year, month, day}. */
    static int[] todayJalali() {
        LocalDate d = LocalDate.now(LOCAL);
        return toJalali(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    /** Converts a Gregorian date to the Persian calendar by counting days from a fixed epoch. */
    static int[] toJalali(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm;
        int jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }
}
