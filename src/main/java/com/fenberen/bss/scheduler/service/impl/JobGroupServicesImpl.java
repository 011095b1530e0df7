/*
 * Implements JobGroupServices over a JobGroupDAO set by setter, mapping JobGroupDTO to and from
 * the JobGroup entity with the inherited mapper. Saving flushes the session at once so database
 * errors surface inside saveJobGroup.
 */
package com.fenberen.bss.scheduler.service.impl;

import com.fenberen.bss.scheduler.dao.JobGroupDAO;
import com.fenberen.bss.scheduler.dto.JobGroupDTO;
import com.fenberen.bss.scheduler.model.JobGroup;
import com.fenberen.bss.scheduler.service.JobGroupServices;

import java.util.Collection;

import org.hibernate.JDBCException;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;

public class JobGroupServicesImpl extends BaseServices implements JobGroupServices
{
	private JobGroupDAO jobGroupDAO;

	public void deleteJobGroup(JobGroupDTO jobGroupDTO)
	{
		jobGroupDAO.delete((JobGroup)getMapperIF().map(jobGroupDTO, JobGroup.class));
	}

	public Collection<JobGroupDTO> getAllJobGroups()
	{
		return (Collection<JobGroupDTO>)convertCollection(jobGroupDAO.getAll(), JobGroupDTO.class);
	}

	public JobGroupDTO saveJobGroup(JobGroupDTO jobGroupDTO)
	{
		JobGroup jg;
		try {
			jg = jobGroupDAO.saveObject((JobGroup)getMapperIF().map(jobGroupDTO, JobGroup.class));
			// Flushing inside the try forces the pending SQL to run now, so a constraint violation
			// is thrown here and converted below instead of appearing at a later flush or commit.
			jobGroupDAO.sessionFlush();
		}catch (DataAccessException e){
			// An integrity violation caused by a Hibernate JDBCException is rethrown with the SQL
			// exception's text as the message; any other error as it is.
			if (e instanceof DataIntegrityViolationException && e.getCause() instanceof JDBCException){
				JDBCException jdbcE = (JDBCException)e.getCause();
				throw new RuntimeException(jdbcE.getSQLException().toString());
			}
			throw e;
		}
		// The returned DTO comes from the entity saveObject returned, not from the caller's DTO.
		return (JobGroupDTO)getMapperIF().map(jg, JobGroupDTO.class);
	}
	public void setJobGroupDAO(JobGroupDAO jobGroupDAO)
	{
		this.jobGroupDAO = jobGroupDAO;
	}

	public JobGroupDAO getJobGroupDAO()
	{
		return jobGroupDAO;
	}
}
