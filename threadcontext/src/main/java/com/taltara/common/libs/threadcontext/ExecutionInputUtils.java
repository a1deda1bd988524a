/*
 * Turns a JSON request string into an ExecutionInput envelope, then maps its content or context
 * node to a caller-given type and checks it with Bean Validation. One static ObjectMapper and one
 * static Validator serve every call. The String overloads parse the envelope first and then hand
 * it to the ExecutionInput overloads. An envelope that fails to parse, a context that fails to map
 * and a constraint violation all surface as IllegalArgumentException, while a content that fails
 * to map becomes CleverMapsException.
 */
package com.taltara.common.libs.threadcontext;

import com.taltara.common.exception.CleverMapsException;
import com.taltara.common.libs.threadcontext.dto.ExecutionInput;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidationException;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutionInputUtils {
    private static final Logger logger = LoggerFactory.getLogger(ExecutionInputUtils.class);
    private static final ObjectMapper mapper = new ObjectMapper();
    private static final Validator validator;

    static {
        // The try-with-resources closes the factory as soon as the validator is obtained, and the
        // validator is kept for the life of the class.
        try (ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory()) {
            validator = validatorFactory.getValidator();
        }
    }

    public static ExecutionInput readExecutionInput(String input) {
        try {
            return mapper.readValue(input, ExecutionInput.class);
        } catch (JsonProcessingException ex) {
            // The raw input string goes into both the log entry and the exception message, so the
            // caller can see what failed to parse.
            String errMsg = "Cannot deserialize ExecutionInput object from input request. Input string=" + input;
            logger.error(errMsg);
            throw new IllegalArgumentException(errMsg, ex);
        }
    }

    public static JsonNode readInputJson(String input) throws CleverMapsException {
        try {
            // Malformed JSON is not wrapped in CleverMapsException here but rethrown as
            // IllegalArgumentException.
            return mapper.readTree(input);
        } catch (JsonProcessingException ex) {
            String errMessage = "Invalid json, json_string=" + input;
            logger.warn(errMessage);
            throw new IllegalArgumentException(errMessage, ex);
        }
    }

    public static <T> T readInputContent(String input, Class<T> type) throws CleverMapsException {
        ExecutionInput executionInput = readExecutionInput(input);
        return readInputContent(executionInput, type);
    }

    public static <T> T readInputContent(ExecutionInput input, Class<T> type) throws CleverMapsException {
        try {
            T content = mapper.treeToValue(input.getContent(), type);
            // An IllegalArgumentException from validation is not caught below, so it reaches the
            // caller unwrapped instead of as CleverMapsException.
            validateObject(content);
            return content;
        } catch (IOException | NullPointerException ex) {
            logger.error("Cannot deserialize content of input, expected type={}. Input string={}", type, input);
            throw new CleverMapsException("Cannot deserialize input request. Input string=" + input, ex);
        }
    }

    public static <T> T readInputContext(String input, Class<T> type) throws CleverMapsException {
        ExecutionInput executionInput = readExecutionInput(input);
        return readInputContext(executionInput, type);
    }

    public static <T> T readInputContext(ExecutionInput input, Class<T> type) throws CleverMapsException {
        try {
            T context = mapper.treeToValue(input.getContext(), type);
            validateObject(context);
            return context;
        } catch (IOException | NullPointerException ex) {
            logger.error("Cannot deserialize context from input request. Input string={}", input);
            // Unlike the content path, context failures become IllegalArgumentException.
            throw new IllegalArgumentException(
                    "Cannot deserialize context from input request. Input string=" + input, ex);
        }
    }

    /**
     * On a violation the object is logged once at warn with the violation list and again at error
     * in the catch block before the exception is rethrown.
     */
    private static void validateObject(Object object) throws IllegalArgumentException, ValidationException {
        Set<ConstraintViolation<Object>> violations;
        try {
            violations = validator.validate(object);
            if (!violations.isEmpty()) {
                String objectJsonString = mapper.valueToTree(object).toString();
                logger.warn("Validation failed for object type={} input={}. Violations={}",
                        object.getClass().getSimpleName(), objectJsonString, new ArrayList<>(violations));
                throw new IllegalArgumentException("Cannot validate input structure.");
            }
        } catch (ValidationException | IllegalArgumentException ex) {
            String objectJsonString = mapper.valueToTree(object).toString();
            logger.error("Failed validation of input=" + objectJsonString, ex);
            throw ex;
        }

    }
}
