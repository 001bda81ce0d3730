/*
 * Copies one file onto another in 8 KB chunks.
 */
package com.zensavio.kurolibrary.file;

import com.zensavio.kurolibrary.log.KuroLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @desp: 文件工具
 */
public class KuroFileUtil {

    /**
     * 把 src 复制到 dst（覆盖），失败时只记日志
     */
    public static void copyFile(File src, File dst) {
        // Opening dst truncates it, so a failure after that leaves it empty or partial, with
        // nothing but the log to show it; both streams close on every path.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            KuroLog.i("KuroFileUtil", "copyFile failed: " + e.getMessage());
        }
    }
}
