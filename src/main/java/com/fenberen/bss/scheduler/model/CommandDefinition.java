/*
 * JPA entity for BM_COMMANDS, mapped by field access since the annotations sit on the fields;
 * CommandDefinitionDAOImpl loads it by id and CommandDefinitionDTO copies its four fields for
 * remote callers.
 */
package com.fenberen.bss.scheduler.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * CommandDefinition is an entity class that maps a command jobs can run
 * to database table.
 */
@Entity
@Table(name = "BM_COMMANDS")
public class CommandDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * AUTO lets the provider choose how keys are generated; new instances read 0 until saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int id;

    private String name;

    private String command_class_name;

    /**
     * Raised from the JPA default length of 255 to fit long argument strings.
     */
    @Column(length = 1000)
    private String arguments;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCommand_class_name(String command_class_name) {
        this.command_class_name = command_class_name;
    }

    public String getCommand_class_name() {
        return command_class_name;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getArguments() {
        return arguments;
    }
}
