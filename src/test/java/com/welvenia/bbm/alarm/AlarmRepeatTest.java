/*
 * Checks UIeventManager.generateRepeatOccurence against calendars worked out by hand. The cases
 * are no repeat, weekly on chosen weekdays, monthly on the nth weekday, monthly on a day of the
 * month, and an unlimited series. Every time is built by at() in UTC, so the expected lists are
 * the same on any host.
 */
package com.welvenia.bbm.alarm;

import static org.junit.Assert.assertEquals;

import com.welvenia.bbm.tools.UIeventManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

/** UIeventManager.generateRepeatOccurence: the occurrence times the forms and the service store. */
public class AlarmRepeatTest {

    @Before
    public void setUp() {
        // The generator works in the default zone. Fixing UTC stops at()'s 9:30 from moving across
        // a day boundary on other hosts.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    private static long at(int y, int m, int d) {
        // Months are given 1-based and shifted to GregorianCalendar's 0-based months. Every time
        // is 9:30, so each occurrence keeps the start's time of day.
        GregorianCalendar c = new GregorianCalendar(y, m - 1, d, 9, 30);
        return c.getTimeInMillis();
    }

    private static List<Long> days(long... t) {
        List<Long> l = new ArrayList<Long>();
        for (long v : t) l.add(v);
        return l;
    }

    @Test
    public void noRepeatGivesTheStartOnly() {
        long start = at(2026, 3, 4);
        assertEquals(days(start), UIeventManager.generateRepeatOccurence("no", 1, start, false, true, false, 5, 0, "", 0, 0));
        // A "no" unit ended by a count of 5 and an empty unit marked unlimited both give the start
        // alone.
        assertEquals(days(start), UIeventManager.generateRepeatOccurence("", 1, start, true, false, false, 0, 0, "", 0, 0));
    }

    @Test
    public void weeklyOnChosenDaysEveryTwoWeeksEndsAfterCount() {
        // Wednesday 4 March 2026; Monday (2) and Thursday (5), every 2 weeks, 4 occurrences.
        ArrayList<Long> occ = UIeventManager.generateRepeatOccurence("wk", 2, at(2026, 3, 4), false, true, false, 4, 0,
                "5-2-", Calendar.DAY_OF_WEEK, Calendar.DAY_OF_WEEK);
        // 4 March is a Wednesday, so Monday 2 March falls before the start and is skipped.
        // Thursday 5 March comes first, the week of 9 March is skipped, and 16, 19 and 30 March
        // complete the four.
        assertEquals(days(at(2026, 3, 5), at(2026, 3, 16), at(2026, 3, 19), at(2026, 3, 30)), occ);
    }

    @Test
    public void monthlyOnTheNthWeekDayEndsAtDate() {
        // Second Tuesday from 10 March 2026 until 9 June, that day counting whole.
        ArrayList<Long> occ = UIeventManager.generateRepeatOccurence("mt", 1, at(2026, 3, 10), false, false, true, 0,
                at(2026, 6, 9) - 3600000L, "", Calendar.DAY_OF_WEEK, 2);
        // 1 March 2026 is a Sunday, so the second Tuesday is the 10th. April starts on a
        // Wednesday, giving the 14th, then May gives the 12th and June the 9th. The end is 8:30 on
        // 9 June, an hour before that day's 9:30 occurrence, yet that occurrence is kept.
        assertEquals(days(at(2026, 3, 10), at(2026, 4, 14), at(2026, 5, 12), at(2026, 6, 9)), occ);
    }

    @Test
    public void monthlyOnTheDayOfMonthKeepsToShortMonths() {
        ArrayList<Long> occ = UIeventManager.generateRepeatOccurence("mt", 1, at(2026, 1, 31), false, true, false, 3, 0,
                "", Calendar.DAY_OF_MONTH, 0);
        // February has no 31st, so its last day, the 28th, is used. March goes back to the 31st
        // instead of staying on the 28th.
        assertEquals(days(at(2026, 1, 31), at(2026, 2, 28), at(2026, 3, 31)), occ);
    }

    @Test
    public void unlimitedCoversOneYear() {
        ArrayList<Long> occ = UIeventManager.generateRepeatOccurence("mt", 3, at(2026, 1, 15), true, false, false, 0, 0,
                "", Calendar.DAY_OF_MONTH, 0);
        // Every three months from 15 January 2026 up to 15 January 2027 inclusive gives five
        // dates.
        assertEquals(Arrays.asList(at(2026, 1, 15), at(2026, 4, 15), at(2026, 7, 15), at(2026, 10, 15), at(2027, 1, 15)), occ);
    }
}
