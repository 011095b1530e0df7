package com.fenberen.eBatchRunner;

/**
 * The service of a batch runner host, reached over Hessian, RMI or HTTP invoker.
 */
public interface BatchRunner {

	JobExecutionData executeCommand(BatchCommandDTO command, String jobMessageReceiverURL);

	boolean isJobRunning(String jobName, String groupName);

	void terminateCommand(String jobName, String groupName);
}
