package com.valnevo.totems.common.enums;

/**
 * How two recommended policies can be merged: by service, by source ip, by destination ip, or not at all.
 */
public enum PolicyMergePropertyEnum {
    MERGE_SERVICE,
    MERGE_SRC_IP,
    MERGE_DST_IP,
    UN_OPEN_GENERATE
}
