// Stand-in for the administration console's event log application DTO (outside code, not served
// by a registry).
package com.brireria.eadministratorconsole.core.dto;

import java.io.Serializable;

public class EventLogApplicationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
