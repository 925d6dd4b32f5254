/*
 * Holds the statistics screen state: a total count, the chosen period type and a calendar position
 * that starts at the current time and moves one year, month or week at a time. The getters read
 * that position back as year, zero-based month and week of year.
 */
package se.brabero.mind_ii.library.statistics;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class StatisticsModel {
    private int totCount = 0;

    /**
     * Set at construction to the current time in the default time zone and locale; the locale
     * decides the first day of the week and so the WEEK_OF_YEAR value.
     */
    private final GregorianCalendar gc = new GregorianCalendar();

    private DateState datestate;

    public int getTotCount() {
        return totCount;
    }

    public void setTotCount(int totCount) {
        this.totCount = totCount;
    }

    public DateState getDatestate() {
        return datestate;
    }

    public void setDatestate(DateState datestate) {
        this.datestate = datestate;
    }

    public StatisticsModel() {
        datestate = DateState.WEEK;
    }

    public void rollYear(boolean increment) {
        gc.add(Calendar.YEAR, increment ? 1 : -1);
    }

    public void rollMonth(boolean increment) {
        // add carries into larger fields, e.g. rollMonth(false) in January moves to December of
        // the previous year.
        gc.add(Calendar.MONTH, increment ? 1 : -1);
    }

    public void rollWeek(boolean increment) {
        gc.add(Calendar.WEEK_OF_YEAR, increment ? 1 : -1);
    }

    public int getYear(){
        return gc.get(Calendar.YEAR);
    }

    public int getMonth(){
        // Calendar.MONTH is zero-based, so January returns 0.
        return gc.get(Calendar.MONTH);
    }

    public int getWeek(){
        return gc.get(Calendar.WEEK_OF_YEAR);
    }

    public static enum DateState {
        WEEK, MONTH, YEAR
    }
}
