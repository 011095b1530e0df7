package com.fenberen.eBatchRunner.commands;

import com.fenberen.eBatchRunner.BatchCommand;

import java.io.FileReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Runs a JRuby script file. The first argument given to init is the script's path, the rest are
 * its ARGV; execute answers the script's last value as text.
 */
public class JRubyBatchCommand implements BatchCommand, Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> arguments = new ArrayList<String>();

	private transient Thread runner;

	public String getDescription() {
		return "JRuby script " + arguments;
	}

	public void init(String parameters) {
		if (parameters != null && parameters.trim().length() > 0) {
			arguments.addAll(Arrays.asList(parameters.trim().split("\\s+")));
		}
	}

	public void setMax_proc_time(long max_proc_time) {
	}

	public void setParameters(Map params) {
	}

	public void terminate() {
		Thread t = runner;
		if (t != null) {
			t.interrupt();
		}
	}

	public Serializable execute() {
		if (arguments.isEmpty()) {
			throw new IllegalStateException("no script given");
		}
		runner = Thread.currentThread();
		try {
			ScriptEngine engine = new ScriptEngineManager().getEngineByName("jruby");
			if (engine == null) {
				throw new IllegalStateException("unable to obtain jruby script engine");
			}
			engine.put(ScriptEngine.FILENAME, arguments.get(0));
			engine.put(ScriptEngine.ARGV, arguments.subList(1, arguments.size()).toArray(new String[0]));
			Reader script = new FileReader(arguments.get(0));
			try {
				Object result = engine.eval(script);
				return result == null ? null : result.toString();
			} finally {
				script.close();
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			runner = null;
		}
	}
}
