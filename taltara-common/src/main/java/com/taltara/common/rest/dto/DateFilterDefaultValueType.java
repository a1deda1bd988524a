package com.taltara.common.rest.dto;

// Marker interface for date filter default value types
public interface DateFilterDefaultValueType {
}
