/*
 * Converts a Bitmap to a Base64-encoded PNG string.
 */
package com.nortarex.plug.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ByteAndBitmap {

    /**
     * 图片转为Base64字符串，bitmap为null时返回null
     */
    public static String convertIconToString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect; Base64.DEFAULT inserts line breaks into
        // long output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
