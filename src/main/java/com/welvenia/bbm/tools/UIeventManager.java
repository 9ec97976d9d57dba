/*
 * Expands a repeat rule into concrete millisecond times with GregorianCalendar in the default time
 * zone. Days are added through calendar fields, so each occurrence keeps the start's time of day.
 * The single static method first fixes the end rule (a count, a last instant or a one-year
 * window). It then walks from the start in steps of freq units, using a strategy for each kind of
 * unit. It stops at the first time past the limit or when the count is reached.
 */
package com.welvenia.bbm.tools;

import com.welvenia.bbm.MyBbmApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

/**
 * Works out the occurrence times of a repeating statement from its repeat values.
 */
public class UIeventManager {

    /**
     * An unlimited repeat (or one with no end) stores the occurrences of one year from its start;
     * MyAlarmService adds the next ones as they are consumed.
     */
    public static final int UNLIMITED_WINDOW_YEARS = 1;

    /**
     * Returns the ascending occurrence times, never empty. The repeat unit is a code of
     * repeat_units_val: "no" (or empty) gives only the start; otherwise its first letter chooses
     * day, week, month or year. Weekly repeats fall on the Calendar.DAY_OF_WEEK numbers of
     * daysOfWeek ("2-4-"), the start's day when empty. Monthly repeats fall on the start's day of
     * month, or, when dayOfWeekOrMonth is Calendar.DAY_OF_WEEK, on the start's week day in week
     * dayWeekInMonth of the month (the start's own week when not 1 to 5). One occurrence every freq
     * units, from start on; the repeat ends after count occurrences, at the day of endDate, or
     * never (one year window).
     */
    public static ArrayList<Long> generateRepeatOccurence(String repeatUnit, int freq, long start, boolean unlimited,
                                                          boolean endByCount, boolean endByDate, int count, long endDate,
                                                          String daysOfWeek, int dayOfWeekOrMonth, int dayWeekInMonth)
    {
        ArrayList<Long> result = new ArrayList<Long>();
        // Trimmed and lowercased, so "Week" and " w" choose the same branch. Only the first letter
        // is used later, so "weekly" and "w" behave alike.
        String unit = repeatUnit == null ? "" : repeatUnit.trim().toLowerCase();
        if (unit.length() == 0 || unit.equals("no")) {
            result.add(start);
            return result;
        }
        // A freq of 0 would never advance the loops below; raising it to 1 keeps them finite.
        if (freq < 1)
            freq = 1;

        // The last time allowed: end of the endDate day, or the window of an open repeat.
        GregorianCalendar limitCal = new GregorianCalendar();
        long limit;
        int maxCount = Integer.MAX_VALUE;
        // unlimited overrides both end flags, and a count takes precedence over a date when both
        // flags are set. A count of 0 or less still allows one occurrence.
        if (!unlimited && endByCount) {
            maxCount = Math.max(count, 1);
            limit = Long.MAX_VALUE;
        } else if (!unlimited && endByDate) {
            limit = MyBbmApplication.getLastHourDay(endDate);
        } else {
            // One year from the start at the same time. A candidate at exactly that instant is
            // kept, because only times greater than limit stop the loops.
            limitCal.setTimeInMillis(start);
            limitCal.add(Calendar.YEAR, UNLIMITED_WINDOW_YEARS);
            limit = limitCal.getTimeInMillis();
        }

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(start);
        char kind = unit.charAt(0);
        if (kind == 'w') {
            ArrayList<Integer> days = new ArrayList<Integer>();
            if (daysOfWeek != null) {
                // Hyphen, underscore, hash and comma all separate days. "2-4-" splits into "2" and
                // "4", because split drops trailing empty tokens.
                for (String d : daysOfWeek.split("[-_#,]")) {
                    try {
                        int day = Integer.parseInt(d.trim());
                        // Numbers outside SUNDAY to SATURDAY (1 to 7) are ignored, and so are
                        // repeated ones.
                        if (day >= Calendar.SUNDAY && day <= Calendar.SATURDAY && !days.contains(day))
                            days.add(day);
                    } catch (NumberFormatException e) {
                        // empty or foreign token
                    }
                }
            }
            if (days.isEmpty())
                days.add(cal.get(Calendar.DAY_OF_WEEK));
            // Sorted so each week's times come out in ascending order, which lets the first day
            // past the limit end everything.
            Collections.sort(days);
            // Sunday of the start's week, at the start's time of day.
            GregorianCalendar weekStart = new GregorianCalendar();
            weekStart.setTimeInMillis(start);
            // Moves back to Sunday whatever the locale's first weekday. A Wednesday start (4)
            // moves by 1 - 4 = -3 days.
            weekStart.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
            for (int week = 0; result.size() < maxCount; week += freq) {
                boolean pastLimit = false;
                for (Integer day : days) {
                    cal.setTimeInMillis(weekStart.getTimeInMillis());
                    // Offset from that Sunday. Week 2 with Tuesday (3) gives 2 * 7 + 3 - 1 = 16
                    // days.
                    cal.add(Calendar.DAY_OF_YEAR, week * 7 + day - Calendar.SUNDAY);
                    long time = cal.getTimeInMillis();
                    if (time > limit) {
                        pastLimit = true;
                        break;
                    }
                    // Days of the first week that fall before the start are skipped but do not
                    // stop the loop. With a Wednesday start and days "2-4", Wednesday is kept and
                    // Monday is not.
                    if (time >= start && result.size() < maxCount)
                        result.add(time);
                }
                if (pastLimit)
                    break;
            }
        } else if (kind == 'm') {
            GregorianCalendar startCal = new GregorianCalendar();
            startCal.setTimeInMillis(start);
            boolean byWeekDay = dayOfWeekOrMonth == Calendar.DAY_OF_WEEK;
            int weekDay = startCal.get(Calendar.DAY_OF_WEEK);
            // When dayWeekInMonth is outside 1 to 5, the start's own DAY_OF_WEEK_IN_MONTH is used,
            // so a start on a second Tuesday keeps second Tuesdays.
            int nth = (dayWeekInMonth >= 1 && dayWeekInMonth <= 5) ? dayWeekInMonth : startCal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            for (int month = 0; result.size() < maxCount; month += freq) {
                cal.setTimeInMillis(start);
                // Moving from day 1 keeps cal inside the target month before the month number is
                // taken for the check below.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.MONTH, month);
                int monthOfCal = cal.get(Calendar.MONTH);
                if (byWeekDay) {
                    // Setting the week day and its rank lets the calendar resolve the nth such
                    // day. A rank the month lacks resolves into the following month, and the month
                    // comparison below then rejects it.
                    cal.set(Calendar.DAY_OF_WEEK, weekDay);
                    cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, nth);
                } else {
                    // Clamped to the month's length. A start on the 31st gives 30 April and 28 or
                    // 29 February, then the 31st again where a month has it, because startCal is
                    // read each time.
                    cal.set(Calendar.DAY_OF_MONTH, Math.min(startCal.get(Calendar.DAY_OF_MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                long time = cal.getTimeInMillis();
                // Only a time past the limit ends the monthly loop. A month rejected for lacking a
                // 5th week day does not.
                if (time > limit)
                    break;
                // A month without a 5th such week day has no occurrence.
                if (time >= start && cal.get(Calendar.MONTH) == monthOfCal)
                    result.add(time);
            }
        } else {
            // Any first letter other than d, w, m or y gives only the start.
            int field = kind == 'd' ? Calendar.DAY_OF_YEAR : (kind == 'y' ? Calendar.YEAR : -1);
            if (field < 0) {
                result.add(start);
                return result;
            }
            for (int step = 0; result.size() < maxCount; step += freq) {
                cal.setTimeInMillis(start);
                // Each step is added to the original start, not to the previous result, so nothing
                // drifts. A yearly repeat from 29 February gives 28 February in other years and 29
                // February again in leap years.
                cal.add(field, step);
                if (cal.getTimeInMillis() > limit)
                    break;
                result.add(cal.getTimeInMillis());
            }
        }
        // The list is still empty when every candidate lay past the limit, for instance when
        // endDate is before the start.
        if (result.isEmpty())
            result.add(start);
        return result;
    }
}
