/*
 * Command-line entry point that checks whether a process with a given executable path and
 * arguments is running on Windows, and prints its PID. main checks that the first argument names
 * an existing file. execute then splits off the remaining arguments, isProcessRunning chooses by
 * os.name, and findPidWin joins the path and arguments with single spaces. That string is compared
 * case-insensitively against the keys of WindowsUtils.procMap(), and the matched value is read as
 * the PID. The process exits with 0 on a match, -3 when validation fails and -5 otherwise.
 */
package com.fenberen.eBatchRunner.process;

import com.fenberen.eBatchRunner.process.utils.WindowsUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProcessTrackerRunner{
	 protected static Logger LOGGER = Logger.getLogger(ProcessTrackerRunner.class);

	public static void main(String[] args) {
		// The catch below leaves result untouched, so -5 is also the exit status when execute
		// throws.
		int result = -5;

		try {
			if(validateParams(args)){
				result = new ProcessTrackerRunner().execute(args);
			}else{
				result=-3;
			}
		} catch (Throwable t) {
			LOGGER.error("Execution failed for args: " + Arrays.toString(args), t);
		}

		System.exit(result);
	}
	
	private static boolean validateParams(String[] args){
		boolean result = false;
		
		// Only the first argument is validated; any further arguments are passed on unchecked as
		// the process's own arguments.
		if(args==null || args.length==0){
			LOGGER.error("no arguments given");
			usage();
		}else{
			File f = new File(args[0]);
			if(!f.exists() || !f.isFile()){
				LOGGER.error("File "+ f +" does not exits");
			}
			else
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public int execute(String[] args){
		int result = -5;
		
		File executable = new File(args[0]);
		String[] processArgs = null;
		
	
		if (args != null && args.length > 0) {
			// Example: {"C:\app.exe","-x","y"} gives processArgs {"-x","y"}.
			processArgs = new String[args.length - 1];
			for (int i=1;i<args.length;i++) {
				processArgs[i-1] = args[i];
			}
		} else {
			processArgs = new String[0];
		}
		
		if(isProcessRunning(executable, processArgs)){
			// findPidWin runs a second time here, so the process map is read again and the printed
			// PID comes from that second read.
			System.out.println("PID = " + findPidWin(executable, processArgs));
			
			result = 0;
		}
		
		return result;
	}
	
	  public boolean isProcessRunning(File executable,String[] processArgs) {
		    boolean result = false;
		    String OS = System.getProperty("os.name").toLowerCase();

		    // On any other OS this stays false, so execute returns -5.
		    if (OS != null && OS.indexOf("windows") > -1) {
		      result = isProcessRunningWin(executable, processArgs);
		    }
		    
		    return result;
		  }
	  
	  
	  
	  public boolean isProcessRunningWin(File executable,String[] processArgs) {
		    boolean result = false;
		    
		    try {
				// Any exception from findPidWin is printed and leaves result false.
				result = findPidWin(executable, processArgs) != null;
		    }catch(Exception err){
		    	err.printStackTrace();
		    }
		    return result;
		  }
	  
	  
	  public Integer findPidWin(File executable,String[] processArgs) {
		    Integer result = null;
		    
		    // Example: C:\app.exe with {"-x","y"} becomes "C:\app.exe -x y"; arguments containing
		    // spaces are not quoted.
		    String processName = executable.toString();
		    
		    if (processArgs != null && processArgs.length > 0) {
		      for (String arg : processArgs) {
		        processName = processName + " " + arg;
		      }
		    }
		    
		    Map<?, ?> m = null;
		    
		    try{
		    	m=WindowsUtils.procMap();
		    }catch (Exception e) {
		      e.printStackTrace();
		    }
		   
		    // The loop does not break, so a later matching key overwrites an earlier one.
		    for (Object key : m.keySet() ) {
		      if(key != null){
		        String foundProcess = key.toString();

		        if(foundProcess.equalsIgnoreCase(processName)){
		        	System.out.println("mached process " + foundProcess + " PID=" +  m.get(key));
		        	
		  
		          // The map value is read through toString, so a non-numeric value throws
		          // NumberFormatException.
		          result = Integer.parseInt(m.get(key).toString());
		        }
		      }
		    }
		    
		    return result;
		  }
	
	  
	  public static void usage(){
		  LOGGER.info("You must provide full path to the process you want to spawn");
		  LOGGER.info("i.e. java -jar ProcessTaskRunner.jar");
	  }
}
