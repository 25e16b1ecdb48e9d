/*
 * Gives a null-tolerant emptiness test and splits a list into fixed-size copies.
 */
package com.valnevo.totems.discover.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public class Collections3 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Splits the list into consecutive groups of at most size elements.
     */
    public static <T> List<List<T>> fixedGrouping(List<T> source, int size) {
        List<List<T>> groups = new ArrayList<>();
        // Null or empty input, or a size of zero or less, gives an empty list instead of failing.
        if (source == null || source.isEmpty() || size <= 0) {
            return groups;
        }
        for (int i = 0; i < source.size(); i += size) {
            // Each group is a copy, so it stays valid if source changes later; for example, 5
            // items with size 2 give groups of 2, 2 and 1.
            groups.add(new ArrayList<>(source.subList(i, Math.min(i + size, source.size()))));
        }
        return groups;
    }
}
