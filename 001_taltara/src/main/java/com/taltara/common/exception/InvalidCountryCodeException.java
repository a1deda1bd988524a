package com.taltara.common.exception;

import org.springframework.http.HttpStatus;

public class InvalidCountryCodeException extends CleverMapsException {

    /**
     * This shared static Error is mutated by withMessage on each construction, so instances may
     * share one message.
     */
    private static final Error ERROR = new Error().withStatus(HttpStatus.BAD_REQUEST);

    public InvalidCountryCodeException(final String message) {
        super(ERROR.withMessage(message));
    }

}
