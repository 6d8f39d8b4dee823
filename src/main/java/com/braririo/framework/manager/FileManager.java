package com.braririo.framework.manager;

import com.braririo.commons.utils.ContextUtil;

import java.io.File;

/**
 * The app's folders. Each getter makes its folder when it is missing.
 */
public class FileManager {
    private static final FileManager MANAGER = new FileManager();

    public static FileManager getInstance() {
        return MANAGER;
    }

    public String getFilePath() {
        return ContextUtil.getContext().getFilesDir().getAbsolutePath();
    }

    public String getImageFilePath() {
        File dir = new File(getFilePath(), "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
