/*
 * Compound control that inflates four arrow image views and reports which one was clicked. Each
 * arrow sends its clicks to this layout. The layout maps the clicked view's id to one of the
 * direction constants and passes both to the registered listener.
 */
package com.seldavio.www.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldavio.www.R;

public class DirectionControlLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Codes handed to the listener as the type argument, one per arrow.
     */
    public static final int UPPER = 1;
    public static final int LOWER = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    public void setOnControlBtnClickListener(OnControlBtnClickListener onControlBtnClickListener) {
        this.onControlBtnClickListener = onControlBtnClickListener;
    }

    /**
     * Must be set before any arrow is clicked, because onClick calls it without a check.
     */
    private OnControlBtnClickListener onControlBtnClickListener;

    public DirectionControlLayout(Context context) {
        super(context);
        init();
    }

    public DirectionControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DirectionControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the arrows are wired however the view is created.
     */
    private void init() {
        // Passing this as the root attaches the inflated children to this layout and returns this
        // layout itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.direction_control_layout,this);
        ClickImageView upper = (ClickImageView)root.findViewById(R.id.upper);
        ClickImageView lower = (ClickImageView)root.findViewById(R.id.lower);
        ClickImageView left = (ClickImageView)root.findViewById(R.id.left);
        ClickImageView right = (ClickImageView)root.findViewById(R.id.right);
        upper.setOnClickListener(this);
        lower.setOnClickListener(this);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    public interface OnControlBtnClickListener {
        void onControlBtnClick(View v, int type);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id fall through and are ignored.
        switch (v.getId()) {
            case R.id.upper:
                onControlBtnClickListener.onControlBtnClick(v,UPPER);
                break;
            case R.id.lower:
                onControlBtnClickListener.onControlBtnClick(v,LOWER);
                break;
            case R.id.left:
                onControlBtnClickListener.onControlBtnClick(v,LEFT);
                break;
            case R.id.right:
                onControlBtnClickListener.onControlBtnClick(v,RIGHT);
                break;
        }
    }
}
