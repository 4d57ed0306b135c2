/*
 * Checks a path for a regular file; a missing path or a directory gives false.
 */
package com.cysaro.host.utils.common;

import java.io.File;

/**
 * 文件检查
 */
public class FileUtil {

    /**
     * path处有文件（不是目录）
     */
    public static boolean isHaveOfFile(String path) {
        return new File(path).isFile();
    }
}
