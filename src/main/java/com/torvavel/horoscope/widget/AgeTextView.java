/*
 * Custom view that pairs a number with a description, both taken from XML attributes. Its selected
 * state marks the number view selected and switches the description between two text colors. The
 * constructors read the attributes, inflate the child layout, bind the text views through
 * ButterKnife and apply the initial state. setSelected reapplies the same styling later.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvavel.horoscope.R;

public class AgeTextView extends FrameLayout {

    @Bind(R.id.tv_age_number)
    TextView tvNumber;
    @Bind(R.id.tv_age_desc)
    TextView tvDesc;

    public AgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AgeTextView, 0, 0);
        // Attributes are read by index within the AgeTextView styleable: index 1 is the number, 0
        // the description, and 2 the selected flag, which defaults to false.
        String number = a.getString(1);
        String desc = a.getString(0);
        boolean isSelected = a.getBoolean(2, false);

        a.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_age_select_status, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(contentView);

        // Binding must follow addView and come before the setText calls, since tvNumber and tvDesc
        // are null until then.
        ButterKnife.bind(this, contentView);

        tvNumber.setText(number);
        tvDesc.setText(desc);
        tvNumber.setSelected(isSelected);
        tvDesc.setTextColor(isSelected ? getResources().getColor(R.color.color_ff9013fe) : getResources().getColor(R.color.color_ff4c4c4c));
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);

        tvNumber.setSelected(isSelected);
        tvDesc.setTextColor(isSelected ? getResources().getColor(R.color.color_ff9013fe) : getResources().getColor(R.color.color_ff4c4c4c));
    }
}
