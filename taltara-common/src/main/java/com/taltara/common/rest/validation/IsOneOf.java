/*
 * Declares a Bean Validation constraint for fields, methods and parameters, checked by
 * IsOneOfValidator, and kept at runtime so the validator can read the listed values.
 */
package com.taltara.common.rest.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated String must equal one of the given values.
 */
@Constraint(validatedBy = IsOneOfValidator.class)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface IsOneOf {

    // The allowed strings, given bare as in @IsOneOf({"A", "B"}).
    String[] value();

    String message() default "must be one of the allowed values";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
