/*
 * Records each job launch, keyed by its launch UUID, in two places. One is the run history,
 * written through JobRunInfoServices. The other is the active-job list, written through
 * ActiveJobPersister unless the end call reports a continuous process that is still running.
 * JOB_STARTED and JOB_ENDED calls save the history record and, when an event log service is set,
 * send an info-severity "system" event entry. Other codes reach the active-job persister but build
 * a history record without saving it.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.fenberen.bss.scheduler.service.JobRunInfoServices;
import com.fenberen.eBatchRunner.JobExecutionData;
import com.brireria.eadministratorconsole.core.dto.EventLogApplicationDTO;
import com.brireria.eadministratorconsole.core.dto.EventLogDTO;
import com.brireria.eadministratorconsole.remote.service.RemoteEventLogService;

import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionException;

public class JobHistoryPersister
{
	/**
	 * Key under which the launch UUID is put into the execution context, so the completion
	 * callback can match the record created when the trigger fired.
	 */
	public static final String LAUNCH_UUID = "jobLaunchUuid";
	
	public static final int JOB_PREPARE = 0;
	
	public static final int JOB_STARTED = 1;
	
	public static final int JOB_ENDED = 2;
	
	/**
	 * JOB_MESSAGE and STATUS_INFO share the value 3 but are used differently: the first is an
	 * operation code and the second is the event-log severity.
	 */
	public static final int JOB_MESSAGE = 3;
	
	public static final int STATUS_INFO = 3;
	
	private JobRunInfoServices jobRunInfoServices;
	
	private RemoteEventLogService eventLogService;
	
	private ActiveJobPersister activeJobPersister;
	
	protected Logger logger = Logger.getLogger(getClass());
	
	public void addInfo(UUID uuid,
		String jobName, String jobGroup, Date startTime, Date endTime, Integer invocationStatus,
		Integer processExitCode, String additionalInfo, String host, int code)
			throws JobExecutionException
	{
		logger.info(
			jobName + "." + jobGroup + ":" + uuid + " processExitCode=" + processExitCode + 
				", opCode=" + code + "uuid=" + uuid);

		// add/update eScheduler specific info
		// don't affect active job list for continous jobs that are already running
		if (
			invocationStatus == null ||
			code != JOB_ENDED ||
			(invocationStatus.intValue() != JobExecutionData.CONTINOUS_PROCESS_STARTED &&
			invocationStatus.intValue() != JobExecutionData.JOB_RUNNING))
		{
			// Example: an end call whose invocationStatus is CONTINOUS_PROCESS_STARTED or
			// JOB_RUNNING skips this, so the active record stays in place while the process keeps
			// running. An end call with a null or any other status deletes the record, and every
			// non-end call reaches this line.
			activeJobPersister.addInfo(uuid, jobName, jobGroup, startTime, endTime, additionalInfo, host, code);
		}

		// look for rec corresponding to the launch of the job with given uuid
		JobRunInfoDTO jeh = null;
		// A start skips the lookup and builds a new history record; other codes reuse the stored
		// one when it exists.
		if (code != JOB_STARTED)
		{
			// load job history data to reuse existing record for updating
			jeh = jobRunInfoServices.getByUuid(uuid.toString());
		}

		if (jeh == null)
		{
			// create new one if can't find
			jeh = new JobRunInfoDTO();
			jeh.setUuid(uuid.toString());
		}
		
		jeh.setJobGroup(jobGroup);
		jeh.setJobName(jobName);
		
		// The event entry is built on every call but is sent only for start and end, and only when
		// eventLogService is non-null, so that service is optional.
		EventLogDTO eventLog = new EventLogDTO();
		eventLog.setUser(null);
		eventLog.setDate(new java.sql.Date(new Date().getTime()));
		eventLog.setSeverity(STATUS_INFO);
		eventLog.setType("system");
		
		EventLogApplicationDTO applicationName = new EventLogApplicationDTO();
		applicationName.setName("BatchManager");
		eventLog.setApplication(applicationName);
		
		if (code == JOB_STARTED)
		{
			// update rec for job start
			jeh.setStartTime(startTime);
			eventLog.setDesc(jobName + " job started at " + startTime);
			
			if (eventLogService != null)
			{
				eventLogService.addEventLog(eventLog);
			}
			
			jobRunInfoServices.saveJobRunInfo(jeh);
		}

		// The end call fills in stop time, status, info and exit code; when the stored record was
		// found, its start time stays as it was saved at start.
		if (code == JOB_ENDED)
		{
			// update rec for job end
			jeh.setStopTime(endTime);
			jeh.setInvocationStatus(invocationStatus);
			jeh.setAdditionalInfo(additionalInfo);
			jeh.setProcessExitCode(processExitCode);
			eventLog.setDesc(jobName + " job ended at " + endTime);
			
			if (eventLogService != null)
			{
				eventLogService.addEventLog(eventLog);
			}
	        
			jobRunInfoServices.saveJobRunInfo(jeh);
		}
	}
	
    public void setActiveJobPersister(ActiveJobPersister activeJobPersister)
    {
        this.activeJobPersister = activeJobPersister;
    }

    public ActiveJobPersister getActiveJobPersister()
    {
        return activeJobPersister;
    }

	public RemoteEventLogService getEventLogService()
    {
		logger.info("getting eventLogService!");
		
	    return eventLogService;
    }

	public void setEventLogService(RemoteEventLogService eventLogService)
    {
	    this.eventLogService = eventLogService;
    }

	public JobRunInfoServices getJobRunInfoServices()
	{
		return jobRunInfoServices;
	}
	
	public void setJobRunInfoServices(JobRunInfoServices jobRunInfoServices)
	{
		this.jobRunInfoServices = jobRunInfoServices;
	}
}
