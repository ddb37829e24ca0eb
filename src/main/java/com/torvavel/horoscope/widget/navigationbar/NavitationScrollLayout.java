/*
 * Places a horizontal LinearLayout inside a HorizontalScrollView with its scroll bar hidden, so a
 * row wider than this layout can be scrolled sideways. The listener setters only store listeners,
 * and dpToPx converts dp to pixels.
 */
package com.torvavel.horoscope.widget.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NavitationScrollLayout extends RelativeLayout{
	
	public static interface OnNaPageChangeListener {
	}

	public static interface OnTitleClickListener {
	}

	private OnTitleClickListener titleClickListener;
	private OnNaPageChangeListener pageChangeListener;

	
	private int leftPadding = 0;
	private int topPadding = 0;
	private int itemGap = 0;
	private int textSize = 16;
	
	private int iconSize = 16;
	private int indicatorHeight = 0;
	private int normalColor = 0;

	private int selectedColor = 0;
	private float titleSpacingDp = 0F;
	private int itemPadding = 0;
	/**
	 * Every constructor sets this to dpToPx(0), which is 0.5 cut to 0. Because it is static, all
	 * instances share it.
	 */
	private static int basePx;
	
	/**
	 * 包含item的容器
	 * */
	private LinearLayout container;
	
	/**
	 * scrollview
	 * */
	private HorizontalScrollView scrollView;
	

	public NavitationScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavitationScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		basePx = dpToPx(context, 0F);
		
		container = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutParams scrollParamLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView = new HorizontalScrollView(context);
		// The params passed here replace the ones set on the container above.
		scrollView.addView(container, scrollParamLP);
		scrollView.setHorizontalScrollBarEnabled(false);
		// Added without params, so RelativeLayout gives the scroll view WRAP_CONTENT defaults.
		addView(scrollView);
	}

	public void setOnTitleClickListener(OnTitleClickListener lis) {
		this.titleClickListener = lis;
	}

	public void setOnNaPageChangeListener(
			OnNaPageChangeListener lis) {
		this.pageChangeListener = lis;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest for non-negative dp. Example: 10 dp at
		// density 2.75 is 27.5 + 0.5, so 28.
		return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
	}

}
