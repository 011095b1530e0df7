/*
 * Starts the back end through BatchManagerServer.start with per-test system properties, then
 * checks its startup work (NMS job population, the default runner host port) and its shutdown work
 * (the termination script). The fields start fills, settings and context, are what the @After
 * method undoes, so each test calls start exactly once.
 */
package com.fenberen.bss.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenberen.bss.scheduler.dto.JobInfoDTO;
import com.fenberen.bss.scheduler.remote.SchedulingManager;
import com.fenberen.bss.scheduler.service.HostInfoServices;
import com.fenberen.eBatchRunner.host.RunnerHost;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * What the back end does when it starts (the updater's populate.jobs task and
 * JobPopulationExtension) and when it stops (ShutdownHandler), with the settings given as -D.
 */
public class StartupAndShutdownTest {

    /**
     * A fresh root per test serves as fenberen.home and holds the scripts and marker files, so
     * tests do not see each other's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ClassPathXmlApplicationContext context;

    private String[] settings = {};

    /**
     * Settings are alternating name/value pairs, so ("brServerPort", "1299") sets one property;
     * they are set before BatchManagerServer.start so that the context reads them, and an odd
     * count fails at settings[i + 1].
     */
    private ClassPathXmlApplicationContext start(String... settings) {
        // Kept so that stop clears exactly the names this test set.
        this.settings = settings;
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        context = BatchManagerServer.start();
        return context;
    }

    @After
    public void stop() {
        context.close();
        // System properties are global to the JVM, so clearing them keeps one test's switches from
        // reaching the next test.
        for (int i = 0; i < settings.length; i += 2) {
            System.clearProperty(settings[i]);
        }
    }

    /**
     * The path is relative to the temporary root and may contain folders, such as
     * "scripts/startNmsWorkers.rb", which are created first.
     */
    private File file(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void populationCreatesTheNmsJobThatRunsTheScriptUnderFenberenHome() throws Exception {
        File script = file("scripts/startNmsWorkers.rb", "'workers started'");
        // The runner host has to be up before the job is triggered, since it runs the command;
        // only this test starts it, because a second RMI registry on the same port in one JVM
        // would fail.
        RunnerHost.start();
        // With fenberen.home set to the temporary root, the populated command's arguments must be
        // the script written above.
        SchedulingManager manager = (SchedulingManager) start("fenberen.home", folder.getRoot().getPath())
                .getBean("schedulingManager");

        assertEquals(script.getPath(), manager.getCommandById(45000).getArguments());
        JobInfoDTO job = manager.getJobInfo("startNmsWorkersJob", "44000");
        assertEquals("DEVSTATION_LOCALHOST", job.getHost());
        assertEquals(3, job.getComplexTrigger().getRepeatPolicyMinutesCount());
        ((Scheduler) context.getBean("scheduler")).triggerJob("startNmsWorkersJob", "44000");
        // Quartz's triggerJob only schedules the run, so the result is read through
        // BackEndTestBase.finishedRun, and its additional info is expected to be the script's
        // text.
        assertEquals("workers started",
                BackEndTestBase.finishedRun(manager, "startNmsWorkersJob", "44000").getAdditionalInfo());
    }

    @Test
    public void noJobWithPopulationOff() {
        // Switching population off leaves no jobs at all, not just no NMS job.
        SchedulingManager manager = (SchedulingManager) start("populateNmsJobs", "false").getBean("schedulingManager");
        assertNull(manager.getJobInfo("startNmsWorkersJob", "44000"));
        assertTrue(manager.getJobInfos().isEmpty());
    }

    @Test
    public void brServerPortSwitchesTheDefaultRunnerHost() {
        HostInfoServices hosts = (HostInfoServices) start("brServerPort", "1299").getBean("hostInfoServices");
        // The runner host with id 50000 takes its port from brServerPort.
        assertEquals(1299, hosts.getById(50000L).getPort());
    }

    @Test
    public void terminationScriptRunsWhenTheBackEndStops() throws Exception {
        File marker = new File(folder.getRoot(), "stopped");
        File script = file("terminate.rb", "File.write('" + marker.getPath() + "', 'stopped')");
        // Closing inside the test runs the shutdown handling before the marker is checked.
        start("terminationScriptPath", script.getPath()).close();
        assertTrue(marker.exists());
    }

    @Test
    public void terminationScriptDoesNotRunWhenSwitchedOff() throws Exception {
        File marker = new File(folder.getRoot(), "stopped");
        File script = file("terminate.rb", "File.write('" + marker.getPath() + "', 'stopped')");
        // The path is still given, so only terminationScriptEnabled keeps the marker from being
        // written.
        start("terminationScriptPath", script.getPath(), "terminationScriptEnabled", "false").close();
        assertFalse(marker.exists());
    }
}
