package com.taltara.common.rest.dto;

/**
 * Common interface for objects that keep itemId
 */
public interface WithItemId {

    /**
     * Identifier of an item held by the implementing object.
     */
    String getItemId();

    void setItemId(String itemId);
}
