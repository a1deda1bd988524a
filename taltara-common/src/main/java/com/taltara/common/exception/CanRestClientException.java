/*
 * Exception carrying an Error plus the class name of the exception behind it, so callers can test
 * the origin with isCausedByExceptionType. The map constructor rebuilds both from a response
 * body's status, code, message, content and exception keys; the cause constructors take the
 * cause's runtime class name; the others leave it null.
 */
package com.taltara.common.exception;

import java.util.Map;
import java.util.Optional;

import org.springframework.http.HttpStatus;

public class CanRestClientException extends CleverMapsException {

    private final String exceptionClassName;

    public CanRestClientException() {
        exceptionClassName = null;
    }

    public CanRestClientException(final String message) {
        super(message);
        exceptionClassName = null;
    }

    public CanRestClientException(final Error error) {
        super(error);
        exceptionClassName = null;
    }

    /**
     * Missing keys leave fields null; a non-numeric status or code throws NumberFormatException.
     */
    public CanRestClientException(final Map<String, Object> responseBody) {
        super(new Error()
                .withStatus(getAsHttpStatus(responseBody, "status"))
                .withCode(getAsInt(responseBody, "code"))
                .withMessage(getAsString(responseBody, "message"))
                .withContent(responseBody.get("content")));
        exceptionClassName = getAsString(responseBody, "exception");
    }

    public CanRestClientException(final String message, final Throwable cause) {
        super(message, cause);
        exceptionClassName = cause.getClass().getName();
    }

    public CanRestClientException(final Error error, final Throwable cause) {
        super(error, cause);
        exceptionClassName = cause.getClass().getName();
    }

    /**
     * Exact name match: subclasses don't match, and a null argument or stored name gives false.
     * Example: stored "java.io.IOException" matches IOException.class, not Exception.class.
     */
    public boolean isCausedByExceptionType(final Class<? extends Throwable> exceptionClass) {
        return (exceptionClass != null && exceptionClass.getName().equals(exceptionClassName));
    }

    /**
     * A status number HttpStatus does not know makes HttpStatus.valueOf throw.
     */
    private static HttpStatus getAsHttpStatus(final Map<String, Object> responseBody, final String field) {
        return Optional.ofNullable(getAsInt(responseBody, field)).map(HttpStatus::valueOf).orElse(null);
    }

    private static Integer getAsInt(final Map<String, Object> responseBody, final String field) {
        return Optional.ofNullable(responseBody.get(field))
                .map(value -> Integer.parseInt(value.toString()))
                .orElse(null);
    }

    private static String getAsString(final Map<String, Object> responseBody, final String field) {
        return Optional.ofNullable(responseBody.get(field)).map(Object::toString).orElse(null);
    }
}
