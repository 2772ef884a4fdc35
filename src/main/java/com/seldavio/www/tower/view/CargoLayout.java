/*
 * Draws the car, its hanging line and the cargo as one vertical stack, which TowerLayout moves and
 * stretches. init builds three ImageViews and adds them top to bottom: car image, a 2-pixel yellow
 * line, then the cargo image. TowerLayout shifts the whole stack sideways through its margins and
 * lowers the cargo by calling setYellowLineHeight. onMeasure reports the stack's size as the
 * cargo's width and the sum of the three heights, and TowerLayout uses that size to work out how
 * far the stack may travel.
 */
package com.seldavio.www.tower.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldavio.www.R;
import com.seldavio.www.util.TowerUtil;

/**
 * 显示车子、货物的布局
 */
public class CargoLayout extends LinearLayout {
    /**
     * The order of the addView calls in init fixes the vertical order: car, line, cargo.
     */
    private ImageView smallCar,cargo,yellowLine;
    /**
     * The yellow line's params object; setYellowLineHeight changes it and applies it again, so
     * getYellowLineHeight returns the last height set rather than a measured value.
     */
    private LayoutParams params;

    public CargoLayout(Context context) {
        super(context);
        init();
    }

    public CargoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CargoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This overrides LinearLayout's own measurement, so the stack is as wide as the cargo
        // image and as tall as all three children together.
        int height = cargo.getMeasuredHeight() + TowerUtil.getViewHeight(smallCar) + yellowLine.getMeasuredHeight();
        setMeasuredDimension(TowerUtil.getViewWidth(cargo), height);
    }

    private void init() {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        smallCar = new ImageView(getContext());
        cargo = new ImageView(getContext());
        yellowLine = new ImageView(getContext());

        smallCar.setImageResource(R.drawable.small_car);
        cargo.setImageResource(R.drawable.cargo);
        yellowLine.setBackgroundColor(Color.parseColor("#F8FF18"));

        // A new ImageView has no layout params yet, so this is null and a 2-pixel-wide,
        // WRAP_CONTENT-high params is made; until setYellowLineHeight runs, getYellowLineHeight
        // returns WRAP_CONTENT (-2).
        params = (LayoutParams) yellowLine.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(2, LayoutParams.WRAP_CONTENT);
        }

        addView(smallCar);
        addView(yellowLine);
        addView(cargo);
    }

    public void setYellowLineHeight(int height) {
        // Centres the 2-pixel line within the stack, which is as wide as the cargo image.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.height = height;
        yellowLine.setLayoutParams(params);
    }

    public int getYellowLineHeight(){
        return params.height;
    }

    public int getCargoHeight(){
        return TowerUtil.getViewHeight(cargo);
    }
    public int getSmallCarHeight(){
        return TowerUtil.getViewHeight(smallCar);
    }
}
