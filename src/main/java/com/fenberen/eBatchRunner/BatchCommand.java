package com.fenberen.eBatchRunner;

import java.io.Serializable;
import java.util.Map;

/**
 * A command that a batch runner executes for a job. It is built and initialised by the scheduler,
 * sent to the runner serialized, and executed there.
 */
public interface BatchCommand {

	String getDescription();

	/**
	 * Called with the command's arguments, then with the job's.
	 */
	void init(String parameters);

	void setMax_proc_time(long max_proc_time);

	void setParameters(Map params);

	void terminate();

	Serializable execute();
}
