/*
 * Data access for ActiveJobInfo records, adding a lookup by uuid.
 */
package com.fenberen.bss.scheduler.dao;

import com.fenberen.bss.scheduler.model.ActiveJobInfo;

public interface ActiveJobInfoDAO extends BaseDAO<ActiveJobInfo> {
	public ActiveJobInfo getByUuid(String uuid);
}
