/*
 * Full-screen dialog fragment that cannot be cancelled and offers VIP access in return for a
 * rating. newInstance stores a page type in the arguments. onCreateView inflates the layout,
 * colours key phrases in the texts and reads that type, which is later turned into an analytics
 * label. The close button only logs and dismisses. The main button marks the rating as submitted,
 * saves a one-day VIP time, schedules the rating animation screen for three seconds later, logs,
 * and dismisses.
 */
package com.torvavel.horoscope.ui.rateGuide;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.settings.AppSettings;
import com.ox.component.utils.thread.ThreadPool;

public class ObtainVipDialog extends DialogFragment implements View.OnClickListener {
    private int pageType;

    public static ObtainVipDialog newInstance(int pageType) {
        ObtainVipDialog dialog = new ObtainVipDialog();
        Bundle bundle = new Bundle();
        // The same key string is used by WatchAdDialog for its page type.
        bundle.putInt("key_fun_page_type", pageType);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, for example when the fragment is not shown as a dialog; the
        // window styling is then skipped.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen with a transparent background, so the layout itself draws
        // the visible card and the dimmed area.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.transparent);

        // KitKat and later get a translucent status bar; older versions only force the window out
        // of fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // Back and outside touches are ignored, so only the two buttons in bindViews can close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set on the host activity's window and is not cleared when the dialog closes.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        View view = inflater.inflate(R.layout.dialog_high_rating_obtain_vip, container);
        bindViews(view);

        readArguments();

        return view;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        // A missing key yields 0, which getPageName maps to an empty label.
        pageType = bundle.getInt("key_fun_page_type");
    }

    private void bindViews(View itemView) {
        View imgClose = itemView.findViewById(R.id.img_dialog_obtain_vip_close);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_dialog_obtain_vip_title);
        TextView tvDescribe = (TextView) itemView.findViewById(R.id.tv_dialog_obtain_vip_describe);
        View tvGoVip = itemView.findViewById(R.id.tv_dialog_obtain_vip_button);

        setTexts(tvTitle, tvDescribe);

        imgClose.setOnClickListener(this);
        tvGoVip.setOnClickListener(this);
    }

    private void setTexts(TextView tvTitle, TextView tvDescribe) {

        String free = getResources().getString(R.string.title_free);
        String fullTitle = getResources().getString(R.string.rate_obtain_vip_title);

        // Only the first occurrence is coloured. For example, a phrase of length 4 starting at
        // index 12 gets a span from 12 up to 16, with the end excluded.
        int index = fullTitle.indexOf(free);
        if (index >= 0) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(fullTitle);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5DA9")), index, index + free.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannable);
        } else {
            tvTitle.setText(fullTitle);
        }

        fullTitle = getResources().getString(R.string.rate_obtain_vip_describe);
        SpannableStringBuilder builder = new SpannableStringBuilder(fullTitle);

        String describeHighRating = getResources().getString(R.string.describe_high_rating);
        // Both phrases are searched in the plain description text, so each search is independent;
        // a phrase that is not found leaves that part uncoloured.
        int getIndex = fullTitle.indexOf(describeHighRating);
        if (getIndex >= 0) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5DA9")), getIndex, getIndex + describeHighRating.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String describeVip = getResources().getString(R.string.describe_vip);
        getIndex = fullTitle.indexOf(describeVip);
        if (getIndex >= 0) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF5DA9")), getIndex, getIndex + describeVip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvDescribe.setText(builder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_dialog_obtain_vip_close:
                EventTracker.trackEvent("VIPguideX", "click", getPageName());
                dismissAllowingStateLoss();
                break;
            case R.id.tv_dialog_obtain_vip_button:

                // The application context is passed, so this call does not depend on the dialog,
                // which is dismissed a few lines below.
                RateDialogHelper.onRateSubmitted(AppContext.getAppContext());

                // The 3000 ms delay runs after the dialog is gone, and start uses the application
                // context, so the launch does not need this fragment to still exist.
                ThreadPool.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GpRateAnimaActivity.start();
                    }
                }, 3000L);
                AppSettings.saveOneDayVipTime();

                EventTracker.trackEvent("VIPguide5", "click", getPageName());
                dismissAllowingStateLoss();
                break;
        }
    }

    private String getPageName() {
        String pageName = "";

        // Only the listed types have labels; any other value, including 0 and 8 to 13, gives an
        // empty string.
        switch (pageType) {
            case 1:
                pageName = "aging";
                break;
            case 2:
                pageName = "baby";
                break;
            case 3:
                pageName = "beauty";
                break;
            case 4:
                pageName = "ethnicity";
                break;
            case 5:
                pageName = "predictor";
                break;
            case 6:
                pageName = "faceCons";
                break;
            case 7:
                pageName = "eox";
                break;
            case 14:
                pageName = "gender";
                break;
            case 15:
                pageName = "past";
                break;
            case 16:
                pageName = "young";
                break;
        }

        return pageName;
    }
}
