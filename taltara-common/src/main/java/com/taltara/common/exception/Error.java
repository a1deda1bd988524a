package com.taltara.common.exception;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpStatus;

/**
 * Status, code, message and content of an error; each with* method sets its field on this object
 * and returns it.
 */
public class Error {

    /**
     * Shared by all instances and used only to convert content in withContent.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * All fields start null, and any subset of them may be set.
     */
    private HttpStatus status;
    private Integer code;
    private String message;
    private JsonNode content;

    public Error withStatus(final HttpStatus status) {
        this.status = status;
        return this;
    }

    public Error withCode(final Integer code) {
        this.code = code;
        return this;
    }

    public Error withMessage(final String message) {
        this.message = message;
        return this;
    }

    /**
     * Takes the decoded content (map, list or scalar) as a JsonNode; null stays null.
     */
    public Error withContent(final Object content) {
        // For example, a Map becomes an object node and a String becomes a text node.
        this.content = content == null ? null : objectMapper.valueToTree(content);
        return this;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonNode getContent() {
        return content;
    }
}
