package com.seldavio.www.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

/**
 * Finds a face with android.media.FaceDetector and cuts it out as a 3:4 portrait around it.
 */
public class FaceFind {

    /** The portrait around the first face found, or the whole bitmap when there is none. */
    public Bitmap DetectionBitmap(Bitmap bitmap) {
        // FaceDetector takes RGB_565 with an even width.
        Bitmap even = ImageUtils.alignBitmapForNv21(bitmap);
        Bitmap rgb565 = even.copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        if (new FaceDetector(rgb565.getWidth(), rgb565.getHeight(), 1).findFaces(rgb565, faces) < 1) {
            return bitmap;
        }
        PointF middle = new PointF();
        faces[0].getMidPoint(middle);
        float eyes = faces[0].eyesDistance();
        // A portrait four eye-distances wide and a third again as high, the eyes a little above its middle.
        int width = Math.min((int) (eyes * 4), even.getWidth());
        int height = Math.min(width * 4 / 3, even.getHeight());
        width = height * 3 / 4;
        int left = clamp((int) (middle.x - width / 2f), even.getWidth() - width);
        int top = clamp((int) (middle.y - height * 0.4f), even.getHeight() - height);
        return Bitmap.createBitmap(even, left, top, width, height);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
