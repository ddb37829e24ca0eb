/*
 * A ViewPager whose swiping can be switched on or off; it starts off.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerSlideForbid extends ViewPager {
  private boolean slideEnabled = false;

  public ViewPagerSlideForbid(Context context) {
    super(context);
  }

  public ViewPagerSlideForbid(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setSlide(boolean slide) {
    this.slideEnabled = slide;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // When swiping is off, both methods return false, so the pager neither intercepts nor consumes
    // touches and its pages still receive them. When swiping is on, the normal ViewPager handling
    // applies.
    return slideEnabled ? super.onInterceptTouchEvent(event) : slideEnabled;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return slideEnabled ? super.onTouchEvent(ev) : slideEnabled;
  }
}
