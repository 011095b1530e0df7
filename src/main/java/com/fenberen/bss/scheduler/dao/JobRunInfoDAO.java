/*
 * Job run history access built on a base DAO interface from another package rather than the
 * scheduler's BaseDAO. It adds lookups by uuid and by name and group, and purging by age.
 */
package com.fenberen.bss.scheduler.dao;

import com.fenberen.bss.scheduler.model.JobRunInfo;

import java.util.Collection;

public interface JobRunInfoDAO extends com.brireria.core.dao.BaseDAO<JobRunInfo> {
	public JobRunInfo getByUuid(String uuid);

	public Collection<JobRunInfo> getForNameGroup(String jobName, String groupName);

	public Integer deleteOldJobsRunInfos(Integer numberOfDays);
}
