// Stand-in for the administration console's remote event log service (outside code, not served
// by a registry).
package com.brireria.eadministratorconsole.remote.service;

import com.brireria.eadministratorconsole.core.dto.EventLogDTO;

public interface RemoteEventLogService {

	void addEventLog(EventLogDTO eventLog);
}
