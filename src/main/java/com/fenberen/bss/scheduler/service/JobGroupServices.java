/*
 * Declares save, delete and list operations on JobGroupDTO objects, with saveJobGroup returning a
 * DTO.
 */
package com.fenberen.bss.scheduler.service;

import com.fenberen.bss.scheduler.dto.JobGroupDTO;

import java.util.Collection;

public interface JobGroupServices
{
    JobGroupDTO saveJobGroup(JobGroupDTO jobGroupDTO);

    void deleteJobGroup(JobGroupDTO jobGroupDTO);

    Collection<JobGroupDTO> getAllJobGroups();
}
