package com.valnevo.totems.common.executor;

import java.util.Map;

/**
 * Running tasks of {@link TotemsExtendedRunnable}s; the same registry as {@link ExtendedExecutor}.
 */
public final class TotemsExtendedExecutor {

    private TotemsExtendedExecutor() {
    }

    public static boolean containsKey(String id) {
        return ExtendedExecutor.containsKey(id);
    }

    public static Map<String, ExecutorDto> getInfoMap() {
        return ExtendedExecutor.getInfoMap();
    }

    public static boolean stop(String id, String stopType) {
        return ExtendedExecutor.stop(id, stopType);
    }
}
