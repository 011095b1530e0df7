/*
 * Manages batch jobs on a Quartz scheduler, turning job and trigger descriptions from a client
 * into stored Quartz jobs and triggers and reading them back as DTOs. Each job runs
 * RemoteJobDelegate and keeps its settings (host, command, arguments, environment, parameters) in
 * its job data map: updateJobDataMap writes those keys and getJobInfo, pauseJob and jobStatus read
 * them. A TriggerDefinitionDTO becomes one trigger named group.job.Trig, either a SimpleTrigger
 * with a fixed interval or a CronTrigger, and its policy fields are copied into the trigger data
 * map so convertToTriggerDefinition can rebuild the DTO. Spring must inject the scheduler and
 * services before afterPropertiesSet, which publishes shared values into the scheduler context,
 * clears stale active-job records and starts the scheduler. Hosts, groups, commands and run
 * history are passed straight to their service objects.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.bss.scheduler.dto.ActiveJobInfoDTO;
import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;
import com.fenberen.bss.scheduler.dto.CommandInfoDTO;
import com.fenberen.bss.scheduler.dto.DailyEventDTO;
import com.fenberen.bss.scheduler.dto.DependentJobDefinitionDTO;
import com.fenberen.bss.scheduler.dto.HostInfoDTO;
import com.fenberen.bss.scheduler.dto.JobEnvItemDTO;
import com.fenberen.bss.scheduler.dto.JobGroupDTO;
import com.fenberen.bss.scheduler.dto.JobInfoDTO;
import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.fenberen.bss.scheduler.dto.MonthlyEventDTO;
import com.fenberen.bss.scheduler.dto.TriggerDefinitionDTO;
import com.fenberen.bss.scheduler.dto.WeeklyEventDTO;
import com.fenberen.bss.scheduler.job.RemoteJobDelegate;
import com.fenberen.bss.scheduler.remote.SchedulingManager;
import com.fenberen.bss.scheduler.service.ActiveJobInfoServices;
import com.fenberen.bss.scheduler.service.CommandDefinitionServices;
import com.fenberen.bss.scheduler.service.HostInfoServices;
import com.fenberen.bss.scheduler.service.JobGroupServices;
import com.fenberen.bss.scheduler.service.JobRunInfoServices;
import com.fenberen.bss.scheduler.service.RemoteBeanProviderServices;
import com.fenberen.eBatchRunner.BatchRunner;
import com.brireria.core.dto.FilterSettingsDTO;
import com.brireria.eNmsWorkers.diagnostic.DiagnosticException;
import com.brireria.eNmsWorkers.diagnostic.DiagnosticInfoDTO;
import com.brireria.eNmsWorkers.diagnostic.DiagnosticRemoteService;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * Spring sets the scheduler and service properties, then calls setApplicationContext and
 * afterPropertiesSet; the scheduling methods assume the scheduler is set, and jobs only fire once
 * afterPropertiesSet has started it.
 */
public class SchedulingManagerImpl implements SchedulingManager,
        ApplicationContextAware, InitializingBean {

    private ApplicationContext context;

    /**
     * Every job, trigger and context operation in this class goes through this scheduler; it is
     * injected through setScheduler or replaced by loadXMLScheduler.
     */
    private Scheduler scheduler;

    /**
     * Command descriptors searched by findCommandNameForClass; they must be set before that lookup
     * runs, or it fails on a null list.
     */
    private List<CommandInfoDTO> batchCommands;

    /**
     * Set through setHosts, but getHosts and getRemoteHosts read the host list from
     * hostInfoServices instead.
     */
    private List<HostInfoDTO> hosts;

    /**
     * Created in afterPropertiesSet with the same scheduler; AddDependantJob and
     * RemoveDependantJob delegate to it, so both need startup to have run first.
     */
    private DependencyManager dependancyManager = null;

    private JobGroupServices jobGroupServices = null;

    private Logger logger = Logger.getLogger(this.getClass());

    private JobRunInfoServices jobRunInfoServices = null;

    /**
     * Source of the active-job records that cleanupActiveJobs prunes at startup and getActiveJobs
     * returns.
     */
    private ActiveJobInfoServices activeJobInfoServices = null;

    private JobHistoryPersister jobHistoryPersister = null;

    /**
     * Looks up a BatchRunner by host name; published to the scheduler context as
     * remote.bean.provider at startup and used by pauseJob to stop a running command.
     */
    private RemoteBeanProviderServices remoteBeanProviderServices = null;

    private HostInfoServices hostInfoServices = null;

    /**
     * Published to the scheduler context as command.service.provider and searched by
     * findNameForCommandId.
     */
    private CommandDefinitionServices commandDefinitionServices = null;

    /**
     * Copied into the scheduler context under job.message_receiver_url during afterPropertiesSet,
     * so it must be injected before then; calling the setter later does not change the context
     * entry.
     */
    private String jobMessageReceiverURL = null;

    /**
     * Copied into the scheduler context under job.codebase.url during afterPropertiesSet, with the
     * same timing rule as jobMessageReceiverURL.
     */
    private String codeBaseURL = null;

    /**
     * Builds a separate Spring context from the class-path file and adopts the scheduler of its
     * schedulingManager bean; that bean must be a SchedulingManagerImpl or the cast fails. No
     * other field is taken over from it.
     */
    public void loadXMLScheduler(String fileName) {
        ApplicationContext context = new ClassPathXmlApplicationContext(
                new String[]{fileName});
        SchedulingManagerImpl schedulingManager = (SchedulingManagerImpl) context
                .getBean("schedulingManager");
        scheduler = schedulingManager.getScheduler();
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Order matters: the context entries must be in place before scheduler.start so that jobs read
     * them when they fire, and zombie active-job records are removed before any job can run.
     */
    public void afterPropertiesSet() throws Exception {
        dependancyManager = new DependencyManager();
        dependancyManager.setScheduler(scheduler);

        logger.info("BM startup, Java Version: "
                + System.getProperty("java.version") + " from "
                + System.getProperty("java.vendor"));

        // Failures here are only logged, so startup goes on without these context values.
        try {
            scheduler.getContext().put("job.message_receiver_url",
                    this.jobMessageReceiverURL);
            scheduler.getContext().put("job.codebase.url", this.codeBaseURL);
            scheduler.getContext().put("command.service.provider",
                    this.commandDefinitionServices);
        } catch (Exception ex) {
            logger.error(ex, ex);
        }

        // make sure we do not have zombie jobs
        this.cleanupActiveJobs();

        // Outside the try block, so a failure here aborts startup before the scheduler is started.
        scheduler.getContext().put("remote.bean.provider",
                remoteBeanProviderServices);
        scheduler.start();
    }

    /**
     * Returns null both when Quartz has no such job and when the lookup throws; callers cannot
     * tell these apart.
     */
    public JobDetail getJobByName(String jobName, String groupName) {
        try {
            return scheduler.getJobDetail(jobName, groupName);
        } catch (Exception ex) {
            logger.error(ex, ex);
        }

        return null;
    }

    public String[] getJobsNames() {
        return null;
    }

    /**
     * Builds a fixed-interval trigger named group.job.Trig (group billing, job nightly gives
     * billing.nightly.Trig) and leaves the repeat interval to the caller. No trigger group is set,
     * and the rest of this class looks these triggers up with a null group.
     */
    private SimpleTrigger defineSimpleTrig(String jobName, String groupName,
                                           TriggerDefinitionDTO triggerDefinition) {
        SimpleTrigger trig = new SimpleTrigger();
        trig.setJobName(jobName);
        trig.setJobGroup(groupName);
        trig.setName(groupName + "." + jobName + ".Trig");
        // A missing start date means the trigger starts at the moment it is built; the end date
        // may be null for no end.
        if (triggerDefinition.getActiveFrom() != null) {
            trig.setStartTime(triggerDefinition.getActiveFrom());
        } else {
            trig.setStartTime(new Date());
        }
        trig.setEndTime(triggerDefinition.getActiveTo());

        // Zero means no limit; otherwise the value is Quartz's repeat count, the firings after the
        // first, so 3 gives four firings in all.
        if (triggerDefinition.getMaxRepeatCount() == 0) {
            trig.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
        } else {
            trig.setRepeatCount(triggerDefinition.getMaxRepeatCount());
        }

        // some more properties to maintain
        trig.getJobDataMap().put("REPEAT_POLICY",
                triggerDefinition.getRepeatPolicy());
        trig.getJobDataMap().put("REPEAT_POLICY_MINUTES_COUNT",
                triggerDefinition.getRepeatPolicyMinutesCount());
        // Policy-specific fields are stored beside REPEAT_POLICY so convertToTriggerDefinition can
        // rebuild the DTO; policies 2 and 3 need the daily or weekly event to be non-null or this
        // throws a NullPointerException.
        if (triggerDefinition.getRepeatPolicy() == 5) {
            trig.getJobDataMap().put("WEEK_OF_MONTH",
                    triggerDefinition.getWeekOfMonth());
            trig.getJobDataMap().put("DAY_OF_WEEK",
                    triggerDefinition.getDayOfWeek());
        } else if (triggerDefinition.getRepeatPolicy() == 2) {
            // daily
            trig.getJobDataMap().put("DAY_INTERVAL",
                    triggerDefinition.getDailyEvent().getDayInterval());
        } else if (triggerDefinition.getRepeatPolicy() == 3) {
            // weekly
            trig.getJobDataMap().put("WEEK_INTERVAL",
                    triggerDefinition.getWeeklyEvent().getWeekInterval());
            trig.getJobDataMap().put("WEEK_DAYS",
                    triggerDefinition.getWeeklyEvent().getWeekDays());
        }
        return trig;
    }

    /**
     * Same naming, start and end rules as defineSimpleTrig but with no repeat count; the caller
     * supplies the cron expression. It also stores the monthly event fields for policy 4.
     */
    private CronTrigger defineCronTrig(String jobName, String groupName,
                                       TriggerDefinitionDTO triggerDefinition) {
        CronTrigger trig = new CronTrigger();
        trig.setJobName(jobName);
        trig.setJobGroup(groupName);
        trig.setName(groupName + "." + jobName + ".Trig");
        if (triggerDefinition.getActiveFrom() != null) {
            trig.setStartTime(triggerDefinition.getActiveFrom());
        } else {
            trig.setStartTime(new Date());
        }
        trig.setEndTime(triggerDefinition.getActiveTo());

        // some more properties to maintain
        if (triggerDefinition.getRepeatPolicy() == 2) {
            // daily
            trig.getJobDataMap().put("DAY_INTERVAL",
                    triggerDefinition.getDailyEvent().getDayInterval());
        } else if (triggerDefinition.getRepeatPolicy() == 3) {
            // weekly
            trig.getJobDataMap().put("WEEK_INTERVAL",
                    triggerDefinition.getWeeklyEvent().getWeekInterval());
            trig.getJobDataMap().put("WEEK_DAYS",
                    triggerDefinition.getWeeklyEvent().getWeekDays());
        } else if (triggerDefinition.getRepeatPolicy() == 4) { // monthly
            trig.getJobDataMap().put("MONTH_INTERVAL",
                    triggerDefinition.getMonthlyEvent().getMonthInterval());
            trig.getJobDataMap().put("DAY_OF_MONTH",
                    triggerDefinition.getMonthlyEvent().getDayOfMonth());
            trig.getJobDataMap().put("EVERY",
                    triggerDefinition.getMonthlyEvent().getEvery());
            trig.getJobDataMap().put("WEEKDAY",
                    triggerDefinition.getMonthlyEvent().getWeekday());
        }
        trig.getJobDataMap().put("REPEAT_POLICY",
                triggerDefinition.getRepeatPolicy());
        trig.getJobDataMap().put("REPEAT_POLICY_MINUTES_COUNT",
                triggerDefinition.getRepeatPolicyMinutesCount());
        return trig;
    }

    /**
     * Replaces whatever trigger the job has under group.job.Trig with one built from the
     * definition. Minute and daily-by-interval policies get a SimpleTrigger passed to
     * addTriggerToScheduler; weekly uses a shifted SimpleTrigger; daily at a fixed time and
     * monthly go through the cron overload of scheduleJob. A policy outside 1 to 4 only removes
     * the old trigger, leaving the job unscheduled.
     */
    public void scheduleJob(String jobName, String groupName,
                            TriggerDefinitionDTO triggerDefinition) {
        getJobByName(jobName, groupName);

        // Removing first means the lookups in addTriggerToScheduler and the cron overload find no
        // trigger and take their create path; Quartz returns false rather than throwing when there
        // is nothing to remove.
        try {
            // always remove trigger from scheduler
            scheduler.unscheduleJob(groupName + "." + jobName + ".Trig", null);

        } catch (SchedulerException schedulerException) {
            logger.error(schedulerException, schedulerException);
        }

        switch (triggerDefinition.getRepeatPolicy()) {
            case 1: // minute
            {
                SimpleTrigger trig = defineSimpleTrig(jobName, groupName,
                        triggerDefinition);
                // Interval in milliseconds from the minutes count: 15 minutes gives 60000 * 15 =
                // 900000 ms. Errors in this case are not caught and reach the caller.
                trig
                        .setRepeatInterval(60000L
                                * triggerDefinition
                                .getRepeatPolicyMinutesCount());
                addTriggerToScheduler(trig);
            }
            break;

            case 2: // daily by interval
            {
                DailyEventDTO event = triggerDefinition.getDailyEvent();
                // A non-zero interval repeats every N days from the start time, so 2 days gives
                // 86400000 * 2 = 172800000 ms; zero instead fires every day at the start time's
                // hour and minute through cron. A null daily event throws out of this method.
                if (event.dayInterval != 0) {
                    SimpleTrigger trig = defineSimpleTrig(jobName, groupName,
                            triggerDefinition);
                    trig
                            .setRepeatInterval(86400000L
                                    * event.dayInterval);
                    addTriggerToScheduler(trig);
                } else {
                    try {
                        // activeFrom must be set here; a null start throws inside the try and is
                        // only logged, leaving the job without a trigger. A start at 07:30 gives 0
                        // 30 7 ? * *, every day at 07:30:00.
                        int minutes = triggerDefinition.getActiveFrom()
                                .getMinutes();
                        int hours = triggerDefinition.getActiveFrom()
                                .getHours();
                        String cronExpression = "0 " + minutes
                                + " "
                                + hours
                                + " ? * *";
                        CronTrigger cronTrig = defineCronTrig(jobName,
                                groupName, triggerDefinition);

                        cronTrig
                                .setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
                        cronTrig.setCronExpression(cronExpression);
                        // The cron overload builds its own CronTrigger from cronExpression and
                        // copies the data map, dates and misfire setting from cronTrig; cronTrig
                        // itself is never handed to Quartz.
                        scheduleJob(jobName, groupName, cronTrig.getName(),
                                cronExpression, cronTrig);
                    } catch (Exception ex) {
                        logger.error(ex, ex);
                    }
                }
            }
            break;

            case 3: // 'daily by day' = weekly
            {
                // Fires every weekInterval weeks on one weekday at the start time by moving the
                // start forward to that weekday and repeating at a fixed interval. An empty
                // weekday set throws on the array access and is only logged, so no trigger is
                // scheduled.
                try {
                    int minutes = triggerDefinition.getActiveFrom()
                            .getMinutes();
                    int hours = triggerDefinition.getActiveFrom().getHours();

                    Set<Integer> weekDays = triggerDefinition.getWeeklyEvent()
                            .getWeekDays();
                    int weekInterval = triggerDefinition.getWeeklyEvent()
                            .getWeekInterval();
                    // only the first selected weekday is used
                    int weekday = (Integer) weekDays.toArray()[0];
                    SimpleTrigger trig = defineSimpleTrig(jobName, groupName,
                            triggerDefinition);
                    Calendar c = Calendar.getInstance();
                    c.setTime(trig.getStartTime());
                    // The weekday is compared on the Calendar.DAY_OF_WEEK scale, and the gap is
                    // wrapped into 0 to 6 days: weekday 2 with a start on day 5 gives 2 - 5 = -3,
                    // plus 7 = 4 days forward. A start already on that weekday stays where it is.
                    int inter = weekday - c.get(Calendar.DAY_OF_WEEK);
                    if (inter < 0) {
                        inter += 7;
                    }
                    if (inter > 0) {
                        c.add(Calendar.DATE, inter);
                    }
                    // Adding whole days with Calendar.DATE keeps the start's time of day.
                    trig.setStartTime(c.getTime());
                    // Interval of weekInterval weeks in milliseconds: 2 weeks gives 86400000 * 2 *
                    // 7 = 1209600000 ms.
                    trig.setRepeatInterval(86400000L
                            * weekInterval
                            * 7L);
                    addTriggerToScheduler(trig);
                } catch (Exception ex) {
                    logger.error(ex, ex);
                }
            }
            break;

            // Monthly through a cron month field of 1/monthInterval, which fires every
            // monthInterval months counting from January, so 3 gives January, April, July and
            // October.
            case 4: {
                try {
                    int minutes = triggerDefinition.getActiveFrom()
                            .getMinutes();
                    int hours = triggerDefinition.getActiveFrom().getHours();
                    String cronExpression = "";
                    int monthInterval = triggerDefinition.getMonthlyEvent()
                            .getMonthInterval();
                    int dayOfMonth = triggerDefinition.getMonthlyEvent()
                            .getDayOfMonth();
                    boolean every = triggerDefinition.getMonthlyEvent()
                            .getEvery();
                    int weekday = triggerDefinition.getMonthlyEvent()
                            .getWeekday();
                    // Without every, dayOfMonth is a calendar day: 02:00 on the 15th every 3
                    // months gives 0 0 2 15 1/3 ? *. With every, dayOfMonth is the week's ordinal
                    // and weekday is the Quartz day of week, so weekday 2 and dayOfMonth 1 give 0
                    // 0 2 ? 1/3 2#1, the first Monday.
                    if (!every) {
                        cronExpression = "0 " + minutes + " "
                                + hours
                                + " " + dayOfMonth + " 1/" + monthInterval + " ? *";
                    } else {
                        cronExpression = "0 " + minutes + " "
                                + hours
                                + " ? 1/" + monthInterval + " " + weekday + "#"
                                + dayOfMonth + "";
                    }
                    // As in the daily cron case, activeFrom and the monthly event must be
                    // non-null, and any failure, including an invalid expression, is only logged.
                    CronTrigger cronTrig = defineCronTrig(jobName, groupName,
                            triggerDefinition);
                    cronTrig.setCronExpression(cronExpression);
                    cronTrig
                            .setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
                    scheduleJob(jobName, groupName, cronTrig.getName(),
                            cronExpression, cronTrig);

                } catch (Exception ex) {
                    logger.error(ex, ex);
                }
            }
            break;

        }
    }

    /**
     * Schedules a new trigger or replaces the one with the same name. The trigger only names its
     * job, so the job must already be stored, which is why createJob adds the job before
     * scheduling.
     */
    private void addTriggerToScheduler(SimpleTrigger trig) {
        try {
            if (scheduler.getTrigger(trig.getName(), null) == null) {
                scheduler.scheduleJob(trig);
            } else {
                scheduler.rescheduleJob(trig.getName(), null, trig);
            }
        } catch (SchedulerException schedulerException) {
            logger.error(schedulerException, schedulerException);
        }
    }

    /**
     * Sets, changes or removes the cron trigger triggerName, chosen by whether that trigger exists
     * and whether cronStr is given. No trigger and no expression only stores the job again; no
     * trigger with an expression creates one; an existing trigger with no expression is removed;
     * both present reschedules with a new trigger. Dates, data map and misfire setting come from
     * definedTrigger, which is a placeholder starting now when null.
     */
    public void scheduleJob(String jobName, String groupName,
                            String triggerName, String cronStr, Trigger definedTrigger)
            throws ParseException, SchedulerException {
        // retrieve the schedule
        JobDetail jobDetail = getJobByName(jobName, groupName);
        if (definedTrigger == null) {
            // a plain cron string: no data, starts now
            definedTrigger = new CronTrigger();
            definedTrigger.setStartTime(new Date());
        }
        Trigger trigger = scheduler.getTrigger(triggerName, null);

        if (trigger == null && cronStr == null) {
            // jobDetail comes from getJobByName and is null when the job is not stored.
            scheduler.addJob(jobDetail, true);
        } else if (trigger == null) {

            // Create trigger
            trigger = new CronTrigger(triggerName, null, cronStr);
            trigger.setJobName(jobName);
            trigger.setJobGroup(groupName);
            if (definedTrigger.getJobDataMap() != null) {
                trigger.setJobDataMap(definedTrigger.getJobDataMap());
            }
            // The expression comes from cronStr, but the start, end and data map come from
            // definedTrigger, so REPEAT_POLICY and the event fields reach the stored trigger for
            // convertToTriggerDefinition.
            trigger.setStartTime(definedTrigger.getStartTime());
            trigger.setEndTime(definedTrigger.getEndTime());
            trigger
                    .setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
            // if match
            if (jobDetail != null && trigger != null) {
                // The trigger is only scheduled when the job is stored; otherwise nothing happens
                // and no error is raised.
                scheduler.scheduleJob(trigger);
            }
        } else if (cronStr == null) {
            // Clearing the cron string removes only the trigger; jobs made by createJob are
            // durable and stay stored without it.
            scheduler.unscheduleJob(triggerName, null);
        } else {
            // change schedule
            Trigger newTrigger = new CronTrigger(triggerName, null, cronStr);

            newTrigger.setJobName(jobName);
            newTrigger.setJobGroup(groupName);
            if (definedTrigger.getJobDataMap() != null) {
                newTrigger.setJobDataMap(definedTrigger.getJobDataMap());
            }
            newTrigger.setStartTime(definedTrigger.getStartTime());
            newTrigger.setEndTime(definedTrigger.getEndTime());
            // Unlike the create branch, the misfire setting is copied from definedTrigger: the DTO
            // paths set do-nothing on it, while the placeholder keeps CronTrigger's default.
            newTrigger.setMisfireInstruction(definedTrigger
                    .getMisfireInstruction());

            // Swaps the trigger found by name for the new one, keeping the same name.
            scheduler.rescheduleJob(trigger.getName(), null, newTrigger);
        }
    }

    public void startScheduler() {

    }

    /**
     * Shuts Quartz down; per Quartz, a scheduler that has been shut down cannot be started again.
     */
    public void stopScheduler() {
        try {
            scheduler.shutdown();
        } catch (SchedulerException e) {
            logger.error(e, e);
        }
    }

    /**
     * Pauses the job's triggers, then asks the BatchRunner of the job's host to terminate the
     * command, so a run already in progress is also stopped. Every failure, including from
     * pauseJob itself, is logged and swallowed rather than thrown.
     */
    public void pauseJob(String jobName, String groupName)
            throws SchedulerException {
        try {
            scheduler.pauseJob(jobName, groupName);
            JobDetail jobDetail = scheduler.getJobDetail(jobName, groupName);
            if (jobDetail == null) {
                logger
                        .info("JobDetail object not found by the scheduler for jobName="
                                + jobName
                                + ", groupName="
                                + groupName
                                + ". The job is not being executed right now.");
            } else {
                // remote.bean holds the host name written by updateJobDataMap; a job without one
                // is only paused.
                String host = (String) jobDetail.getJobDataMap().get(
                        "remote.bean");
                if (host != null) {
                    BatchRunner br = (BatchRunner) remoteBeanProviderServices
                            .getBeanByHost(host);
                    if (br != null) {
                        br.terminateCommand(jobName, groupName);
                    }
                }
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        }
    }

    public void resumeJob(String jobName, String groupName)
            throws SchedulerException {
        scheduler.resumeJob(jobName, groupName);
    }

    public void pauseJobGroup(String groupName) throws SchedulerException {
        scheduler.pauseJobGroup(groupName);
    }

    public void resumeJobGroup(String groupName) throws SchedulerException {
        scheduler.resumeJobGroup(groupName);
    }

    public String getJobGroup(String jobName) {
        return jobName;
    }

    public void assignJob() {

    }

    private void loadGroups() {
    }

    public void setBatchCommands(List<CommandInfoDTO> batchCommands) {
        this.batchCommands = batchCommands;
    }

    public List<CommandInfoDTO> getBatchCommands() {
        return batchCommands;
    }

    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        this.context = applicationContext;
    }

    /**
     * Same service call as updateHost; saveHostInfo decides between insert and update.
     */
    public HostInfoDTO createHost(HostInfoDTO hostInfoDTO) {
        return hostInfoServices.saveHostInfo(hostInfoDTO);
    }

    public HostInfoDTO updateHost(HostInfoDTO hostInfoDTO) {
        return hostInfoServices.saveHostInfo(hostInfoDTO);
    }

    public void deleteHost(HostInfoDTO hostInfoDTO) {
        hostInfoServices.deleteHostInfo(hostInfoDTO);

    }

    /**
     * Copied into a new ArrayList so the caller gets a List from the service's collection.
     */
    public List<HostInfoDTO> getRemoteHosts() {
        return new ArrayList<HostInfoDTO>(hostInfoServices.getAllHostInfos());
    }

    /**
     * Linear search of batchCommands for the first entry with this class name; with no match the
     * class name itself is returned. batchCommands must have been set.
     */
    private String findCommandNameForClass(String command_class_name) {
        String ret = command_class_name;
        for (int i = 0; i < batchCommands.size(); i++) {
            CommandInfoDTO ci = batchCommands.get(i);
            if (ci.getCommandClassName().equals(command_class_name)) {
                return ci.getName();
            }
        }

        return ret;
    }

    /**
     * Returns the name of the command with the matching id, or the id as text when none matches,
     * so 42 with no match gives "42".
     */
    private String findNameForCommandId(int commandId) {
        String ret = Integer.toString(commandId);

        Collection<CommandDefinitionDTO> li = getCommandDefinitionServices()
                .getCommands();
        for (int i = 0; i < li.size(); i++) {
            CommandDefinitionDTO cd = (CommandDefinitionDTO) li.toArray()[i];
            if (cd.getId() == commandId) {
                return cd.getName();
            }
        }

        return ret;
    }

    /**
     * Builds the client view of a job from its stored JobDetail and triggers, returning null when
     * the job is missing or any step fails. Job fields come from the data map keys written by
     * updateJobDataMap; the status is the Quartz trigger state as text, forced to blocked for a
     * continuous job that is running.
     */
    @Override
    public JobInfoDTO getJobInfo(String jobName, String jobGroup) {
        JobInfoDTO ji = new JobInfoDTO();
        ji.setName(jobName);
        ji.setGroup(jobGroup);
        try {
            JobDetail jobDetail = scheduler.getJobDetail(jobName, jobGroup);
            if (jobDetail == null) {
                // The message prefix is matched in the catch below so that a missing job is logged
                // at info level rather than as an error; changing this text breaks that match.
                throw new Exception("cannot acquire job detail for jobName="
                        + jobName + " jobGroup=" + jobGroup);
            }
            ji.setCommandClassName(jobDetail.getJobDataMap().getString(
                    "commandClassName"));
            ji.setContinuous((Boolean) jobDetail.getJobDataMap().get(
                    "job.type.continuous"));
            // command.id is read through toString and parsed, so any value whose text is a decimal
            // integer works; anything else throws NumberFormatException and the whole result
            // becomes null.
            Object o = jobDetail.getJobDataMap().get("command.id");
            if (o != null) {
                logger.info("?commandId=" + o.toString());
                ji.setCommand(findNameForCommandId(Integer.parseInt(o
                        .toString())));
                ji.setCommandId(Integer.parseInt(o.toString()));

            }
            ji.setParameters((Map) jobDetail.getJobDataMap()
                    .get("job.parameters"));
            ji.setEnvArray((Collection<JobEnvItemDTO>) jobDetail.getJobDataMap()
                    .get("remote.job.environment"));
            ji.setArguments(jobDetail.getJobDataMap().getString(
                    "remote.job.arguments"));
            ji.setLast_run((Date) jobDetail.getJobDataMap().get(
                    "job.last_run"));
            ji.setMax_proc_time((Long) jobDetail.getJobDataMap().get(
                    "job.max_proc_time"));

            String remoteBeanId = jobDetail.getJobDataMap().getString(
                    "remote.bean");
            if (remoteBeanId != null) {
                ji.setHost(remoteBeanId);
            }
            // Exactly one trigger sets the state, the expression and the rebuilt definition;
            // several triggers are joined as their toString text separated by semicolons and leave
            // the state at STATE_NONE; an empty array leaves the trigger text empty.
            Trigger[] trig = scheduler.getTriggersOfJob(jobName, jobGroup);
            int trigState = Trigger.STATE_NONE;
            if (trig != null) {
                ji.setTrigger("");
                int tc = trig.length;
                if (tc == 1) {
                    trigState = scheduler.getTriggerState(trig[0].getName(),
                            trig[0].getGroup());
                    if (CronTrigger.class.isInstance(trig[0])) {
                        CronTrigger ct = (CronTrigger) trig[0];
                        ji.setTrigger(ct.getCronExpression());
                        // A cron trigger yields both its expression and a rebuilt definition; a
                        // simple trigger yields only the definition and keeps the empty trigger
                        // text.
                        ji.setComplexTrigger(convertToTriggerDefinition(ct));
                    } else if (SimpleTrigger.class.isInstance(trig[0])) {
                        ji
                                .setComplexTrigger(convertToTriggerDefinition((SimpleTrigger) trig[0]));
                    } else {
                        ji.setTrigger(trig[0].toString());
                    }
                    ji.setNext_run(trig[0].getNextFireTime());
                } else {
                    // handle a case in a loop when many triggers bind
                    // to single job
                    for (int k = 0; k < tc; k++) {
                        ji.setTrigger(ji.getTrigger() + trig[k].toString()
                                + ";");
                    }
                }
            }
            // The state number is sent as text; deleteJob compares the status against these same
            // strings.
            ji.setStatus(String.valueOf(trigState));

            // if job is continuous and job is running
            if (ji.getContinuous() != null
                    && ji.getContinuous()
                    && ContinousJobHelper.isJobRunning(jobDetail, scheduler
                    .getContext())) {
                // A running continuous job is reported as blocked whatever its trigger state,
                // checked against the scheduler context that ContinousJobHelper reads.
                ji.setStatus(String.valueOf(Trigger.STATE_BLOCKED));
            }

        } catch (Exception e) {
            if (e.getMessage() != null && e.getMessage().startsWith("cannot acquire job")) {
                logger.info(e, e);
            } else {
                logger.error(e, e);
            }
            ji = null;

        } catch (Throwable e) {
            // Errors that are not Exceptions, such as a NoClassDefFoundError, also end in a null
            // result instead of reaching the caller.
            logger.error(e, e);
            ji = null;
        }

        return ji;
    }

    /**
     * Walks every job group and job name known to Quartz and collects the getJobInfo results,
     * dropping jobs for which it returned null. A scheduler exception stops the walk and returns
     * the jobs gathered so far.
     */
    public List<JobInfoDTO> getJobInfos() {
        logger.info("getJobInfos :: start");
        List<JobInfoDTO> jil = new ArrayList<JobInfoDTO>();

        try {
            String[] jobGroups = scheduler.getJobGroupNames();
            int jobGroupCnt = jobGroups.length;
            for (int i = 0; i < jobGroupCnt; i++) {
                String jobGroup = jobGroups[i];
                String[] jobNames = scheduler.getJobNames(jobGroup);
                int jobCnt = jobNames.length;
                for (int j = 0; j < jobCnt; j++) {
                    logger.info("adding job " + j + "of " + jobCnt
                            + "in group " + jobGroup + "...");
                    String jobName = jobNames[j];
                    JobInfoDTO ji = getJobInfo(jobName, jobGroup);
                    if (ji != null) {
                        jil.add(ji);
                    }
                    logger.info(j + "of " + jobCnt + "...done!");
                }
            }
        } catch (Exception e) {
            logger.error(e, e);
        }
        logger.info("getJobInfos :: end");
        logger.info("returning collection size:" + jil.size());
        return jil;
    }

    /**
     * Refuses a duplicate name and group, stores a new durable RemoteJobDelegate job from the DTO,
     * then attaches a trigger from the complex definition if there is one, else from the plain
     * cron string, and returns the job as read back.
     */
    @Override
    public JobInfoDTO createJob(JobInfoDTO jobInfo) {
        try {
            // The RuntimeException is not caught by the SchedulerException handler, so a duplicate
            // reaches the caller; a failing lookup is only logged and creation goes on.
            if (scheduler.getJobDetail(jobInfo.getName(), jobInfo.getGroup()) != null) {
                throw new RuntimeException("Job with given name exists. " +
                        "Please provide unique name and try again.");
            }
        } catch (SchedulerException e) {
            logger.error(e, e);
        }

        JobDetail jobDetail = new JobDetail();
        jobDetail.setJobClass(RemoteJobDelegate.class);
        jobDetail.setGroup(jobInfo.getGroup());
        jobDetail.setName(jobInfo.getName());
        // Durable so the job stays stored while it has no trigger, for example between addJob and
        // scheduling or after its cron string is cleared.
        jobDetail.setDurability(true);
        // package it up
        updateJobDataMap(jobInfo, jobDetail);

        try {
            // Must come before scheduling because the triggers only name the job; replace=true
            // overwrites any job with the same name and group.
            scheduler.addJob(jobDetail, true);
            if (jobInfo.getComplexTrigger() != null) {
                scheduleJob(jobInfo.getName(), jobInfo.getGroup(), jobInfo
                        .getComplexTrigger());
            } else {
                // With no cron string either, the cron overload finds no trigger and just stores
                // the job again, leaving it unscheduled.
                scheduleJob(jobInfo.getName(), jobInfo.getGroup(), jobInfo
                        .getGroup()
                        + "." + jobInfo.getName() + ".Trig",
                        jobInfo.getTrigger(), null);
            }
        } catch (ParseException e) {
            logger.error(e, e);
        } catch (SchedulerException e) {
            logger.error(e, e);
        }

        // Read back from Quartz, so the result is null if storing the job failed.
        return getJobInfo(jobInfo.getName(), jobInfo.getGroup());
    }

    /**
     * A job may be deleted only if its DTO status is null, STATE_NONE or STATE_PAUSED; the check
     * uses the status the client sent, not a fresh scheduler lookup.
     */
    public void deleteJob(JobInfoDTO jobInfo) {
        try {
            if (jobInfo.getStatus() != null &&
                    !jobInfo.getStatus().equals("" + Trigger.STATE_NONE) // trigger not found
                    && !jobInfo.getStatus().equals("" + Trigger.STATE_PAUSED)) {
                throw new RuntimeException("auto_localize:bm.job.delete.error.pause.required");
            }

            // Quartz also removes the job's triggers when it deletes the job.
            scheduler.deleteJob(jobInfo.getName(), jobInfo.getGroup());
        } catch (SchedulerException e) {
            logger.error(e, e);
            throw new RuntimeException("SchedulerException during job delete occured", e);
        }
    }

    /**
     * Writes every key, nulls included, so an update replaces the earlier values instead of
     * merging with them; these keys are the ones getJobInfo, pauseJob and jobStatus read back.
     */
    private void updateJobDataMap(JobInfoDTO jobInfo, JobDetail jobDetail) {
        if (jobDetail.getJobDataMap() == null)
            jobDetail.setJobDataMap(new JobDataMap());
        jobDetail.getJobDataMap().put("remote.bean", jobInfo.getHost());
        jobDetail.getJobDataMap().put("command.id", jobInfo.getCommandId());
        jobDetail.getJobDataMap().put("commandClassName",
                jobInfo.getCommandClassName());
        jobDetail.getJobDataMap().put("job.type.continuous",
                jobInfo.getContinuous());
        jobDetail.getJobDataMap().put("remote.job.arguments",
                jobInfo.getArguments());
        jobDetail.getJobDataMap().put("remote.job.environment",
                jobInfo.getEnvArray());
        jobDetail.getJobDataMap().put("job.type", jobInfo.getType());
        jobDetail.getJobDataMap()
                .put("job.description", jobInfo.getDescription());
        jobDetail.getJobDataMap().put("job.log_filename",
                jobInfo.getLog_filename());
        jobDetail.getJobDataMap().put("job.active", jobInfo.getActive());
        jobDetail.getJobDataMap().put("job.max_proc_time",
                jobInfo.getMax_proc_time());
        jobDetail.getJobDataMap().put("job.parameters",
                jobInfo.getParameters());
    }

    /**
     * Loads the job under its old name and group, overwrites its data map, stores it under the new
     * name and group and rebuilds its trigger as createJob does. Returns null only if the old job
     * lookup throws; the old name and group must name a stored job, because a null detail goes
     * straight into updateJobDataMap.
     */
    public JobInfoDTO updateJob(JobInfoDTO jobInfo) {
        JobDetail jobDetail = null;
        try {
            jobDetail = scheduler.getJobDetail(jobInfo.getOld_name(), jobInfo
                    .getOld_group());
        } catch (SchedulerException e) {
            logger.error(e, e);
            return null;
        }
        // package it up
        updateJobDataMap(jobInfo, jobDetail);

        try {
            if (jobInfo.getOld_group().equals(jobInfo.getGroup())
                    && jobInfo.getOld_name().equals(jobInfo.getName())) {
                scheduler.addJob(jobDetail, true);
            } else {
                // A rename is a delete followed by an add: deleting the old job drops its old
                // trigger too, and the trigger is recreated under the new group.job.Trig name
                // below.
                scheduler.deleteJob(jobDetail.getName(), jobDetail.getGroup());
                jobDetail.setName(jobInfo.getName());
                jobDetail.setGroup(jobInfo.getGroup());
                scheduler.addJob(jobDetail, true);
            }

            if (jobInfo.getComplexTrigger() != null) {
                scheduleJob(jobInfo.getName(), jobInfo.getGroup(), jobInfo
                        .getComplexTrigger());
            } else {
                scheduleJob(jobInfo.getName(), jobInfo.getGroup(), jobInfo
                        .getGroup()
                        + "." + jobInfo.getName() + ".Trig", jobInfo.getTrigger(), null);
            }
        } catch (ParseException e) {
            logger.error(e, e);
        } catch (SchedulerException e) {
            logger.error(e, e);
        }
        return getJobInfo(jobInfo.getName(), jobInfo.getGroup());
    }

    /**
     * Goes through pauseJob(String, String), so a running remote command is also terminated.
     */
    public void pauseJob(JobInfoDTO jobInfo) {
        try {
            pauseJob(jobInfo.getName(), jobInfo.getGroup());
        } catch (SchedulerException e) {
            logger.error(e, e);
        }
    }

    /**
     * Calls Quartz directly, exactly as resumeJob(String, String) does.
     */
    public void resumeJob(JobInfoDTO jobInfo) {
        try {
            scheduler.resumeJob(jobInfo.getName(), jobInfo.getGroup());
        } catch (SchedulerException e) {
            logger.error(e, e);
        }

    }

    public void setHosts(List<HostInfoDTO> hosts) {
        this.hosts = hosts;
    }

    /**
     * Reads from hostInfoServices; the list given to setHosts is not returned here.
     */
    public List<HostInfoDTO> getHosts() {
        return new ArrayList<HostInfoDTO>(hostInfoServices.getAllHostInfos());
    }

    public void AddDependantJob(DependentJobDefinitionDTO def) {
        dependancyManager.AddDependantJob(def);
    }

    public void RemoveDependantJob(DependentJobDefinitionDTO def) {
        dependancyManager.RemoveDependantJob(def);
    }

    public Collection<JobRunInfoDTO> getJobRunInfos() {
        return jobRunInfoServices.getAllJobRunInfos();
    }

    public Collection<ActiveJobInfoDTO> getActiveJobs() {
        return activeJobInfoServices.getAllActiveJobInfos();
    }

    /**
     * Copies only the start and end dates, with no repeat policy or event.
     */
    private TriggerDefinitionDTO convertToComplexTriggerDefinition(Trigger trigger) {
        TriggerDefinitionDTO def = new TriggerDefinitionDTO();
        try {
            def.setActiveFrom(trigger.getStartTime());
            def.setActiveTo(trigger.getEndTime());
        } catch (Exception ex) {
            logger.error(ex, ex);
        }

        return def;
    }

    /**
     * Reverses defineSimpleTrig and defineCronTrig: reads REPEAT_POLICY, the minute count and the
     * event fields from the trigger data map into a DTO, plus the repeat count for a simple
     * trigger. A missing or mistyped entry is logged and the DTO comes back with whatever was set
     * before the failure.
     */
    private TriggerDefinitionDTO convertToTriggerDefinition(Trigger trig) {
        TriggerDefinitionDTO def = new TriggerDefinitionDTO();
        try {
            def.setActiveFrom(trig.getStartTime());
            def.setActiveTo(trig.getEndTime());
            if (trig instanceof SimpleTrigger) {
                def.setMaxRepeatCount(((SimpleTrigger) trig).getRepeatCount());
            }
            // The casts expect the Integer and Boolean values written by the trigger builders;
            // triggers made from a plain cron string carry none of these keys.
            def.setRepeatPolicy((Integer) trig.getJobDataMap().get(
                    "REPEAT_POLICY"));
            def.setRepeatPolicyMinutesCount((Integer) trig.getJobDataMap()
                    .get("REPEAT_POLICY_MINUTES_COUNT"));
            if (def.getRepeatPolicy() == 2) {
                // daily
                DailyEventDTO event = new DailyEventDTO();
                event.setDayInterval((Integer) trig.getJobDataMap().get(
                        "DAY_INTERVAL"));
                def.setEvent(event);
                def.setDailyEvent(event);
            } else if (def.getRepeatPolicy() == 3) {
                // weekly
                WeeklyEventDTO event = new WeeklyEventDTO();
                event.setWeekInterval((Integer) trig.getJobDataMap().get(
                        "WEEK_INTERVAL"));
                event.setWeekDays((Set<Integer>) trig.getJobDataMap().get(
                        "WEEK_DAYS"));
                def.setEvent(event);
                def.setWeeklyEvent(event);
            } else if (def.getRepeatPolicy() == 4) {
                // monthly
                MonthlyEventDTO event = new MonthlyEventDTO();
                event.setMonthInterval((Integer) trig.getJobDataMap().get(
                        "MONTH_INTERVAL"));
                event.setDayOfMonth((Integer) trig.getJobDataMap().get(
                        "DAY_OF_MONTH"));
                event
                        .setEvery((Boolean) trig.getJobDataMap().get("EVERY"));
                event
                        .setWeekday((Integer) trig.getJobDataMap().get("WEEKDAY"));

                def.setEvent(event);
                def.setMonthlyEvent(event);
            }

        } catch (Exception ex) {
            logger.error(ex, ex);
        }

        // Logged and printed whether or not the conversion succeeded.
        logger.info("trigger " + trig.getName() + ":");
        DebugHelper.PrintObject(def);
        return def;
    }

    public void setJobMessageReceiverURL(String jobMessageReceiverURL) {
        this.jobMessageReceiverURL = jobMessageReceiverURL;
    }

    public String getJobMessageReceiverURL() {
        return this.jobMessageReceiverURL;
    }

    public void setCodeBaseURL(String codeBaseURL) {
        this.codeBaseURL = codeBaseURL;
    }

    public String getCodeBaseURL() {
        return this.codeBaseURL;
    }

    /**
     * Create and update both call saveJobGroup.
     */
    public JobGroupDTO createGroup(JobGroupDTO jobGroup) {
        return jobGroupServices.saveJobGroup(jobGroup);
    }

    /**
     * Refuses while any job is in a Quartz group whose name is this group's id as text, so id 7
     * blocks on jobs in group "7"; the check scans every job through getJobInfos.
     */
    public void deleteGroup(JobGroupDTO jobGroup) {
        List<JobInfoDTO> jobs = getJobInfos();
        for (JobInfoDTO job : jobs) {
            if (job.getGroup().equals(String.valueOf(jobGroup.getId()))) {
                throw new RuntimeException("Cannot remove group because it is associated with " + job.getName() + " job.");
            }
        }

        jobGroupServices.deleteJobGroup(jobGroup);
    }

    public List<JobGroupDTO> getGroups() {
        return new ArrayList<JobGroupDTO>(jobGroupServices.getAllJobGroups());
    }

    public JobGroupDTO updateGroup(JobGroupDTO jobGroup) {
        return jobGroupServices.saveJobGroup(jobGroup);
    }

    public void setJobGroupServices(JobGroupServices jobGroupServices) {
        this.jobGroupServices = jobGroupServices;
    }

    public JobGroupServices getJobGroupServices() {
        return this.jobGroupServices;
    }

    public void setJobRunInfoServices(JobRunInfoServices jobRunInfoServices) {
        this.jobRunInfoServices = jobRunInfoServices;
    }

    public JobRunInfoServices getJobRunInfoServices() {
        return this.jobRunInfoServices;
    }

    public void setActiveJobInfoServices(
            ActiveJobInfoServices activeJobInfoServices) {
        this.activeJobInfoServices = activeJobInfoServices;
    }

    public ActiveJobInfoServices getActiveJobInfoServices() {
        return this.activeJobInfoServices;
    }

    public void setHostInfoServices(HostInfoServices hostInfoServices) {
        this.hostInfoServices = hostInfoServices;
    }

    public HostInfoServices getHostInfoServices() {
        return this.hostInfoServices;
    }

    public void setRemoteBeanProviderServices(
            RemoteBeanProviderServices remoteBeanProviderServices) {
        this.remoteBeanProviderServices = remoteBeanProviderServices;
    }

    public RemoteBeanProviderServices getRemoteBeanProviderServices() {
        return remoteBeanProviderServices;
    }

    public void deleteCommand(CommandDefinitionDTO commandDefinitionDTO) {
        commandDefinitionServices.deleteCommand(commandDefinitionDTO);
    }

    public CommandDefinitionDTO getCommandById(int commandId) {
        return commandDefinitionServices.getCommandById(commandId);
    }

    public List<CommandDefinitionDTO> getCommands() {
        return new ArrayList<CommandDefinitionDTO>(commandDefinitionServices
                .getCommands());
    }

    public CommandDefinitionDTO saveCommand(
            CommandDefinitionDTO commandDefinitionDTO) {
        return commandDefinitionServices.saveCommand(commandDefinitionDTO);
    }

    public void setCommandDefinitionServices(
            CommandDefinitionServices commandDefinitionServices) {
        this.commandDefinitionServices = commandDefinitionServices;
    }

    public CommandDefinitionServices getCommandDefinitionServices() {
        return this.commandDefinitionServices;
    }

    public HostInfoDTO getHostById(Long id) {
        return hostInfoServices.getById(id);
    }

    public Collection<JobRunInfoDTO> getJobRunInfosForJob(String jobName,
                                                          String groupName) {
        return jobRunInfoServices.getJobRunInfosForJob(jobName, groupName);
    }

    public Integer getCount(FilterSettingsDTO filterSettings) {
        return jobRunInfoServices.getCount(filterSettings);
    }

    public Collection<JobRunInfoDTO> getFiltered(FilterSettingsDTO filterSettings) {
        return jobRunInfoServices.getFiltered(filterSettings);
    }

    public Integer deleteOldJobsRunInfos(Integer numOfDays) {
        return jobRunInfoServices.deleteOldJobsRunInfos(numOfDays);
    }

    public void cleanupActiveJobs() {
        // remove active job entries whose job is known to the scheduler
        // but is no longer running
        try {
            Collection<ActiveJobInfoDTO> col = activeJobInfoServices
                    .getAllActiveJobInfos();
            if (col != null && !col.isEmpty()) {
                for (ActiveJobInfoDTO aji : col) {
                    // find matching job name
                    JobDetail jb = getScheduler().getJobDetail(
                            aji.getJobName(), aji.getJobGroup());
                    // Entries whose job is not in the scheduler at all are kept; only stored jobs
                    // that ContinousJobHelper reports as not running are removed. Any exception
                    // ends the pass, leaving the remaining entries unchecked.
                    if (jb != null
                            && !ContinousJobHelper.isJobRunning(jb, this.scheduler
                                    .getContext())) {
                        logger.debug("removing zombie job "
                                + aji.getJobGroup() + "."
                                + aji.getJobName());
                        activeJobInfoServices.deleteActiveJobInfo(aji);
                    }
                }
            }
        } catch (Exception ex) {
            logger.error(ex, ex);
        }

    }

    /**
     * Asks the remote diagnostic service named by the job's diagnosticURL environment entry for
     * its status and returns the status value of the reply. With no URL, including when the job
     * lookup fails, it throws DiagnosticException; a failing remote call is logged and the default
     * message is returned.
     */
    public String jobStatus(JobInfoDTO job) throws DiagnosticException {
        Collection<JobEnvItemDTO> envArray = null;
        String diagnosticURL = null;
        String result = "No diagnostic service defined.";

        // the diagnostic endpoint is taken from the job as stored in the scheduler
        try {
            JobDetail jobDetail = scheduler.getJobDetail(job.getName(),
                    job.getGroup());
            if (jobDetail != null) {
                envArray = (Collection<JobEnvItemDTO>) jobDetail.getJobDataMap()
                        .get("remote.job.environment");
            }
        } catch (SchedulerException e) {
            logger.error(e, e);
        }

        if (envArray != null) {
            for (JobEnvItemDTO env : envArray) {
                // The first entry named diagnosticURL is used.
                if (env.getName().equals("diagnosticURL")) {
                    diagnosticURL = env.getValue();
                    break;
                }
            }
        }

        if (diagnosticURL != null) {
            // A new RMI proxy is built on each call; afterPropertiesSet looks up the service, and
            // a lookup failure there is outside the try and reaches the caller.
            RmiProxyFactoryBean pfb = new RmiProxyFactoryBean();
            pfb.setServiceUrl(diagnosticURL);
            pfb.setServiceInterface(DiagnosticRemoteService.class);
            pfb.afterPropertiesSet();
            DiagnosticRemoteService service = (DiagnosticRemoteService) pfb.getObject();
            try {
                DiagnosticInfoDTO info = service.getTasksStatus();
                Map<String, Serializable> infoMap = info.getInfoMap();
                // A reply without a status entry gives null.
                result = (String) infoMap.get("status");
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
        } else {
            throw new DiagnosticException("No diagnostic service defined.");
        }
        return result;
    }
}
