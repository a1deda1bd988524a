/*
 * Runtime exception that holds an Error object as its payload and uses that Error's message as its
 * own. The status, code and content getters read straight from that Error, and subclasses choose
 * how it is built.
 */
package com.taltara.common.exception;

import com.fasterxml.jackson.databind.JsonNode;

import org.springframework.http.HttpStatus;

public class CleverMapsException extends RuntimeException {

    private final Error error;

    public CleverMapsException() {
        this(new Error());
    }

    public CleverMapsException(final String message) {
        this(new Error().withMessage(message));
    }

    public CleverMapsException(final Error error) {
        super(error.getMessage());
        this.error = error;
    }

    public CleverMapsException(final String message, final Throwable cause) {
        this(new Error().withMessage(message), cause);
    }

    public CleverMapsException(final Error error, final Throwable cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }

    /**
     * Wraps another instance: the original becomes the cause, and the same Error object is shared
     * rather than rebuilt.
     */
    public CleverMapsException(final CleverMapsException ex) {
        super(ex.getError().getMessage(), ex);
        this.error = ex.getError();
    }

    public Error getError() {
        return error;
    }

    public HttpStatus getStatus() {
        return error.getStatus();
    }

    public Integer getErrorCode() {
        return error.getCode();
    }

    public JsonNode getContent() {
        return error.getContent();
    }
}
