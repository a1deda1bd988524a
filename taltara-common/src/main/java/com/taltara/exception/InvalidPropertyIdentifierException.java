/*
 * Signals that a string could not be parsed as a dataset.property identifier; each constructor
 * passes its message and cause straight to TaltaRaException.
 */
package com.taltara.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InvalidPropertyIdentifierException extends TaltaRaException {

    static final Logger logger = LoggerFactory.getLogger(InvalidPropertyIdentifierException.class);

    public InvalidPropertyIdentifierException() {
        super();
    }

    public InvalidPropertyIdentifierException(String msg) {
        super(msg);
    }

    public InvalidPropertyIdentifierException(String msg, Throwable ex) {
        super(msg, ex);
    }

}
