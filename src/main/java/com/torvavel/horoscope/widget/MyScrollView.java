/*
 * A ScrollView that passes each change of scroll position to one optional listener. The listener
 * receives only the new vertical offset. computeVerticalScrollRange just returns the superclass
 * result.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private OnScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling works normally and nothing is reported. Horizontal
        // offsets and old values are not passed on.
        if(scrollListener!=null){
            scrollListener.onScrolled(t);
        }
    }

    public void setOnScrollListener(OnScrollListener listener){
        this.scrollListener = listener;
    }


    /**
     * onScrolled receives the new top scroll offset in pixels.
     */
    public interface OnScrollListener{
        public void onScrolled(int t);
    }
}
