/*
 * Composite title bar that reads a back-icon drawable and an initial title from XML attributes at
 * construction, then applies them once its own XML children are inflated and it has inflated the
 * title_bar layout into itself. Clicks on the back icon are forwarded to an optional
 * OnTitleClickListener.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvavel.horoscope.R;

public class TitleLayout extends FrameLayout implements View.OnClickListener {
	private ImageButton backIcon;
	private TextView titleView;
	private int backIconRes;
	private String initialTitle;
	private OnTitleClickListener titleClickListener;

	public interface OnTitleClickListener {
		void onTitleClick(View view);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs){
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
		// Attribute index 0 is the back icon and falls back to ic_back when unset; index 1 is the
		// title, which stays null if absent.
		backIconRes = array.getResourceId(0, R.drawable.ic_back);
		initialTitle = array.getString(1);
		
		array.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The child views are found only after this inflation. Until onFinishInflate has run, the
		// view fields are null, so the setters and getters below depend on it.
		View.inflate(getContext(), R.layout.title_bar, this);
		backIcon = (ImageButton) findViewById(R.id.back_icon);
		titleView = (TextView) findViewById(R.id.title_text);

		backIcon.setOnClickListener(this);
		backIcon.setImageResource(backIconRes);
		titleView.setText(initialTitle);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitle(int title) {
		titleView.setText(title);
	}
	
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public String getTitleText() {
		return titleView.getText() == null ? "" : titleView.getText().toString();
	}

	public void setBackIconRes(int resId) {
		backIcon.setImageResource(resId);
	}
	
	public void setBackIconColorFilter(int color){
		backIcon.setColorFilter(color);
	}
	
	public TextView getTitleView(){
		return titleView;
	}

	@Override
	public void onClick(View v) {
		// Only back-icon clicks reach the listener; with no listener set, clicks are ignored.
		if (titleClickListener != null) {
			switch (v.getId()) {
				case R.id.back_icon:
					titleClickListener.onTitleClick(v);
					break;
			}
		}
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.titleClickListener = listener;
	}
}
