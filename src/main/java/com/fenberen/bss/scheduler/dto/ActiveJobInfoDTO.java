/*
 * Plain serializable bean that carries an active job run over the remote API with the same seven
 * fields as the ActiveJobInfo entity. Getters return the stored objects themselves, so a caller
 * that changes a returned Date changes this bean too.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A job run that has started and not yet ended.
 */
public class ActiveJobInfoDTO implements Serializable {

    /**
     * Kept fixed so that both ends of a remote call can deserialize this class while its fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Run identifier; the active-job DAO finds entity rows by this value, not by id.
     */
    private String uuid;
    private String jobName;
    private String jobGroup;
    private Date startTime;
    private String message;
    private Date messageTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(Date messageTime) {
        this.messageTime = messageTime;
    }
}
