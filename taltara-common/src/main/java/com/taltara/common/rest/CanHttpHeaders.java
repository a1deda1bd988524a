/*
 * Shared string constants naming HTTP headers for request tracing and strict JSON validation, plus
 * a request attribute key.
 */
package com.taltara.common.rest;

public class CanHttpHeaders {
    public static final String CAN_REQUEST_ID_HEADER = "X-CAN-REQUEST-ID";
    public static final String CAN_STRICT_JSON_VALIDATION_HEADER = "X-CAN-STRICT-JSON-VALIDATION";

    public static final String AWS_CF_ID_HEADER = "x-amz-cf-id";
    public static final String AWS_ELB_ID_HEADER = "x-amzn-trace-id";

    /**
     * This is an attribute key, not a header name.
     */
    public static final String REQUEST_TIME_START_ATTR = "requestProcessStart";
}
