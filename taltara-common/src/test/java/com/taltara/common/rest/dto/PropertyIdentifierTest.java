/*
 * Checks that PropertyIdentifier splits "sales.amount" into dataset and property and is written by
 * Jackson as the single joined string. It also checks that three parts, as in "a.b.c", or an empty
 * dataset, as in ".b", are refused.
 */
package com.taltara.common.rest.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.taltara.exception.InvalidPropertyIdentifierException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class PropertyIdentifierTest {

    @Test
    void datasetAndPropertyAreSplitAndWrittenAsOneString() throws Exception {
        var identifier = new PropertyIdentifier("sales.amount");

        assertEquals("sales", identifier.getDataset());
        assertEquals("amount", identifier.getProperty());
        // Written as one JSON string, not as an object with dataset and property fields.
        assertEquals("\"sales.amount\"", new ObjectMapper().writeValueAsString(identifier));
    }

    @Test
    void identifiersWithoutExactlyTwoPartsAreRefused() {
        assertThrows(InvalidPropertyIdentifierException.class, () -> new PropertyIdentifier("a.b.c"));
        assertThrows(InvalidPropertyIdentifierException.class, () -> new PropertyIdentifier(".b"));
    }
}
