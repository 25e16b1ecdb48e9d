package com.valnevo.totems.discover.common.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads a text file (the scan log of a task); "" when the file is not there.
 */
public class TxtUtils {

    public static String readTxt(String filePath) {
        Path path = Paths.get(filePath);
        if (!Files.isRegularFile(path)) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
