/*
 * Retry policy for Spring Retry that retries only CleverMapsException, and only while its HTTP
 * status is in the given list, up to maxAttempts attempts.
 */
package com.taltara.common.exception;

import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.retry.RetryContext;
import org.springframework.retry.policy.SimpleRetryPolicy;

public class CmExStatusCodeRetryPolicy extends SimpleRetryPolicy {
    private final List<HttpStatus> httpStatusesToRetry;

    public CmExStatusCodeRetryPolicy(int maxAttempts, List<HttpStatus> httpStatusesToRetry) {
        // Only CleverMapsException is treated as retryable
        super(maxAttempts, Collections.singletonMap(CleverMapsException.class, true));
        this.httpStatusesToRetry = httpStatusesToRetry;
    }

    @Override
    public boolean canRetry(RetryContext context) {
        var ex = context.getLastThrowable();
        // Before the first attempt there is no throwable yet, and instanceof on null is false, so
        // control passes to the parent check.
        if (ex instanceof CleverMapsException) {
            // An unlisted status ends retrying at once, even if attempts remain.
            if (!httpStatusesToRetry.contains(((CleverMapsException) ex).getStatus()))
                return false;
        }
        return super.canRetry(context);
    }
}
