/*
 * A Spring bean that runs three startup fixes, but only after PopulateJobsTask has raised its
 * static execution flag. In order, it sets host info 50000 to the injected port, replaces the
 * [FENBEREN_HOME] token in command 45000's arguments, and, when populateNmsJobs is "true", creates
 * startNmsWorkersJob in group 44000 if it is missing. Services are looked up by bean name from the
 * context that Spring hands to setApplicationContext before it calls afterPropertiesSet. Any
 * Throwable is logged and not rethrown, so bean creation still succeeds.
 */
package com.brireria.configuration;

import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;
import com.fenberen.bss.scheduler.dto.HostInfoDTO;
import com.fenberen.bss.scheduler.dto.JobInfoDTO;
import com.fenberen.bss.scheduler.dto.TriggerDefinitionDTO;
import com.fenberen.bss.scheduler.remote.SchedulingManager;
import com.fenberen.bss.scheduler.service.CommandDefinitionServices;
import com.fenberen.bss.scheduler.service.HostInfoServices;
import com.fenberen.bss.updater.PopulateJobsTask;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class JobPopulationExtension implements InitializingBean,
		ApplicationContextAware {

	protected Logger logger = Logger.getLogger(this.getClass());
	private ApplicationContext springContext = null;
	private String brServerPort;
	/**
	 * Compared with "true" exactly and case-sensitively, so any other value, null included, skips
	 * job population.
	 */
	private String populateNmsJobs = "false";

	/**
	 * After properties are set and the populate task has run, switches the BR port,
	 * fixes command arguments and optionally creates the default NMS job.
	 */
	public void afterPropertiesSet() throws Exception {
		try {
			logger.info("BM startup.");
			// The flag is static and raised by PopulateJobsTask.execute; if that task has not run
			// in this JVM, none of the fixes run.
			if (PopulateJobsTask.EXECUTION_FLAG) {
				logger.info("BM startup, execution flag is up");
				switchBrPort();
				logger.info("br port switch done");
				fixCommands();
				logger.info("fixing commands done");
				if ("true".equals(populateNmsJobs)) {
					populateNmsJobs();
					logger.info("Nms job population done");
				} else {
					logger.info("Nms job population skipped");
				}
			}
		} catch (Throwable t) {
			// A failure in fixCommands or populateNmsJobs lands here and skips any step after it.
			logger.error(t, t);
		}
	}

	private void switchBrPort() {
		HostInfoServices his = (HostInfoServices) springContext
				.getBean("hostInfoServices");
		HostInfoDTO hi = his.getById(50000l);
		try {
			// A null or non-numeric brServerPort throws NumberFormatException, which is caught
			// below and leaves the stored port unchanged.
			int newPort = Integer.parseInt(brServerPort);
			// Saves only when the port differs, so restarts with the same setting write nothing.
			if (newPort != hi.getPort()) {
				hi.setPort(newPort);
				his.saveHostInfo(hi);
				logger.info("default BR port switched to " + newPort);
			}
		} catch (Throwable e) {
			logger.error("port switch failed", e);
		}
	}

	private void fixCommands() {
		CommandDefinitionServices cds = (CommandDefinitionServices) springContext
				.getBean("commandDefinitionServices");
		CommandDefinitionDTO cmd = cds.getCommandById(45000);
		String fenberenHome = "/opt/fenberen";
		// Precedence: the fenberen.home system property, then the FENBEREN_HOME environment variable,
		// then /opt/fenberen.
		if (System.getProperty("fenberen.home") != null) {
			fenberenHome = System.getProperty("fenberen.home");
		} else if (System.getenv("FENBEREN_HOME") != null) {
			fenberenHome = System.getenv("FENBEREN_HOME");
		}
		String args = cmd.getArguments();
		// Once the token is replaced it no longer appears, so later startups take the else branch
		// and save nothing. For example, "[FENBEREN_HOME]/bin/run" with neither setting present
		// becomes "/opt/fenberen/bin/run".
		if (args.contains("[FENBEREN_HOME")) {
			logger.info("replacing arguments, old path = " + args);
			args = args.replace("[FENBEREN_HOME]", fenberenHome);
			logger.info("replacing arguments, new path = " + args);
			cmd.setArguments(args);
			cds.saveCommand(cmd);
		} else {
			logger.info("args does not contain token, eq=" + args);
		}
	}

	private void populateNmsJobs() {
		SchedulingManager schedulingManager = (SchedulingManager) springContext.getBean("schedulingManager");

		// Null means no job with this name and group exists, so a job is created only on the first
		// run, and later startups just log.
		JobInfoDTO defaultJob = schedulingManager.getJobInfo("startNmsWorkersJob", "44000");
		if (defaultJob == null) {
			defaultJob = new JobInfoDTO();
			defaultJob.setActive(true);
			defaultJob.setCommand("startNmsWorkersCommand");
			defaultJob.setCommandId(45000);
			defaultJob.setCommandClassName("com.fenberen.eBatchRunner.commands.JRubyBatchCommand");
			defaultJob.setGroup("44000");
			defaultJob.setName("startNmsWorkersJob");
			defaultJob.setTrigger("Every 10 minutes");

			Calendar c;
			TriggerDefinitionDTO trigger = new TriggerDefinitionDTO();
			// A fresh Calendar is used for each bound so the offsets do not add up. The trigger
			// starts three minutes from now and ends 60 months, five years, from now.
			c = Calendar.getInstance();
			c.add(Calendar.MINUTE, 3);
			trigger.setActiveFrom(c.getTime());
			c = Calendar.getInstance();
			c.add(Calendar.MONTH, 60);
			trigger.setActiveTo(c.getTime());
			trigger.setRepeatPolicy(1);
			trigger.setRepeatPolicyMinutesCount(3);

			defaultJob.setComplexTrigger(trigger);
			defaultJob.setHost("DEVSTATION_LOCALHOST");

			schedulingManager.createJob(defaultJob);
		} else {
			logger.info("default job already exists");
		}
	}

	/**
	 * Sets spring application context.
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		springContext = applicationContext;
	}

	/**
	 * Injected base br port.
	 * @param brServerPort
	 */
	public void setBrServerPort(String brServerPort) {
		this.brServerPort = brServerPort;
	}

	public String getBrServerPort() {
		return brServerPort;
	}

	/**
	 * The flag to decide if default nms jobs will populate.
	 * @param populateNmsJobs
	 */
	public void setPopulateNmsJobs(String populateNmsJobs) {
		this.populateNmsJobs = populateNmsJobs;
	}

	public String getPopulateNmsJobs() {
		return populateNmsJobs;
	}
}
