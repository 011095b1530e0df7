/*
 * Runs whole jobs end to end. The runner host is started once for the class, while the inherited
 * setup starts a fresh back end for each test. Each test writes JRuby scripts to temporary files,
 * saves them as commands, and defines hosts and jobs through the RMI manager. It then polls with
 * waitFor until the back end has recorded the runs, and checks their status, exit code and
 * additional info. Every job shares one group, so the helpers look runs up by name alone.
 */
package com.fenberen.bss.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brireria.eNmsWorkers.diagnostic.DiagnosticException;
import com.fenberen.bss.scheduler.dto.ActiveJobInfoDTO;
import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;
import com.fenberen.bss.scheduler.dto.DependentJobDefinitionDTO;
import com.fenberen.bss.scheduler.dto.HostInfoDTO;
import com.fenberen.bss.scheduler.dto.JobEnvItemDTO;
import com.fenberen.bss.scheduler.dto.JobInfoDTO;
import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.fenberen.bss.scheduler.dto.TriggerDefinitionDTO;
import com.fenberen.eBatchRunner.JobExecutionData;
import com.fenberen.eBatchRunner.JobMessageReceiver;
import com.fenberen.eBatchRunner.commands.JRubyBatchCommand;
import com.fenberen.eBatchRunner.host.RunnerHost;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs run on the stand-in runner host, started here, and come back recorded.
 */
public class JobRunTest extends BackEndTestBase {

    /**
     * The group of every job created here; finishedRun and the status lookups pass it together
     * with the job name.
     */
    private static final String GROUP = "44000";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startRunner() throws Exception {
        // Set before the runner host starts and before any back end starts, so both see it.
        System.setProperty("populateNmsJobs", "false");
        RunnerHost.start();
    }

    private String script(String code) throws Exception {
        // The file is closed before its path is returned, so the whole script is on disk before
        // any job reads it. The path becomes the first command argument, which JRubyBatchCommand
        // treats as the script file.
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(code);
        writer.close();
        return file.getPath();
    }

    private int command(String className, String arguments) {
        // The class name doubles as the command's name. The id comes back from saveCommand, and
        // jobs refer to the command by it.
        CommandDefinitionDTO command = new CommandDefinitionDTO();
        command.setName(className);
        command.setCommand_class_name(className);
        command.setArguments(arguments);
        return manager.saveCommand(command).getId();
    }

    private void host(String name, int serviceType, int port, String suffix) {
        // Every host points at localhost and differs only in name, service type, port and suffix.
        HostInfoDTO host = new HostInfoDTO();
        host.setHost(name);
        host.setHostAddr("localhost");
        host.setServiceType(serviceType);
        host.setPort(port);
        host.setAddrSuffix(suffix);
        manager.createHost(host);
    }

    /** A job on the seed host DEVSTATION_LOCALHOST (RMI) that runs now, then every hour. */
    private JobInfoDTO job(String name, int commandId) {
        JobInfoDTO job = new JobInfoDTO();
        job.setName(name);
        job.setGroup(GROUP);
        job.setCommandId(commandId);
        job.setHost("DEVSTATION_LOCALHOST");
        job.setComplexTrigger(everyHour());
        return job;
    }

    private static TriggerDefinitionDTO everyHour() {
        TriggerDefinitionDTO trigger = new TriggerDefinitionDTO();
        trigger.setRepeatPolicy(1);
        trigger.setRepeatPolicyMinutesCount(60);
        return trigger;
    }

    private int scriptCommand(String code) throws Exception {
        return command(JRubyBatchCommand.class.getName(), script(code));
    }

    private JobRunInfoDTO finishedRun(String jobName) throws Exception {
        return finishedRun(manager, jobName, GROUP);
    }

    private ActiveJobInfoDTO activeWithMessage() throws Exception {
        // Takes the first active job, so callers must have a single job active. Its message is
        // what the runner reports once the command has started.
        assertTrue(waitFor(60, new Condition() {
            public boolean holds() {
                Collection<ActiveJobInfoDTO> active = manager.getActiveJobs();
                return !active.isEmpty() && active.iterator().next().getMessage() != null;
            }
        }));
        return manager.getActiveJobs().iterator().next();
    }

    @Test
    public void runsOnAHostOfEachServiceType() throws Exception {
        // The command's arguments are the script path and x, and each job adds y. The script
        // therefore sees ARGV as [x, y] and answers done x,y.
        int command = command(JRubyBatchCommand.class.getName(), script("'done ' + ARGV.join(',')") + " x");
        // One host for each of service types 1, 2 and 3. Two of them share port 8199 and differ
        // only in their suffix.
        host("hessian", 1, 8199, "BatchRunner.hessian");
        host("rmi", 2, 1199, "BatchRunner");
        host("http", 3, 8199, "BatchRunner.http");
        for (String host : new String[]{"hessian", "rmi", "http"}) {
            JobInfoDTO job = job(host, command);
            // Replaces the seed host that job() sets, so each run goes through a host of its own.
            job.setHost(host);
            job.setArguments("y");
            manager.createJob(job);
        }
        for (String host : new String[]{"hessian", "rmi", "http"}) {
            JobRunInfoDTO run = finishedRun(host);
            assertEquals(host, Integer.valueOf(JobExecutionData.INVOCATION_OK), run.getInvocationStatus());
            assertEquals(Integer.valueOf(0), run.getProcessExitCode());
            assertEquals("done x,y", run.getAdditionalInfo());
            assertTrue(!run.getStartTime().after(run.getStopTime()));
        }
        // Exactly three runs are recorded: each job's hourly trigger fires once within the test.
        assertEquals(3, manager.getJobRunInfos().size());
    }

    @Test
    public void activeJobCarriesTheRunnersMessageUntilTheRunEnds() throws Exception {
        String script = script("sleep 2\n'slept'");
        manager.createJob(job("sleeper", command(JRubyBatchCommand.class.getName(), script)));
        // The message is the command's getDescription, whose argument list prints in brackets: a
        // list holding one path p gives JRuby script [p].
        assertEquals("JRuby script [" + script + "]", activeWithMessage().getMessage());
        finishedRun("sleeper");
        assertTrue(manager.getActiveJobs().isEmpty());
    }

    @Test
    public void failuresAreRecordedWithTheirReasonAndTheSchedulerGoesOn() throws Exception {
        // A service type 2 host on port 1. The table below expects its run to fail at job setup,
        // with a failed RMI stub lookup.
        host("down", 2, 1, "BatchRunner");
        int ok = scriptCommand("'fine'");
        // A command class that cannot be loaded, with no arguments at all.
        manager.createJob(job("unknownClass", command("no.such.Command", null)));
        manager.createJob(job("raising", scriptCommand("raise 'broken script'")));
        JobInfoDTO unknownHost = job("unknownHost", ok);
        unknownHost.setHost("nowhere");
        manager.createJob(unknownHost);
        JobInfoDTO runnerDown = job("runnerDown", ok);
        runnerDown.setHost("down");
        manager.createJob(runnerDown);

        // Each pair is a job name and some text that the run's additional info must contain. Every
        // one of these runs must also be recorded as INVOCATION_FAILED.
        String[][] expected = {{"unknownClass", "ClassNotFoundException: no.such.Command"},
                {"raising", "broken script"}, {"unknownHost", "no batch runner"}, {"runnerDown", "job setup failed Lookup of RMI stub failed"}};
        for (String[] job : expected) {
            JobRunInfoDTO run = finishedRun(job[0]);
            assertEquals(job[0], Integer.valueOf(JobExecutionData.INVOCATION_FAILED), run.getInvocationStatus());
            assertTrue(run.getAdditionalInfo(), run.getAdditionalInfo().contains(job[1]));
        }
        // After four failed runs a new job still runs and records its script's answer, so none of
        // the failures stopped the scheduler.
        manager.createJob(job("after", ok));
        assertEquals("fine", finishedRun("after").getAdditionalInfo());
    }

    @Test
    public void continuousJobStillRunningHasStatus4() throws Exception {
        // sleep 3 keeps the command running long enough for the polling to see status 4, the value
        // of CONTINOUS_PROCESS_STARTED. After the run ends the status goes back to 0.
        JobInfoDTO job = job("watcher", scriptCommand("sleep 3\n'ok'"));
        job.setContinuous(true);
        manager.createJob(job);
        assertTrue(waitFor(60, new Condition() {
            public boolean holds() {
                return "4".equals(manager.getJobInfo("watcher", GROUP).getStatus());
            }
        }));
        finishedRun("watcher");
        assertEquals("0", manager.getJobInfo("watcher", GROUP).getStatus());
    }

    @Test
    public void pausingARunningJobTerminatesItsCommand() throws Exception {
        manager.createJob(job("long", scriptCommand("sleep 60\n'woke'")));
        // Waiting for the runner's message makes sure the command is running when the pause
        // arrives. The pause must end the 60-second sleep, so the run is recorded as
        // JOB_TERMINATED.
        activeWithMessage();
        manager.pauseJob("long", GROUP);
        assertEquals(Integer.valueOf(JobExecutionData.JOB_TERMINATED), finishedRun("long").getInvocationStatus());
    }

    @Test
    public void dependentJobFiresOnceOnTheMatchingResult() throws Exception {
        int ok = scriptCommand("'fine'");
        // None of the three jobs has a trigger, so nothing runs until extract is scheduled below.
        for (String name : new String[]{"extract", "onOk", "onKo"}) {
            JobInfoDTO job = job(name, ok);
            job.setComplexTrigger(null);
            manager.createJob(job);
        }
        // onOk waits for extract to end OK and onKo for it to end KO; both depend on the same job.
        for (String[] dependency : new String[][]{{"onOk", "OK"}, {"onKo", "KO"}}) {
            DependentJobDefinitionDTO def = new DependentJobDefinitionDTO();
            def.jobName = dependency[0];
            def.jobGroup = GROUP;
            def.dependentJobName = "extract";
            def.dependentJobGroup = GROUP;
            def.status = dependency[1];
            manager.AddDependantJob(def);
        }
        manager.scheduleJob("extract", GROUP, everyHour());
        // extract's script answers normally, so its status is INVOCATION_OK. toString turns that
        // into OK, which only onOk matches.
        finishedRun("extract");
        finishedRun("onOk");
        // Leaves time for a second firing of onOk, or any firing of onKo, to show up before the
        // counts are checked.
        Thread.sleep(2000);
        assertEquals(1, manager.getJobRunInfosForJob("onOk", GROUP).size());
        assertTrue(manager.getJobRunInfosForJob("onKo", GROUP).isEmpty());
    }

    @Test
    public void failedRunFiresItsKoDependantAndTheJobFiresAgain() throws Exception {
        int ok = scriptCommand("'fine'");
        // up runs on the host nowhere, which has no batch runner, so each of its runs fails and
        // counts as KO.
        JobInfoDTO up = job("up", ok);
        up.setHost("nowhere");
        for (JobInfoDTO job : new JobInfoDTO[]{job("afterKo", ok), up}) {
            job.setComplexTrigger(null);
            manager.createJob(job);
        }
        DependentJobDefinitionDTO def = new DependentJobDefinitionDTO();
        def.jobName = "afterKo";
        def.jobGroup = GROUP;
        def.dependentJobName = "up";
        def.dependentJobGroup = GROUP;
        def.status = "KO";
        manager.AddDependantJob(def);
        // The old name and group pick the stored job that this update replaces. The new cron fires
        // it every five seconds.
        up.setOld_name("up");
        up.setOld_group(GROUP);
        up.setTrigger("0/5 * * * * ?");
        manager.updateJob(up);

        // Two recorded runs of up show that the job kept firing after a failed run.
        assertTrue("up fires again", waitFor(60, new Condition() {
            public boolean holds() {
                return manager.getJobRunInfosForJob("up", GROUP).size() >= 2;
            }
        }));
        // Pausing stops further runs of up, so the last run to wait for is fixed.
        manager.pauseJob("up", GROUP);
        // A failed run of up fires afterKo, or finds it still pending or running, so once every
        // run has ended the last afterKo ends after the last up and nothing is left to fire.
        assertTrue("afterKo has run after up and every run has ended", waitFor(60, new Condition() {
            public boolean holds() {
                Date upEnded = lastEnd(manager.getJobRunInfosForJob("up", GROUP));
                Date afterKoEnded = lastEnd(manager.getJobRunInfosForJob("afterKo", GROUP));
                return upEnded != null && afterKoEnded != null && !afterKoEnded.before(upEnded);
            }
        }));
    }

    /** The latest stop time of the runs, or null while there is none or one has not ended. */
    private static Date lastEnd(Collection<JobRunInfoDTO> runs) {
        Date last = null;
        for (JobRunInfoDTO run : runs) {
            if (run.getStopTime() == null) {
                return null;
            }
            if (last == null || run.getStopTime().after(last)) {
                last = run.getStopTime();
            }
        }
        return last;
    }

    @Test
    public void runnerMessagesAndNotifyUpdateTheActiveJob() throws Exception {
        // sleep 5 keeps the run active while the messages below are sent.
        manager.createJob(job("sleeper", scriptCommand("sleep 5\n'slept'")));
        String uuid = activeWithMessage().getUuid();
        JobMessageReceiver receiver = (JobMessageReceiver) rmiProxy("JobMessageReceiver", JobMessageReceiver.class);
        JobExecutionData ok = new JobExecutionData();
        ok.setInvocationStatus(JobExecutionData.INVOCATION_OK);

        receiver.Message(uuid, "half way");
        assertEquals("half way", manager.getActiveJobs().iterator().next().getMessage());
        // A notify for an unknown uuid must return without an exception, or the test never reaches
        // the next call.
        receiver.notify("unknown", ok);
        // A notify with OK ends the run at once, before the script's sleep is over, and the run is
        // recorded with status 0, INVOCATION_OK.
        receiver.notify(uuid, ok);
        assertTrue(manager.getActiveJobs().isEmpty());
        assertEquals(Integer.valueOf(0), finishedRun("sleeper").getInvocationStatus());
    }

    @Test
    public void jobStatusAsksTheJobsDiagnosticService() throws Exception {
        // The environment item diagnosticURL names the service that jobStatus asks; here that
        // service answers running 0 commands.
        JobEnvItemDTO diagnostic = new JobEnvItemDTO();
        diagnostic.setName("diagnosticURL");
        diagnostic.setValue("rmi://localhost:1199/Diagnostic");
        JobInfoDTO job = job("diagnosed", scriptCommand("'fine'"));
        job.setEnvArray(new ArrayList<JobEnvItemDTO>(Collections.singletonList(diagnostic)));
        job.setComplexTrigger(null);
        manager.createJob(job);
        assertEquals("running 0 commands", manager.jobStatus(job));

        // A job with no environment items has no diagnostic service, so jobStatus throws
        // DiagnosticException instead of answering.
        JobInfoDTO plain = job("plain", 45000);
        plain.setComplexTrigger(null);
        manager.createJob(plain);
        try {
            manager.jobStatus(plain);
            fail("no diagnostic service, no status");
        } catch (DiagnosticException e) {
            assertEquals("No diagnostic service defined.", e.getMessage());
        }
    }
}
