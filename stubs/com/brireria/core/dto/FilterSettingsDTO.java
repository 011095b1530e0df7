// Stand-in for the shared core library's filter settings (outside code, not served by a
// registry): equality filters, one sort property, and a page of rows.
package com.brireria.core.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FilterSettingsDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** property name -> the value it must equal */
	private Map<String, Object> filters = new HashMap<String, Object>();

	/** null: no order */
	private String sortProperty;

	private boolean ascending = true;

	private int firstResult;

	/** 0 or less: every row from firstResult on */
	private int maxResults;

	public Map<String, Object> getFilters() {
		return filters;
	}

	public void setFilters(Map<String, Object> filters) {
		this.filters = filters;
	}

	public String getSortProperty() {
		return sortProperty;
	}

	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}
}
