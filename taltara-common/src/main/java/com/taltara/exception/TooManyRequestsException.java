package com.taltara.exception;

/**
 * Thrown when a peer answers 429 Too Many Requests.
 */
public class TooManyRequestsException extends TaltaRaException {

    /**
     * BearerTokenCanRestClient throws this after its third 429 answer in a row.
     */
    public TooManyRequestsException(String msg) {
        super(msg);
    }
}
