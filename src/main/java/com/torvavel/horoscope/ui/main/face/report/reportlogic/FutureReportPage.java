/*
 * Builds the "future" report page from a prediction result and the scan's first photo, and renders
 * it to a bitmap for saving or sharing. createView inflates the layout, fills five text fields,
 * colours four of their backgrounds and shows the photo. The two numeric scores are shown through
 * formatPercent, which adds a rank label. captureBitmap reads the rootView that createView stored,
 * so it needs createView to have run first.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.FuturePredictorResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.mirerel.facesecret.ContextHolder.AppContext;

public class FutureReportPage extends ReportLogic {
    private FuturePredictorResultBean predictionResult;
    private ScanInfo scanInfo;

    public FutureReportPage(FuturePredictorResultBean predictorResultBean, ScanInfo scanInfo) {
        super(5);
        this.predictionResult = predictorResultBean;
        this.scanInfo = scanInfo;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Keeps the inflated layout in the shared rootView field so captureBitmap can draw it
        // later. It is inflated with attachToRoot false, so the caller adds it to the parent.
        rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_future, parent, false);

        TextView marriage = rootView.findViewById(R.id.marriage);
        TextView child = rootView.findViewById(R.id.child);
        TextView job = rootView.findViewById(R.id.job);
        TextView rich = rootView.findViewById(R.id.rich);
        TextView happiness = rootView.findViewById(R.id.happiness);

        // The marry_at string is used as a format pattern with the predicted age as its single
        // argument.
        marriage.setText(String.format(AppContext.get().getString(R.string.marry_at), predictionResult.age));
        child.setText(predictionResult.baby);
        job.setText(predictionResult.job);
        // Both wealth and happiness arrive as strings and pass through formatPercent. The child
        // and job values are shown as they are.
        rich.setText(formatPercent(predictionResult.rich));
        happiness.setText(formatPercent(predictionResult.happy));

        // These casts need each of the four views to have a GradientDrawable (shape) background in
        // the layout, or a ClassCastException is thrown.
        GradientDrawable childBg = (GradientDrawable) child.getBackground();
        GradientDrawable jobBg = (GradientDrawable) job.getBackground();
        GradientDrawable richBg = (GradientDrawable) rich.getBackground();
        GradientDrawable happinessBg = (GradientDrawable) happiness.getBackground();
        childBg.setColor(parent.getContext().getResources().getColor(R.color.bg_future_child));
        jobBg.setColor(parent.getContext().getResources().getColor(R.color.bg_future_job));
        richBg.setColor(parent.getContext().getResources().getColor(R.color.bg_future_rich));
        happinessBg.setColor(parent.getContext().getResources().getColor(R.color.bg_future_happiness));

        // Expects the scan to hold at least one image path. Only the first path is decoded and
        // shown as the avatar.
        Bitmap src = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
        ImageView image = rootView.findViewById(R.id.iv_avatar);
        image.setImageBitmap(src);

        return rootView;
    }

    /**
     * Parses the score as an integer and appends a rank: above 70 is above average, 61 to 70 is
     * average, and 60 or less is below average. For example, "75" becomes "75% (above-average
     * text)" and "60" gets the below-average text. Input that is not an integer, such as "high" or
     * null, is returned unchanged.
     */
    private String formatPercent(String originalValue) {
        try {
            int number = Integer.parseInt(originalValue);
            String rank = null;
            if (number > 70) {
                rank = AppContext.get().getString(R.string.above_aver);
            } else if (number > 60) {
                rank = AppContext.get().getString(R.string.average);
            } else {
                rank = AppContext.get().getString(R.string.below_aver);
            }
            return originalValue + "% (" + rank + ")";
        } catch (NumberFormatException e) {
            return originalValue;
        }
    }

    // 这里要把布局的线框设为白色的，才能截图
    @Override
    public Bitmap captureBitmap() {
        // Tries the view's drawing cache first. If that is null, it draws the view onto a new
        // ARGB_8888 bitmap of the view's current size. The original background is put back
        // afterwards, so the on-screen look is unchanged.
        Bitmap bit = null;
        Drawable background = rootView.getBackground();
        if (rootView != null) {
            rootView.setBackgroundColor(Color.WHITE);
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            bit = rootView.getDrawingCache();
            if (bit == null) {
                bit = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bit);
                rootView.draw(c);
            }
            rootView.setBackground(background);
        }
        return bit;
    }

    @Override
    public String getKey() {
        // Identifies this page as "predictor", which is different from the "past" key used by the
        // previous-life page.
        return "predictor";
    }

    @Override
    public boolean isSaveable() {
        return true;
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_future;
    }
}
