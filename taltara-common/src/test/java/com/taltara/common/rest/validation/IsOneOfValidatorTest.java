/*
 * Runs the default Bean Validation validator over a field marked @IsOneOf({"A", "B"}). A listed
 * value gives no violation, and an unlisted one gives exactly one.
 */
package com.taltara.common.rest.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

class IsOneOfValidatorTest {

    static class Item {
        @IsOneOf({"A", "B"})
        String kind;

        Item(String kind) {
            this.kind = kind;
        }
    }

    @Test
    void onlyListedValuesPass() {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

        assertTrue(validator.validate(new Item("A")).isEmpty());
        var violations = validator.validate(new Item("C"));
        assertEquals(1, violations.size());
        // The violation message lists the allowed values in brackets, not the annotation's default
        // text.
        assertEquals("must be one of: [A, B]", violations.iterator().next().getMessage());
    }
}
