package com.taltara.common.libs.threadcontext.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Part of the flat execution input context; the other parts' fields are ignored when read back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthContext {
    /**
     * This JSON name must stay distinct from the other contexts' fields, or the merge overwrites
     * one.
     */
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
}
