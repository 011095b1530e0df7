// Stand-in for the administration console's event log entry (outside code, not served by a
// registry).
package com.brireria.eadministratorconsole.core.dto;

import java.io.Serializable;
import java.sql.Date;

public class EventLogDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;

	private Date date;

	private int severity;

	private String type;

	private EventLogApplicationDTO application;

	private String desc;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getSeverity() {
		return severity;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public EventLogApplicationDTO getApplication() {
		return application;
	}

	public void setApplication(EventLogApplicationDTO application) {
		this.application = application;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
