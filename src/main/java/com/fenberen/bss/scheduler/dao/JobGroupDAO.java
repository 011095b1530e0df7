/*
 * Job group access with only the generic operations inherited from BaseDAO.
 */
package com.fenberen.bss.scheduler.dao;

import com.fenberen.bss.scheduler.model.JobGroup;

public interface JobGroupDAO extends BaseDAO<JobGroup> {
}
