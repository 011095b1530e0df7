/*
 * Structured schedule that SchedulingManager.scheduleJob takes and JobInfoDTO carries as
 * complexTrigger. Per-frequency settings sit in separate daily, weekly and monthly objects plus a
 * loosely typed event slot, and nothing in this bean enforces which of them is filled or that they
 * agree.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * When a job runs: the active window, the repeat policy and its event.
 */
public class TriggerDefinitionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Dates are stored by reference and may be null; no order between activeFrom and activeTo is
     * checked here.
     */
    private Date activeFrom;
    private Date activeTo;
    /**
     * Primitive, so an unset count reads 0.
     */
    private int maxRepeatCount;
    /**
     * Plain int code whose values are not defined in this class; the matching minute count sits in
     * the next field.
     */
    private int repeatPolicy;
    private int repeatPolicyMinutesCount;
    /**
     * Week-of-month and day-of-week are held here as well as inside MonthlyEventDTO, with no link
     * kept between them.
     */
    private int weekOfMonth;
    private int dayOfWeek;
    private DailyEventDTO dailyEvent;
    private WeeklyEventDTO weeklyEvent;
    private MonthlyEventDTO monthlyEvent;
    /**
     * Typed only as Serializable: readers must check the runtime type before casting, and the
     * receiving side needs that class on its classpath to deserialize it.
     */
    private Serializable event;

    public Date getActiveFrom() {
        return activeFrom;
    }

    public void setActiveFrom(Date activeFrom) {
        this.activeFrom = activeFrom;
    }

    public Date getActiveTo() {
        return activeTo;
    }

    public void setActiveTo(Date activeTo) {
        this.activeTo = activeTo;
    }

    public int getMaxRepeatCount() {
        return maxRepeatCount;
    }

    public void setMaxRepeatCount(int maxRepeatCount) {
        this.maxRepeatCount = maxRepeatCount;
    }

    public int getRepeatPolicy() {
        return repeatPolicy;
    }

    public void setRepeatPolicy(int repeatPolicy) {
        this.repeatPolicy = repeatPolicy;
    }

    public int getRepeatPolicyMinutesCount() {
        return repeatPolicyMinutesCount;
    }

    public void setRepeatPolicyMinutesCount(int repeatPolicyMinutesCount) {
        this.repeatPolicyMinutesCount = repeatPolicyMinutesCount;
    }

    public int getWeekOfMonth() {
        return weekOfMonth;
    }

    public void setWeekOfMonth(int weekOfMonth) {
        this.weekOfMonth = weekOfMonth;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public DailyEventDTO getDailyEvent() {
        return dailyEvent;
    }

    public void setDailyEvent(DailyEventDTO dailyEvent) {
        this.dailyEvent = dailyEvent;
    }

    public WeeklyEventDTO getWeeklyEvent() {
        return weeklyEvent;
    }

    public void setWeeklyEvent(WeeklyEventDTO weeklyEvent) {
        this.weeklyEvent = weeklyEvent;
    }

    public MonthlyEventDTO getMonthlyEvent() {
        return monthlyEvent;
    }

    public void setMonthlyEvent(MonthlyEventDTO monthlyEvent) {
        this.monthlyEvent = monthlyEvent;
    }

    public Serializable getEvent() {
        return event;
    }

    public void setEvent(Serializable event) {
        this.event = event;
    }
}
