package com.fenberen.eBatchRunner.process.utils;

import java.io.IOException;

public class UnixUtils {

	/**
	 * Sends SIGKILL to the process and waits for kill to finish; fails when kill does.
	 */
	public static void kill9(Integer pid) throws IOException, InterruptedException {
		int exit = new ProcessBuilder("kill", "-9", pid.toString()).inheritIO().start().waitFor();
		if (exit != 0) {
			throw new IOException("kill -9 " + pid + " exited with " + exit);
		}
	}
}
