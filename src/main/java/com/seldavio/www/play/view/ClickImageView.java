/*
 * Image view that darkens itself while a finger is down and fires its click listener when the
 * finger lifts.
 */
package com.seldavio.www.play.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ClickImageView extends AppCompatImageView {

    public ClickImageView(Context context) {
        super(context);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Darken the image while pressed
                setColorFilter(0x99000000);
                // Returning true claims the gesture so the later up event reaches this view; the
                // down event itself never reaches the superclass.
                return true;

            case MotionEvent.ACTION_UP:
                // On release the click runs first, then the dark tint is removed.
                performClick();
                setColorFilter(null);
                break;
        }
        return super.onTouchEvent(event);
    }
}
