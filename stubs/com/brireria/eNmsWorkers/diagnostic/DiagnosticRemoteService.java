// Stand-in for the NMS workers' diagnostic service interface (outside code, not served by a
// registry).
package com.brireria.eNmsWorkers.diagnostic;

public interface DiagnosticRemoteService {

	/**
	 * The "status" entry of the answer holds the status as text.
	 */
	DiagnosticInfoDTO getTasksStatus() throws DiagnosticException;
}
