/*
 * A text view whose compound drawables take per-side sizes from XML attributes. The constructors
 * read eight dimensions and a flag once. onSizeChanged then gives each present drawable new bounds
 * through setDrawableBounds and reapplies all four. A size left at zero falls back to the
 * drawable's intrinsic size.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.torvavel.horoscope.R;

public class TextViewDrawable extends AppCompatTextView
{

    /**
     * Last size reported to onSizeChanged; viewWidth feeds the top drawable's horizontal offset.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Requested pixel sizes per side; zero means the drawable's intrinsic size is used.
     */
    private int leftWidth;
    private int topWidth;
    private int rightWidth;
    private int bottomWidth;
    private int leftHeight;
    private int topHeight;
    private int rightHeight;
    private int bottomHeight;
    /**
     * When false, left, right and top drawables are shifted by an offset derived from line count
     * or view width.
     */
    private boolean centerVertically = true;
    private boolean flagUnused = false;


    public TextViewDrawable(Context context)
    {
        this(context, null);
    }


    public TextViewDrawable(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public TextViewDrawable(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.TextViewDrawable);

        // Positional indices into the styleable array; an absent attribute yields 0.
        leftWidth = array.getDimensionPixelSize(3, 0);
        topWidth = array.getDimensionPixelSize(7, 0);
        rightWidth = array.getDimensionPixelSize(5, 0);
        bottomWidth = array.getDimensionPixelSize(1, 0);

        leftHeight = array.getDimensionPixelSize(2, 0);
        topHeight = array.getDimensionPixelSize(6, 0);
        rightHeight = array.getDimensionPixelSize(4, 0);
        bottomHeight = array.getDimensionPixelSize(0, 0);

        centerVertically = array.getBoolean(8, true);

        // Recycling must follow every read, since the array is invalid afterwards.
        array.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // The array always holds four slots in left, top, right, bottom order, with null for an
        // unset side.
        Drawable[] drawables = getCompoundDrawables();
        Drawable leftDrawable = drawables[0];
        Drawable topDrawable = drawables[1];
        Drawable rightDrawable = drawables[2];
        Drawable bottomDrawable = drawables[3];

        if (leftDrawable != null)
            setDrawableBounds(leftDrawable, 0, leftWidth, leftHeight);

        if (topDrawable != null)
            setDrawableBounds(topDrawable, 1, topWidth, topHeight);

        if (rightDrawable != null)
            setDrawableBounds(rightDrawable, 2, rightWidth, rightHeight);

        if (bottomDrawable != null)
            setDrawableBounds(bottomDrawable, 3, bottomWidth, bottomHeight);

        // Reapplying makes the view use the bounds just set, as setCompoundDrawables keeps each
        // drawable's existing bounds.
        setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }


    // gravity is the compound drawable index: 0 left, 1 top, 2 right, 3 bottom
    private void setDrawableBounds(Drawable d, int gravity, int width, int height)
    {
        int left = 0, top = 0, right = 0, bottom = 0;

        if (width == 0)
        {
            width = d.getIntrinsicWidth();
        }
        if (height == 0)
        {
            height = d.getIntrinsicHeight();
        }

        switch (gravity)
        {
            case 0:
            case 2:
                // With 3 lines of height 40, top is -120/2 + 20 = -40, lifting the drawable by 40
                // px.
                top = centerVertically ? 0 : -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
                right = width;
                bottom = top + height;
                break;
            case 1:
                // With viewWidth 200 and width 40, left is -100 + 20 = -80.
                left = centerVertically ? 0 : -viewWidth / 2 + width / 2;
                right = left + width;
                bottom = top + height;
                break;
            // The bottom drawable is placed at the origin with its configured size.
            case 3:
                right = width;
                bottom = height;
                break;
            default:
                break;
        }
        d.setBounds(left, top, right, bottom);
    }

}
