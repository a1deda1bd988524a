/*
 * REST client error for a rejected update; each constructor passes straight through to
 * CanRestClientException.
 */
package com.taltara.exception;

public class InvalidUpdateException extends CanRestClientException {

    public InvalidUpdateException() {
    }

    public InvalidUpdateException(String msg) {
        super(msg);
    }

    public InvalidUpdateException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
