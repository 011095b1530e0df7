package com.fenberen.eBatchRunner.process.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Process list and taskkill on Windows; elsewhere both fail with an IOException.
 */
public class WindowsUtils {

	private static final String LIST_PROCESSES = "Get-CimInstance Win32_Process | ForEach-Object"
			+ " { [string]$_.ProcessId + [char]9 + $_.CommandLine }";

	/**
	 * The command line of every process that has one, mapped to its pid.
	 */
	public static Map<String, Integer> procMap() throws IOException, InterruptedException {
		Process p = new ProcessBuilder("powershell.exe", "-NoProfile", "-Command", LIST_PROCESSES)
				.redirectErrorStream(true).start();
		Map<String, Integer> result = new HashMap<String, Integer>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				if (tab > 0 && line.substring(tab + 1).trim().length() > 0) {
					result.put(line.substring(tab + 1).trim(), Integer.valueOf(line.substring(0, tab).trim()));
				}
			}
		} finally {
			reader.close();
		}
		p.waitFor();
		return result;
	}

	/**
	 * Force-kills, with taskkill, the process whose command line is args joined by spaces.
	 */
	public static void kill(String[] args) throws IOException, InterruptedException {
		StringBuilder commandLine = new StringBuilder(args[0]);
		for (int i = 1; i < args.length; i++) {
			commandLine.append(' ').append(args[i]);
		}
		for (Map.Entry<String, Integer> process : procMap().entrySet()) {
			if (process.getKey().equalsIgnoreCase(commandLine.toString())) {
				new ProcessBuilder("taskkill", "/PID", process.getValue().toString(), "/F")
						.inheritIO().start().waitFor();
			}
		}
	}
}
