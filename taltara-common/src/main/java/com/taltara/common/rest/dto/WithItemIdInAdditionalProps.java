/*
 * Exposes a free-form map of additional properties keyed by name.
 */
package com.taltara.common.rest.dto;

import java.util.Map;

public interface WithItemIdInAdditionalProps {

    Map<String, Object> getAdditionalProperties();
}
