/*
 * Calls the scheduling manager as a remote client does, through the RMI proxy set up by the base
 * class, against a back end started fresh for each test. Most tests build jobs with job(), which
 * fills in a fixed group, command and host plus either a trigger definition or a cron, and then
 * check what the manager answers. A few reach into the Spring context for the Quartz scheduler, a
 * service or the session factory. The counts asserted below include what the back end holds at
 * start: one command, one host and one group.
 */
package com.fenberen.bss.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brireria.core.dto.FilterSettingsDTO;
import com.brireria.ePerformanceMonitor.commands.MonitorRunCommand;
import com.fenberen.bss.scheduler.dao.hibernate.HostInfoDAOImpl;
import com.fenberen.bss.scheduler.dto.ActiveJobInfoDTO;
import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;
import com.fenberen.bss.scheduler.dto.DailyEventDTO;
import com.fenberen.bss.scheduler.dto.DependentJobDefinitionDTO;
import com.fenberen.bss.scheduler.dto.HostInfoDTO;
import com.fenberen.bss.scheduler.dto.JobGroupDTO;
import com.fenberen.bss.scheduler.dto.JobInfoDTO;
import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.fenberen.bss.scheduler.dto.MonthlyEventDTO;
import com.fenberen.bss.scheduler.dto.TriggerDefinitionDTO;
import com.fenberen.bss.scheduler.dto.WeeklyEventDTO;
import com.fenberen.bss.scheduler.service.ActiveJobInfoServices;
import com.fenberen.bss.scheduler.service.JobRunInfoServices;
import com.fenberen.eBatchRunner.commands.JRubyBatchCommand;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.quartz.Scheduler;

public class SchedulingManagerRemoteTest extends BackEndTestBase {

    /**
     * A Quartz cron whose fire times all lie far ahead, so jobs using it are scheduled but never
     * run during a test.
     */
    private static final String NEVER = "0 0 12 * * ? 2099";

    @BeforeClass
    public static void withoutPopulation() {
        // Set before the first test's setup starts a back end, so every back end in this class
        // sees it.
        System.setProperty("populateNmsJobs", "false");
    }

    private static JobInfoDTO job(String name, TriggerDefinitionDTO trigger, String cron) {
        JobInfoDTO job = new JobInfoDTO();
        job.setName(name);
        job.setGroup("44000");
        job.setCommandId(45000);
        job.setHost("DEVSTATION_LOCALHOST");
        job.setComplexTrigger(trigger);
        job.setTrigger(cron);
        return job;
    }

    private static TriggerDefinitionDTO trigger(int repeatPolicy, Date from) {
        TriggerDefinitionDTO trigger = new TriggerDefinitionDTO();
        trigger.setRepeatPolicy(repeatPolicy);
        trigger.setActiveFrom(from);
        return trigger;
    }

    /**
     * Used as activeFrom, this keeps the first fire time an hour ahead of the test.
     */
    private static Date inOneHour() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, 1);
        return c.getTime();
    }

    @Test
    public void commandsAreSavedReadAndDeleted() {
        CommandDefinitionDTO command = new CommandDefinitionDTO();
        command.setName("monitor");
        command.setCommand_class_name(MonitorRunCommand.class.getName());
        command.setArguments("a b");
        // The back end starts with one command, so saving this one makes two and deleting it
        // leaves one.
        CommandDefinitionDTO saved = manager.saveCommand(command);

        assertEquals("a b", manager.getCommandById(saved.getId()).getArguments());
        assertEquals(2, manager.getCommands().size());
        manager.deleteCommand(saved);
        assertEquals(1, manager.getCommands().size());
        // The remaining batch command listed first is JRubyBatchCommand.
        assertEquals(JRubyBatchCommand.class.getName(), manager.getBatchCommands().get(0).getCommandClassName());
    }

    @Test
    public void hostsAreCreatedUpdatedAndDeleted() {
        HostInfoDTO host = new HostInfoDTO();
        host.setHost("runner2");
        host.setHostAddr("localhost");
        host.setPort(8199);
        host.setServiceType(1);
        HostInfoDTO created = manager.createHost(host);
        created.setPort(8200);
        manager.updateHost(created);

        assertEquals(8200, manager.getHostById((long) created.getId()).getPort());
        // These are the seed host plus the new one; getRemoteHosts counts both as well.
        assertEquals(2, manager.getHosts().size());
        assertEquals(2, manager.getRemoteHosts().size());
        manager.deleteHost(created);
        // A deleted host reads back as null rather than throwing.
        assertNull(manager.getHostById((long) created.getId()));
    }

    @Test
    public void groupsAreCreatedRenamedAndDeleted() {
        JobGroupDTO group = new JobGroupDTO();
        group.setName("reports");
        JobGroupDTO created = manager.createGroup(group);
        created.setName("monthly reports");
        manager.updateGroup(created);

        // Index 0 holds the group the back end starts with, so the new group sits at index 1.
        assertEquals("monthly reports", manager.getGroups().get(1).getName());
        manager.deleteGroup(created);
        assertEquals(1, manager.getGroups().size());
        try {
            // Updating a group that has been deleted must throw, and must not bring the group
            // back.
            manager.updateGroup(created);
            fail("deleted group updated");
        } catch (RuntimeException e) {
            assertEquals(1, manager.getGroups().size());
        }
    }

    @Test
    public void duplicateGroupIsRefusedWithTheDatabaseReason() {
        JobGroupDTO group = new JobGroupDTO();
        group.setName("NMS");
        try {
            // NMS already exists; the database's unique-index message reaches the RMI client
            // inside the exception.
            manager.createGroup(group);
            fail("duplicate group accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unique index or primary key violation"));
        }
    }

    @Test
    public void groupUsedByAJobIsNotDeleted() {
        manager.createJob(job("nightly", null, NEVER));
        try {
            // The refusal names nightly, the job that still uses the first group, and the group
            // stays.
            manager.deleteGroup(manager.getGroups().get(0));
            fail("used group deleted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("nightly"));
        }
        assertEquals(1, manager.getGroups().size());
    }

    @Test
    public void jobsAreCreatedWithEachKindOfTrigger() {
        Date from = inOneHour();
        Calendar at = Calendar.getInstance();
        at.setTime(from);
        // The first fire time as a cron's seconds, minutes and hours fields: if an hour from now
        // is 14:07, time is 0 7 14.
        String time = "0 " + at.get(Calendar.MINUTE) + " " + at.get(Calendar.HOUR_OF_DAY);

        TriggerDefinitionDTO minutes = trigger(1, from);
        minutes.setRepeatPolicyMinutesCount(5);
        TriggerDefinitionDTO everyTwoDays = trigger(2, from);
        everyTwoDays.setDailyEvent(new DailyEventDTO());
        everyTwoDays.getDailyEvent().setDayInterval(2);
        TriggerDefinitionDTO dailyAtTime = trigger(2, from);
        dailyAtTime.setDailyEvent(new DailyEventDTO());
        TriggerDefinitionDTO weekly = trigger(3, from);
        weekly.setWeeklyEvent(new WeeklyEventDTO());
        weekly.getWeeklyEvent().setWeekInterval(1);
        weekly.getWeeklyEvent().setWeekDays(Collections.singleton(Calendar.TUESDAY));
        TriggerDefinitionDTO monthlyByDay = trigger(4, from);
        monthlyByDay.setMonthlyEvent(new MonthlyEventDTO());
        monthlyByDay.getMonthlyEvent().setMonthInterval(1);
        monthlyByDay.getMonthlyEvent().setDayOfMonth(15);
        TriggerDefinitionDTO monthlyByWeekday = trigger(4, from);
        monthlyByWeekday.setMonthlyEvent(new MonthlyEventDTO());
        monthlyByWeekday.getMonthlyEvent().setMonthInterval(2);
        monthlyByWeekday.getMonthlyEvent().setDayOfMonth(3);
        monthlyByWeekday.getMonthlyEvent().setEvery(true);
        monthlyByWeekday.getMonthlyEvent().setWeekday(6);

        JobInfoDTO j1 = manager.createJob(job("minutes", minutes, null));
        assertEquals(5, j1.getComplexTrigger().getRepeatPolicyMinutesCount());
        // A minute-interval trigger's first run is activeFrom itself, to the millisecond.
        assertEquals(from, j1.getNext_run());
        assertEquals(2, manager.createJob(job("everyTwoDays", everyTwoDays, null)).getComplexTrigger().getDailyEvent().getDayInterval());
        // A daily trigger without an interval becomes a cron at that time of day; with 0 7 14 it
        // is 0 7 14 ? * *.
        assertEquals(time + " ? * *", manager.createJob(job("dailyAtTime", dailyAtTime, null)).getTrigger());
        JobInfoDTO j4 = manager.createJob(job("weekly", weekly, null));
        at.setTime(j4.getNext_run());
        // The weekly trigger's next run falls on the only weekday listed, Tuesday.
        assertEquals(Calendar.TUESDAY, at.get(Calendar.DAY_OF_WEEK));
        // dayOfMonth fills the day-of-month field and an interval of 1 gives months 1/1: 0 7 14 15
        // 1/1 ? *.
        assertEquals(time + " 15 1/1 ? *", manager.createJob(job("monthlyByDay", monthlyByDay, null)).getTrigger());
        JobInfoDTO j6 = manager.createJob(job("monthlyByWeekday", monthlyByWeekday, null));
        // With every set, dayOfMonth 3 and weekday 6 become the day-of-week field 6#3, and the
        // interval of 2 gives months 1/2.
        assertEquals(time + " ? 1/2 6#3", j6.getTrigger());
        assertTrue(j6.getComplexTrigger().getMonthlyEvent().getEvery());
        JobInfoDTO j7 = manager.createJob(job("cron", null, NEVER));
        assertEquals(NEVER, j7.getTrigger());
        // A cron job also gets a next run, even though its fire times are far off.
        assertNotNull(j7.getNext_run());

        // None of the seven jobs has been paused, and each shows status 0.
        assertEquals(7, manager.getJobInfos().size());
        for (JobInfoDTO info : manager.getJobInfos()) {
            assertEquals(info.getName(), "0", info.getStatus());
        }
    }

    @Test
    public void secondJobOfTheSameNameIsRefused() {
        manager.createJob(job("nightly", null, NEVER));
        try {
            // A second create with the same name and group is refused, with a message that begins
            // Job with given name exists.
            manager.createJob(job("nightly", null, NEVER));
            fail("duplicate job accepted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Job with given name exists"));
        }
    }

    @Test
    public void updateReplacesTheTriggerAndRenames() {
        manager.createJob(job("nightly", null, NEVER));
        JobInfoDTO update = job("nightly", null, "0 30 6 * * ? 2099");
        // The old name and group select the stored job. The same DTO is reused for every update
        // below.
        update.setOld_name("nightly");
        update.setOld_group("44000");
        assertEquals("0 30 6 * * ? 2099", manager.updateJob(update).getTrigger());

        // One update both renames the job and switches it to a minute trigger; afterwards the old
        // name finds nothing.
        update.setName("early");
        update.setComplexTrigger(trigger(1, inOneHour()));
        update.getComplexTrigger().setRepeatPolicyMinutesCount(10);
        JobInfoDTO renamed = manager.updateJob(update);
        assertEquals(1, renamed.getComplexTrigger().getRepeatPolicy());
        assertEquals("0", renamed.getStatus());
        assertNull(manager.getJobInfo("nightly", "44000"));

        // The old name must now be early, the name the previous update gave the job.
        update.setOld_name("early");
        update.setComplexTrigger(null);
        update.setTrigger(null);
        // With both the trigger definition and the cron cleared, the job is left without a trigger
        // and reports status -1.
        assertEquals("no trigger left", "-1", manager.updateJob(update).getStatus());
    }

    /**
     * The anonymous subclass gives the DAO a runtime class other than HostInfoDAOImpl. The timeout
     * fails the test if the lookup takes more than 10 seconds.
     */
    @Test(timeout = 10000)
    public void aSubclassOfADaoFindsItsEntity() {
        HostInfoDAOImpl dao = new HostInfoDAOImpl() {
        };
        // Built by hand, the DAO needs the context's session factory set on it before any lookup.
        dao.setSessionFactory((SessionFactory) context.getBean("sessionFactory"));
        assertEquals("DEVSTATION_LOCALHOST", dao.getById(50000).getHost());
    }

    @Test
    public void onlyAPausedJobIsDeleted() {
        JobInfoDTO job = manager.createJob(job("nightly", null, NEVER));
        try {
            // A job that is not paused cannot be deleted, and the refusal message ends with
            // pause.required.
            manager.deleteJob(job);
            fail("running job deleted");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().endsWith("pause.required"));
        }
        manager.pauseJob(job);
        // The job is read again after the pause and passed in that form, not as the DTO that
        // createJob returned.
        manager.deleteJob(manager.getJobInfo("nightly", "44000"));
        assertNull(manager.getJobInfo("nightly", "44000"));
    }

    @Test
    public void pauseAndResumeChangeTheStatus() throws Exception {
        manager.createJob(job("nightly", null, NEVER));
        manager.pauseJob("nightly", "44000");
        // Status is 1 while paused and 0 once resumed; pausing and resuming the whole group gives
        // the same statuses.
        assertEquals("1", manager.getJobInfo("nightly", "44000").getStatus());
        manager.resumeJob("nightly", "44000");
        assertEquals("0", manager.getJobInfo("nightly", "44000").getStatus());
        manager.pauseJobGroup("44000");
        assertEquals("1", manager.getJobInfo("nightly", "44000").getStatus());
        manager.resumeJobGroup("44000");
        assertEquals("0", manager.getJobInfo("nightly", "44000").getStatus());
    }

    @Test
    public void dependenciesAreStoredOnceAndDropped() throws Exception {
        manager.createJob(job("extract", null, NEVER));
        manager.createJob(job("load", null, NEVER));
        DependentJobDefinitionDTO dependency = new DependentJobDefinitionDTO();
        dependency.jobName = "load";
        dependency.jobGroup = "44000";
        dependency.dependentJobName = "extract";
        dependency.dependentJobGroup = "44000";
        dependency.status = "OK";
        // Added twice but stored once: the list kept in the JobDataMap of extract, the job
        // depended on, holds a single equal entry.
        manager.AddDependantJob(dependency);
        manager.AddDependantJob(dependency);

        Scheduler scheduler = (Scheduler) context.getBean("scheduler");
        assertEquals(Collections.singletonList(dependency), scheduler.getJobDetail("extract", "44000")
                .getJobDataMap().get(DependencyManager.DEPENDANCIES_LIST_KEY));
        // Removing leaves an empty list under the key. If the key were gone, the cast list would
        // be null and the check would throw.
        manager.RemoveDependantJob(dependency);
        assertTrue(((List) scheduler.getJobDetail("extract", "44000").getJobDataMap()
                .get(DependencyManager.DEPENDANCIES_LIST_KEY)).isEmpty());
    }

    @Test
    public void runHistoryIsFilteredOrderedPagedAndPurged() {
        JobRunInfoServices runs = (JobRunInfoServices) context.getBean("jobRunInfoServices");
        String[] jobs = {"a", "b", "a", "a", "b"};
        int[] daysAgo = {0, 1, 2, 10, 3};
        // Five runs are saved straight through the service, started the given number of days ago:
        // run0 today, run1 1, run2 2, run3 10, run4 3.
        for (int i = 0; i < jobs.length; i++) {
            JobRunInfoDTO run = new JobRunInfoDTO();
            run.setJobName(jobs[i]);
            run.setJobGroup("44000");
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -daysAgo[i]);
            run.setStartTime(c.getTime());
            run.setUuid("run" + i);
            runs.saveJobRunInfo(run);
        }
        FilterSettingsDTO filter = new FilterSettingsDTO();
        filter.getFilters().put("jobName", "a");
        filter.setSortProperty("startTime");
        filter.setAscending(false);
        filter.setFirstResult(1);
        filter.setMaxResults(1);

        // Job a only, newest first, skipping one and taking one. a's runs in that order are run0,
        // run2 and run3, so the page holds only run2.
        Iterator<JobRunInfoDTO> page = manager.getFiltered(filter).iterator();
        assertEquals("run2", page.next().getUuid());
        assertFalse(page.hasNext());
        // The count ignores paging and covers all three runs of a.
        assertEquals(Integer.valueOf(3), manager.getCount(filter));
        assertEquals(3, manager.getJobRunInfosForJob("a", "44000").size());
        // Purging with 5 removes only run3, which started 10 days ago, so four of the five runs
        // remain.
        assertEquals(Integer.valueOf(0), manager.deleteOldJobsRunInfos(5));
        assertEquals(4, manager.getJobRunInfos().size());
        assertNull(runs.getByUuid("run3"));
    }

    @Test
    public void cleanupRemovesActiveRowsOfJobsNotRunning() {
        JobInfoDTO job = job("nightly", null, NEVER);
        // The job's host is unknown and its cron never fires during the test, so no command of it
        // is running.
        job.setHost("unknown host");
        manager.createJob(job);
        // An active row saved by hand, as if a run had started and never ended.
        ActiveJobInfoDTO active = new ActiveJobInfoDTO();
        active.setUuid("zombie");
        active.setJobName("nightly");
        active.setJobGroup("44000");
        ((ActiveJobInfoServices) context.getBean("activeJobInfoServices")).saveActiveJobInfo(active);
        assertEquals(1, manager.getActiveJobs().size());
        // The row goes because its job has nothing running.
        manager.cleanupActiveJobs();
        assertTrue(manager.getActiveJobs().isEmpty());
    }

    @Test
    public void stopSchedulerShutsItDown() throws Exception {
        manager.stopScheduler();
        // The scheduler bean is read from the context to check that the remote call shut down the
        // Quartz scheduler itself.
        assertTrue(((Scheduler) context.getBean("scheduler")).isShutdown());
    }
}
