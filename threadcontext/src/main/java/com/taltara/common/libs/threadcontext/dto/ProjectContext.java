package com.taltara.common.libs.threadcontext.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Part of the flat execution input context; the other parts' fields are ignored when read back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProjectContext {
    /**
     * This JSON name must stay distinct from the other contexts' fields, or the merge overwrites
     * one.
     */
    private String projectId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
