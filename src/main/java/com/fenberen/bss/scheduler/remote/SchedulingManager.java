/*
 * Service interface behind the administration console covering jobs and triggers, dependencies
 * between jobs, groups, runner hosts, commands, run history and active runs, exchanged mostly as
 * DTOs from this package.
 */
package com.fenberen.bss.scheduler.remote;

import com.fenberen.bss.scheduler.dto.ActiveJobInfoDTO;
import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;
import com.fenberen.bss.scheduler.dto.CommandInfoDTO;
import com.fenberen.bss.scheduler.dto.DependentJobDefinitionDTO;
import com.fenberen.bss.scheduler.dto.HostInfoDTO;
import com.fenberen.bss.scheduler.dto.JobGroupDTO;
import com.fenberen.bss.scheduler.dto.JobInfoDTO;
import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.fenberen.bss.scheduler.dto.TriggerDefinitionDTO;
import com.brireria.core.dto.FilterSettingsDTO;
import com.brireria.eNmsWorkers.diagnostic.DiagnosticException;

import java.util.Collection;
import java.util.List;

import org.quartz.SchedulerException;

/**
 * The remote API of the scheduler that the administration console calls over RMI.
 */
public interface SchedulingManager {

    // jobs and their triggers
    JobInfoDTO getJobInfo(String jobName, String jobGroup);

    List<JobInfoDTO> getJobInfos();

    JobInfoDTO createJob(JobInfoDTO jobInfo);

    JobInfoDTO updateJob(JobInfoDTO jobInfo);

    /**
     * Takes the whole DTO rather than a name and group.
     */
    void deleteJob(JobInfoDTO jobInfo);

    /**
     * Takes the structured TriggerDefinitionDTO, not the trigger text of JobInfoDTO.
     */
    void scheduleJob(String jobName, String groupName, TriggerDefinitionDTO triggerDefinition);

    /**
     * The name-and-group overloads declare SchedulerException; the JobInfoDTO overloads of
     * pauseJob and resumeJob declare none.
     */
    void pauseJob(String jobName, String groupName) throws SchedulerException;

    void resumeJob(String jobName, String groupName) throws SchedulerException;

    void pauseJob(JobInfoDTO jobInfo);

    void resumeJob(JobInfoDTO jobInfo);

    void pauseJobGroup(String groupName) throws SchedulerException;

    void resumeJobGroup(String groupName) throws SchedulerException;

    /**
     * Declares no checked exception.
     */
    void stopScheduler();

    /**
     * The only method here that declares DiagnosticException.
     */
    String jobStatus(JobInfoDTO job) throws DiagnosticException;

    // job dependencies
    void AddDependantJob(DependentJobDefinitionDTO def);

    void RemoveDependantJob(DependentJobDefinitionDTO def);

    // groups
    JobGroupDTO createGroup(JobGroupDTO jobGroup);

    JobGroupDTO updateGroup(JobGroupDTO jobGroup);

    void deleteGroup(JobGroupDTO jobGroup);

    List<JobGroupDTO> getGroups();

    // hosts
    HostInfoDTO createHost(HostInfoDTO hostInfoDTO);

    HostInfoDTO updateHost(HostInfoDTO hostInfoDTO);

    void deleteHost(HostInfoDTO hostInfoDTO);

    List<HostInfoDTO> getHosts();

    List<HostInfoDTO> getRemoteHosts();

    /**
     * Takes a Long while HostInfoDTO.id is an int, and an int does not box to Long directly, so
     * callers convert it, e.g. with Long.valueOf(id).
     */
    HostInfoDTO getHostById(Long id);

    // commands
    CommandDefinitionDTO saveCommand(CommandDefinitionDTO commandDefinitionDTO);

    void deleteCommand(CommandDefinitionDTO commandDefinitionDTO);

    List<CommandDefinitionDTO> getCommands();

    CommandDefinitionDTO getCommandById(int commandId);

    /**
     * Returns CommandInfoDTO name and class pairs, a different type from the stored
     * CommandDefinitionDTO rows of getCommands.
     */
    List<CommandInfoDTO> getBatchCommands();

    // run history and active jobs
    Collection<JobRunInfoDTO> getJobRunInfos();

    Collection<JobRunInfoDTO> getJobRunInfosForJob(String jobName, String groupName);

    /**
     * getFiltered and getCount take the same FilterSettingsDTO type.
     */
    Collection<JobRunInfoDTO> getFiltered(FilterSettingsDTO filterSettings);

    Integer getCount(FilterSettingsDTO filterSettings);

    Integer deleteOldJobsRunInfos(Integer numOfDays);

    Collection<ActiveJobInfoDTO> getActiveJobs();

    void cleanupActiveJobs();
}
