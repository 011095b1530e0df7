// Stand-in for the NMS workers' diagnostic answer (outside code, not served by a registry).
package com.brireria.eNmsWorkers.diagnostic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DiagnosticInfoDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Serializable> infoMap = new HashMap<String, Serializable>();

	public Map<String, Serializable> getInfoMap() {
		return infoMap;
	}

	public void setInfoMap(Map<String, Serializable> infoMap) {
		this.infoMap = infoMap;
	}
}
