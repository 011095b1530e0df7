// Stand-in for the shared updater library's runner (outside code, not served by a registry): at
// startup, runs the configured task types through the configured factory on one connection.
package com.brireria.commons.updater;

import com.brireria.commons.updater.factory.BasicTaskFactory;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

public class Updater implements InitializingBean {

	private DataSource dataSource;

	private BasicTaskFactory taskFactory;

	private List<String> taskTypes;

	private final Map<String, String> properties = new HashMap<String, String>();

	public void afterPropertiesSet() throws Exception {
		Connection conn = dataSource.getConnection();
		try {
			for (String type : taskTypes) {
				taskFactory.createEmptyTask(type).run(conn, properties);
			}
		} finally {
			conn.close();
		}
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setTaskFactory(BasicTaskFactory taskFactory) {
		this.taskFactory = taskFactory;
	}

	public void setTaskTypes(List<String> taskTypes) {
		this.taskTypes = taskTypes;
	}
}
