/*
 * Reads kill patterns from a file on disk or, failing that, from the classpath, then for each
 * pattern asks the tracker for a matching process and force-kills it by pid with taskkill run
 * through an Ant ExecTask. After each kill it waits two seconds and looks the pattern up again,
 * repeating until nothing matches or the retry budget runs out. The shared static retry count must
 * be set by main before the patterns are processed.
 */
package com.fenberen.eBatchRunner.process.utils;

import com.fenberen.eBatchRunner.process.ProcessPT;
import com.fenberen.eBatchRunner.process.WindowsProcessTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.ExecTask;

/**
 * A class that is designed to kill process on a Windows machine based on the
 * command line parameter that was used to start this process.
 */
public class WindowsProcessStopper2 {

	/**
	 * Upper bound on kill attempts per pattern; zero or less means no kill is tried.
	 */
	public static int killRetryAttempts = 20;
	public static Logger LOGGER = Logger.getLogger(WindowsProcessStopper2.class);

	public static void main(String[] args) throws IOException {
		if (args.length == 0) {
			LOGGER
					.warn("This program will terminate process with command line matching given pattern file. ");
			LOGGER.warn("You must provide the pattern file as argument");
			LOGGER
					.warn("If the file is found on the classpath it will be also used. ");
			return;
		}
		if (args.length > 1) {
			// A non-numeric second argument throws here, before any pattern is read.
			killRetryAttempts = Integer.parseInt(args[1]);
		}
		WindowsProcessTracker wpt = new WindowsProcessTracker();
		// Every line becomes a pattern, blank lines included.
		ArrayList<String> patterns = readTextFile(args[0]);
		for (String pattern : patterns) {
			// Failures are caught per pattern, so one bad pattern does not stop the rest.
			try {
				executeKill(pattern, wpt);
			} catch (Throwable t) {
				LOGGER.warn("error processing pattern " + pattern + " "
						+ t.getMessage());
			}
		}
	}

	public static void executeKill(String pattern, WindowsProcessTracker wpt) {
		ProcessPT r = wpt.findByPattern(pattern);
		if (r == null) {
			LOGGER.warn("process matching " + pattern + " not found");
		}
		int limit = killRetryAttempts;
		while (r != null & limit > 0) {
			String[] arr = new String[1];
			arr[0] = r.commandLine;
			try {
				execKillTask(r.pid.toString());
				// Gives taskkill time to take effect before the pattern is looked up again.
				Thread.sleep(2000);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			r = wpt.findByPattern(pattern);
			LOGGER.info("matched process " + arr[0] + " after kill:" + r);
			limit--;
		}
	}

	public static ArrayList<String> readTextFile(String path) throws IOException {
		ArrayList<String> result = new ArrayList<String>();
		InputStream is = null;
		File f = new File(path);
		// A path on disk wins; otherwise the leading slash resolves the name from the classpath
		// root.
		if (f.exists()) {
			is = new FileInputStream(f);
		} else {
			is = WindowsProcessStopper2.class
					.getResourceAsStream("/" + path);
			if (is == null) {
				throw new FileNotFoundException(path);
			}
		}
		String line = null;
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				is));
		try {
			while ((line = bufferedReader.readLine()) != null) {
				result.add(line);
			}
		} finally {
			bufferedReader.close();
		}
		return result;
	}

	/***
	 * Execute windows taskkill task, attempt to force-kill process by pid
	 * 
	 * taskkill /PID pid_number /F
	 * 
	 * @param pid
	 *            id of the process to kill
	 */
	public static void execKillTask(String pid) {
		// A new Project on each call keeps the result and output properties from earlier kills
		// from carrying over, since Ant properties cannot be overwritten once set.
		Project p = new Project();
		ExecTask exec = new ExecTask();
		exec.setProject(p);
		String executable_path = "c:\\windows\\system32\\taskkill.exe";
		exec.setExecutable(executable_path);
		// A nonzero taskkill exit does not throw; its exit code is stored in the result property
		// instead.
		exec.setFailonerror(false);
		exec.createArg().setValue("/PID");
		exec.createArg().setValue(pid);
		exec.createArg().setValue("/F");
		exec.setResultProperty("result");
		exec.setOutputproperty("output");
		exec.execute();
		String result = p.getProperty("result");
		LOGGER.info("result =  " + result);
		String output = p.getProperty("output");
		LOGGER.info("output =  " + output);
	}

}
