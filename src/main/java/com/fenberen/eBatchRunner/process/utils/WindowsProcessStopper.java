package com.fenberen.eBatchRunner.process.utils;

import com.fenberen.eBatchRunner.process.ProcessPT;
import com.fenberen.eBatchRunner.process.WindowsProcessTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * A class that is designed to kill process on a Windows machine based on the
 * command line parameter that was used to start this process.
 */
public class WindowsProcessStopper {

	public static int killRetryAttempts = 20;

	public static void main(String[] args) throws IOException {
		if (args.length == 0) {
			System.err
					.println("This program will terminate process with command line matching given pattern file. ");
			System.err.println("You must provide the pattern file as argument");
			return;
		}
		if (args.length > 1) {
			// The optional second argument overrides the retry count; a non-numeric value throws
			// before the pattern file is read.
			killRetryAttempts = Integer.parseInt(args[1]);
		}
		WindowsProcessTracker wpt = new WindowsProcessTracker();
		ArrayList<String> patterns = readTextFile(args[0]);
		for (String pattern : patterns) {
			try {
				executeKill(pattern, wpt);
			} catch (Throwable t) {
				System.err.println("error processing pattern " + pattern + " "
						+ t.getMessage());
			}
		}
	}

	public static void executeKill(String pattern, WindowsProcessTracker wpt) {
		ProcessPT r = wpt.findByPattern(pattern);
		if (r == null) {
			System.err.println("process matching " + pattern + " not found");
		}
		int limit = killRetryAttempts;
		// Re-queries after each kill, so it stops once no process matches or after
		// killRetryAttempts tries; a count of 0 or less attempts no kill.
		while (r != null & limit > 0) {
			// The matched command line, not the pid, identifies the process to kill; it is split on
			// single spaces, so that the tracker joins the parts back into the same line.
			String[] arr = r.commandLine.split(" ");
			boolean res = wpt.killProcess(arr);
			System.out.println("matched process " + r + " kill result :" + res);
			r = wpt.findByPattern(pattern);
			limit--;
		}
	}

	public static ArrayList<String> readTextFile(String path) throws IOException {
		ArrayList<String> result = new ArrayList<String>();
		FileInputStream fis = new FileInputStream(new File(path));
		String line = null;
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
				fis));
		// Every line, blank ones included, becomes one pattern.
		try {
			while ((line = bufferedReader.readLine()) != null) {
				result.add(line);
			}
		} finally {
			bufferedReader.close();
		}
		return result;
	}
}
