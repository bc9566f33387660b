package com.melvitia.libary.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact arithmetic on decimal strings. Divisions without a given scale keep 10 decimals, so a
 * quotient always has a point followed by at least two digits.
 */
public class DecimalMath {
    private static final int DEFAULT_SCALE = 10;

    public static String divide(String a, String b) {
        return divide(a, b, DEFAULT_SCALE);
    }

    public static String divide(String a, String b, int scale) {
        // A zero divisor throws ArithmeticException. For example, "1" / "3" gives "0.3333333333".
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static double divide(int a, double b) {
        // Double.toString keeps 0.1 as 0.1 rather than its binary expansion.
        return new BigDecimal(a).divide(new BigDecimal(Double.toString(b)), DEFAULT_SCALE, RoundingMode.HALF_UP)
                .doubleValue();
    }

    public static String multiply(String a, String b) {
        // "1.50" times "2" gives "3", and "100" times "1" gives "100", since toPlainString avoids
        // "1E+2".
        return new BigDecimal(a).multiply(new BigDecimal(b)).stripTrailingZeros().toPlainString();
    }

    public static String subtract(String a, String b) {
        // The result keeps the larger scale: "1.50" minus "0.5" gives "1.00".
        return new BigDecimal(a).subtract(new BigDecimal(b)).toPlainString();
    }
}
