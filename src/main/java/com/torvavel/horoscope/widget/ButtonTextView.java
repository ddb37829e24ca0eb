/*
 * A TextView that, when built from XML, applies a FontManager typeface and an 18 sp text size.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torvavel.horoscope.util.FontManager;

public class ButtonTextView extends AppCompatTextView {

    public ButtonTextView(Context context) {
        // The code-only constructor skips both the font and the size.
        super(context, null);
    }

    public ButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontManager.applyAvenirHeavy(this);
        setTextSize(18);
    }
}
