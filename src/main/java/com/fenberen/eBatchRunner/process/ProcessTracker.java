package com.fenberen.eBatchRunner.process;

/**
 * Starts, finds and kills operating system processes by their command line.
 */
public interface ProcessTracker {

	boolean isProcessRunning(String[] args);

	Process spawnProcess(String[] args, boolean onlyIfNotRunning);

	Process spawnProcess(String[] args, boolean onlyIfNotRunning, String[] env);

	boolean killProcess(String[] args);

	Integer findPid(String[] args);
}
