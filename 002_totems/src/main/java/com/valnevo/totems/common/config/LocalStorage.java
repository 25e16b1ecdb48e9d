/*
 * Process-wide in-memory store of discovery results, kept per stream ID. For each stream it holds
 * one map of DiscoverTmpLinkDTO and one map of DiscoverNodeDTO, each keyed by a string. The enum
 * singleton wraps static ConcurrentHashMaps. Callers set a stream's map before reading it, and
 * removeByStreamId drops both entries for that stream.
 */
package com.valnevo.totems.common.config;

import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;
import com.valnevo.totems.business.link.dto.DiscoverTmpLinkDTO;

import java.util.concurrent.ConcurrentHashMap;

public enum  LocalStorage {
    INSTANCE;

    private static ConcurrentHashMap<String, ConcurrentHashMap<String, DiscoverTmpLinkDTO>> linkDevConcurrentHashMap;

    static {
        linkDevConcurrentHashMap = new ConcurrentHashMap<>();
    }

    private static ConcurrentHashMap<String, ConcurrentHashMap<String, DiscoverNodeDTO>> devInfoConcurrentHashMap;

    static {
        devInfoConcurrentHashMap = new ConcurrentHashMap<>();
    }


    /**
     * Removes the stream from both stores in one call; an ID that is not present leaves both maps
     * unchanged.
     */
    public void removeByStreamId(String streamId) {
        linkDevConcurrentHashMap.remove(streamId);
        devInfoConcurrentHashMap.remove(streamId);
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<String, DiscoverTmpLinkDTO>> getLinkDevConcurrentHashMap() {
        return linkDevConcurrentHashMap;
    }

    public ConcurrentHashMap<String, ConcurrentHashMap<String, DiscoverNodeDTO>> getDevInfoConcurrentHashMap() {
        return devInfoConcurrentHashMap;
    }

    /**
     * Returns null when no map has been set for this stream.
     */
    public ConcurrentHashMap<String, DiscoverTmpLinkDTO>  getLinkDevConcurrentHashMapByKey(String streamId) {
        return linkDevConcurrentHashMap.get(streamId);
    }


    /**
     * Replaces any map already stored for the stream instead of merging into it.
     */
    public void setLinkDevConcurrentHashMapForKeyValue(String streamId, ConcurrentHashMap<String, DiscoverTmpLinkDTO> map) {
        linkDevConcurrentHashMap.put(streamId, map);
    }

    public ConcurrentHashMap<String, DiscoverNodeDTO>  getDevInfoConcurrentHashMapByKey(String streamId) {
        return devInfoConcurrentHashMap.get(streamId);
    }


    public void setDevInfoConcurrentHashMapForKeyValue(String streamId, ConcurrentHashMap<String, DiscoverNodeDTO> map) {
        devInfoConcurrentHashMap.put(streamId, map);
    }
}
