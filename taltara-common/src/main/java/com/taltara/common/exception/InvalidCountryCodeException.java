/*
 * Error for a rejected country code, always carrying HTTP 400 Bad Request and the given message.
 */
package com.taltara.common.exception;

import org.springframework.http.HttpStatus;

public class InvalidCountryCodeException extends CleverMapsException {

    public InvalidCountryCodeException(final String message) {
        super(new Error().withStatus(HttpStatus.BAD_REQUEST).withMessage(message));
    }

}
