package com.taltara.common.exception;

import org.springframework.http.HttpStatus;

/**
 * Thrown when a peer answers 429 Too Many Requests.
 */
public class TooManyRequestsException extends CleverMapsException {

    public TooManyRequestsException(final String message) {
        // Status is always 429; code and content stay null.
        super(new Error().withStatus(HttpStatus.TOO_MANY_REQUESTS).withMessage(message));
    }
}
