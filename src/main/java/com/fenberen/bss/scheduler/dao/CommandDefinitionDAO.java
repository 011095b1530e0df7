/*
 * Command definition access, adding an int-id lookup beside the inherited Long getById.
 */
package com.fenberen.bss.scheduler.dao;

import com.fenberen.bss.scheduler.model.CommandDefinition;

public interface CommandDefinitionDAO extends BaseDAO<CommandDefinition> {
	public CommandDefinition getById(int id);
}
