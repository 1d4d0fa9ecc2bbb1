/*
 * Writes a Bitmap to a file path as JPEG.
 */
package com.nortarex.plug.common.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 保存图片到path(JPEG)
     */
    public void savaBitmap(Bitmap bitmap, String path) throws IOException {
        // An existing file at path is overwritten; JPEG has no alpha channel, so transparent
        // pixels lose their transparency.
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
    }
}
