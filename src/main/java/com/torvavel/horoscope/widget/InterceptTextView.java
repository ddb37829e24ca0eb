/*
 * A TextView that turns off horizontal scrolling when it is constructed, so long text wraps onto
 * several lines.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class InterceptTextView extends AppCompatTextView {
    public InterceptTextView(Context context) {
        this(context, null);
    }

    public InterceptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontallyScrolling(false);
    }


}
