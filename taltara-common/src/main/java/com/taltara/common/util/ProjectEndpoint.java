package com.taltara.common.util;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The enum ProjectEndpoint contains the list of possible endpoint routes of the API.
 *
 */
public enum ProjectEndpoint implements IEndpoint {
    PROJECTS("projects"),
    ACCOUNTS("accounts"),
    /**
     * This constant shares the value "accounts" with ACCOUNTS. The static block fills the lookup
     * map in declaration order, so fromValue("accounts") returns ACCOUNT_BY_EMAIL.
     */
    ACCOUNT_BY_EMAIL("accounts"),
    ORGANIZATIONS("organizations");

    private final String value;
    private static final Map<String, ProjectEndpoint> constants = new HashMap <>();
    private static final Map<ProjectEndpoint, EndpointLink> endpointMap;

    static {
        for (ProjectEndpoint c: ProjectEndpoint.values()) {
            constants.put(c.value, c);
        }

        endpointMap = new EnumMap<ProjectEndpoint, EndpointLink>(ProjectEndpoint.class);
        endpointMap.put(PROJECTS, new EndpointLink("/rest/projects/{project}", "project"));
        endpointMap.put(ACCOUNTS, new EndpointLink("/rest/accounts/{account}", "account"));
        // The {email} variable is in the query string rather than the path.
        endpointMap.put(ACCOUNT_BY_EMAIL, new EndpointLink("/rest/accounts?email={email}", "accountDetail"));
        endpointMap.put(ORGANIZATIONS, new EndpointLink("/rest/organizations/{organization}", "organization"));
    }

    private ProjectEndpoint(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Retrieves an endpoint constant matching the value.
     * @param value - Endpoint string
     * @return Endpoint constant
     */
    public static ProjectEndpoint fromValue(String value) {
        ProjectEndpoint constant = constants.get(value);

        if (constant == null) {
            // Unknown values fail with the raw value as the message instead of returning null.
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    /**
     * Retrieves endpoint to map entries map that contains pairs of endpoint constants and corresponding paths.
     * @return Endpoint to map entries map
     */
    public static Map<ProjectEndpoint, EndpointLink> getEndpointMap() {
        // The returned map is the shared mutable EnumMap, so changes made by callers are seen
        // globally.
        return endpointMap;
    }
}
