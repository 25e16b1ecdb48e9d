package com.valnevo.totems.discover.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * SSH passwords are stored Base64; this turns them back into the plain text.
 */
public class Encodes {

    public static String decodeBase64Key(String input) {
        return new String(Base64.getDecoder().decode(input.trim()), StandardCharsets.UTF_8);
    }

    public static String encodeBase64Key(String input) {
        return Base64.getEncoder().encodeToString(input.getBytes(StandardCharsets.UTF_8));
    }
}
