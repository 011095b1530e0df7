/*
 * Runs one job's command on a remote batch runner. init copies the command and job arguments,
 * parameters and time limit from the Quartz job data map, and the message receiver URL, codebase
 * URL and launch uuid from the execution context; execute then builds the command by reflection,
 * packs it into a BatchCommandDTO and calls the runner, storing its reply for getResult. The
 * command class name and runner come in through setters and, like init, must be in place before
 * execute; destroy drops the references afterwards.
 */
package com.fenberen.bss.scheduler.oss.jobs;

import com.fenberen.bss.scheduler.JobHistoryPersister;
import com.fenberen.bss.scheduler.job.RemoteJobDelegate;
import com.fenberen.eBatchRunner.BatchCommand;
import com.fenberen.eBatchRunner.BatchCommandDTO;
import com.fenberen.eBatchRunner.BatchRunner;

import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * One run of a job's command: builds the command, packs it and has the job's batch runner
 * execute it.
 */
public class BmJob {

	protected Logger logger = Logger.getLogger(getClass());

	private String commandClassName;

	private BatchRunner remoteBean;

	private String commandArguments, jobArguments, jobName, jobGroup;

	private String jobMessageReceiverURL, codeBaseURL, launchUuid;

	private Map parameters;

	private Long maxProcTime;

	private Object result;

	public void init(JobExecutionContext context) {
		JobDataMap data = context.getJobDetail().getJobDataMap();
		commandArguments = (String) data.get(RemoteJobDelegate.COMMAND_ARGUMENTS_KEY);
		jobArguments = (String) data.get(RemoteJobDelegate.JOB_ARGUMENTS_KEY);
		parameters = (Map) data.get(RemoteJobDelegate.JOB_PARAMETERS_KEY);
		maxProcTime = (Long) data.get(RemoteJobDelegate.JOB_MAX_PROC_TIME_KEY);
		jobName = context.getJobDetail().getName();
		jobGroup = context.getJobDetail().getGroup();
		jobMessageReceiverURL = (String) context.get(RemoteJobDelegate.JOB_MESSAGE_RECEIVER_URL);
		codeBaseURL = (String) context.get(RemoteJobDelegate.JOB_CODEBASE_URL);
		// String.valueOf turns a missing uuid into the text "null" rather than a null reference.
		launchUuid = String.valueOf(context.get(JobHistoryPersister.LAUNCH_UUID));
	}

	public void execute() throws JobExecutionException {
		// Checked before the try so a missing runner gives a clear message instead of a
		// NullPointerException wrapped below.
		if (remoteBean == null) {
			throw new JobExecutionException("no batch runner for job " + jobGroup + "." + jobName);
		}
		try {
			BatchCommand command = (BatchCommand) Class.forName(commandClassName).newInstance();
			// Command-level arguments are applied before the job's own.
			command.init(commandArguments);
			command.init(jobArguments);
			command.setParameters(parameters);
			// A null limit is passed as 0.
			command.setMax_proc_time(maxProcTime == null ? 0 : maxProcTime);

			BatchCommandDTO dto = new BatchCommandDTO();
			dto.loadObject(command);
			dto.jobName = jobName;
			dto.jobGroup = jobGroup;
			dto.launchUuid = launchUuid;
			dto.codeBaseURL = codeBaseURL;
			logger.info("executing " + commandClassName + " for " + jobGroup + "." + jobName);
			result = remoteBean.executeCommand(dto, jobMessageReceiverURL);
		} catch (Exception e) {
			// False asks Quartz not to refire the job at once; the cause is kept.
			throw new JobExecutionException("command " + commandClassName + " failed: " + e, e, false);
		}
	}

	public Object getResult() {
		return result;
	}

	public void destroy() {
		remoteBean = null;
		result = null;
		parameters = null;
	}

	public void setCommandClassName(String commandClassName) {
		this.commandClassName = commandClassName;
	}

	public void setRemoteBean(BatchRunner remoteBean) {
		this.remoteBean = remoteBean;
	}
}
