/*
 * Looks up one command definition by its numeric primary key through the inherited Hibernate
 * template, returning null when no row has that id.
 */
package com.fenberen.bss.scheduler.dao.hibernate;

import com.fenberen.bss.scheduler.dao.CommandDefinitionDAO;
import com.fenberen.bss.scheduler.model.CommandDefinition;

public class CommandDefinitionDAOImpl extends BaseDAOImpl<CommandDefinition> implements CommandDefinitionDAO {
	public CommandDefinition getById(int id) {
		return (CommandDefinition) getHibernateTemplate().get(getEntityClass(), id);
	}
}
