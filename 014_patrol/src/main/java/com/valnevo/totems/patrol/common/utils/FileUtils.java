package com.valnevo.totems.patrol.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

/**
 * File helpers of the patrol part: report and upload files.
 */
public class FileUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileUtils.class);

    /** Deletes a file or a folder with all it holds; false when it does not exist or cannot be deleted. */
    public static boolean delFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return org.apache.commons.io.FileUtils.deleteQuietly(file);
    }

    /** Makes the parent folders and an empty file at this path, replacing a file already there. */
    public static boolean createOrCoverFile(String path, File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            if (file.exists() && !file.delete()) {
                return false;
            }
            return file.createNewFile();
        } catch (IOException e) {
            LOGGER.error("创建文件{}失败", path, e);
            return false;
        }
    }

    /** Copies the uploaded content into the file. */
    public static void multipartFileToFile(File file, MultipartFile multipartFile) throws IOException {
        try (InputStream in = multipartFile.getInputStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Writes the text (UTF-8) to the file, appending or replacing what is there. */
    public static void writeToFile(String path, String content, Boolean append) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (Boolean.TRUE.equals(append)) {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } else {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        }
    }
}
