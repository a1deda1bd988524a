/*
 * Signals a failed startup check; each constructor forwards its arguments unchanged to the
 * matching parent constructor.
 */
package com.taltara.common.exception;

public class StartupCheckException extends CleverMapsException {

    public StartupCheckException() {
        super();
    }

    public StartupCheckException(final String message) {
        super(message);
    }

    public StartupCheckException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
