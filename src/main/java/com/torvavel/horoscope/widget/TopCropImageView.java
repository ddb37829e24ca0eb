/*
 * Image view that scales its drawable uniformly to fill the padded frame with no translation. Any
 * overflow is cut off at the right or bottom, and the top-left stays visible. The matrix is
 * recomputed each time setFrame runs.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends AppCompatImageView{

	public TopCropImageView(Context context) {
		super(context);
		
		initScaleType();
	}
	
	public TopCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initScaleType();
	}
	
	public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initScaleType();
	}
	
	private void initScaleType(){
		// MATRIX scale type makes the view draw with the matrix built in setFrame.
		setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		final Drawable dr = getDrawable();
		
		if (dr == null) {
			return super.setFrame(l, t, r, b);
		}
		
		final int dWidth = dr.getIntrinsicWidth();
		final int dHeight = dr.getIntrinsicHeight();
		
		final int availablePlaceWidht = (r - l) - getPaddingLeft() - getPaddingRight();
		final int availablePlaceHeight = (b - t) - getPaddingTop() - getPaddingBottom();

		final float scale;
		// Cross-multiplying compares aspect ratios without division. For example, a 200x100 image
		// in a 100x100 space gives 200*100 > 100*100, so the scale is 1.0 from height, and the
		// width overflows by 100.
		if (dWidth * availablePlaceHeight > availablePlaceWidht * dHeight) {
			scale = (float) availablePlaceHeight / (float) dHeight;
		}else{
			scale = (float) availablePlaceWidht / (float) dWidth;
		}
		
		final Matrix matrix = getImageMatrix();
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
		
		return super.setFrame(l, t, r, b);
	}
}
