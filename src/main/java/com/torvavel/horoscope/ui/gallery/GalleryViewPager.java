/*
 * A ViewPager whose swiping can be switched off. With canScroll false, both touch hooks return
 * false, so the pager neither intercepts nor handles touches and stays on its page while child
 * views still receive events. Any exception thrown by the base touch handling is swallowed, and
 * the event is reported as not handled.
 */
package com.torvavel.horoscope.ui.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {
    private boolean canScroll = true;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll){
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if(canScroll){
                return super.onTouchEvent(event);
            }
            return false;

        }
        catch (Exception e)
        {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
            try{
                if(canScroll){
                    return super.onInterceptTouchEvent(event);
                }
                return false;
            }
        catch (Exception e)
        {
            return false;
        }
    }

}
