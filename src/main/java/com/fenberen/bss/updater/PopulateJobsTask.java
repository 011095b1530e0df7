package com.fenberen.bss.updater;

import com.brireria.commons.updater.tasks.AbstractTask;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Raises the execution flag read at startup, keeps the task properties and
 * moves the host info entry with ID -1 to ID -2.
 */
public class PopulateJobsTask extends AbstractTask {

	/**
	 * Static so JobPopulationExtension can check at startup whether this task ran; nothing here
	 * lowers it again.
	 */
	public static boolean EXECUTION_FLAG = false;
	public static Map<String, String> TASK_PROPERTIES = null;

	/** {@inheritDoc} */
	protected void execute(Connection conn) throws SQLException {
		EXECUTION_FLAG = true;
		TASK_PROPERTIES = properties;
		Statement st = conn.createStatement();
		try {
			// Host info -1 becomes -2.
			st.addBatch("update BM_HOST_INFO set ID=-2 where ID=-1");
			st.executeBatch();
		} finally {
			st.close();
		}
	}

}
