package com.seldavio.www.util;

import android.view.View;

public class TowerUtil {

  public static int getViewWidth(View view) {
    measureIfNeeded(view);
    return view.getMeasuredWidth();
  }

  public static int getViewHeight(View view) {
    measureIfNeeded(view);
    return view.getMeasuredHeight();
  }

  /** A view that has no size yet is measured at its wanted size. */
  private static void measureIfNeeded(View view) {
    if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
      int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      view.measure(spec, spec);
    }
  }
}
