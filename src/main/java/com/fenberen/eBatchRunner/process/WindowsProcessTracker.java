/*
 * Windows implementation of ProcessTracker that identifies processes by their full command line,
 * using the keys of the map from WindowsUtils.procMap() and reading the map values as PIDs.
 * findPid rebuilds a command line from the arguments, quoting those with spaces, and compares it
 * case-insensitively. findByPattern instead matches a regular expression against each whole
 * command line. killProcess calls WindowsUtils.kill and then confirms with findPid that the
 * process is gone. killProcessByPattern splits a pattern match back into arguments so it can reuse
 * killProcess. spawnProcess skips the launch when onlyIfNotRunning is set and a match exists.
 */
package com.fenberen.eBatchRunner.process;

import com.fenberen.eBatchRunner.process.utils.AsyncExecute;
import com.fenberen.eBatchRunner.process.utils.WindowsUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class WindowsProcessTracker implements ProcessTracker {
	protected Logger logger = Logger.getLogger(getClass());

	public boolean isProcessRunning(String[] args) {
		boolean result = false;
		if(findPid(args)!=null) result = true;
		logger.debug("isProcessRunning for "+Arrays.toString(args) + ", result="+result);
		return result;
	}

	public Process spawnProcess(String[] args, boolean onlyIfNotRunning) {
		return spawnProcess(args,onlyIfNotRunning,null);
	}

	/**
	 * kills the process whose command line matches the pattern
	 */
	public boolean killProcessByPattern(String pattern) {
		boolean result = false;
		ProcessPT process = findByPattern(pattern);
		if(process!=null){
			// split on single spaces, so that findPid joins the parts back into the same line
			String[] arr = process.commandLine.split(" ");
			// The return value of killProcess is ignored; success is decided by the separate check
			// below.
			killProcess(arr);
			if(!isProcessRunning(arr)){
				result = true;
			}else{
				logger.error("kill was issued to process "+Arrays.toString(arr)+" and it's still up");
			}
		}else{
			logger.warn("no process matching "+pattern + " found");
		}
		return result;
	}

	public boolean killProcess(String[] args) {
		boolean result = false;
		if(isProcessRunning(args)){
			try {
				WindowsUtils.kill(args);
				// WindowsUtils.kill returning is not taken as proof; the process map is read again
				// to confirm that the process has ended.
				if(!isProcessRunning(args)){
					result = true;
				}else{
					logger.error("kill was issued to process "+Arrays.toString(args)+" and it's still up");
				}
			}catch(Exception e){
				logger.error("kill for " + Arrays.toString(args) + " failed",e);
			}
			
		}else
		{
			logger.debug("kill for " + Arrays.toString(args) + " process not found");
			// A process that is not found counts as killed.
			result = true;
		}
		logger.debug("kill for " + Arrays.toString(args) + ", result="+result);
		return result;
	}

	/**
	 * the key is command line of the process
	 */
	public ProcessPT findByPattern(String pattern) {
		ProcessPT result = null;
		
		logger.debug("findPidByPattern for "+pattern + " start");
		try {
			
			// matches() below must cover the whole command line. For example, ".*batch.*" finds
			// "C:\run\BATCH.exe x", while "batch" alone matches only a line that is exactly
			// "batch" in any case.
			Pattern cmd = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			
			Map<?, ?> m = WindowsUtils.procMap();
			for (Object key : m.keySet()) {
				if (key != null) {
					String foundProcess = key.toString();
					
					logger.trace(foundProcess + " : "+m.get(key));
					Matcher matcher = cmd.matcher(foundProcess);
					// There is no break, so the last match in map iteration order is returned.
					if (matcher.matches()) {
						logger.debug("mached process " + foundProcess + " PID="
								+ m.get(key));
						
						result = new ProcessPT();
						result.pid = Integer.parseInt(m.get(key).toString());
						result.commandLine = foundProcess;
					}
				}
			}

		} catch (Throwable t) {
			// An invalid regex, a non-numeric PID or a failure in procMap is logged here, and null
			// is returned.
			logger.error(t, t);
		}
		logger.debug("findPidByPattern for "+pattern + ", result="+result);
		return result;
	}

	public Integer findPid(String[] args) {
		Integer result = null;
		try {
			String processName = args[0];
			// Example: {"C:\Program Files\app.exe","-f","my file.txt"} becomes "\"C:\Program
			// Files\app.exe\" -f \"my file.txt\""; values already starting with a quote are left
			// as they are.
			if(processName.contains(" ") && !processName.startsWith("\"")){
				processName = "\"" + processName + "\"";
			}
			for (int i = 1; i < args.length; i++) {
				if(args[i].contains(" ") && !args[i].startsWith("\"")){
					processName = processName + " " + "\""+args[i]+"\"";
				}else{
					processName = processName + " " + args[i];
				}
				
			}
			logger.trace("looking for "+processName);

			Map<?, ?> m = WindowsUtils.procMap();
			for (Object key : m.keySet()) {
				if (key != null) {
					String foundProcess = key.toString();
					
					logger.trace(foundProcess + " : "+m.get(key));
					
					logger.trace(processName + " : "+m.get(key));

					if (foundProcess.equalsIgnoreCase(processName)) {
						logger.debug("mached process " + foundProcess + " PID="
								+ m.get(key));

						// The loop does not break, so a later matching key overwrites an earlier
						// one.
						result = Integer.parseInt(m.get(key).toString());
					}
				}
			}

		} catch (Throwable t) {
			// Any Throwable is logged here, and null is returned.
			logger.error(t, t);
		}
		logger.debug("findPid for "+Arrays.toString(args) + ", result="+result);
		return result;
	}

	public Process spawnProcess(String[] args, boolean onlyIfNotRunning,
			String[] env) {
		Process result = null;
		try {

			if (onlyIfNotRunning && findPid(args) != null) {
				logger.info("launch for "
						+ Arrays.toString(args) + " aborted, process found");
			} else {
				logger.info("launch for "
						+ Arrays.toString(args) + " commencing");

				// Returns null when the launch is skipped or IOException is thrown.
				result = AsyncExecute.launch(null, args, env, null,false);
			}
		} catch (IOException e) {
			logger.error(e, e);
		}
		return result;
	}

}
