// Stand-in for the administration console's event log server (outside code, not served by a
// registry): writes each event to the log instead of sending it to the console.
package com.brireria.eadministratorconsole.remote.service;

import com.brireria.eadministratorconsole.core.dto.EventLogDTO;

import org.apache.log4j.Logger;

public class LogEventLogService implements RemoteEventLogService {

	private static final Logger LOGGER = Logger.getLogger(LogEventLogService.class);

	public void addEventLog(EventLogDTO eventLog) {
		LOGGER.info("[" + eventLog.getApplication().getName() + "] " + eventLog.getType() + " "
				+ eventLog.getSeverity() + " " + eventLog.getDate() + ": " + eventLog.getDesc());
	}
}
