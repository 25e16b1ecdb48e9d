package com.valnevo.totems.common.utils;

/**
 * Declares no members, so it provides no behaviour of its own.
 */
public class NameUtils {
}
