/*
 * Lays out the crane picture and moves the cargo stack across and down it with two-second
 * animations. The layout holds a CargoLayout and, after initBg, the crane image at 500 dp wide.
 * After every layout pass, setCargoLayoutMargins() finds the trolley's start point (left, top) as
 * fractions of the measured size and the farthest it may travel in x and y. The first pass also
 * places the trolley at progress 0. setCargoLayoutMargins(int) and setLineHeight(int) take a
 * percentage, clamp it to 0–100 and animate from the current margin or line length to the target.
 * Before the first layout pass the limits are still 0, so calls made then move nothing.
 */
package com.seldavio.www.tower.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldavio.www.R;
import com.seldavio.www.util.DensityUtil;
import com.seldavio.www.util.TowerUtil;

/**
 * 塔吊的主要框架，包括图片的显示，进度
 */
public class TowerLayout extends FrameLayout {
    //车子起始坐标
    int left;

    /**
     * 500 dp converted to pixels in each constructor before init; initBg uses it as the image's
     * width and maximum width.
     */
    int width;
    //私有变量
    private boolean isMeasure=false;
    /**
     * Fractions of the measured size: with w=1000 and h=600, left = 227 and top = (int)(600 *
     * 0.1659) = 99; rightOriginalWidthScale multiplies the height.
     */
    private double leftOriginalWidthScale=0.22727272727272727,
    rightOriginalWidthScale=0.16589861751152074;
    private ImageView imageView;
    private CargoLayout cargoLayout;
    /**
     * Travel limits in pixels, set on every layout pass; progress 100 maps to these.
     */
    private int carMaxMoveX,carMaxMoveY;
    /**
     * Upper bound for progress and the divisor that turns progress into a fraction.
     */
    private int progressBarWidth=100;

    /**
     * Vertical margin applied to the cargo stack on every animation frame, so it only moves
     * horizontally.
     */
    int top;

    public TowerLayout(@NonNull Context context) {
        super(context);
        width= DensityUtil.dip2px(getContext(),500);
        init();
    }

    public TowerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        width= DensityUtil.dip2px(getContext(),500);
        init();
    }

    public TowerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width= DensityUtil.dip2px(getContext(),500);
        init();
    }
    public CargoLayout getCargoLayout(){
        return cargoLayout;
    }

    private void init() {
        cargoLayout = new CargoLayout(getContext());
        addView(cargoLayout);
    }
    /**
     * TowerCraneActivity calls this once after binding. The image is added after the cargo layout,
     * so FrameLayout draws it on top.
     */
    public void initBg(){
        imageView= new ImageView(getContext());
        imageView.setImageResource(R.drawable.tower_crane);
        imageView.setAdjustViewBounds(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setMaxWidth(width);
        addView(imageView);
    }

    /***
     * 设置车子开始移动的位置，和最大距离xy
     */
    public void setCargoLayoutMargins() {
        // Valid here because this runs from onLayout, after measurement.
        int w=getMeasuredWidth();
        int h=getMeasuredHeight();
        //车子开始的位置
        left= (int) (w*leftOriginalWidthScale);
        top= (int) (h*rightOriginalWidthScale);
        //计算最大距离
        carMaxMoveX=w-left-TowerUtil.getViewWidth(cargoLayout);
        // The cargo and car heights are subtracted so a fully extended line still keeps the cargo
        // inside the view.
        carMaxMoveY=h-top-cargoLayout.getCargoHeight()-cargoLayout.getSmallCarHeight();

        // Each animation frame sets layout params, which triggers a new layout and a new call
        // here; the flag keeps the zero placement to the first pass so those frames don't start
        // fresh animations.
        if(!isMeasure){
            setCargoLayoutMargins(0);
            isMeasure=true;
        }

    }

    /***
     *
     * @param progress 进度百分比0-100
     */
    public void setCargoLayoutMargins(int progress){
        // The value is clamped to 0–100: -5 becomes 0 and 130 becomes 100.
        if(progress<0){
            progress=0;
        }else if(progress>progressBarWidth){
            progress=progressBarWidth;
        }
        // With carMaxMoveX = 713, progress 30 gives (int)(713 * 0.3) = 213 px to the right of
        // left.
        int moveX= (int) (  carMaxMoveX*((float)progress/(float)progressBarWidth));
        final LayoutParams params = (LayoutParams) cargoLayout.getLayoutParams();
        // The animation starts from the current margin, or from left when the margin is 0 (first
        // placement). With a null evaluator and Integer endpoints, the animator produces Integers,
        // which the cast below relies on.
        ValueAnimator animator=ValueAnimator.ofObject(null,params.leftMargin==0? left:params.leftMargin,left+moveX);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // The shared params object changes at once, so a later call reads the new
                // leftMargin even before the posted setLayoutParams runs.
                params.setMargins((Integer) valueAnimator.getAnimatedValue(),top,0,0);
                post(new Runnable() {
                    @Override
                    public void run() {
                        cargoLayout.setLayoutParams(params);
                    }
                });
            }
        });
        animator.start();
    }

    public void setLineHeight(final int progress){
        int progress2;
        if(progress<0){
            progress2=0;
        }else if(progress>progressBarWidth){
            progress2=progressBarWidth;
        }else{
            progress2=progress;
        }
        // With carMaxMoveY = 400, progress 50 gives a 200 px line.
        int moveY= (int) (  carMaxMoveY*((float)progress2/(float)progressBarWidth));
        // The first call animates from WRAP_CONTENT (-2), because the line's params have not been
        // set yet.
        ValueAnimator animator=ValueAnimator.ofObject(null,cargoLayout.getYellowLineHeight(),moveY);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the animator's value when the runnable runs, which can be later
                        // than the frame that posted it.
                        cargoLayout.setYellowLineHeight((Integer) animation.getAnimatedValue());
                    }
                });
            }
        });
        animator.start();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout so the travel limits follow size changes; the first call also
        // places the cargo at its start.
        setCargoLayoutMargins();
    }
}
