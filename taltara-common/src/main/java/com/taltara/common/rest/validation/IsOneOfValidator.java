/*
 * Checks that a String field equals one of the values listed in its IsOneOf annotation. initialize
 * stores the allowed values once, and isValid then tests each value against them.
 */
package com.taltara.common.rest.validation;

import java.util.Arrays;
import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class IsOneOfValidator implements ConstraintValidator<IsOneOf, String> {

    private List<String> possibleEnumValues;

    @Override
    public void initialize(IsOneOf annotation) {
        possibleEnumValues = Arrays.asList(annotation.value());
    }

    @Override
    public boolean isValid(String enumValue, ConstraintValidatorContext context) {

        // Matching is exact and case-sensitive. A null value always fails, because annotation
        // arrays cannot hold null.
        if (possibleEnumValues.contains(enumValue))
            return true;

        // Replace the default violation message with one listing the allowed values.
        context.disableDefaultConstraintViolation();
        // Values "A" and "B" give the message "must be one of: [A, B]".
        context
                .buildConstraintViolationWithTemplate("must be one of: " + possibleEnumValues)
                .addConstraintViolation();

        return false;
    }
}
