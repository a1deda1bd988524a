package com.taltara.common.util;

import com.taltara.common.exception.InvalidCountryCodeException;
import com.neovisionaries.i18n.CountryCode;

import java.util.Arrays;
import java.util.List;

public class CountryCodeTool {

    /**
     * @param countryCodes - list of country codes in ISO 3166 alpha-2 format
     * @throws InvalidCountryCodeException if any of country codes specified is invalid
     */
    public static void validate(final List<String> countryCodes) {
        // Held outside the loop so the catch block can name the code that failed.
        String countryCodeToCheck = null;
        try {
            for (String countryCode : countryCodes) {
                countryCodeToCheck = countryCode;
                // Both an unknown name and a null element land in the catch below; valueOf matches
                // the enum name exactly, so lowercase codes fail.
                CountryCode code = CountryCode.valueOf(countryCode);
                // Known but reserved or unassigned codes are rejected too.
                if (code.getAssignment() != CountryCode.Assignment.OFFICIALLY_ASSIGNED) {
                    throw new IllegalArgumentException();
                }
            }
        } catch (IllegalArgumentException ex) {
            // Reports only the first invalid code; later entries are not checked.
            throw new InvalidCountryCodeException("'" + countryCodeToCheck + "' is not a valid, officially assigned ISO 3166 alpha-2 country code.");
        }
    }

    /**
     * @param countryCodes - comma separated list of country codes in ISO 3166 alpha-2 format
     * @throws InvalidCountryCodeException if any of country codes specified is invalid
     */
    public static void validate(final String countryCodes) {
        // Null means nothing to validate and passes.
        if (countryCodes != null) {
            // No trimming, so "CZ, SK" fails on " SK"; an empty string gives one empty entry,
            // which fails.
            String[] countryCodeArray = countryCodes.split(",");
            CountryCodeTool.validate(Arrays.asList(countryCodeArray));
        }
    }
}
