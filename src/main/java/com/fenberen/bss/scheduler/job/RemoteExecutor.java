/*
 * Thread that runs one BmJob. When execute returns normally, it stamps the current time under
 * JOB_LAST_RUN_KEY in the Quartz job's data map.
 */
package com.fenberen.bss.scheduler.job;

import com.fenberen.bss.scheduler.oss.jobs.BmJob;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class RemoteExecutor extends Thread {

	private BmJob bmJob;
	private JobExecutionContext jobExecutionContext;
	private static Logger LOGGER = Logger.getLogger(RemoteExecutor.class);

	public RemoteExecutor(BmJob bmJob, JobExecutionContext jobExecutionContext) {
		this.bmJob = bmJob;
		this.jobExecutionContext = jobExecutionContext;
	}

	public void run() {
		try {
			LOGGER.info("start");
			bmJob.execute();
			LOGGER.info("bmJob executed, saving last run time");
			// Skipped when execute throws, so the stored time marks only runs that completed.
			jobExecutionContext.getJobDetail().getJobDataMap().put(RemoteJobDelegate.JOB_LAST_RUN_KEY, new Date());
			LOGGER.info("last run time saved, going to sleep");
			Thread.sleep(1);
			LOGGER.info("@RemoteExecutor:all done!");
		}
		catch(JobExecutionException e) { 
			// Only these two exception types are caught; a runtime exception ends the thread
			// without reaching either log call.
			LOGGER.error(e,e); 
		} 
		catch(InterruptedException e) { 
			LOGGER.error(e,e);
		}
	}
}
