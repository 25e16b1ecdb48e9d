package com.valnevo.totems.common.utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for the parts of a five-tuple.
 */
public class QuintupleUtils {

    private QuintupleUtils() {
    }

    /**
     * Turns ports written as "80" or "80-90" into [start, end] pairs, sorted by start then end.
     * Blank entries are skipped.
     */
    public static List<BigInteger[]> portListToBigIntList(List<String> ports) {
        List<BigInteger[]> list = new ArrayList<>();
        if (ports == null) {
            return list;
        }
        for (String port : ports) {
            if (port == null || port.trim().isEmpty()) {
                continue;
            }
            String[] range = port.trim().split("-");
            BigInteger start = new BigInteger(range[0].trim());
            BigInteger end = range.length > 1 ? new BigInteger(range[1].trim()) : start;
            list.add(new BigInteger[]{start, end});
        }
        list.sort(Comparator.<BigInteger[], BigInteger>comparing(p -> p[0]).thenComparing(p -> p[1]));
        return list;
    }
}
