package com.valnevo.totems.discover.common.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Hex MD5 of a text (fingerprint of a device's interface MAC list).
 */
public class Md5Util {

    public static String getMd5(String text) {
        return DigestUtils.md5Hex(text);
    }
}
