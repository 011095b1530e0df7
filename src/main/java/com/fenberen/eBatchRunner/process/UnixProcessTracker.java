/*
 * Unix implementation of ProcessTracker that identifies processes by the text of their full
 * command line in `ps -ef` output. findPid joins the arguments with single spaces and runs ps
 * through an Ant ExecTask. It takes the second whitespace-separated column of the first line
 * containing that text as the PID. isProcessRunning, killProcess and spawnProcess all build on
 * findPid. Killing passes that PID to UnixUtils.kill9, and spawning goes through
 * AsyncExecute.launch.
 */
package com.fenberen.eBatchRunner.process;

import com.fenberen.eBatchRunner.process.utils.AsyncExecute;
import com.fenberen.eBatchRunner.process.utils.UnixUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.ExecTask;

public class UnixProcessTracker implements ProcessTracker {
	protected Logger logger = Logger.getLogger(getClass());

	
	public boolean isProcessRunning(String[] args) {
		boolean result = false;
		if(findPid(args)!=null) result = true;
		logger.debug("isProcessRunning for "+args[0] + ", result="+result);
		return result;
	}

	
	public Process spawnProcess(String[] args, boolean onlyIfNotRunning) {
		return spawnProcess(args,onlyIfNotRunning,null);
	}

	
	
	public boolean killProcess(String[] args) {
		boolean result = false;
		if(isProcessRunning(args)){
			try {
				// The PID is looked up a second time, so this is a fresh ps run independent of the
				// check above.
				Integer pid = findPid(args);
				UnixUtils.kill9(pid);
				// Success is reported once kill9 returns, without checking again whether the
				// process is gone.
				result = true;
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

	

	public Integer findPid(String[] args) {
		Integer result = null;
		try {
			String processName = args[0];
			for (int i = 1; i < args.length; i++) {
				processName = processName + " " + args[i];
			}
			logger.debug("looking for "+processName);

			String psOut = getPsOutput();

			String lines[] = psOut.split("\n");
			for (String line : lines) {
				logger.trace("l:" + line+"\n");
				// This is a substring match, so looking for "java Foo" also matches a line for
				// "java FooBar"; the first matching line wins.
				if (line.contains(processName)) {
					// Example: "user 1234 1 0 10:00 ? 00:00:01 /opt/app run" splits into
					// "user","1234",…, so index 1 is "1234".
					String[] lineItems = line.split("[\\s]+");
					String pid = lineItems[1];
					result = Integer.parseInt(pid);
					break;
				}
			}
		} catch (Throwable t) {
			// Any Throwable, such as a parse failure or missing output, is logged and the method
			// returns null.
			logger.error(t, t);
		}
		logger.debug("findPid for "+args[0] + ", result="+result);
		return result;
	}

	public String getPsOutput() {
		Project p = new Project();
		ExecTask exec = new ExecTask();
		exec.setProject(p);
		// The candidate paths are tried in order, and the last one is used even if it does not
		// exist.
		String executable_path = "/usr/bin/ps";
		if (!new File(executable_path).exists()) {
			executable_path = "/bin/ps";
		}
		if (!new File(executable_path).exists()) {
			executable_path = "/sbin/ps";
		}
		if (!new File(executable_path).exists()) {
			executable_path = "/usr/local/bin/ps";
		}
		exec.setExecutable(executable_path);
		exec.setFailonerror(false);
		exec.createArg().setValue("-ef");

		// The exit code and stdout are captured as properties on the freshly created Project; the
		// exit code is only logged.
		exec.setResultProperty("result");
		exec.setOutputproperty("output");
		exec.execute();

		String result = p.getProperty("result");
		logger.info("result =  " + result);
		String output = p.getProperty("output");
		return output;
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
