package com.taltara.common.rest.dto;

/**
 * Common marker interface for content objects
 */
public interface MdObjectAbstractContent {
}
