/*
 * Holds the string keys used to name fields in structured log entries, grouped as action and
 * timing keys, HTTP request keys, an exception key, identifier keys and Lago billing keys,
 * followed by the start, end and failed status values.
 */
package com.taltara.common.logging;

public class LogConstants {
    // log keys
    public static String LOG_KEY_ACTION = "action";
    public static String LOG_KEY_STATUS = "status";
    public static String LOG_KEY_DURATION = "duration";
    public static String LOG_KEY_AUDIT = "audit";

    public static String LOG_KEY_HTTP_STATUS = "http_status";
    public static String LOG_KEY_HTTP_USER_AGENT = "user_agent";
    public static String LOG_KEY_HTTP_METHOD = "method";
    public static String LOG_KEY_HTTP_URL = "url";

    public static String LOG_KEY_EXCEPTION_CLASS = "exception_class";

    public static String LOG_KEY_ACCOUNT_ID = "account_id";
    public static String LOG_KEY_ORG_ID = "org_id";
    public static String LOG_KEY_PROJECT_ID = "project_id";
    public static String LOG_KEY_DWH_CLUSTER_ID = "dwh_cluster_id";
    /**
     * The key written to the log is the bare "job_id", so it carries no mention of step functions.
     */
    public static String LOG_KEY_STEP_FUNCTIONS_JOB_ID = "job_id";

    // Lago billing keys
    public static String LOG_KEY_LAGO_EXTERNAL_ACCOUNT_ID = "lago_external_account_id";
    public static String LOG_KEY_LAGO_BILLING_MODE = "lago_billing_mode";
    public static String LOG_KEY_LAGO_WALLET_ID = "lago_wallet_id";
    /**
     * From here down the keys drop the lago_ prefix that the three keys above carry.
     */
    public static String LOG_KEY_LAGO_EVENT_TRANSACTION_ID = "event_transaction_id";
    public static String LOG_KEY_LAGO_CREDITS_RETURNED = "credits_returned";
    public static String LOG_KEY_LAGO_CREDITS_CHARGED = "credits_charged";
    public static String LOG_KEY_LAGO_CREDITS_BALANCE = "credits_balance";
    public static String LOG_KEY_LAGO_CREDITS_REQUIRED = "credits_required";

    // log values
    public static String LOG_VALUE_STATUS_START = "start";
    public static String LOG_VALUE_STATUS_END = "end";
    public static String LOG_VALUE_STATUS_FAILED = "failed";
}
