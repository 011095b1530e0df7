/*
 * Serializable record of one job run as returned by the run-history queries of SchedulingManager,
 * such as getJobRunInfos, getJobRunInfosForJob and getFiltered. It ties the job's name and group
 * to its start and stop times, two outcome codes, extra text, a log file name and a run uuid.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * One run of a job.
 */
public class JobRunInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a record built without an id reads 0.
     */
    private int id;
    private String jobName;
    private String jobGroup;
    /**
     * Kept and returned by reference like both Dates here, so changing a returned value alters
     * this record.
     */
    private Date startTime;
    private Date stopTime;
    /**
     * Boxed Integer that may be null; check it before unboxing, since auto-unboxing null throws
     * NullPointerException. The same holds for processExitCode.
     */
    private Integer invocationStatus;
    private Integer processExitCode;
    private String additionalInfo;
    private String logFileName;
    private String uuid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStopTime() {
        return stopTime;
    }

    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }

    public Integer getInvocationStatus() {
        return invocationStatus;
    }

    public void setInvocationStatus(Integer invocationStatus) {
        this.invocationStatus = invocationStatus;
    }

    public Integer getProcessExitCode() {
        return processExitCode;
    }

    public void setProcessExitCode(Integer processExitCode) {
        this.processExitCode = processExitCode;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
