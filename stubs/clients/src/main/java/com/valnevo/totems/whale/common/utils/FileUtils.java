// Stand-in for the whale engine client library's file helpers.
package com.valnevo.totems.whale.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class FileUtils {

    /** Creates the directory (and its parents); true when it exists afterwards. */
    public static Boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String readByteArr(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(File file, String charset) throws IOException {
        return Files.readAllLines(file.toPath(), Charset.forName(charset));
    }
}
