package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;

/**
 * A batch command class offered to the clients under a readable name.
 */
public class CommandInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String commandClassName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommandClassName() {
        return commandClassName;
    }

    public void setCommandClassName(String commandClassName) {
        this.commandClassName = commandClassName;
    }
}
