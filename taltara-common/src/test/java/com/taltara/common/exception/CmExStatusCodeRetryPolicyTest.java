/*
 * Checks that CmExStatusCodeRetryPolicy, set on a Spring RetryTemplate, repeats a
 * CleverMapsException only when its status is listed, and then for at most the given number of
 * attempts.
 */
package com.taltara.common.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.retry.support.RetryTemplate;

class CmExStatusCodeRetryPolicyTest {

    @Test
    void retriesOnlyListedStatusesUpToTheMaximum() {
        var template = new RetryTemplate();
        template.setRetryPolicy(new CmExStatusCodeRetryPolicy(3, List.of(HttpStatus.SERVICE_UNAVAILABLE)));

        // With a maximum of 3 and 503 listed, the callback runs three times before the exception
        // escapes; 400 is not listed, so it runs once.
        assertEquals(3, attempts(template, HttpStatus.SERVICE_UNAVAILABLE));
        assertEquals(1, attempts(template, HttpStatus.BAD_REQUEST));
    }

    private static int attempts(RetryTemplate template, HttpStatus status) {
        // Counts callback runs; execute rethrows the last exception, which assertThrows expects.
        var attempts = new AtomicInteger();
        assertThrows(CleverMapsException.class, () -> template.execute(ctx -> {
            attempts.incrementAndGet();
            throw new CleverMapsException(new Error().withStatus(status));
        }));
        return attempts.get();
    }
}
