package com.melvitia.libary.util;

/**
 * Input checks for the account forms.
 */
public class ValidateUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidFormat(String mobile) {
        // The whole string must match, so spaces or a "+86" prefix fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isAlphanumeric(String text) {
        // An empty string fails, because at least one character is required.
        return text != null && text.matches("[A-Za-z0-9]+");
    }
}
