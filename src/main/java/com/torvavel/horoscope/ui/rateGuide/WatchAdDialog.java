/*
 * Full-screen dialog fragment that cannot be cancelled and asks the user to watch a rewarded video
 * ad. newInstance stores a statistic key and a page type in the arguments. onCreateView inflates
 * the layout, resizes several views and logs a show event. Close and cancel only dismiss. Confirm
 * asks the host activity's reward ad controller to show an ad, logs two events using the page
 * name, then dismisses. The ad can run only when the host is a FaceReportActivity; with no
 * controller a load-failed toast appears instead.
 */
package com.torvavel.horoscope.ui.rateGuide;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.ads2.RewardAdController;
import com.ox.component.utils.thread.ThreadPool;

public class WatchAdDialog extends DialogFragment implements View.OnClickListener {

    private String statisticKey;
    private int pageType;

    public static WatchAdDialog newInstance(String key, int pageType) {
        WatchAdDialog watchAdDialog = new WatchAdDialog();
        Bundle bundle = new Bundle();
        // The page type uses the same key string as ObtainVipDialog.
        bundle.putString("extra_key_statistic_retain", key);
        bundle.putInt("key_fun_page_type", pageType);
        watchAdDialog.setArguments(bundle);
        return watchAdDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // The window fills the screen with a transparent background, so the layout draws the
        // visible card.
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.transparent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        // On Lollipop and later the status bar is also made transparent, so the dialog backdrop
        // shows through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        // Back and outside touches are ignored; only the close, cancel and confirm views can
        // dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_watch_advance_obtain_result, container);
        bindViews(view);

        readArguments();

        // This is logged each time the view is created, including when the fragment is recreated.
        EventTracker.trackEvent("pay", "subscribenew", "advideopopup_show");
        return view;
    }

    private void readArguments() {
        if (getArguments() != null) {
            statisticKey = getArguments().getString("extra_key_statistic_retain");
            pageType = getArguments().getInt("key_fun_page_type");
        }
    }

    private void bindViews(View itemView) {
        View rl_video = itemView.findViewById(R.id.rl_dialog_video);
        View img_video_bg = itemView.findViewById(R.id.img_dialog_video_bg);
        View img_video_close = itemView.findViewById(R.id.img_dialog_video_close);
        TextView tv_video_describe = (TextView) itemView.findViewById(R.id.tv_dialog_video_describe);
        TextView tv_video_cancle = (TextView) itemView.findViewById(R.id.tv_dialog_video_cancle);
        TextView tv_video_confirm = (TextView) itemView.findViewById(R.id.tv_dialog_video_confirm);

        ViewGroup.LayoutParams rl_videoLayoutParams = rl_video.getLayoutParams();
        // The card is fixed at 300x318 dp, with a 174 dp header image and 34 dp side margins on
        // the description.
        rl_videoLayoutParams.width = DensityUtils.dpToPx(300.0F);
        rl_videoLayoutParams.height = DensityUtils.dpToPx(318.0F);
        rl_video.setLayoutParams(rl_videoLayoutParams);

        ViewGroup.LayoutParams img_video_bgLayoutParams = img_video_bg.getLayoutParams();
        img_video_bgLayoutParams.height = DensityUtils.dpToPx(174.0F);
        img_video_bg.setLayoutParams(img_video_bgLayoutParams);

        // This cast requires the description's parent to be a RelativeLayout; any other parent
        // throws ClassCastException.
        RelativeLayout.LayoutParams tv_video_describeLayoutParams = (RelativeLayout.LayoutParams) tv_video_describe.getLayoutParams();
        tv_video_describeLayoutParams.leftMargin = DensityUtils.dpToPx(34.0F);
        tv_video_describeLayoutParams.rightMargin = DensityUtils.dpToPx(34.0F);
        tv_video_describe.setLayoutParams(tv_video_describeLayoutParams);

        img_video_close.setOnClickListener(this);
        tv_video_cancle.setOnClickListener(this);
        tv_video_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_dialog_video_close:
            // Both close views fall through to the same plain dismiss, with nothing logged.
            case R.id.tv_dialog_video_cancle:

                dismissAllowingStateLoss();
                break;

            case R.id.tv_dialog_video_confirm:

                // Runs before the dismiss, while getActivity still returns the host.
                showRewardAd();
                EventTracker.trackCategoryEvent("ad", "adguideOK", "click", getPageName());
                EventTracker.trackEvent("pay", "subscribenew", "advideopopup_clickvideo");
                dismissAllowingStateLoss();

                break;

        }
    }

    private void showRewardAd() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // Other hosts return here silently: no ad and no toast, but the click is still logged
        // below.
        if (!(activity instanceof FaceReportActivity)) return;

        FaceReportActivity reportActivity = (FaceReportActivity) activity;
        RewardAdController rewardAdHelper = reportActivity.getRewardAdHelper();
        if (rewardAdHelper == null) {
            // The toast is posted to the UI thread.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(R.string.reward_ad_load_failed);
                }
            });
            return;
        }
        // The activity is marked as awaiting a reward before show is called on the controller.
        reportActivity.setRewardPending(true);
        rewardAdHelper.show();
    }

    private String getPageName() {
        String pageName = "";

        // Same mapping as in ObtainVipDialog; a type that is not listed gives an empty label.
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
