/*
 * Quartz job that starts a command on a remote batch runner and writes the outcome back into the
 * job's data map. Setup reads shared services and URLs from the scheduler context, loads the
 * command definition by the job's command id, and finds the runner bean for the job's remote bean
 * id. A fresh BmJob is then initialised with the command class and the runner, executed and
 * destroyed. Because the job is a StatefulJob, Quartz keeps data map changes for the next run and
 * never runs the same job concurrently.
 */
package com.fenberen.bss.scheduler.job;

import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;
import com.fenberen.bss.scheduler.oss.jobs.BmJob;
import com.fenberen.bss.scheduler.service.CommandDefinitionServices;
import com.fenberen.bss.scheduler.service.RemoteBeanProviderServices;
import com.fenberen.eBatchRunner.BatchRunner;
import com.fenberen.eBatchRunner.JobExecutionData;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerContext;
import org.quartz.SchedulerException;
import org.quartz.StatefulJob;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class RemoteJobDelegate extends QuartzJobBean implements StatefulJob {

	/**
	 * The scheduler-context keys, which name shared services and URLs, sit beside the per-job data
	 * map keys; the result keys are written after each run.
	 */
	private static final String APPLICATION_CONTEXT_KEY = "applicationContext";
	public static final String REMOTE_COMMAND_NAME_KEY = "commandClassName";

	public static final String REMOTE_BEAN_ID = "remote.bean";
	public static final String COMMAND_ARGUMENTS_KEY = "remote.command.arguments";
	public static final String JOB_ARGUMENTS_KEY = "remote.job.arguments";
	public static final String JOB_ENVIRONMENT_KEY = "remote.job.environment";
	public static final String JOB_TYPE_KEY = "job.type";
	public static final String JOB_DESCRIPTION_KEY = "job.description";
	public static final String JOB_LOG_FILENAME_KEY = "job.log_filename";
	public static final String JOB_LAST_RUN_KEY = "job.last_run";
	public static final String JOB_ACTIVE_KEY = "job.active";
	public static final String JOB_MAX_PROC_TIME_KEY = "job.max_proc_time";
	public static final String JOB_PARAMETERS_KEY = "job.parameters";

	public static final String JOB_RESULT_KEY = "job.result";
	public static final String JOB_MESSAGE_RECEIVER_URL = "job.message_receiver_url";
	public static final String JOB_CODEBASE_URL = "job.codebase.url";

	public static final String REMOTE_BEAN_PROVIDER = "remote.bean.provider";
	public static final String COMMAND_SERVICE_PROVIDER_KEY = "command.service.provider";
	public static final String COMMAND_ID_KEY = "command.id";

	public static final String JOB_RESULT_PROCESS_EXIT_CODE_KEY = "job.result.exit.code";
	public static final String JOB_RESULT_INVOCATION_STATUS_KEY = "job.result.invocation.status";
	public static final String JOB_RESULT_ADDITIONAL_INFO_KEY = "job.result.additional.info";

	/**
	 * This value is itself used as a data map key, holding a Boolean that marks a continuous job.
	 */
	public static final String JOB_TYPE_CONTINUOUS = "job.type.continuous";

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Logger logger = Logger.getLogger(getClass());

	/**
	 * Spring's QuartzJobBean calls this from execute; being final, the flow cannot be overridden.
	 */
	protected final void executeInternal(JobExecutionContext jobExecutionContext) throws JobExecutionException {

		logger.info("executeInternal for" + jobExecutionContext.getJobDetail().getFullName());

		Boolean isActive = (Boolean) jobExecutionContext.getJobDetail().getJobDataMap().get(JOB_ACTIVE_KEY);

		// the scheduler context carries the shared services and settings
		SchedulerContext schedulerContext = null;
		try {
			schedulerContext = jobExecutionContext.getScheduler().getContext();
		}
		catch (SchedulerException e) {
			// The true flag asks Quartz to refire the job immediately.
			throw new JobExecutionException("Failure accessing scheduler context", e, true);
		}

		ApplicationContext appContext = (ApplicationContext) schedulerContext.get(APPLICATION_CONTEXT_KEY);

		String commandClassName = null;
		BatchRunner remoteBean = null;
		try {
			String jobMessageReceiverURL = schedulerContext.getString(JOB_MESSAGE_RECEIVER_URL);
			// Copied on each run into the execution context, which is later passed to BmJob.init.
			jobExecutionContext.put(JOB_MESSAGE_RECEIVER_URL, jobMessageReceiverURL);
			String jobCodebaseURL = schedulerContext.getString(JOB_CODEBASE_URL);
			jobExecutionContext.put(JOB_CODEBASE_URL, jobCodebaseURL);

			// get command information
			CommandDefinitionServices cds = (CommandDefinitionServices) schedulerContext.get(COMMAND_SERVICE_PROVIDER_KEY);
			// A missing or non-integer command id throws here, as does a missing service, and the
			// setup catch handles it.
			int commandId = jobExecutionContext.getJobDetail().getJobDataMap().getInt(COMMAND_ID_KEY);
			CommandDefinitionDTO cdo = cds.getCommandById(commandId);
			commandClassName = cdo.getCommand_class_name();
			// Replaces whatever arguments the previous run stored in the data map.
			jobExecutionContext.getJobDetail().getJobDataMap().put(RemoteJobDelegate.COMMAND_ARGUMENTS_KEY, cdo.getArguments());

            // get the remoteBean interface
			String remoteBeanId = (String) jobExecutionContext.getJobDetail().getJobDataMap().get(REMOTE_BEAN_ID);
			RemoteBeanProviderServices rbps = (RemoteBeanProviderServices) schedulerContext.get(REMOTE_BEAN_PROVIDER);
			remoteBean = (BatchRunner) rbps.getBeanByHost(remoteBeanId);
			// A missing runner is only logged: setup goes on, the continuous check is skipped, and
			// BmJob receives null.
			if (remoteBean == null) {logger.error("can't find remote bean for id=" + remoteBeanId);}

            boolean isContinous = false;
			// Absence means not continuous; a value that is not a Boolean fails the cast and ends
			// in the setup catch.
			if (jobExecutionContext.getJobDetail().getJobDataMap().get(JOB_TYPE_CONTINUOUS) != null)
                isContinous = (Boolean) jobExecutionContext.getJobDetail().getJobDataMap().get(JOB_TYPE_CONTINUOUS);
			String jobName = jobExecutionContext.getJobDetail().getName();
			String groupName = jobExecutionContext.getJobDetail().getGroup();
			// Example: if a continuous job's previous launch is still running on the runner,
			// JOB_RUNNING is recorded and the method returns. The earlier last-run time and result
			// stay unchanged, and no BmJob is created.
			if (isContinous && remoteBean != null)
				if (remoteBean.isJobRunning(jobName, groupName))
				{
					jobExecutionContext.getJobDetail().getJobDataMap().put(JOB_RESULT_INVOCATION_STATUS_KEY, JobExecutionData.JOB_RUNNING);
					return;
				}




		}
		catch (Exception e) {
			// A setup failure is recorded, with a failed result that dependencies match as KO, and
			// ends the run: no BmJob starts with the values set before the failure.
			logger.error("error with job invocation, setting failed launch flag");
			logger.error(e, e);
			// For an exception with no message, such as a bare NullPointerException, the info
			// reads "job setup failed null".
			recordFailure(jobExecutionContext.getJobDetail().getJobDataMap(), "job setup failed " + e.getMessage());
			return;
		}

		// Created outside the try so destroy still runs when init or execute throws.
		BmJob bmJob = new BmJob();
		try {
			bmJob.init(jobExecutionContext);
			bmJob.setCommandClassName(commandClassName);
			bmJob.setRemoteBean(remoteBean);
			bmJob.execute();

			// Set only when execute returns without throwing.
			jobExecutionContext.getJobDetail().getJobDataMap().put(JOB_LAST_RUN_KEY, new Date());
			Object res = bmJob.getResult();

			// A result of another type, null included, leaves the status, exit code and info keys
			// with whatever the map already held.
			if (res instanceof JobExecutionData)
			{
				JobExecutionData executionData  = (JobExecutionData) res;
				jobExecutionContext.getJobDetail().getJobDataMap().put(JOB_RESULT_INVOCATION_STATUS_KEY, executionData.getInvocationStatus());
				jobExecutionContext.getJobDetail().getJobDataMap().put(JOB_RESULT_PROCESS_EXIT_CODE_KEY, executionData.getProcessExitCode());
				jobExecutionContext.getJobDetail().getJobDataMap().put(JOB_RESULT_ADDITIONAL_INFO_KEY, executionData.getAdditionalInfo());
			}
			// The raw result is stored in every case, so JOB_RESULT_KEY also holds results that
			// are not JobExecutionData.
			jobExecutionContext.getJobDetail().getJobDataMap().put(JOB_RESULT_KEY, bmJob.getResult());

			logger.info("@RemoteJobDelegate: LAST_RUN_KEY to " + jobExecutionContext.getJobDetail().getJobDataMap().get(RemoteJobDelegate.JOB_LAST_RUN_KEY));
		}
		catch (Exception e) {
			logger.error("error with job invocation, setting failed launch flag");
			logger.error(e, e);
			// This overwrites any status and result set earlier, and the info holds only the
			// exception message.
			recordFailure(jobExecutionContext.getJobDetail().getJobDataMap(), e.getMessage());
		}

		// Reached after success or after any caught Exception of the run, but not after the early
		// returns for a running continuous job or a failed setup.
		bmJob.destroy();
	}

	/**
	 * Records a failed run: status INVOCATION_FAILED, the reason as additional info, and a failed
	 * result, which dependencies match as KO.
	 */
	private void recordFailure(JobDataMap jobDataMap, String reason) {
		jobDataMap.put(JOB_RESULT_INVOCATION_STATUS_KEY, JobExecutionData.INVOCATION_FAILED);
		jobDataMap.put(JOB_RESULT_ADDITIONAL_INFO_KEY, reason);
		// Only the status is set on this result; its other fields keep what the JobExecutionData
		// constructor gives them.
		JobExecutionData failedResult = new JobExecutionData();
		failedResult.setInvocationStatus(JobExecutionData.INVOCATION_FAILED);
		jobDataMap.put(JOB_RESULT_KEY, failedResult);
	}
}
