package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;

/**
 * A job group; jobs name their group by its id.
 */
public class JobGroupDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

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
}
