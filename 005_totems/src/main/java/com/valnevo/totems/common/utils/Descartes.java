package com.valnevo.totems.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cartesian product of lists of strings.
 */
public class Descartes {

    private Descartes() {
    }

    /**
     * Adds to result every combination that takes one element from each list of dimValue, from
     * index layer on, appended to curList.
     */
    public static void recursive(List<List<String>> dimValue, List<List<String>> result, int layer, List<String> curList) {
        if (layer >= dimValue.size()) {
            if (!curList.isEmpty()) {
                result.add(curList);
            }
            return;
        }
        List<String> values = dimValue.get(layer);
        if (values.isEmpty()) {
            recursive(dimValue, result, layer + 1, curList);
            return;
        }
        for (String value : values) {
            List<String> list = new ArrayList<>(curList);
            list.add(value);
            recursive(dimValue, result, layer + 1, list);
        }
    }
}
