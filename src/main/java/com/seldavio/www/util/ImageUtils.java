package com.seldavio.www.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /** NV21 needs an even width and height: an odd one loses its last row or column. */
    public static Bitmap alignBitmapForNv21(Bitmap bitmap) {
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }
}
