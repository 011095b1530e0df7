/*
 * Maintains the dependency list of a job, stored in that job's JobDataMap under
 * DEPENDANCIES_LIST_KEY. Each DependentJobDefinitionDTO entry is kept on the job named by
 * dependentJobName and dependentJobGroup. The entry names a job to fire (jobName, jobGroup) and
 * the result status that fires it. Both methods read the owning JobDetail from the injected
 * Scheduler, edit the list and store the job back with replace enabled. JobStateTracker reads the
 * same list when a job completes.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.bss.scheduler.dto.DependentJobDefinitionDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

public class DependencyManager
{
    public static final String DEPENDANT_JOB_NAME_KEY = "dependancy.job_name";
    public static final String DEPENDANT_JOB_GROUP_KEY = "dependancy.job_group";
    public static final String DEPENDANT_JOB_STATUS_KEY = "dependancy.on_status";
    /**
     * Shared with JobStateTracker, which reads the list under this key after each completion.
     */
    public static final String DEPENDANCIES_LIST_KEY = "dependancies.list";
    
    private static Logger LOGGER = Logger.getLogger(DependencyManager.class);
    private Scheduler scheduler;
    
    /**
     * Throws a RuntimeException when the owning job does not exist. Scheduler errors are logged
     * and rethrown wrapped in a RuntimeException.
     */
    public void AddDependantJob(DependentJobDefinitionDTO def)
    {
        //update job definitions with new dependencies
        List<DependentJobDefinitionDTO> dependancies = null;
        try
        {
            JobDetail jobDetail =
                scheduler.getJobDetail(def.dependentJobName, def.dependentJobGroup);
            
            LOGGER.info("@Dependency Manager, invoked getJobDetail(" + def.dependentJobName + ","
                + def.dependentJobGroup + ") - got:" + jobDetail);
            if (jobDetail == null)
            {
                throw new RuntimeException("Job " + def.dependentJobGroup + "." + def.dependentJobName
                    + " not found, the dependency is not added.");
            }
            
            // get current dependencies
            dependancies = (List<DependentJobDefinitionDTO>)jobDetail
                .getJobDataMap().get(DEPENDANCIES_LIST_KEY);
            
            if (dependancies == null)
            {
                dependancies = new ArrayList<DependentJobDefinitionDTO>();
            }
        
            // check if this one already exists
            for (DependentJobDefinitionDTO d : dependancies)
            {
                // Duplicates are detected through the DTO's equals; an equal entry makes the call
                // return without storing the job again.
                if (d.equals(def))
                {
                    return;
                }
            }

            LOGGER.info("@DependencyManager: adding " + def.jobGroup + "." + def.jobName + " for "
                + jobDetail.getFullName() + " @status=" + def.status);
            
            // add dependency to the current dependency list
            dependancies.add(def);
            
            // The list is put back even when it came from the map, so that a newly created list
            // becomes attached to the job.
            jobDetail.getJobDataMap().put(DEPENDANCIES_LIST_KEY, dependancies);

            // store the updated job, replacing the existing one
            scheduler.addJob(jobDetail, true);
            
        }
        catch (SchedulerException e)
        {
            LOGGER.error(e, e);
            throw new RuntimeException("SchedulerException during dependency update occurred", e);
        }

        
    }
    
    /**
     * A missing owning job is not an error. Removing an entry that is absent leaves the list
     * unchanged, but the job is still stored again.
     */
    public void RemoveDependantJob(DependentJobDefinitionDTO def)
    {
        //update job definitions with new dependencies
        List<DependentJobDefinitionDTO> dependancies = null;
        try
        {
            JobDetail jobDetail =
                scheduler.getJobDetail(def.dependentJobName, def.dependentJobGroup);
            if (jobDetail == null)
            {
                // the job's dependencies went with it
                return;
            }
            
            // get current dependencies
            dependancies = (List<DependentJobDefinitionDTO>)jobDetail
                .getJobDataMap().get(DEPENDANCIES_LIST_KEY);
            
            if (dependancies == null)
            {
                dependancies = new ArrayList<DependentJobDefinitionDTO>();
            }

            // remove dependency
            dependancies.remove(def);
            jobDetail.getJobDataMap().put(DEPENDANCIES_LIST_KEY, dependancies);

            // store the updated job, replacing the existing one
            scheduler.addJob(jobDetail, true);
        }
        catch (SchedulerException e)
        {
            LOGGER.error(e, e);
            throw new RuntimeException("SchedulerException during dependency update occurred", e);
        }
    }

    public void setScheduler(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    public Scheduler getScheduler()
    {
        return scheduler;
    }
}
