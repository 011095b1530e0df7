/*
 * Runs a real sleep process through UnixProcessTracker, so it needs a Unix sleep command, and
 * checks that it is found, cannot be started twice and is killed.
 */
package com.fenberen.eBatchRunner.process;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class UnixProcessTrackerTest {

    @Test
    public void spawnsFindsAndKillsARealProcess() throws Exception {
        UnixProcessTracker tracker = new UnixProcessTracker();
        // The long duration means only killProcess can end the process during the test.
        String[] sleep = {"sleep", "4321"};
        Process process = tracker.spawnProcess(sleep, true);
        assertNotNull(process);
        assertTrue(tracker.isProcessRunning(sleep));
        assertNotNull(tracker.findPid(sleep));
        assertNull("started a second time", tracker.spawnProcess(sleep, true));

        assertTrue(tracker.killProcess(sleep));
        // The wait is bounded so that a failed kill ends the test instead of hanging it.
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        assertFalse(tracker.isProcessRunning(sleep));
    }
}
