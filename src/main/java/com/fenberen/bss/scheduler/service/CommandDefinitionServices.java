/*
 * Declares save, delete, list and lookup-by-int-id operations on CommandDefinitionDTO objects;
 * saveCommand hands back a DTO rather than returning nothing.
 */
package com.fenberen.bss.scheduler.service;

import com.fenberen.bss.scheduler.dto.CommandDefinitionDTO;

import java.util.Collection;

public interface CommandDefinitionServices
{
    CommandDefinitionDTO saveCommand(CommandDefinitionDTO commandDefinitionDTO);

    void deleteCommand(CommandDefinitionDTO commandDefinitionDTO);

    Collection<CommandDefinitionDTO> getCommands();
    
    CommandDefinitionDTO getCommandById (int commandId);
}
