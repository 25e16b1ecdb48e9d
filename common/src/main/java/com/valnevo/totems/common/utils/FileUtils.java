package com.valnevo.totems.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File helpers: everything of commons-io FileUtils plus creating, finding, deleting, writing,
 * unpacking (.tar.gz / .gz) and sending files to the browser.
 */
public class FileUtils extends org.apache.commons.io.FileUtils {

    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static Boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            return true;
        }
        return dir.mkdirs();
    }

    /** Creates the directory and its parents; true when it exists afterwards. */
    public static boolean createDirectory(String dirPath) {
        return createDir(dirPath);
    }

    /** Creates the empty file and its parent directories; false when it already exists or cannot be made. */
    public static boolean createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            logger.error("create file " + filePath + " failed", e);
            return false;
        }
    }

    /** Whether path names an existing plain file. */
    public static boolean fileIsExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Deletes the plain file at path; true when it was deleted. */
    public static boolean deleteFileByPath(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes the file, or the directory with all it holds; true when nothing is left at path. */
    public static boolean delFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            return deleteQuietly(file);
        }
        return file.delete();
    }

    /** Deletes the empty directories below dirPath (deepest first); dirPath itself stays. */
    public static void removeNullFile(String dirPath) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                removeNullFile(child.getPath());
                String[] left = child.list();
                if (left != null && left.length == 0) {
                    child.delete();
                }
            }
        }
    }

    /**
     * The name of the first file (in name order) directly in dirPath whose name contains key; ""
     * when there is none.
     */
    public static String isDirExistFile(String dirPath, String key) {
        File[] files = new File(dirPath).listFiles(File::isFile);
        if (files == null || key == null) {
            return "";
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.getName().contains(key)) {
                return file.getName();
            }
        }
        return "";
    }

    /**
     * The names of the entries directly in dir, in name order: only directories when dirOnly,
     * otherwise only plain files.
     */
    public static List<String> findChildrensList(File dir, boolean dirOnly) {
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return names;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (dirOnly ? file.isDirectory() : file.isFile()) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /** Writes content to the file at filePath (UTF-8), appending or replacing; parents are created. */
    public static boolean writeToFile(String filePath, CharSequence content, boolean append) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content == null ? "" : content.toString());
            return true;
        } catch (IOException e) {
            logger.error("write file " + filePath + " failed", e);
            return false;
        }
    }

    /**
     * Unpacks a .tar.gz (or .tgz) archive, or a plain .gz file, into destDir.
     *
     * @return the absolute paths of the files written; empty when the archive cannot be read
     */
    public static List<String> unGzipFile(String gzPath, String destDir) {
        List<String> files = new ArrayList<>();
        File dest = new File(destDir);
        dest.mkdirs();
        String lower = gzPath.toLowerCase();
        try (InputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(gzPath)))) {
            if (lower.endsWith(".tar.gz") || lower.endsWith(".tgz")) {
                untar(in, dest, files);
            } else {
                String name = new File(gzPath).getName();
                name = lower.endsWith(".gz") ? name.substring(0, name.length() - 3) : name + ".out";
                File out = new File(dest, name);
                copyInputStreamToFile(in, out);
                files.add(out.getAbsolutePath());
            }
        } catch (IOException e) {
            logger.error("unpack " + gzPath + " failed", e);
            files.clear();
        }
        return files;
    }

    private static void untar(InputStream in, File dest, List<String> files) throws IOException {
        String destCanonical = dest.getCanonicalPath() + File.separator;
        byte[] header = new byte[512];
        while (readFully(in, header)) {
            if (isZeroBlock(header)) {
                break;
            }
            String name = text(header, 0, 100);
            String prefix = text(header, 345, 155);
            if ("ustar".equals(text(header, 257, 6).trim()) && !prefix.isEmpty()) {
                name = prefix + "/" + name;
            }
            long size = parseOctal(header, 124, 12);
            char type = (char) header[156];
            File target = new File(dest, name);
            if (!(target.getCanonicalPath() + File.separator).startsWith(destCanonical)) {
                throw new IOException("tar entry outside the target directory: " + name);
            }
            if (type == '5') {
                target.mkdirs();
            } else if (type == '0' || type == 0) {
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copyBytes(in, out, size);
                }
                files.add(target.getAbsolutePath());
            } else {
                skipBytes(in, size);
            }
            long padding = (512 - (size % 512)) % 512;
            skipBytes(in, padding);
        }
    }

    private static boolean readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    private static boolean isZeroBlock(byte[] block) {
        for (byte b : block) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    private static String text(byte[] buf, int off, int len) {
        int end = off;
        while (end < off + len && buf[end] != 0) {
            end++;
        }
        return new String(buf, off, end - off, StandardCharsets.UTF_8);
    }

    private static long parseOctal(byte[] buf, int off, int len) {
        String s = text(buf, off, len).trim();
        return s.isEmpty() ? 0 : Long.parseLong(s, 8);
    }

    private static void copyBytes(InputStream in, OutputStream out, long size) throws IOException {
        byte[] buf = new byte[8192];
        long left = size;
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                throw new IOException("tar archive ends early");
            }
            out.write(buf, 0, n);
            left -= n;
        }
    }

    private static void skipBytes(InputStream in, long size) throws IOException {
        byte[] buf = new byte[8192];
        long left = size;
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                return;
            }
            left -= n;
        }
    }

    /** Sends the file to the browser as a download under its own name. */
    public static void downloadOverView(File file, HttpServletResponse response) {
        response.reset();
        response.setContentType("application/octet-stream;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-Disposition", "attachment;filename="
                + URLEncoder.encode(file.getName(), StandardCharsets.UTF_8).replace("+", "%20"));
        response.setContentLengthLong(file.length());
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            OutputStream out = response.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            logger.error("send file " + file + " failed", e);
        }
    }
}
