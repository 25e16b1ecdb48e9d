/*
 * Decodes a base64 image string, first stripping a PNG data-URL prefix, and writes the bytes to
 * savePath, creating missing parent directories. The result is true only after the write; a null
 * input, a failed mkdirs or any exception gives false.
 */
package com.valnevo.totems.layer.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageHandle {
    private static final Logger log = LoggerFactory.getLogger(ImageHandle.class);

    private static final String PNG_HEADER = "data:image/png;base64,";

    public static boolean generateImage(String base64str, String savePath) {
        if (base64str == null) {
            //图像数据为空
            return false;
        }
        // replaceFirst removes only the first occurrence of the prefix, wherever it appears, so
        // plain base64 without the prefix passes through unchanged.
        base64str = base64str.replaceFirst(PNG_HEADER, "");
        File descFile = new File(savePath);
        if (!descFile.getParentFile().exists()) {
            log.info("目标文件所在的目录不存在，创建目录!");
            if(!descFile.getParentFile().mkdirs()){
                log.info("创建目标文件所在的目录失败!");
                return false;
            }
        }
        Base64 base64 = new Base64();
        // Opening the stream inside try-with-resources closes it on every path, and the catch
        // turns any open, decode or write exception into a logged false.
        try (OutputStream out = new FileOutputStream(descFile)) {
            byte[] b = base64.decode(base64str);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {
                    b[i] += 256;
                }
            }
            out.write(b);
            out.flush();
            return true;
        } catch (Exception e) {
            log.error("图片生成失败", e);
            return false;
        }

    }
}
