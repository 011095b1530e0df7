/*
 * A Quartz TriggerListener that records job launches and fires dependent jobs. After Spring
 * injects its properties, afterPropertiesSet registers it as a global trigger listener on the
 * injected Scheduler. When a trigger fires, it creates a random launch UUID, puts it in the
 * execution context and records a start through JobHistoryPersister. When the trigger completes,
 * it reads the same UUID back and records the end using result values the job left in its
 * JobDataMap. It then schedules a one-shot trigger for each dependency whose status matches the
 * job's "job.result" value.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.bss.scheduler.dto.DependentJobDefinitionDTO;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerListener;
import org.springframework.beans.factory.InitializingBean;

public class JobStateTracker implements TriggerListener, InitializingBean
{

	/**
	 * Returned by getName; Quartz identifies the listener by this name.
	 */
	private static final String NAME = "JOB_STATE_TRACKER";

	private Scheduler scheduler;

	private JobHistoryPersister jobHistoryPersister;

	protected Logger logger = Logger.getLogger(getClass());


	// -------------------------------------------- TriggerListener methods
	public String getName()
	{
		return NAME;
	}

	/**
	 * @param trigger the trigger that has fired
	 * @param context the job's execution context
	 */
	public void triggerFired(Trigger trigger, JobExecutionContext context)
	{
		// Clears the previous run's additional info, so a run that does not set it reports no
		// stale text at completion.
		context.getJobDetail().getJobDataMap().remove("job.result.additional.info");
		
		UUID thisLaunchUuid = UUID.randomUUID();

		logger.info(
				"triggerFired :: UUID = " + thisLaunchUuid.toString() + " for "
				+ trigger.getJobGroup() + "." + trigger.getJobName());

		// The context belongs to this one execution, so triggerComplete for the same firing reads
		// back this UUID.
		context.put(JobHistoryPersister.LAUNCH_UUID, thisLaunchUuid);
		logger.debug("#JST :: triggerFired :: UUID added to context");
		
		try
		{
			// The remote bean id is passed as the host. A persistence failure is only logged and
			// does not stop the job from running.
			jobHistoryPersister.addInfo(
				thisLaunchUuid,
				trigger.getJobName(), trigger.getJobGroup(),
				new Date(), null, null, null, "job started", context.getJobDetail().getJobDataMap().getString(
					"remote.bean"), JobHistoryPersister.JOB_STARTED);
		}
		catch (JobExecutionException e)
		{
			logger.error(e);
		}
		
		logger.debug("#JST :: triggerFired :: exit");
	}

	/**
	 * @param trigger the trigger that has misfired
	 */
	public void triggerMisfired(Trigger trigger)
	{
	}

	/**
	 *
	 * @param trigger the trigger that has completed
	 * @param context the job's execution context
	 * @param triggerInstructionCode the result of calling triggered.triggered(..) on the trigger
	 */
	@SuppressWarnings("unchecked")
	public void triggerComplete(
		Trigger trigger, JobExecutionContext context, int triggerInstructionCode)
	{
        JobDetail jobDetail = context.getJobDetail();

        logger.info("comlpeted:" + jobDetail.getFullName() + " finished");
        
        UUID thisLaunchUuid = (UUID) context.get(JobHistoryPersister.LAUNCH_UUID);
        // Without a UUID the end cannot be matched to its start, so nothing is recorded and no
        // dependents fire.
        if (thisLaunchUuid == null)
        {
            logger.warn("Completed " + jobDetail.getFullName() + ": launch uuid is null ");
            return;
        }
        else
        {
    		logger.info(
    			"Completed " + jobDetail.getFullName() + ": launch uuid = " + thisLaunchUuid.toString());
        }
        
		try
		{
			// Status, exit code and additional info come from JobDataMap keys the job is expected
			// to fill; the casts fail if other types are stored there.
			jobHistoryPersister.addInfo(
				thisLaunchUuid,
				trigger.getJobName(), trigger.getJobGroup(),
				null, new Date(),
				(Integer) jobDetail.getJobDataMap().get("job.result.invocation.status"),
				(Integer) jobDetail.getJobDataMap().get("job.result.exit.code"),
				(String) jobDetail.getJobDataMap().get("job.result.additional.info"),
				jobDetail.getJobDataMap().getString("remote.bean"),
                JobHistoryPersister.JOB_ENDED);
		}
		catch (JobExecutionException e)
		{
			logger.error(e);
		}

		List<DependentJobDefinitionDTO> dependancies =
				(List<DependentJobDefinitionDTO>) jobDetail.getJobDataMap().get(
					DependencyManager.DEPENDANCIES_LIST_KEY);

		Object jobResult = jobDetail.getJobDataMap().get("job.result");

		//if (OK) fire chained jobs
		//if (KO) fire on KO jobs
		//if (WARN) fire on WARN jobs
		//if (SUCCESS) fire onSUCCESS jobs

        if (dependancies == null)
		{
			logger.debug("no dependencies for " + jobDetail.getFullName());
            logger.debug("triggerComplete :: over <=========================================");
			return;
		}

        // iterate through dependencies
        Iterator<DependentJobDefinitionDTO> iterator = dependancies.iterator();
        while (iterator.hasNext())
        {
            DependentJobDefinitionDTO d = iterator.next();

            //fire on result stored in job result : if dependancy is OnKO fire if result is KO
            if (jobResult.toString().equals(d.status))
            {
                SimpleTrigger trig = new SimpleTrigger(d.jobName, d.jobGroup);
                trig.setName(d.jobGroup + d.jobName + ".AutoFire(dep)");
                trig.setJobName(d.jobName);
                trig.setJobGroup(d.jobGroup);

                try
                {
                    getScheduler().scheduleJob(trig);
                }
                catch (SchedulerException e)
                {
                    logger.error(e);
                }
            }
        }

        logger.debug("triggerComplete :: over <=========================================");
	}

	/**
	 * Returns false, so this listener never blocks a job from running.
	 */
	public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context)
	{
 		return false;
	}

	public void setScheduler(Scheduler scheduler)
	{
		this.scheduler = scheduler;
	}

	public Scheduler getScheduler()
	{
		return scheduler;
	}

	public void setJobHistoryPersister(JobHistoryPersister jobHistoryPersister)
	{
		this.jobHistoryPersister = jobHistoryPersister;
	}

	public JobHistoryPersister getJobHistoryPersister()
	{
		return jobHistoryPersister;
	}

    /**
     * Registering as a global listener makes triggerFired and triggerComplete run for every
     * trigger; this requires the scheduler to be injected first.
     */
    public void afterPropertiesSet() throws Exception
    {
        scheduler.addGlobalTriggerListener(this);
    }
}
