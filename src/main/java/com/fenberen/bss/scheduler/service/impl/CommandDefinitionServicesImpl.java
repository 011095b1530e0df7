/*
 * Implements CommandDefinitionServices over a CommandDefinitionDAO set by setter, converting
 * CommandDefinitionDTO objects to CommandDefinition entities with the inherited mapper before each
 * DAO call and converting results back to DTOs.
 */
package com.fenberen.bss.scheduler.service.impl;

import com.fenberen.bss.scheduler.dao.CommandDefinitionDAO;
import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;
import com.fenberen.bss.scheduler.model.CommandDefinition;
import com.fenberen.bss.scheduler.service.CommandDefinitionServices;

import java.util.Collection;

public class CommandDefinitionServicesImpl extends BaseServices implements CommandDefinitionServices
{
	private CommandDefinitionDAO commandDefinitionDAO;

	public void deleteCommand(CommandDefinitionDTO commandDefinitionDTO)
	{
		// The DAO receives a new entity built from the DTO, not one it loaded itself.
		commandDefinitionDAO.delete((CommandDefinition)getMapperIF().map(commandDefinitionDTO, CommandDefinition.class));
	}

	public CommandDefinitionDTO getCommandById(int commandId) {
		// Whatever getById returns for the int id is mapped directly into a CommandDefinitionDTO.
		return (CommandDefinitionDTO)getMapperIF().map(commandDefinitionDAO.getById(commandId), CommandDefinitionDTO.class);
	}

	public Collection<CommandDefinitionDTO> getCommands()
	{
		return (Collection<CommandDefinitionDTO>)convertCollection(commandDefinitionDAO.getAll(), CommandDefinitionDTO.class);
	}

	public CommandDefinitionDTO saveCommand(CommandDefinitionDTO commandDefinitionDTO)
	{
		// The returned DTO is mapped from the entity that saveObject returns, not from the
		// caller's DTO, so any state the DAO sets on that entity reaches the caller.
		CommandDefinition cd = commandDefinitionDAO.saveObject((CommandDefinition)getMapperIF().map(commandDefinitionDTO, CommandDefinition.class));
        return (CommandDefinitionDTO)getMapperIF().map(cd, CommandDefinitionDTO.class);
	}

	public void setCommandDefinitionDAO(CommandDefinitionDAO commandDefinitionDAO)
	{
		this.commandDefinitionDAO = commandDefinitionDAO;
	}

	public CommandDefinitionDAO getCommandDefinitionDAO()
	{
		return commandDefinitionDAO;
	}
}
