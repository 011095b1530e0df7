/*
 * Weekly repeat settings carried in TriggerDefinitionDTO.weeklyEvent.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * Weekly repeat: every weekInterval weeks on the given week days.
 */
public class WeeklyEventDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int weekInterval;
    /**
     * Held by reference; the day numbering is not defined here, null or empty sets are not
     * rejected, and the Set's own class must be serializable.
     */
    private Set<Integer> weekDays;

    public int getWeekInterval() {
        return weekInterval;
    }

    public void setWeekInterval(int weekInterval) {
        this.weekInterval = weekInterval;
    }

    public Set<Integer> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(Set<Integer> weekDays) {
        this.weekDays = weekDays;
    }
}
