package com.fenberen.bss.updater;

import com.brireria.commons.updater.factory.BasicTaskFactory;
import com.brireria.commons.updater.tasks.AbstractTask;

public class BatchManagerTaskFactory extends BasicTaskFactory {

	/**
	 * {@inheritDoc}
	 * 
	 * <pre>
	 * Possible tasks for this factory:
	 * * populate.jobs - creates a {@link PopulateJobsTask}.
	 * </pre>
	 */
	@Override
	public AbstractTask createEmptyTask(String type) {
		// Any other type goes to the base factory; a null type throws NullPointerException here.
		if (type.equals("populate.jobs")) {
			return new PopulateJobsTask();
		}
		return super.createEmptyTask(type);
	}

}
