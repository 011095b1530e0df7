// Stand-in for the NMS workers' diagnostic failure (outside code, not served by a registry).
package com.brireria.eNmsWorkers.diagnostic;

public class DiagnosticException extends Exception {

	private static final long serialVersionUID = 1L;

	public DiagnosticException(String message) {
		super(message);
	}
}
