/*
 * Decides whether a continuous job is still running on its remote runner. It reads the job's
 * "remote.bean" id and its "job.type.continuous" flag from the JobDataMap. It resolves the id to a
 * BatchRunner through the RemoteBeanProviderServices kept in the scheduler context under
 * "remote.bean.provider", then asks that runner. It returns true only when the provider exists,
 * the bean resolves, the flag is TRUE and the runner reports the job as running.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.bss.scheduler.service.RemoteBeanProviderServices;
import com.fenberen.eBatchRunner.BatchRunner;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.SchedulerContext;

public class ContinousJobHelper
{

    public static boolean isJobRunning(JobDetail jobDetail, SchedulerContext schedulerContext)
    {
        String jobName = jobDetail.getName(); 
        String groupName = jobDetail.getGroup();
        
        Logger logger = Logger.getLogger(ContinousJobHelper.class);
        logger.debug("invoked for " + groupName + "." + jobName);
        
        // get remote bean id
        String remoteBeanId = (String)jobDetail.getJobDataMap().get("remote.bean");

        // get remote bean provider
        RemoteBeanProviderServices rbps =
            (RemoteBeanProviderServices)schedulerContext.get("remote.bean.provider");

        if (rbps != null)
        {
            // convert id to actual bean
            BatchRunner remoteBean = (BatchRunner)rbps.getBeanByHost(remoteBeanId);
            // A bean that cannot be resolved is logged but is not fatal; the method then falls
            // through to false.
            if (remoteBean == null)
            {
                logger.error("can't find remote bean for id=" + remoteBeanId);
            }

            boolean isContinous = false;
            // A missing flag counts as not continuous; a value that is present must be a Boolean
            // for the cast to succeed.
            if (jobDetail.getJobDataMap().get("job.type.continuous") != null)
            {
                isContinous = ((Boolean)jobDetail.getJobDataMap().get("job.type.continuous"))
                    .booleanValue(); 
            }
            
            if (isContinous && remoteBean != null)
            {
                if (remoteBean.isJobRunning(jobName, groupName))
                {
                    return true;
                }
            }
        }
        
        return false;
    }

}
