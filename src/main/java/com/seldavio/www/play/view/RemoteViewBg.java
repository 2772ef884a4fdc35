/*
 * Holds a bitmap and draws its src region, scaled into dst, on a given canvas with a given paint.
 */
package com.seldavio.www.play.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RemoteViewBg {
    private Bitmap bitmapBg;
    public RemoteViewBg(Bitmap bitmap) {
        bitmapBg = bitmap;
    }

    public void draw(Canvas canvas, Paint paint, Rect src, Rect dst) {
        canvas.drawBitmap(bitmapBg, src, dst, paint);
    }
}
