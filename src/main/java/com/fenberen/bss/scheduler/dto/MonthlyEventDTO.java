/*
 * Serializable monthly repeat settings nested in TriggerDefinitionDTO.monthlyEvent, held as
 * primitives so unset values read 0 or false rather than null.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;

/**
 * Monthly repeat: on a day of the month, or with every set on the n-th weekday.
 */
public class MonthlyEventDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Month step; 0 is not rejected here.
     */
    private int monthInterval;
    private int dayOfMonth;
    /**
     * Chooses between dayOfMonth and weekday; the bean does not check that the unused one is left
     * empty.
     */
    private boolean every;
    private int weekday;

    public int getMonthInterval() {
        return monthInterval;
    }

    public void setMonthInterval(int monthInterval) {
        this.monthInterval = monthInterval;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public boolean getEvery() {
        return every;
    }

    public void setEvery(boolean every) {
        this.every = every;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }
}
