/*
 * A TextView whose typeface is chosen by an integer fontStyle attribute, read once in the
 * constructor. The typeface can be reapplied later through setFontStyle.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;

public class FontTextView extends AppCompatTextView {

   private int fontStyle;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView, 0, 0);
        // When the attribute is missing, the default 0 selects the regular typeface.
        this.fontStyle = a.getInteger(0, 0);
        a.recycle();

        setFontStyle(fontStyle);
    }

    /**
     * Values 0 to 4 each map to one FontManager call; any other value leaves the current typeface
     * unchanged.
     */
    public void setFontStyle(int style){
        switch (style) {
            case 0:
                FontManager.applyMerriweatherRegular(this);
                break;
            case 1:
                FontManager.applyMerriweatherBold(this);
                break;
            case 2:
                FontManager.applyAvenirHeavy(this);
                break;
            case 3:
                FontManager.applyAvenirMedium(this);
                break;
            case 4:
                FontManager.applyAvenirBlack(this);
                break;
        }
    }

}
