// Stand-in for the whale engine client library's IO helper.
package com.valnevo.totems.whale.common.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class IOUtil {

    /**
     * Reads a text file (UTF-8) and returns its content from line skipLines on (0 = the whole file),
     * lines joined with "\n".
     */
    public static String getFileContent(String path, int skipLines) throws IOException {
        java.util.List<String> lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        if (skipLines > 0) {
            lines = lines.subList(Math.min(skipLines, lines.size()), lines.size());
        }
        return String.join("\n", lines);
    }
}
