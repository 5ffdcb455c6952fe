/*
 * Checks how BCBranchHolidayClosure turns the dates passed to setHolidayDate into display text.
 * Several dates give a month-and-day range from the first date to the last, and one date gives a
 * single month and day. No dates, or a date not written year-month-day, gives empty text.
 */
package com.selsanex.api;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BCBranchHolidayClosureTest {

    /**
     * Builds a closure by feeding each date through setHolidayDate in argument order. With no
     * arguments it returns a closure that never had a date set.
     */
    private static BCBranchHolidayClosure closure(String... dates) {
        BCBranchHolidayClosure closure = new BCBranchHolidayClosure();
        for (String date : dates) {
            closure.setHolidayDate(date);
        }
        return closure;
    }

    @Test
    public void rangeFromFirstToLastDate() {
        BCBranchHolidayClosure closure = closure("2026-12-31", "2027-01-01", "2027-01-02");
        assertEquals("December 31 - January 02", closure.getFormattedDate());
        // The asserts show that a date added after getFormattedDate has run leaves the earlier
        // range text unchanged.
        closure.setHolidayDate("2027-01-05");
        assertEquals("December 31 - January 02", closure.getFormattedDate());
        // The same date given twice yields the single-date form, not a range from a day to itself.
        assertEquals("January 01", closure("2027-01-01", "2027-01-01").getFormattedDate());
    }

    @Test
    public void singleDate() {
        assertEquals("January 12", closure("2027-01-12").getFormattedDate());
    }

    @Test
    public void missingOrBadDatesGiveEmptyText() {
        assertEquals("", closure().getFormattedDate());
        // A slash-separated date cannot be read, so the result is empty text rather than an error.
        assertEquals("", closure("12/24/2026").getFormattedDate());
    }
}
