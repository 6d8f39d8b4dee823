// Stand-in for utilcode's FileIOUtils (the served build is AndroidX): only the member the
// camera screens call.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileIOUtils {

    /**
     * Writes the bytes to the file, making its folder first; tells whether it worked.
     */
    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
