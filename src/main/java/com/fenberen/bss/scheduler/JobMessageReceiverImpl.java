/*
 * Receives callbacks from remote batch runners and forwards them to the ActiveJobPersister.
 * Message stores the latest text on the active-job record for a launch UUID. notify deletes that
 * record once the reported invocation status is JOB_TERMINATED or INVOCATION_OK. The persister
 * must be injected before either callback arrives.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.eBatchRunner.JobExecutionData;
import com.fenberen.eBatchRunner.JobMessageReceiver;

import org.apache.log4j.Logger;

public class JobMessageReceiverImpl implements JobMessageReceiver
{
    
    
    private ActiveJobPersister activeJobPersister;
    private static Logger LOGGER = Logger.getLogger(JobMessageReceiverImpl.class);
    
    public void Message(String launchUuid, String message)
    {
        LOGGER.info("@MessageReceiver: " + launchUuid + "." + message);
        
        activeJobPersister.addMessage(launchUuid, message);
        
    }

    public void setActiveJobPersister(ActiveJobPersister activeJobPersister)
    {
        this.activeJobPersister = activeJobPersister;
    }

    public ActiveJobPersister getActiveJobPersister()
    {
        return activeJobPersister;
    }
    
    public void notify(String jobLaunchUuid, JobExecutionData data)
    {
        // Any other status leaves the record in place. The status must be non-null because it is
        // unboxed here.
        if (
            // job is terminated due to program exception, or
            data.getInvocationStatus().intValue() == JobExecutionData.JOB_TERMINATED ||
            // job is successfully terminated
            data.getInvocationStatus().intValue() == JobExecutionData.INVOCATION_OK)
        {
            activeJobPersister.removeActiveJob(jobLaunchUuid);
        }
    }
}
