package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;

/**
 * Daily repeat: every dayInterval days, or once a day at the trigger's time when it is 0.
 */
public class DailyEventDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public int dayInterval;

    public int getDayInterval() {
        return dayInterval;
    }

    public void setDayInterval(int dayInterval) {
        this.dayInterval = dayInterval;
    }
}
