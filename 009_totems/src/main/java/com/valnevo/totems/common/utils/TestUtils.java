/*
 * Declares an empty utility class with no members or behavior.
 */
package com.valnevo.totems.common.utils;

public class TestUtils {
}
