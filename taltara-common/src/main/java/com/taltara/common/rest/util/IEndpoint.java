/*
 * Maps an endpoint constant to its enum's shared endpoint map; any other endpoint type raises
 * ClassCastException.
 */
package com.taltara.common.rest.util;

import java.util.Map;

public interface IEndpoint {
	public static Map getEndpointMap(IEndpoint endpoint) {
		if (endpoint instanceof MdEndpoint) {
			return MdEndpoint.getEndpointMap();
		}
		else if (endpoint instanceof ProjectEndpoint) {
			return ProjectEndpoint.getEndpointMap();
		}
		else {
			throw new ClassCastException("Endpoint is not of valid instance type.");
		}
	}
}
