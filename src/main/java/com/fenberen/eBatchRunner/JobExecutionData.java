/*
 * Carries a runner's answer about one execution of a command, and is Serializable so it can be
 * sent between processes. It holds an invocation status taken from the constants below, the
 * process exit code and free text, and toString reduces the status to OK or KO.
 */
package com.fenberen.eBatchRunner;

import java.io.Serializable;

/**
 * What a runner answers for one execution of a command.
 */
public class JobExecutionData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The values invocationStatus may hold; the tests compare recorded statuses and job statuses
	 * against them.
	 */
	public static final int INVOCATION_OK = 0;
	public static final int INVOCATION_FAILED = 1;
	public static final int JOB_TERMINATED = 2;
	public static final int JOB_RUNNING = 3;
	public static final int CONTINOUS_PROCESS_STARTED = 4;

	private Integer invocationStatus;

	private Integer processExitCode;

	private String additionalInfo;

	public Integer getInvocationStatus() {
		return invocationStatus;
	}

	public void setInvocationStatus(Integer invocationStatus) {
		this.invocationStatus = invocationStatus;
	}

	public Integer getProcessExitCode() {
		return processExitCode;
	}

	public void setProcessExitCode(Integer processExitCode) {
		this.processExitCode = processExitCode;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	/**
	 * The job result that dependencies are matched against: "OK" or "KO".
	 */
	public String toString() {
		// The null check comes before the comparison, so a null Integer is never unboxed. A null
		// status, or any value other than INVOCATION_OK such as JOB_TERMINATED (2), gives KO.
		return invocationStatus != null && invocationStatus == INVOCATION_OK ? "OK" : "KO";
	}
}
