/*
 * Lists the project and account REST endpoints and builds the same two static lookups as
 * MdEndpoint when the enum loads: path value to constant for fromValue, and constant to
 * EndpointLink for URI building. Each template here holds one variable, so a single id fills it;
 * e.g. ACCOUNTS with "a1" gives /rest/accounts/a1.
 */
package com.taltara.common.rest.util;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public enum ProjectEndpoint implements IEndpoint {

	PROJECTS("projects"),
	ACCOUNTS("accounts"),
	ACCOUNT_BY_EMAIL("accounts");

    private final String value;

    private static Map<String, ProjectEndpoint> constants = new HashMap<>();

    protected static final Map<ProjectEndpoint, EndpointLink> endpointMap;

    static {
    	// reverse map of endpoints
        for (ProjectEndpoint c: values()) {
            constants.put(c.value, c);
        }
    	
    	// endpoint map
    	endpointMap = new EnumMap<ProjectEndpoint, EndpointLink>(ProjectEndpoint.class);
		endpointMap.put(PROJECTS, new EndpointLink("/rest/projects/{project}", "project"));
		endpointMap.put(ACCOUNTS, new EndpointLink("/rest/accounts/{account}", "account"));
		endpointMap.put(ACCOUNT_BY_EMAIL, new EndpointLink("/rest/accounts/email={email}", "accountDetail"));
    }

    ProjectEndpoint(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Returns the constant whose path value matches; an unmatched value raises
     * IllegalArgumentException carrying that value.
     */
    public static ProjectEndpoint fromValue(String value) {
        ProjectEndpoint constant = constants.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
    
	public static Map<ProjectEndpoint, EndpointLink> getEndpointMap() {
		return endpointMap;
	}

}
