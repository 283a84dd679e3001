// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.DayOfWeek;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/**
 * Date helpers. Dates and local times convert through the system default zone.
 */
public class WTCDateUtils {

    public static String date2Str(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Null or blank text gives null; text that does not match the pattern throws.
     */
    public static Date str2Date(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date \"" + text + "\" for pattern " + pattern, e);
        }
    }

    /**
     * Whole calendar days between the two dates, without sign.
     */
    public static int daysBetween(Date first, Date second) {
        return (int) Math.abs(ChronoUnit.DAYS.between(toLocalDate(first), toLocalDate(second)));
    }

    /**
     * The same time of day, moved by the given number of days.
     */
    public static Date getCustomDate(Date date, int days) {
        return toDate(toLocalDateTime(date).plusDays(days));
    }

    public static Date getBeforeDate(Date date) {
        return getCustomDate(date, -1);
    }

    public static Date getNextDate(Date date) {
        return getCustomDate(date, 1);
    }

    /**
     * Midnight of the date's day.
     */
    public static Date getZeroDate(Date date) {
        return toDate(toLocalDate(date));
    }

    /**
     * The date's day at the given second of the day.
     */
    public static Date getDate(Date date, int secondOfDay) {
        return toDate(toLocalDate(date).atStartOfDay().plusSeconds(secondOfDay));
    }

    /**
     * Month of the year, 1 to 12.
     */
    public static int getNowMonth(Date date) {
        return toLocalDate(date).getMonthValue();
    }

    /**
     * Range starts are midnight of the first day; range ends are 23:59:59 of the last day. Weeks
     * start on Monday.
     */
    public static Date getBeginDayOfWeek(Date date) {
        return toDate(toLocalDate(date).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
    }

    public static Date getEndDayOfWeek(Date date) {
        return endOfDay(toLocalDate(date).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)));
    }

    public static Date getBeginDayOfMonth(Date date) {
        return toDate(toLocalDate(date).withDayOfMonth(1));
    }

    public static Date getEndDayOfMonth(Date date) {
        return endOfDay(toLocalDate(date).with(TemporalAdjusters.lastDayOfMonth()));
    }

    public static Date getStartDayOfQuarter(Date date) {
        LocalDate day = toLocalDate(date);
        int firstMonth = (day.getMonthValue() - 1) / 3 * 3 + 1;
        return toDate(LocalDate.of(day.getYear(), firstMonth, 1));
    }

    public static Date getEndDayOfQuarter(Date date) {
        LocalDate day = toLocalDate(date);
        int lastMonth = (day.getMonthValue() - 1) / 3 * 3 + 3;
        return endOfDay(LocalDate.of(day.getYear(), lastMonth, 1).with(TemporalAdjusters.lastDayOfMonth()));
    }

    public static Date getBeginDayOfYear(Date date) {
        return toDate(toLocalDate(date).withDayOfYear(1));
    }

    public static Date getEndDayOfYear(Date date) {
        return endOfDay(toLocalDate(date).with(TemporalAdjusters.lastDayOfYear()));
    }

    private static Date endOfDay(LocalDate day) {
        return toDate(day.atTime(23, 59, 59));
    }

    public static Date toDate(LocalDate localDate) {
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(Date date, LocalTime localTime) {
        return toDate(LocalDateTime.of(toLocalDate(date), localTime));
    }

    public static LocalDate toLocalDate(Date date) {
        return toLocalDateTime(date).toLocalDate();
    }

    public static LocalDateTime toLocalDateTime(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
