/*
 * JPA entity for BM_ACTIVE_JOBS, mapped by field access because the annotations sit on the fields,
 * so the provider reads fields directly rather than through the getters. ActiveJobInfoDAOImpl
 * queries it by uuid and ActiveJobInfoDTO mirrors its fields for remote callers.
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

/**
 * ActiveJobInfo is an entity class that maps a job run in progress
 * to database table.
 */
@Entity
@Table(name = "BM_ACTIVE_JOBS")
public class ActiveJobInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * AUTO leaves the key generation strategy to the provider; an unsaved instance has id 0
     * because the field is a primitive int.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    /**
     * Not declared unique or indexed here.
     */
    private String uuid;

    private String jobName;

    private String jobGroup;

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date startTime;

    /**
     * Longer than the JPA default string length of 255, so messages up to 1000 characters fit.
     */
    @Column(length = 1000)
    private String message;

    @Temporal(TemporalType.TIMESTAMP)
    private Date messageTime;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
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

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }

    public Date getMessageTime() {
        return messageTime;
    }
}
