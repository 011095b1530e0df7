// Stand-in for the shared updater library's task base (outside code, not served by a registry).
package com.brireria.commons.updater.tasks;

import java.sql.Connection;
import java.util.Map;

/**
 * One update step, run on a database connection with the properties it was configured with.
 */
public abstract class AbstractTask {

	protected Map<String, String> properties;

	protected abstract void execute(Connection conn) throws Exception;

	public void run(Connection conn, Map<String, String> properties) throws Exception {
		this.properties = properties;
		execute(conn);
	}
}
