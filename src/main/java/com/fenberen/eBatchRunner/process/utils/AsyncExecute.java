package com.fenberen.eBatchRunner.process.utils;

import java.io.File;
import java.io.IOException;

public class AsyncExecute {

	/**
	 * Starts command in dir (null: the current one) with env as NAME=value items (null: this
	 * process's environment). Its output and errors go to output, or to this process's console
	 * when output is null. With waitFor it returns once the process has ended.
	 */
	public static Process launch(File dir, String[] command, String[] env, File output,
			boolean waitFor) throws IOException {
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		if (env != null) {
			pb.environment().clear();
			for (String item : env) {
				int eq = item.indexOf('=');
				pb.environment().put(item.substring(0, eq), item.substring(eq + 1));
			}
		}
		pb.redirectOutput(output == null ? ProcessBuilder.Redirect.INHERIT
				: ProcessBuilder.Redirect.appendTo(output));
		Process process = pb.start();
		if (waitFor) {
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return process;
	}
}
