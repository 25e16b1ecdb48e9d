package com.valnevo.totems.common.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public class TotemsFileUtils {

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the text as UTF-8, appending or replacing; parent folders are made. A null text
     * writes an empty file.
     */
    public static void writeToFile(String filePath, String content, boolean append) throws IOException {
        FileUtils.writeStringToFile(new File(filePath), content == null ? "" : content, StandardCharsets.UTF_8, append);
    }
}
