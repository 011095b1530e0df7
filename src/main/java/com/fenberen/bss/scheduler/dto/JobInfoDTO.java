/*
 * Flat, serializable view of one job that the remote API hands out and takes back in createJob and
 * updateJob, joining command, host, schedule and run times in one bean. Boxed Boolean and Long
 * fields and all references can be null, so readers must handle unset values before unboxing. The
 * schedule appears twice, as trigger text and as the structured complexTrigger, and nothing here
 * keeps the two in step.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * A job as the clients see it: its command, host, data and trigger.
 */
public class JobInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String group;
    private String old_name;
    private String old_group;
    /**
     * Free text; this class does not limit the values.
     */
    private String status;
    private String host;
    private String command;
    /**
     * Primitive int, so an unset id reads 0; SchedulingManager.getCommandById takes this same int
     * type.
     */
    private int commandId;
    private String commandClassName;
    /**
     * Boxed Boolean: null means no value was given, which is not the same as false, and unboxing
     * null throws NullPointerException.
     */
    private Boolean continuous;
    private String arguments;
    /**
     * Stored and returned by reference, not copied, so edits to the collection a caller passed in
     * or got back show up here.
     */
    private Collection<JobEnvItemDTO> envArray;
    private String type;
    private String description;
    private String log_filename;
    private Boolean active;
    /**
     * Boxed Long; BmJob, which reads a Long under the job's maximum-processing-time key, turns
     * null into 0 before handing it to the command.
     */
    private Long max_proc_time;
    /**
     * Raw Map with no key or value types; every key and value must be Serializable, or serializing
     * this DTO for a remote call fails.
     */
    private Map parameters;
    private String trigger;
    /**
     * Structured schedule of the kind SchedulingManager.scheduleJob takes.
     */
    private TriggerDefinitionDTO complexTrigger;
    /**
     * Dates are mutable and kept by reference, so changing a returned Date changes the DTO as
     * well.
     */
    private Date last_run;
    private Date next_run;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getOld_name() {
        return old_name;
    }

    public void setOld_name(String old_name) {
        this.old_name = old_name;
    }

    public String getOld_group() {
        return old_group;
    }

    public void setOld_group(String old_group) {
        this.old_group = old_group;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public String getCommandClassName() {
        return commandClassName;
    }

    public void setCommandClassName(String commandClassName) {
        this.commandClassName = commandClassName;
    }

    public Boolean getContinuous() {
        return continuous;
    }

    public void setContinuous(Boolean continuous) {
        this.continuous = continuous;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public Collection<JobEnvItemDTO> getEnvArray() {
        return envArray;
    }

    public void setEnvArray(Collection<JobEnvItemDTO> envArray) {
        this.envArray = envArray;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLog_filename() {
        return log_filename;
    }

    public void setLog_filename(String log_filename) {
        this.log_filename = log_filename;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Long getMax_proc_time() {
        return max_proc_time;
    }

    public void setMax_proc_time(Long max_proc_time) {
        this.max_proc_time = max_proc_time;
    }

    public Map getParameters() {
        return parameters;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public TriggerDefinitionDTO getComplexTrigger() {
        return complexTrigger;
    }

    public void setComplexTrigger(TriggerDefinitionDTO complexTrigger) {
        this.complexTrigger = complexTrigger;
    }

    public Date getLast_run() {
        return last_run;
    }

    public void setLast_run(Date last_run) {
        this.last_run = last_run;
    }

    public Date getNext_run() {
        return next_run;
    }

    public void setNext_run(Date next_run) {
        this.next_run = next_run;
    }
}
