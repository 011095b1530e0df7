/*
 * Serializable bean that mirrors the CommandDefinition entity field for field, including the
 * underscored command_class_name, for use in the remote API.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;

/**
 * A command that jobs run: the batch command class and its arguments.
 */
public class CommandDefinitionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Holds a class name as text; nothing here checks that the class exists.
     */
    private String command_class_name;
    /**
     * The entity column for this value allows 1000 characters.
     */
    private String arguments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommand_class_name() {
        return command_class_name;
    }

    public void setCommand_class_name(String command_class_name) {
        this.command_class_name = command_class_name;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }
}
