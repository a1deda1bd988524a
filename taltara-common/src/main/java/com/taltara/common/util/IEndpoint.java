/*
 * Resolves an endpoint's map: only ProjectEndpoint is supported, and anything else, null included,
 * throws ClassCastException.
 */
package com.taltara.common.util;

import java.util.Map;

public interface IEndpoint {

    public static Map getEndpointMap(IEndpoint endpoint){
        if(endpoint instanceof ProjectEndpoint){
            return ProjectEndpoint.getEndpointMap();
        }

        throw new ClassCastException("Endpoint is not of valid instance type.");
    }
}
