package com.valnevo.totems.vmsdn.vmware.enums;

/**
 * Result of comparing two sets: disjoint, partly contained, or fully contained.
 */
public enum ContainType {
    EXCLUSIVENESS, //互斥
    PART_CONTAIN,  // 部分包含
    FULL_CONTAIN;  // 完全包含
}
