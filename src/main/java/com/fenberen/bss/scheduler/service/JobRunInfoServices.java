/*
 * Declares the operations on JobRunInfoDTO records: save, delete, list, lookup by uuid, listing by
 * a job name and group name pair, filtered listing with a matching count, and an Integer-returning
 * purge by number of days.
 */
package com.fenberen.bss.scheduler.service;

import com.fenberen.bss.scheduler.dto.JobRunInfoDTO;
import com.brireria.core.dto.FilterSettingsDTO;

import java.util.Collection;

public interface JobRunInfoServices
{
    void saveJobRunInfo (JobRunInfoDTO jobRunInfoDTO);

    void deleteJobRunInfo (JobRunInfoDTO jobRunInfoDTO);

    Collection<JobRunInfoDTO> getAllJobRunInfos ();

    JobRunInfoDTO getByUuid (String uuid);

    Collection<JobRunInfoDTO> getFiltered (FilterSettingsDTO filterSettings);

    Integer getCount (FilterSettingsDTO filterSettings);

    Collection<JobRunInfoDTO> getJobRunInfosForJob (String jobName, String groupName);

    Integer deleteOldJobsRunInfos (Integer numOfDays);
}
