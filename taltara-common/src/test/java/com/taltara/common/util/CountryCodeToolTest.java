/*
 * Checks both CountryCodeTool classes on comma-separated country codes. A list of accepted codes
 * passes silently. The first rejected code is named at the start of the message of each package's
 * own InvalidCountryCodeException. The com.taltara.common one also carries a 400 status and the
 * same text in its Error.
 */
package com.taltara.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taltara.common.exception.InvalidCountryCodeException;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

class CountryCodeToolTest {

    @Test
    void assignedCodesPassAndTheFirstInvalidOneIsNamed() {
        // No exception means every code in the list was accepted.
        CountryCodeTool.validate("CZ,SK");
        com.taltara.common.rest.util.CountryCodeTool.validate("CZ,SK");

        var ex = assertThrows(InvalidCountryCodeException.class, () -> CountryCodeTool.validate("CZ,XX"));
        assertEquals(HttpStatus.BAD_REQUEST, ex.getStatus());
        assertTrue(ex.getMessage().startsWith("'XX' is not"));
        // UK fails as well, a code in common use that the tool does not accept.
        assertThrows(InvalidCountryCodeException.class, () -> CountryCodeTool.validate("UK"));
        assertTrue(ex.getError().getMessage().startsWith("'XX' is not"));
        var older = assertThrows(com.taltara.exception.InvalidCountryCodeException.class,
                () -> com.taltara.common.rest.util.CountryCodeTool.validate("CZ,XX"));
        assertTrue(older.getMessage().startsWith("'XX' is not"));
    }

    @Test
    void knownButNotOfficiallyAssignedCodesAreRejected() {
        assertThrows(InvalidCountryCodeException.class, () -> CountryCodeTool.validate("UK"));
        assertThrows(com.taltara.exception.InvalidCountryCodeException.class,
                () -> com.taltara.common.rest.util.CountryCodeTool.validate("UK"));
    }
}
