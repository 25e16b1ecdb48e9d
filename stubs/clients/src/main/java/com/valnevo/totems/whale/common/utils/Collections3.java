// Stand-in for the whale engine client library's collection helpers.
package com.valnevo.totems.whale.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Collections3 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Splits the list into consecutive groups of at most groupSize elements. */
    public static <T> List<List<T>> fixedGrouping(List<T> source, int groupSize) {
        List<List<T>> groups = new ArrayList<>();
        if (source == null || source.isEmpty() || groupSize <= 0) {
            return groups;
        }
        for (int i = 0; i < source.size(); i += groupSize) {
            groups.add(new ArrayList<>(source.subList(i, Math.min(i + groupSize, source.size()))));
        }
        return groups;
    }
}
