/*
 * Keeps one active-job record per launch, keyed by the launch UUID string, in step with the job's
 * lifecycle. addInfo creates and saves the record when a launch starts and deletes it when the
 * launch ends. addMessage stamps the latest message text and time onto an existing record, and
 * removeActiveJob deletes a record if one matches. All storage goes through the injected
 * ActiveJobInfoServices, which must be set before any of these methods is called.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.bss.scheduler.dto.ActiveJobInfoDTO;
import com.fenberen.bss.scheduler.service.ActiveJobInfoServices;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionException;

/**
 * eScheduler specific info
 */
public class ActiveJobPersister
{
    private ActiveJobInfoServices activeJobInfoServices;
    
    protected Logger logger = Logger.getLogger(getClass());
    
    /**
     * Loads the record for the launch UUID, overwrites its message, sets the message time to now
     * and saves it, so the record is expected to exist already.
     */
    public void addMessage(String launchUuid, String message)
    {
        ActiveJobInfoDTO aji = activeJobInfoServices.getByUuid(launchUuid);
        aji.setMessage(message);
        aji.setMessageTime(new Date());
        activeJobInfoServices.saveActiveJobInfo(aji);
    }
    
    
    /**
     * The code selects the action: JOB_STARTED saves the record with startTime, JOB_ENDED deletes
     * it, and any other code only sets name and group in memory without storing anything. endTime,
     * status and host are not read. Any exception is wrapped in a JobExecutionException with its
     * refire-immediately flag set.
     */
    public void addInfo(UUID uuid,
            String jobName, String jobGroup, Date startTime, Date endTime, String status, String host, int code)
            throws JobExecutionException 
    {
        try
        {
            ActiveJobInfoDTO aji = null;
            
            // A start never looks up, so it builds a fresh record for that UUID.
            if (code != JobHistoryPersister.JOB_STARTED)
            {
                // load active job data to reuse existing record for updating
                aji = activeJobInfoServices.getByUuid(uuid.toString());
            }

            if (aji == null)
            {
                // create new one if can't find
                aji = new ActiveJobInfoDTO();
                aji.setUuid(uuid.toString());
            }
            
            aji.setJobGroup(jobGroup);
            aji.setJobName(jobName);
            
            if (code == JobHistoryPersister.JOB_STARTED)
            {
                // update rec for job start
                aji.setStartTime(startTime);
                activeJobInfoServices.saveActiveJobInfo(aji);
                logger.debug("AJI saved for " + aji.getJobGroup() + "." + aji.getJobName() + "." + aji.getUuid());
            }            

            // If no stored record was found, the DTO built above, carrying only uuid, name and
            // group, is what gets passed to delete.
            if (code == JobHistoryPersister.JOB_ENDED)
            {
                // delete rec for job end
                activeJobInfoServices.deleteActiveJobInfo(aji);
                logger.debug("AJI deleted for " + aji.getJobGroup() + "." + aji.getJobName() + "." + aji.getUuid());
            }            
        }
        catch (Exception e)
        {
            throw new JobExecutionException("*** AJP :: addInfo failed", e, true);
        }
    }

    
    /**
     * When nothing matches the UUID this only logs, so it can be called for launches that have no
     * active record or were already removed.
     */
    public void removeActiveJob(String uuid)
    {
        logger.debug("target:" + uuid);
        
        // look up the active job record
        ActiveJobInfoDTO aji = activeJobInfoServices.getByUuid(uuid.toString());
        if (aji != null)
        {
            // if found: delete rec
            activeJobInfoServices.deleteActiveJobInfo(aji);
            logger.debug("found record, invoked delete");
        }
        else
        {
            logger.debug("record not found");
        }
    }
    
    public void setActiveJobInfoServices(ActiveJobInfoServices activeJobInfoServices)
    {
        this.activeJobInfoServices = activeJobInfoServices;
    }

    public ActiveJobInfoServices getActiveJobInfoServices()
    {
        return activeJobInfoServices;
    }
}
