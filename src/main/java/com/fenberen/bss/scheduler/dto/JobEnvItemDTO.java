/*
 * Name and value pair for one environment entry; JobInfoDTO holds a collection of these in
 * envArray, and neither field is checked here.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;

/**
 * One environment item of a job.
 */
public class JobEnvItemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
