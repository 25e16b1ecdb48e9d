/*
 * Each operation converts both doubles with BigDecimal.valueOf, which uses their shortest decimal
 * string, so add(0.1, 0.2) gives 0.3 rather than 0.30000000000000004.
 */
package com.valnevo.totems.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact double arithmetic through BigDecimal.
 */
public class Arith {

    private static final int DEF_DIV_SCALE = 10;

    private Arith() {
    }

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * Rounds half-up at 10 decimal places, so div(1, 3) gives 0.3333333333; a zero divisor throws
     * ArithmeticException.
     */
    public static double div(double v1, double v2) {
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
