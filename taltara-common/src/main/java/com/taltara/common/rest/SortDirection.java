/*
 * Sort order choice with exactly two constants, ASC and DESC.
 */
package com.taltara.common.rest;

public enum SortDirection {
    ASC,
    DESC
}
