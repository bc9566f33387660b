package com.melvitia.libary.util;

/**
 * Division on decimal strings, as DecimalMath.divide.
 */
public class MathUtil {

    public static String divide(String a, String b) {
        // The 10-decimal default is kept, so "2" / "4" gives "0.5000000000".
        return DecimalMath.divide(a, b);
    }
}
