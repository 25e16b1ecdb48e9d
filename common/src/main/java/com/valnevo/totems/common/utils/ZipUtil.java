/*
 * Finds files in a directory by name keywords and packs files or whole directory trees into
 * zipFilePath + ".zip". Both writeZip and writeZipByDir delete the source paths after the archive
 * stream has been closed, so an exception during packing leaves the sources in place.
 * writeZipByDir uses addToZip recursively to keep folder structure, while writeZip stores each
 * file under its base name only.
 */
package com.valnevo.totems.common.utils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 文件压缩工具类
 *
 */
public class ZipUtil {

    private static final Logger log = LoggerFactory.getLogger(ZipUtil.class);

    /**
     * 根据参数- 关键字，在指定dirPath目录中，找文件
     * @param dirPath
     * @param keys
     * @return
     */
    public static List<String> findFile(String dirPath, String... keys) {
        log.debug("查询文件，搜索关键字: " + JSON.toJSONString(keys));
        List<String> files = new ArrayList<>();
        File file = new File(dirPath);
        // A path that is missing or is not a directory gives an empty list, not an exception.
        if (!file.isDirectory()) {
            return files;
        }
        //遍历指定目录下的文件
        for (File f : file.listFiles()) {
            String fileName = f.getName();
            // lastIndexOf returns -1 when there is no dot, so the suffix becomes the whole name.
            // For example, "a.ZIP" yields "ZIP" and is skipped regardless of case.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            if (!suffix.equalsIgnoreCase("zip")) {
                boolean isInclude = true;
                // A file matches only if its name contains every key. With no keys, the loop does
                // not run and every non-zip file matches.
                for (int i = 0; i < keys.length; i++) {
                    if (fileName.contains(keys[i])) {
                        isInclude = true;
                    } else {
                        isInclude = false;
                        break;
                    }
                }
                if (isInclude) {
                    files.add(f.getAbsolutePath());
                    log.debug("根据关键字查询到文件, name:{},size:{}", f.getName(), f.length());
                }
            }
        }
        return files;
    }

    /**
     * 将文件路径列表打包，打包后删除源文件
     * @param files
     * @param zipFilePath
     * @throws IOException
     */
    public static void writeZip(List<String> files, String zipFilePath) throws IOException {
        if (files != null && !files.isEmpty()) {
            log.debug("打包文件列表files:{}", JSON.toJSONString(files));
            // The ".zip" extension is always appended, so callers pass the path without it.
            try (OutputStream os = new BufferedOutputStream(new FileOutputStream(zipFilePath + ".zip"));
                 // 文件压缩流
                 ZipOutputStream zos = new ZipOutputStream(os)) {
                byte[] buf = new byte[8 * 1024];
                int len = 0;
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(files.get(i));
                    // 读取文件，打压缩包
                    log.debug("读取文件，打压缩包, file:{}", file.getName());
                    // Paths that are not regular files add no entry here but are still passed to
                    // delete below.
                    if (file.isFile()) {
                        // The entry uses only the base name, so two files with the same name from
                        // different folders collide, and ZipOutputStream rejects a duplicate entry
                        // name with a ZipException.
                        ZipEntry ze = new ZipEntry(file.getName());
                        // 每次写一个entry
                        zos.putNextEntry(ze);
                        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
                            while ((len = bis.read(buf)) > 0) {
                                zos.write(buf, 0, len);
                            }
                            zos.closeEntry();
                        }
                    }
                }
                zos.closeEntry();
            }

            // This runs after the try block has closed the archive, so sources are removed only
            // once the zip is complete. The delete result is logged, not checked.
            for (int i = 0; i < files.size(); i++) {
                File file = new File(files.get(i));
                boolean deleteFlag = file.delete();
                log.debug("打完压缩包后，删除源文件返回deleteFlag: " + deleteFlag);
            }
        } else {
            log.warn("打包zip文件时，文件为空，跳过处理");
        }
    }

    /**
     * Packs the listed files and directories (directories with all they hold, under their own name)
     * into zipFilePath + ".zip", then deletes the packed sources. Entry names keep the directory
     * structure below each listed item.
     * @param paths
     * @param zipFilePath
     * @throws IOException
     */
    public static void writeZipByDir(List<String> paths, String zipFilePath) throws IOException {
        if (paths == null || paths.isEmpty()) {
            log.warn("打包zip文件时，文件为空，跳过处理");
            return;
        }
        log.debug("按目录打包文件列表files:{}", JSON.toJSONString(paths));
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilePath + ".zip")))) {
            for (String path : paths) {
                File file = new File(path);
                // Missing paths are skipped silently.
                if (file.exists()) {
                    addToZip(zos, file, file.getName());
                }
            }
        }
        for (String path : paths) {
            File file = new File(path);
            // Directories are removed recursively with deleteQuietly, which reports failure
            // through its return value instead of throwing. Plain files use File.delete.
            boolean deleteFlag = file.isDirectory() ? org.apache.commons.io.FileUtils.deleteQuietly(file) : file.delete();
            log.debug("打完压缩包后，删除源文件返回deleteFlag: " + deleteFlag);
        }
    }

    /**
     * Example: packing a folder "logs" that holds a.txt and sub/b.txt produces the entries
     * "logs/", "logs/a.txt", "logs/sub/" and "logs/sub/b.txt".
     */
    private static void addToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // A trailing "/" marks the entry as a directory, which keeps empty folders in the
            // archive.
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            // listFiles returns null if the folder cannot be read, and then only the folder entry
            // itself is written.
            if (children != null) {
                for (File child : children) {
                    addToZip(zos, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        // Each file's entry is opened, filled and closed before the next one starts, because
        // ZipOutputStream writes one entry at a time.
        zos.putNextEntry(new ZipEntry(entryName));
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buf = new byte[8 * 1024];
            int len;
            while ((len = bis.read(buf)) > 0) {
                zos.write(buf, 0, len);
            }
        }
        zos.closeEntry();
    }

}
