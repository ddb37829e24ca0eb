/*
 * Base type for one report page: each subclass supplies its view, key and title, and this class
 * holds the shared root view, a numeric type and click handling. The type passed to the
 * constructor identifies the report in three places: the card built by buildItemList, the Integer
 * tag read back in onClick, and the AppSettings calls in clearReport and saveReport. captureBitmap
 * renders whatever rootView a subclass stored in createView, so it returns null until createView
 * has run. The capability flags default to false, and subclasses override them.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.List;

public abstract class ReportLogic implements View.OnClickListener {
    /**
     * Set by subclasses in createView and read by captureBitmap.
     */
    protected View rootView;
    protected int type;
    protected OnItemClickListener listener;
    private String reportKey;
    public abstract View createView(ViewGroup parentView);
    public abstract String getKey();
    public abstract int getTitleRes();

    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    public ReportLogic(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }

    public boolean isShareable() {
        return false;
    }

    public boolean isSaveable() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag must be an Integer. buildItemList sets one on every card it creates, and a
            // view without one makes this unboxing throw.
            int type = (Integer) view.getTag();
            listener.onItemClick(type);
        }
    }

    /**
     * Draws through the drawing cache first and, if that returns null, into a new ARGB_8888 bitmap
     * the size of the view. A view not yet laid out has zero width and height, which createBitmap
     * rejects.
     */
    public Bitmap captureBitmap() {
        Bitmap bitmap = null;
        if (rootView != null) {
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            bitmap = rootView.getDrawingCache();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                rootView.draw(canvas);
            }
        }
        return bitmap;
    }

    public LinearLayout buildItemList(ViewGroup parentView, List<Integer> list) {
        LinearLayout parentLayout = new LinearLayout(parentView.getContext());
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // Cards are built only when the list holds exactly two types, and the loop then uses only
        // the first of them. Otherwise the returned layout is empty.
        if (list != null && list.size() == 2) {
            for (int i = 0; i < 1; i++) {
                ViewGroup root = (ViewGroup) LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_face_scan_new, parentLayout, false);
                int type = list.get(i);
                // Types not in the switch keep the future baby background and title, the same as
                // type 14. For example, 6 gives the face consultant card and 4 the ethnicity card.
                int bg = R.drawable.face_fucation_bg_future_baby;
                int title = R.string.report_title_baby;
                switch (type) {
                    case 1:
                        bg = R.drawable.face_fucation_bg_time_machine;
                        title = R.string.report_title_agecamera;
                        break;
                    case 4:
                        bg = R.drawable.face_fucation_bg_ethnicity;
                        title = R.string.report_title_ethnicity;
                        break;
                    case 5:
                        bg = R.drawable.face_fucation_bg_future_predictor;
                        title = R.string.report_title_future;
                        break;
                    case 14:
                        bg = R.drawable.face_fucation_bg_future_baby;
                        title = R.string.report_title_baby;
                        break;
                    case 6:
                        bg = R.drawable.face_fucation_bg_face_consultant;
                        title = R.string.daily_face_face_consultant;
                        break;
                }

                TextView tv = root.findViewById(R.id.tv_title);
                tv.setText(title);
                RelativeLayout bgView = root.findViewById(R.id.lly_out_content);
                bgView.setBackgroundResource(bg);
                LinearLayout.LayoutParams tvParam = (LinearLayout.LayoutParams) tv.getLayoutParams();
                tvParam.bottomMargin = DensityUtils.dpToPx(8.0F);
                tv.setLayoutParams(tvParam);

                // The boxed type becomes the tag that onClick reads to tell the listener which
                // card was tapped.
                root.setTag(new Integer(type));
                root.setOnClickListener(this);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.height = (int) ((DensityUtils.getScreenWidth() - DensityUtils.dpToPx(40.0F)) * 0.375);
                param.gravity = Gravity.CENTER_HORIZONTAL;
                // The card ends with a fixed height of 120dp and 20dp margins on each side.
                param.height = DensityUtils.dpToPx(120.0F);
                param.leftMargin = DensityUtils.dpToPx(20.0F);
                param.rightMargin = DensityUtils.dpToPx(20.0F);
                parentLayout.addView(root, param);
            }
        }
        return parentLayout;
    }

    public void clearReport() {
        AppSettings.markPageShown(type);
    }

    public void saveReport() {
        AppSettings.setLastShownFun(type, getKey());
    }
    /**
     * Calls clearReport first, so the page is marked shown for this type before the last shown
     * type and key are recorded.
     */
    public void persistReport() {
        clearReport();
        saveReport();
    }
}
