/*
 * Writes small tar.gz archives by hand to check that FileUtils.unGzipFile returns the extracted
 * regular files' paths in archive order, skips a root directory entry and returns nothing for an
 * archive cut short, and that ZipUtil.writeZipByDir zips a directory and a file into one archive
 * and removes them.
 */
package com.valnevo.totems.common.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

    @TempDir
    Path dir;

    @Test
    void tarGzIsUnpackedIntoItsFiles() throws Exception {
        File archive = dir.resolve("dev.tar.gz").toFile();
        try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(archive))) {
            gz.write(tarEntry("sub/a.conf", "hostname fw1\n"));
            gz.write(tarEntry("a.rt.conf", "0.0.0.0/0 via 10.0.0.1\n"));
            // Two 512-byte zero blocks are the tar end-of-archive marker.
            gz.write(new byte[1024]);
        }
        List<String> files = FileUtils.unGzipFile(archive.getPath(), dir.resolve("out").toString());
        assertThat(files).hasSize(2);
        assertThat(new String(Files.readAllBytes(new File(files.get(0)).toPath()), StandardCharsets.UTF_8)).isEqualTo("hostname fw1\n");
        assertThat(files.get(1)).endsWith("a.rt.conf");
    }

    @Test
    void rootDirectoryEntryOfATarIsAccepted() throws Exception {
        File archive = dir.resolve("root.tar.gz").toFile();
        try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(archive))) {
            // Type flag '5' marks a directory entry; here it is the archive root "./" with no
            // data.
            gz.write(tarEntry("./", "", '5'));
            gz.write(tarEntry("./a.conf", "hostname fw1\n"));
            gz.write(new byte[1024]);
        }
        List<String> files = FileUtils.unGzipFile(archive.getPath(), dir.resolve("out").toString());
        assertThat(files).hasSize(1);
        assertThat(files.get(0)).endsWith("a.conf");
    }

    @Test
    void archiveBrokenPartwayGivesNoFiles() throws Exception {
        File archive = dir.resolve("cut.tar.gz").toFile();
        try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(archive))) {
            gz.write(tarEntry("a.conf", "hostname fw1\n"));
            // Only the first 600 bytes are written: the 512-byte header plus 88 of the 200 data
            // bytes it declares, and no end blocks; the whole call must then yield an empty list,
            // the complete first file included.
            gz.write(tarEntry("a.rt.conf", String.format("%200s", "0.0.0.0/0")), 0, 600);
        }
        assertThat(FileUtils.unGzipFile(archive.getPath(), dir.resolve("out").toString())).isEmpty();
    }

    @Test
    void directoriesAreZippedWithTheirStructureAndRemoved() throws Exception {
        File report = dir.resolve("report").toFile();
        assertThat(FileUtils.createDir(report.getPath() + "/x")).isTrue();
        assertThat(FileUtils.writeToFile(report.getPath() + "/x/r.csv", new StringBuilder("a,b"), false)).isTrue();
        File single = dir.resolve("one.txt").toFile();
        FileUtils.writeToFile(single.getPath(), "1", false);
        // The target is named without ".zip"; the directory's files keep paths under the
        // directory's own name while the single file sits at the zip root.
        ZipUtil.writeZipByDir(Arrays.asList(report.getPath(), single.getPath()), dir.resolve("all").toString());
        try (ZipFile zip = new ZipFile(dir.resolve("all.zip").toFile())) {
            assertThat(zip.getEntry("report/x/r.csv")).isNotNull();
            assertThat(zip.getEntry("one.txt")).isNotNull();
        }
        assertThat(report).doesNotExist();
        assertThat(FileUtils.isDirExistFile(dir.toString(), "all")).isEqualTo("all.zip");
        assertThat(FileUtils.findChildrensList(dir.toFile(), false)).isEqualTo(Collections.singletonList("all.zip"));
    }

    private static byte[] tarEntry(String name, String content) {
        return tarEntry(name, content, '0');
    }

    /**
     * Builds one ustar entry: a 512-byte header with name, mode, octal size, zero mtime, type flag
     * and magic at their standard offsets, then the data padded to a 512-byte multiple.
     */
    private static byte[] tarEntry(String name, String content, char type) {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[512];
        put(header, 0, name);
        put(header, 100, "0000644");
        put(header, 124, String.format("%011o", data.length));
        put(header, 136, String.format("%011o", 0));
        header[156] = (byte) type;
        put(header, 257, "ustar");
        // The checksum is the sum of all header bytes read as unsigned, counted while its own
        // eight bytes hold spaces; it is then written as six octal digits, leaving the last two
        // bytes as spaces.
        for (int i = 148; i < 156; i++) {
            header[i] = ' ';
        }
        long sum = 0;
        for (byte b : header) {
            sum += b & 0xFF;
        }
        put(header, 148, String.format("%06o", sum));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header, 0, 512);
        out.write(data, 0, data.length);
        // Pad length is (512 - n % 512) % 512: 13 data bytes get 499 pad bytes, while 0 bytes get
        // none instead of a full block.
        out.write(new byte[(512 - data.length % 512) % 512], 0, (512 - data.length % 512) % 512);
        return out.toByteArray();
    }

    /**
     * Copies ASCII text with no terminator; the header's zero bytes end each field.
     */
    private static void put(byte[] buf, int off, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, buf, off, b.length);
    }
}
