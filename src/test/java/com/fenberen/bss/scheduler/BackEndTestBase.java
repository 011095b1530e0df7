package com.fenberen.bss.scheduler;

import static org.junit.Assert.assertTrue;

import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.fenberen.bss.scheduler.remote.SchedulingManager;

import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * Starts the back end as its main does before each test and stops it after; tests call it as a
 * remote client does, through an RMI proxy.
 */
public abstract class BackEndTestBase {

    protected ClassPathXmlApplicationContext context;

    protected SchedulingManager manager;

    @Before
    public void startBackEnd() {
        context = BatchManagerServer.start();
        manager = (SchedulingManager) rmiProxy("SchedulingManager", SchedulingManager.class);
    }

    @After
    public void stopBackEnd() {
        context.close();
    }

    protected static Object rmiProxy(String name, Class serviceInterface) {
        RmiProxyFactoryBean pfb = new RmiProxyFactoryBean();
        pfb.setServiceUrl("rmi://localhost:" + System.getProperty("rmi.port", "1099") + "/" + name);
        pfb.setServiceInterface(serviceInterface);
        pfb.afterPropertiesSet();
        return pfb.getObject();
    }

    /**
     * Polls until the condition holds, for at most the given seconds. Waits on a new trigger allow
     * 60: Quartz 1.8 can miss the signal of a trigger added while its scheduler thread goes idle,
     * and then fires it only after its idle wait of up to 30 s.
     */
    protected static boolean waitFor(int seconds, Condition condition) throws Exception {
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(200);
        }
        return condition.holds();
    }

    /** Waits until the job's latest run has ended, and returns that run. */
    protected static JobRunInfoDTO finishedRun(final SchedulingManager manager, final String jobName,
            final String group) throws Exception {
        assertTrue(jobName + " did not end", waitFor(60, new Condition() {
            public boolean holds() {
                Collection<JobRunInfoDTO> runs = manager.getJobRunInfosForJob(jobName, group);
                return !runs.isEmpty() && runs.iterator().next().getStopTime() != null;
            }
        }));
        return manager.getJobRunInfosForJob(jobName, group).iterator().next();
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }
}
