package com.valnevo.totems.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 coding of strings (UTF-8), as credentials and certificates are stored.
 */
public class Encodes {

    private Encodes() {
    }

    /** input as UTF-8 bytes, Base64-encoded. */
    public static String encodeBase64(String input) {
        return input == null ? null : Base64.getEncoder().encodeToString(input.getBytes(StandardCharsets.UTF_8));
    }

    /** The Base64-encoded bytes. */
    public static String encodeBase64(byte[] input) {
        return input == null ? null : Base64.getEncoder().encodeToString(input);
    }

    /** The bytes that the Base64 text input stands for. */
    public static byte[] decodeBase64(String input) {
        return input == null ? null : Base64.getDecoder().decode(input.trim());
    }

    /** The UTF-8 text that the Base64 text input stands for. */
    public static String decodeBase64String(String input) {
        return input == null ? null : new String(decodeBase64(input), StandardCharsets.UTF_8);
    }

    /** A stored (Base64-encoded) key or password in clear text. */
    public static String decodeBase64Key(String input) {
        return decodeBase64String(input);
    }
}
