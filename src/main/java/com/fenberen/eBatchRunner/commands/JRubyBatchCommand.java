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
import javax.script.ScriptException;

/**
 * Runs a JRuby script file. The first argument given to init is the script's path, the rest are
 * its ARGV; execute answers the script's last value as text.
 */
public class JRubyBatchCommand implements BatchCommand, Serializable {

	private static final long serialVersionUID = 1L;

	private static final String CONTEXT_SCOPE = "org.jruby.embed.localcontext.scope";

	private List<String> arguments = new ArrayList<String>();

	/** the engine running the script; each has a Ruby runtime of its own */
	private transient volatile ScriptEngine engine;

	private transient volatile boolean terminated;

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

	/**
	 * Stops the script: kills the Ruby thread that runs it (a Java interrupt does not wake a
	 * sleeping Ruby thread), so that execute ends.
	 */
	public void terminate() {
		terminated = true;
		ScriptEngine running = engine;
		if (running != null) {
			try {
				running.eval("Thread.list.each { |t| t.kill unless t == Thread.current }");
			} catch (ScriptException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
	}

	public Serializable execute() {
		if (arguments.isEmpty()) {
			throw new IllegalStateException("no script given");
		}
		if (System.getProperty(CONTEXT_SCOPE) == null) {
			// a Ruby runtime of its own for each engine: ARGV is runtime-wide, and commands run side by side
			System.setProperty(CONTEXT_SCOPE, "singlethread");
		}
		try {
			engine = new ScriptEngineManager().getEngineByName("jruby");
			if (engine == null) {
				throw new IllegalStateException("unable to obtain jruby script engine");
			}
			if (terminated) {
				return null;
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
			engine = null;
		}
	}
}
