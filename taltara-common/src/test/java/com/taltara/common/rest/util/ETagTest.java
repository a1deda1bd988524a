/*
 * Checks ETag both ways: quoted "42" reads as 42, 7 writes as quoted "7", and plain text such as
 * abc throws InvalidUpdateException.
 */
package com.taltara.common.rest.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.taltara.exception.InvalidUpdateException;

import org.junit.jupiter.api.Test;

class ETagTest {

    @Test
    void quotedVersionsConvertBothWaysAndOtherTextIsRefused() {
        assertEquals(42L, new ETag("\"42\"").getLongValue());
        assertEquals("\"7\"", new ETag(7L).getStringValue());
        assertThrows(InvalidUpdateException.class, () -> new ETag("abc"));
    }
}
