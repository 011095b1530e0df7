package com.fenberen.eBatchRunner;

/**
 * Called back by the runners about the job runs they are executing.
 */
public interface JobMessageReceiver {

	void Message(String launchUuid, String message);

	void notify(String jobLaunchUuid, JobExecutionData data);
}
