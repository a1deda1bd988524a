package com.taltara.common.libs.threadcontext.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Part of the flat execution input context; the other parts' fields are ignored when read back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonContext {
    /**
     * This JSON name must stay distinct from the other contexts' fields, or the merge overwrites
     * one.
     */
    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
