/*
 * Raised by CountryCodeTool when a country code fails validation.
 */
package com.taltara.exception;

public class InvalidCountryCodeException extends TaltaRaException {
    public InvalidCountryCodeException(String message) {
        super(message);
    }
}
