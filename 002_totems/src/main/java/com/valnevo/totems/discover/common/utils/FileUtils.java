/*
 * Hands off to Commons IO to read a file's lines in the named encoding; read failures come up as
 * IOException.
 */
package com.valnevo.totems.discover.common.utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File helpers of the discovery code.
 */
public class FileUtils {

    public static List<String> readLines(File file, String encoding) throws IOException {
        return org.apache.commons.io.FileUtils.readLines(file, encoding);
    }
}
