/*
 * Builds a photo path inside the image directory, named by the current millisecond time plus the
 * given extension.
 */
package com.braririo.framework.picture.camera;

import com.braririo.framework.manager.FileManager;

import java.io.File;

public class FileUtil {

    public static String generateFileName(String ext) {
        return FileManager.getInstance().getImageFilePath() + File.separator
                + System.currentTimeMillis() + "." + ext;
    }
}
