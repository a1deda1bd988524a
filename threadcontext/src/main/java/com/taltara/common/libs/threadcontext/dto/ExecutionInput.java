/*
 * Holds the two parts of an execution input as raw JSON trees, so the context and content can
 * later be read as whatever types the caller asks for.
 */
package com.taltara.common.libs.threadcontext.dto;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The execution input: {"context": ..., "content": ...}.
 */
public class ExecutionInput {
    /**
     * One flat object; each context type reads only its own fields from it.
     */
    private JsonNode context;
    private JsonNode content;

    public JsonNode getContext() {
        return context;
    }

    public void setContext(JsonNode context) {
        this.context = context;
    }

    public JsonNode getContent() {
        return content;
    }

    public void setContent(JsonNode content) {
        this.content = content;
    }
}
