/*
 * Base unchecked exception; each constructor logs a warning the moment an instance is built,
 * whether or not it is thrown. When a cause is given, the log names the cause's class and message
 * and includes its stack trace.
 */
package com.taltara.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaltaRaException extends RuntimeException {
    static final Logger logger = LoggerFactory.getLogger(TaltaRaException.class);

    public TaltaRaException() {
        super();
        logger.warn("Created TaltaRaException exception=" + this.getClass());
    }

    public TaltaRaException(String msg) {
        super(msg);
        logger.warn("Created TaltaRaException exception=" + this.getClass() + " with message=" + msg);
    }

    public TaltaRaException(String msg, Throwable ex) {
        super(msg, ex);
        logger.warn("Created TaltaRaException exception=" + ex.getClass() + " with message=" + ex.getMessage(), ex);
    }
}
