/*
 * Checks that country code strings are officially assigned ISO 3166 alpha-2 codes in the
 * neovisionaries CountryCode enum, throwing InvalidCountryCodeException at the first code that is
 * not. The String overload splits a comma-separated list and hands it to the List overload. A null
 * string passes without any check.
 */
package com.taltara.common.rest.util;

import com.taltara.exception.InvalidCountryCodeException;
import com.neovisionaries.i18n.CountryCode;

import java.util.Arrays;
import java.util.List;

/**
 * Functionality extending neovisionaries CountryCode library.
 */
public class CountryCodeTool {

    public static void validate(List<String> countryCodes) {
        String countryCodeToCheck = null;
        try {
            for (String countryCode : countryCodes) {
                countryCodeToCheck = countryCode;
                CountryCode code = CountryCode.valueOf(countryCode);
                if (code.getAssignment() != CountryCode.Assignment.OFFICIALLY_ASSIGNED) {
                    // Throwing here reuses the catch below, so unknown names and codes that are
                    // not officially assigned both report the code that failed.
                    throw new IllegalArgumentException();
                }
            }
        } catch (IllegalArgumentException ex) {
            throw new InvalidCountryCodeException(
                    "'" + countryCodeToCheck + "' is not a valid, officially assigned ISO 3166 alpha-2 country code.");
        }
    }

    /**
     * Use when validating a comma-separated list of countries
     * @param countryCodes - comma separated list of country codes
     */
    public static void validate(String countryCodes) {
        if (countryCodes != null) {
            String[] countryCodeArray = countryCodes.split(",");
            validate(Arrays.asList(countryCodeArray));
        }
    }
}
