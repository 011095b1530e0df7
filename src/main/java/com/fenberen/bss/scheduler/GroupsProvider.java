/*
 * Holds an injected JobGroupServices and exposes it through a getter and setter; it has no
 * behaviour of its own.
 */
package com.fenberen.bss.scheduler;

import com.fenberen.bss.scheduler.service.JobGroupServices;

public class GroupsProvider
{
	private JobGroupServices jobGroupServices;
	
	
	public void setJobGroupServices(JobGroupServices jobGroupServices)
	{
		this.jobGroupServices = jobGroupServices;
	}

	public JobGroupServices getJobGroupServices()
	{
		return jobGroupServices;
	}
}
