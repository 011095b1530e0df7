package com.fenberen.eBatchRunner.process;

/**
 * A running process: its pid and command line.
 */
public class ProcessPT {

	public Integer pid;

	public String commandLine;

	public String toString() {
		return pid + " " + commandLine;
	}
}
