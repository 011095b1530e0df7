// Stand-in for the shared core library's generic DAO interface (outside code, not served by a
// registry): only the members this project calls.
package com.brireria.core.dao;

import com.brireria.core.dto.FilterSettingsDTO;

import java.util.Collection;

public interface BaseDAO<T> {

	Collection<T> getAll();

	void save(T object);

	void delete(T object);

	/**
	 * How many rows getFiltered would return without paging.
	 */
	Integer getCount(FilterSettingsDTO filterSettings);

	Collection<T> getFiltered(FilterSettingsDTO filterSettings);
}
