/*
 * Hibernate job group DAO; the JobGroup type argument alone drives every inherited operation.
 */
package com.fenberen.bss.scheduler.dao.hibernate;

import com.fenberen.bss.scheduler.dao.JobGroupDAO;
import com.fenberen.bss.scheduler.model.JobGroup;

public class JobGroupDAOImpl extends BaseDAOImpl<JobGroup> implements JobGroupDAO {
}
