package com.valnevo.totems.policy.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Files of the report folders: create, look up, move, delete and stream to the browser.
 */
public class FileUtils {
    private static final Logger log = LoggerFactory.getLogger(FileUtils.class);

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean createDir(String destDirName) {
        File dir = new File(destDirName);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * True when the path names an existing file (not a folder).
     */
    public static boolean fileIsExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The name of the first finished file in the folder whose name contains the key (the
     * "doing" markers do not count), or "" when there is none.
     */
    public static String isDirExistFile(String dirName, String key) {
        File[] files = new File(dirName).listFiles();
        if (files == null || key == null) {
            return "";
        }
        for (File file : files) {
            if (file.isFile() && file.getName().contains(key) && !file.getName().endsWith(".temp")) {
                return file.getName();
            }
        }
        return "";
    }

    /**
     * Deletes the file when it exists; true when it is gone.
     */
    public static boolean deleteFileByPath(String path) {
        File file = new File(path);
        return !file.isFile() || file.delete();
    }

    /**
     * Moves the file into the folder (made when missing), replacing a file of the same name.
     */
    public static void moveFileToEndDirection(File file, File dir) throws IOException {
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        Files.move(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * The path for the file name in the folder; when the name is taken, "(1)", "(2)" ... is put
     * before the extension until it is free.
     */
    public static String nameRepeatCheck(String fileName, String folder) {
        createDir(folder);
        String base = fileName;
        String ext = "";
        int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            base = fileName.substring(0, dot);
            ext = fileName.substring(dot);
        }
        File file = new File(folder, fileName);
        int i = 1;
        while (file.exists()) {
            file = new File(folder, base + "(" + i + ")" + ext);
            i++;
        }
        return file.getPath();
    }

    /**
     * Streams the file as an attachment under its own name.
     */
    public static void downloadOverView(File file, HttpServletResponse response) {
        write(file, response);
    }

    /**
     * Streams the file as an attachment under its own name.
     */
    public static void downloadZip(File file, HttpServletResponse response, HttpServletRequest request) {
        write(file, response);
    }

    private static void write(File file, HttpServletResponse response) {
        if (file == null || !file.isFile()) {
            log.error("下载文件不存在:{}", file);
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            response.reset();
            response.setContentType("application/octet-stream");
            response.setCharacterEncoding("UTF-8");
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(file.getName(), "UTF-8"));
            response.setContentLengthLong(file.length());
            OutputStream out = response.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            log.error("下载文件失败:{}", file.getPath(), e);
        }
    }
}
