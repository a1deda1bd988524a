/*
 * Runtime exception for REST client errors; each constructor delegates to TaltaRaException, which
 * logs a warning when the instance is created.
 */
package com.taltara.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CanRestClientException extends TaltaRaException {
    static final Logger logger = LoggerFactory.getLogger(CanRestClientException.class);

    public CanRestClientException() {
    }

    public CanRestClientException(String msg) {
        super(msg);
    }

    public CanRestClientException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
