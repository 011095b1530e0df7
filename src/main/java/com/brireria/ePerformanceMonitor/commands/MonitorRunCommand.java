/*
 * A BatchCommand whose methods do nothing: init and the setters ignore their input, terminate has
 * no effect, and execute returns null.
 */
package com.brireria.ePerformanceMonitor.commands;

import com.fenberen.eBatchRunner.BatchCommand;

import java.io.Serializable;
import java.util.Map;

public class MonitorRunCommand implements BatchCommand, Serializable {

	public String getDescription() {
		return "This is monitor run command";
	}

	public void init(String parameters) {
	}

	public void setMax_proc_time(long max_proc_time) {
	}

	public void setParameters(Map params) {
	}

	public void terminate() {
	}

	public Serializable execute() {
		return null;
	}

}
