/*
 * Has the same shape as NavitationLayout: a RelativeLayout filled by one horizontal LinearLayout,
 * with stored title-click and page-change listeners whose interfaces declare no methods.
 */
package com.torvavel.horoscope.widget.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TabNavitationLayout extends RelativeLayout{
	
	public static interface OnNaPageChangeListener {
	}

	public static interface OnTitleClickListener {
	}

	private OnTitleClickListener titleClickListener;
	private OnNaPageChangeListener pageChangeListener;


	/**
	 * 包含item的容器
	 * */
	private LinearLayout container;
	
	

	public TabNavitationLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabNavitationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		container = new LinearLayout(context);
		LayoutParams cLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Set before addView(View), so these MATCH_PARENT params are kept.
		container.setLayoutParams(cLp);
		container.setOrientation(LinearLayout.HORIZONTAL);

		addView(container);
	}

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setOnTitleClickListener(OnTitleClickListener lis) {
		this.titleClickListener = lis;
	}

	public void setOnNaPageChangeListener(
			OnNaPageChangeListener lis) {
		this.pageChangeListener = lis;
	}


}
