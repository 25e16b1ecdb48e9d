/*
 * Singleton in-memory store of scan results per stream ID. Each stream's entry maps a type string
 * to a list whose element type is unchecked, so readers must cast.
 */
package com.valnevo.totems.common.config;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public enum ScanLocalStorage {
    INSTANCE;

    private static ConcurrentHashMap<String, ConcurrentHashMap<String, List<?>>> scanConcurrentHashMap;

    static {
        scanConcurrentHashMap = new ConcurrentHashMap<>();
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<String, List<?>>> getScanConcurrentHashMap() {
        return scanConcurrentHashMap;
    }

    public ConcurrentHashMap<String, List<?>>  getScanConcurrentHashMapByKey(String streamId) {
        return scanConcurrentHashMap.get(streamId);
    }


    /**
     * Throws NullPointerException when no map was set for the stream, and returns null when the
     * type key is absent.
     */
    public List<?> getScanListByKeyType(String streamId, String type) {
        return scanConcurrentHashMap.get(streamId).get(type);
    }

    /**
     * Replaces any earlier map for the stream as a whole.
     */
    public void setScanConcurrentHashMapForKey(String streamId, ConcurrentHashMap<String, List<?>> value) {
        scanConcurrentHashMap.put(streamId, value);
    }

    public void removeByStreamId(String streamId) {
        scanConcurrentHashMap.remove(streamId);
    }

}
