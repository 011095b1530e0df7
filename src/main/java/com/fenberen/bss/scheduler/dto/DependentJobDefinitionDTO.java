/*
 * Value object that links a job to the job whose result it waits for; equality and hashing cover
 * all five public fields.
 */
package com.fenberen.bss.scheduler.dto;

import java.io.Serializable;
import java.util.Objects;

/**
 * Fires the job jobGroup.jobName when the job dependentJobGroup.dependentJobName ends with the
 * result status ("OK" or "KO").
 */
public class DependentJobDefinitionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String jobName;

    public String jobGroup;

    public String dependentJobName;

    public String dependentJobGroup;

    public String status;

    /**
     * Fields are compared with Objects.equals, so two nulls match; instanceof rejects null and
     * also accepts subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DependentJobDefinitionDTO)) {
            return false;
        }
        DependentJobDefinitionDTO d = (DependentJobDefinitionDTO) o;
        return Objects.equals(jobName, d.jobName) && Objects.equals(jobGroup, d.jobGroup)
                && Objects.equals(dependentJobName, d.dependentJobName)
                && Objects.equals(dependentJobGroup, d.dependentJobGroup)
                && Objects.equals(status, d.status);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals; since they are public and mutable, changing one
        // alters the hash of an object already stored in a hash set or map.
        return Objects.hash(jobName, jobGroup, dependentJobName, dependentJobGroup, status);
    }
}
