// Stand-in for the whale engine client library's range utility.
package com.valnevo.totems.whale.common.utils;

import com.valnevo.totems.whale.common.domain.ip.IP4AddressRangePO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RangeUtil {

    /**
     * Sorts the ranges by start and merges the ones that overlap or touch (end + 1 == next start).
     * Example: 10-20, 1-5, 6-8, 15-30 gives 1-8, 10-30.
     */
    public static List<IP4AddressRangePO> sortAndCompressLongRanges(List<IP4AddressRangePO> ranges) {
        List<IP4AddressRangePO> result = new ArrayList<>();
        if (ranges == null || ranges.isEmpty()) {
            return result;
        }
        List<IP4AddressRangePO> sorted = new ArrayList<>();
        for (IP4AddressRangePO r : ranges) {
            if (r != null) {
                sorted.add(r);
            }
        }
        sorted.sort(Comparator.comparingLong(IP4AddressRangePO::getLongStart).thenComparingLong(IP4AddressRangePO::getLongEnd));
        long start = -1;
        long end = -1;
        for (IP4AddressRangePO r : sorted) {
            long s = Math.min(r.getLongStart(), r.getLongEnd());
            long e = Math.max(r.getLongStart(), r.getLongEnd());
            if (start < 0) {
                start = s;
                end = e;
            } else if (s <= end + 1) {
                end = Math.max(end, e);
            } else {
                result.add(IP4AddressRangePO.create(start, end));
                start = s;
                end = e;
            }
        }
        if (start >= 0) {
            result.add(IP4AddressRangePO.create(start, end));
        }
        return result;
    }
}
