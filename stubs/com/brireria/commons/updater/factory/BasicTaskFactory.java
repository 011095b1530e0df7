// Stand-in for the shared updater library's task factory (outside code, not served by a registry).
package com.brireria.commons.updater.factory;

import com.brireria.commons.updater.tasks.AbstractTask;

/**
 * Knows no task type of its own: subclasses create theirs and hand the rest here.
 */
public class BasicTaskFactory {

	public AbstractTask createEmptyTask(String type) {
		throw new IllegalArgumentException("unknown task type: " + type);
	}
}
