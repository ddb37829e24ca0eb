/*
 * A run-once pre-draw listener that makes an ad title fit. If fitsInLines rejects the title, it
 * compares the text's pixel width with the view width times maxLines. Overflowing text is cut to
 * the character limit, then the font shrinks in 2sp steps. If the font would drop below 10sp, the
 * title gets extra lines and the shared detail view is hidden.
 */
package com.renrato.ui.view;

import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

class TextFitListener implements ViewTreeObserver.OnPreDrawListener {

    final BaseNativeAdView view;
    final ViewTreeObserver observer;

    TextFitListener(BaseNativeAdView view, ViewTreeObserver observer) {
        this.view = view;
        this.observer = observer;
    }

    @Override
    public boolean onPreDraw() {

        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        } else if (view.titleView != null) {
            view.titleView.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        if (view.titleView == null) {
            return false;
        }

        // Type 23 allows 36 characters and every other type allows 26.
        int maxChars = view.adType == 23 ? 36 : 26;
        boolean fits = view.fitsInLines(view.titleView, maxChars);
        if (fits) {
            return false;
        }

        int width = view.titleView.getMeasuredWidth();

        int max = view.titleView.getMaxLines();
        TextPaint paint = view.titleView.getPaint();
        String text = view.titleView.getText().toString();

        int textWidth = (int) paint.measureText(text);

        // For example, a width of 300, 1 max line and text measuring 450 gives a ratio of 1.5, so
        // the title shrinks.
        if (width != 0 && textWidth * 1.0 / width > max) {
            if (text.length() > maxChars - 3) {
                // This keeps limit-minus-three characters (23 for a limit of 26), then appends the
                // suffix from StringDecoder.
                text = text.substring(0, maxChars - 3) + StringDecoder.decode("");
                view.titleView.setText(text);
            }

            float paintTextSize = paint.getTextSize();
            float textSizeDecreaseStep = DensityUtils.spToPx(2f);
            float minTextSize = DensityUtils.spToPx(10f);

            // The loop changes the view's own paint and re-measures after each step. For example,
            // 16sp tries 14, 12 and 10, then 8 falls below the floor and the loop stops.
            do {
                paintTextSize -= textSizeDecreaseStep;
                if (paintTextSize < minTextSize) {
                    // the text size is too small
                    view.titleView.setSingleLine(false);
                    // Lines are textWidth/width+1, using the width at the last size tried. For
                    // example, 450/300+1 gives 2 lines.
                    view.titleView.setMaxLines(textWidth / width + 1);
                    view.detailHidden = true;
                    if (view.detailView != null) view.detailView.setVisibility(View.GONE);
                    break;
                } else {
                    paint.setTextSize(paintTextSize);
                    textWidth = (int) paint.measureText(text);
                }
            } while (textWidth * 1.0 / width > max);

            view.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, paintTextSize);
            view.titleView.setText(text);
            // In debug mode, a toast shows the character limit and the computed line count.
            if (view.debugMode) {
                Toast.makeText(view.getContext(), StringDecoder.decode("") + maxChars
                                + StringDecoder.decode("") + (textWidth / width + 1)
                                + StringDecoder.decode(""),
                        Toast.LENGTH_LONG).show();
            }
        }

        return false;
    }
}
