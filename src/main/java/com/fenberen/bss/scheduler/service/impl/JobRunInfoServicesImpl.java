/*
 * Implements JobRunInfoServices over a JobRunInfoDAO set by setter. Single-record calls map
 * between JobRunInfoDTO and the JobRunInfo entity with the inherited mapper, list calls convert
 * each DAO result through convertCollection, and the count and purge calls return the DAO's
 * Integer unchanged. Methods reach the DAO both through the field and through getJobRunInfoDAO,
 * which return the same object.
 */
package com.fenberen.bss.scheduler.service.impl;

import com.fenberen.bss.scheduler.dao.JobRunInfoDAO;
import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.fenberen.bss.scheduler.model.JobRunInfo;
import com.fenberen.bss.scheduler.service.JobRunInfoServices;
import com.brireria.core.dto.FilterSettingsDTO;

import java.util.Collection;

public class JobRunInfoServicesImpl extends BaseServices implements JobRunInfoServices {

	private JobRunInfoDAO jobRunInfoDAO;

    public void deleteJobRunInfo (JobRunInfoDTO jobRunInfoDTO) {
		getJobRunInfoDAO().delete((JobRunInfo)getMapperIF().map(jobRunInfoDTO, JobRunInfo.class));
	}

	public Collection<JobRunInfoDTO> getAllJobRunInfos() {
		return (Collection<JobRunInfoDTO>) convertCollection(jobRunInfoDAO.getAll(), JobRunInfoDTO.class);
	}

    /**
     * The raw Collection from convertCollection is returned as Collection<JobRunInfoDTO> without a
     * cast, hence the suppressed unchecked warning.
     */
    @SuppressWarnings("unchecked")
	public Collection<JobRunInfoDTO> getJobRunInfosForJob(String jobName, String groupName) {
        return convertCollection(jobRunInfoDAO.getForNameGroup(jobName, groupName), JobRunInfoDTO.class);
	}

	public void saveJobRunInfo (JobRunInfoDTO jobRunInfoDTO) {
		getJobRunInfoDAO().save((JobRunInfo)getMapperIF().map(jobRunInfoDTO, JobRunInfo.class));
	}

    public void setJobRunInfoDAO (JobRunInfoDAO jobRunInfoDAO) {
		this.jobRunInfoDAO = jobRunInfoDAO;
	}

    public JobRunInfoDAO getJobRunInfoDAO () {
		return jobRunInfoDAO;
	}

    public JobRunInfoDTO getByUuid (String uuid) {
        JobRunInfo jri = getJobRunInfoDAO().getByUuid(uuid);
        // A uuid the DAO does not find yields null without calling the mapper.
        return jri==null?null:(JobRunInfoDTO)getMapperIF().map(jri, JobRunInfoDTO.class);
    }

    public Integer getCount (FilterSettingsDTO filterSettings) {
        return jobRunInfoDAO.getCount(filterSettings);
    }

    @SuppressWarnings("unchecked")
    public Collection<JobRunInfoDTO> getFiltered (FilterSettingsDTO filterSettings) {
        return convertCollection(jobRunInfoDAO.getFiltered(filterSettings), JobRunInfoDTO.class);
    }

    public Integer deleteOldJobsRunInfos (Integer numOfDays) {
        return jobRunInfoDAO.deleteOldJobsRunInfos(numOfDays);
    }
}
