package com.braririo.commons.utils;

import java.io.File;

public class FileUtil {

    /**
     * A new path in dir named by the current time in milliseconds; ext may be given with or
     * without its dot ("jpg" and ".jpg" both give dir/millis.jpg).
     */
    public static String generateFileName(String dir, String ext) {
        String suffix = ext.startsWith(".") ? ext : "." + ext;
        return dir + File.separator + System.currentTimeMillis() + suffix;
    }
}
