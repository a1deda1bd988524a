/*
 * Holds an entity tag as both a quoted string and a numeric version, and derives one form from the
 * other when built from either.
 */
package com.taltara.common.rest.util;

import com.taltara.exception.InvalidUpdateException;

public class ETag {
    private Long longValue;
    private String stringValue;

    public ETag() {
        this.longValue = null;
        this.stringValue = null;
    }

    public ETag(Long longValue) {
        this.longValue = longValue;
        convertToString(longValue);
    }

    public ETag(String stringValue) {
        this.stringValue = stringValue;
        convertToLong(stringValue);
    }

    /**
     * Removes every double quote before parsing, so "\"42\"" yields 42, while a weak tag such as
     * W/"42" keeps its prefix and fails to parse; parse failures surface as
     * InvalidUpdateException.
     */
    public void convertToLong(String etag) {
        try {
            etag = etag.replace("\"", "");
            longValue = Long.parseLong(etag);
        } catch (NumberFormatException ex) {
            throw new InvalidUpdateException("Invalid ETag header format, please specify the format to: \"version\" (without the backslashes), where version is an integer indicating the current version of the resource.");
        }
    }

    /**
     * Wraps the decimal digits in double quotes, so 7 becomes "\"7\"".
     */
    public void convertToString(Long etag) {
        this.stringValue = "\"" + Long.toString(etag) + "\"";
    }

    public Long getLongValue() {
        return longValue;
    }

    /**
     * Both setters change only their own field and leave the paired form as it was.
     */
    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

}
