/*
 * Maps one row of table BM_JOB_RUNS, describing a single job run by name and group, its start and
 * stop times, status codes, extra text, log file name and uuid, with only plain getters and
 * setters.
 */
package com.fenberen.bss.scheduler.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "BM_JOB_RUNS")
public class JobRunInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JPA needs a no-argument constructor to create instances when loading rows.
	 */
	public JobRunInfo() {

	}

	/**
	 * With AUTO, the persistence provider chooses how the key is generated; as a primitive int, id
	 * reads 0 until a value is assigned.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "BM_JOBS_RUN_ID")
	private int id;

	@Column(name = "JOB_NAME")
	private String jobName;

	@Column(name = "JOB_GRUOP")
	private String jobGroup;

	/**
	 * Without a name, the column name follows the provider's default naming; TIMESTAMP keeps both
	 * date and time of day.
	 */
	@Column
	@Temporal(TemporalType.TIMESTAMP)
	private Date startTime;

	@Column
	@Temporal(TemporalType.TIMESTAMP)
	private Date stopTime;
	
	/**
	 * Boxed Integer lets this column hold null, unlike the primitive id.
	 */
	@Column
	private Integer invocationStatus;
	
	@Column
	private Integer processExitCode;
	
	/**
	 * Length 1000 sets the column size used when the schema is generated from this mapping.
	 */
	@Column(length=1000)
	private String additionalInfo;
	
	@Column
	private String logFileName;
	
	@Column
	private String uuid;
	
	public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setJobName(String name) {
        this.jobName = name;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStopTime(Date stopTime) {
        this.stopTime = stopTime;
    }

    public Date getStopTime() {
        return stopTime;
    }

    public void setLogFileName(String logPath) {
        this.logFileName = logPath;
    }

    public String getLogFileName() {
        return logFileName;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setInvocationStatus(Integer invocationStatus) {
        this.invocationStatus = invocationStatus;
    }

    public Integer getInvocationStatus() {
        return invocationStatus;
    }

    public void setProcessExitCode(Integer processExitCode) {
        this.processExitCode = processExitCode;
    }

    public Integer getProcessExitCode() {
        return processExitCode;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

}
