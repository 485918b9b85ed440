package com.lanvoro.android.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes the file at path. An empty path, a missing file or a directory is left alone.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Creates dir and any missing parents. True if the directory exists afterwards.
     */
    public static boolean makeDirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
