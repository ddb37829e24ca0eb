/*
 * Decides whether to offer an in-app star rating, shows a full-screen dialog with five tappable
 * stars, and turns the chosen rating into either a trip to the Play Store or a toast.
 * tryShowRateDialog checks stored flags and goes through RateConfig.show to createAndShowDialog,
 * which attaches listeners to the single static rateDialog and then shows it. Once shown, the
 * dialog pulses the stars one after another and sends analytics events tagged by getSourceTag. A
 * star tap posts a delayed message to the static handler, which marks the app as rated, picks the
 * outcome and dismisses the dialog. The shared static state is rateDialog, isPushSource (set by
 * tryShowRateDialog before getSourceTag reads it) and handler.
 */
package com.torvavel.horoscope.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.ui.crystalBall.CrystalBallActivity;
import com.torvavel.horoscope.ui.luck.LuckActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.BaseArticleDetailActivity;
import com.torvavel.horoscope.ui.main.compatibility.CompatibilityResultActivity;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.strategy.EventBus;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.rate.RateModule;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.dialog.BaseDialog;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.ox.component.ui.widget.image.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the star rating dialog and sends satisfied users to Google Play.
 */
public class RateDialogHelper {

    public interface Listener {
    }

    /**
     * The one dialog built by createAndShowDialog. It is kept so the handler can dismiss it after
     * a tap, and so a second request is ignored while it is showing.
     */
    private static RateDialog rateDialog;
    // For log
    private static boolean isPushSource = false;

    // Must be called when the dialog is shown
    static void recordDialogShown() {
        // Adds one to the stored shown count and records the time. RateConfig.show calls this
        // right after createAndShowDialog, whether or not that call built a new dialog.
        incrementRateCount();
    }

    /**
     * Try to show the dialog
     *
     * @return true if the dialog was shown
     */
    public static boolean tryShowRateDialog(Context context, String fromAction, final Callback callback) {

        // A user marked as rated is never offered the dialog again. The flag is set by the handler
        // on any star tap, by onRateSubmitted, and by openAppStore when its web fallback opens.
        boolean everRated = AppSettings.isFunEverRated();
        if (everRated) {
            return false;
        }

        // The gate is a stored count that each dismiss raises by one: with 0 or 1 the dialog is
        // shown, and with 2 or more this returns false.
        int typedNumber = AppSettings.getHasRatedTodayNumber();
        if (typedNumber < 2) {
            // The push flag is static and keeps this value until the next call, so getSourceTag
            // reports "push" for dialogs built after a notification-triggered attempt, whatever
            // the context.
            if (TextUtils.equals("ACTION_NOTIFICAITON", fromAction)){
                isPushSource = true;
            } else {
                isPushSource = false;
            }
            // Reports true once the gate passes, even when createAndShowDialog returns early
            // because a dialog is already showing.
            showDialog(context, callback);
            return true;
        }
        return false;
    }

    /**
     * Goes through RateConfig so that showing the dialog and updating the shown count happen
     * together.
     */
    private static void showDialog(Context context, Callback callback) {
        RateConfig rateConfig = new RateConfig();
        rateConfig.show(context, callback);
    }

    /**
     * Called from dismiss when the dialog goes away, whether by a star tap, the back key or an
     * outside touch.
     */
    public interface Callback {

        void onRateFinished();
    }

    // For RateConfig
    private static void createAndShowDialog(Context context, Callback callback) {
        // The tag reflects the context and the push flag at the time of this call, and is handed
        // to the show listener for its analytics.
        String sourceTag = getSourceTag(context);
        // Only one dialog at a time: a request while one is visible is dropped, and the existing
        // dialog keeps its own callback.
        if (rateDialog != null && rateDialog.isShowing()) {
            return;
        }


        rateDialog = new RateDialog(context, callback);
        // An outside touch cancels the dialog, which runs dismiss and so tracks a "close" event
        // and calls the callback.
        rateDialog.setCanceledOnTouchOutside(true);
        rateDialog.setOnShowListener(rateDialog.createShowListener(sourceTag));
        // Clears the config callback registered by the show listener, so leave events stop once
        // the dialog is gone.
        rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ConfigHelper.getInstance().registerCallback(null);
            }
        });

        // The back key is consumed here and dismisses directly, which goes through the overridden
        // dismiss.
        rateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Android keeps one dismiss listener per dialog, so this one replaces the listener set
        // above. It clears the config callback and raises the count read by tryShowRateDialog, for
        // example from 1 to 2, after which no more dialogs are offered while the count stays
        // there.
        rateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppSettings.setHasRatedTodayNumber(AppSettings.getHasRatedTodayNumber() + 1);
                ConfigHelper.getInstance().registerCallback(null);
            }
        });

        // Runs RateDialog.show, which makes the window full screen before the show listener starts
        // the star animation.
        rateDialog.show();

    }

    private static void incrementRateCount() {
        // Reads with a default of 0, so the first show stores 1.
        int prev = PrefsHelper.getDefault().getIntOrDefault("RATE_DIALOG_SHOWN_TIMES", 0);
        PrefsHelper.getDefault().putInt("RATE_DIALOG_SHOWN_TIMES", prev + 1);
        PrefsHelper.getDefault().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    /**
     * Holds default settings. show uses only the context and callback it is given.
     */
    public static class RateConfig {

        String packageName = "com.mirerel.facesecret";
        String source = "";

        String title = "";
        String description = "";
        String buttonText = "";

        boolean enabled = false;
        boolean shown = false;

        Listener listener = null;

        public boolean show(Context context, final Callback callback) {
            // A null context falls back to AppContext.get(), so the source tag and title are
            // worked out from that context instead.
            RateDialogHelper.createAndShowDialog(context == null ? AppContext.get() : context, callback);
            RateDialogHelper.recordDialogShown();
            // Always returns false; callers learn whether the dialog was offered from
            // tryShowRateDialog.
            return false;
        }
    }

    /**
     * Full-screen rating dialog. Its five stars pulse in turn when it is shown, a tap selects that
     * star and every star before it, and the handler chooses the outcome after a delay.
     */
    public static class RateDialog extends BaseDialog implements View.OnClickListener {
        private ImageView star1;
        private ImageView star2;
        private ImageView star3;
        private ImageView star4;
        private ImageView star5;
        private LinearLayout starsLayout;
        /**
         * Drives the staggered sequence; each of the five per-star animators below is created
         * lazily and pulses one star.
         */
        private ValueAnimator starsAnimator;
        private ValueAnimator star1Animator;
        private ValueAnimator star2Animator;
        private ValueAnimator star3Animator;
        private ValueAnimator star4Animator;
        private ValueAnimator star5Animator;
        private RoundImageView userIcon;
        private TextView rateTitleText;
        private TextView thanksText;
        private Context context;

        private List<String> rateMessages;

        /**
         * Held weakly so the dialog does not keep the caller alive. If the callback has been
         * collected, dismiss skips the call.
         */
        private WeakReference<Callback> callback;
        /**
         * The handler clears this so that a dismissal after a rating is not also tracked as a
         * close.
         */
        private boolean reportOnDismiss = true;
        private String sourceTag;

        /**
         * The tag is computed again here from the same context and push flag that
         * createAndShowDialog used.
         */
        public RateDialog(Context context, Callback callback) {
            super(context);
            this.context = context;
            sourceTag = getSourceTag(context);
            this.callback = new WeakReference<>(callback);

            updateTitle();
        }

        public void setReportOnDismiss(boolean reportOnDismiss) {
            this.reportOnDismiss = reportOnDismiss;
        }

        @Override
        public void dismiss() {
            // A plain close, such as the back key or an outside touch, tracks a "close" event; the
            // rating path turns this off first.
            if (reportOnDismiss){
                EventTracker.track(new String[]{"close", sourceTag});
            }
            // The callback runs before the window goes away, once per dismiss call.
            if (callback != null && callback.get() != null){
                callback.get().onRateFinished();
            }
            super.dismiss();
        }

        @Override
        public void onCreate(Context context) {
            super.onCreate(context);
            // Views can only be looked up after the layout is set.
            setContentView(R.layout.dialog_virtual_rate);
            // Prompts for one to five stars, in star order, so index i belongs to star i+1.
            rateMessages = new ArrayList<>();
            rateMessages.add(getStringById(R.string.rate_start_1));
            rateMessages.add(getStringById(R.string.rate_start_2));
            rateMessages.add(getStringById(R.string.rate_start_3));
            rateMessages.add(getStringById(R.string.rate_start_4));
            rateMessages.add(getStringById(R.string.rate_start_5));

            userIcon = (RoundImageView) findViewById(R.id.iv_user_icon);
            // 3dp converted to pixels. The first four radius entries get this value and the last
            // four stay 0.
            int r = DensityUtils.dp2px(getContext(), 3.0F);
            userIcon.setRadius(new float[]{r, r, r, r, 0, 0, 0, 0});

            // The dialog is the click listener for all five stars, and onClick tells them apart by
            // view id.
            star1 = (ImageView) findViewById(R.id.iv_star_1);
            star1.setOnClickListener(this);
            star2 = (ImageView) findViewById(R.id.iv_star_2);
            star2.setOnClickListener(this);
            star3 = (ImageView) findViewById(R.id.iv_star_3);
            star3.setOnClickListener(this);
            star4 = (ImageView) findViewById(R.id.iv_star_4);
            star4.setOnClickListener(this);
            star5 = (ImageView) findViewById(R.id.iv_star_5);
            star5.setOnClickListener(this);
            starsLayout = (LinearLayout) findViewById(R.id.layout_stars);
            thanksText = (TextView) findViewById(R.id.tv_thanks);
            rateTitleText = (TextView) findViewById(R.id.tv_rate);
            FontManager.applyAvenirHeavy(thanksText);
        }

        private void updateTitle() {
            // Formats the title string with the name of the feature the user came from.
            String title = getContext().getString(R.string.dialog_virtual_title, getFeatureName(context));
            rateTitleText.setText(title);
            FontManager.applyAvenirBlack(rateTitleText);
        }

        private static String getFeatureName(Context context) {
            // future_baby is the fallback for any context not matched below, including
            // FaceReportActivity report types that have no case, such as 2.
            int resId = R.string.future_baby;
            if (context instanceof MainActivity) {
                resId = R.string.app_name;
            } else if (context instanceof CrystalBallActivity) {
                resId = R.string.crystal_ball;
            } else if (context instanceof LuckActivity) {
                resId = R.string.luck_title;
            } else if (context instanceof CompatibilityResultActivity) {

                // Match type 100 picks the zodiac name; any other value gives the love name.
                if (((CompatibilityResultActivity) context).getMatchType() == 100) {
                    resId = R.string.zodiac_compatibility;
                } else {
                    resId = R.string.love_compatibility;
                }
            } else if (context instanceof FaceReportActivity) {
                // Report types outside the listed cases keep the fallback title.
                switch (((FaceReportActivity) context).getReportType()) {
                    case 1:
                        resId = R.string.age_camera;
                        break;
                    case 3:
                        resId = R.string.beauty_contest;
                        break;
                    case 4:
                        resId = R.string.ethnicity_analyzer;
                        break;
                    case 5:
                        resId = R.string.future_predictor;
                        break;
                    case 6:
                        resId = R.string.daily_face_face_consultant;
                        break;
                    case 7:
                        resId = R.string.report_title_exo;
                        break;
                    case 14:
                        resId = R.string.gender_switch;
                        break;
                }
            } else if (context instanceof BaseArticleDetailActivity) {
                resId = R.string.reading;
            }
            // Strings come from the application resources, not from the dialog's own context.
            return getStringById(resId);
        }

        @Override
        public void show() {

            // Window settings are applied before super.show so that the dialog fills the screen
            // when it first appears.
            Window window = getWindow();
            if (window != null) {
                View contentView = window.getDecorView();
                if (contentView != null) {
                    // Zero padding on the decor view lets the layout reach the screen edges.
                    contentView.setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams attributes = window.getAttributes();
                // -1 is MATCH_PARENT, used for both width and height.
                attributes.width = -1;
                attributes.height = -1;
                window.setAttributes(attributes);
                // From KitKat on, the status bar is made translucent so the dialog draws behind
                // it; older versions only keep the status bar visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {

                    window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
            super.show();
        }

        @Override
        public void onClick(View view) {
            int starIndex;
            // Each case selects the tapped star and every star before it and clears the rest, so
            // the row shows the rating. One to three stars are tracked as backComm, four or five
            // as goodComm.
            switch (view.getId()) {
                case R.id.iv_star_1:
                    star1.setSelected(true);
                    star2.setSelected(false);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    starIndex = 0;
                    EventTracker.track(new String[]{"backComm", "click", sourceTag});
                    break;
                case R.id.iv_star_2:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(false);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    starIndex = 1;
                    EventTracker.track(new String[]{"backComm", "click", sourceTag});
                    break;
                case R.id.iv_star_3:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(false);
                    star5.setSelected(false);
                    starIndex = 2;
                    EventTracker.track(new String[]{"backComm", "click", sourceTag});
                    break;
                case R.id.iv_star_4:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(false);
                    starIndex = 3;
                    EventTracker.track(new String[]{"goodComm", "click", sourceTag});
                    break;
                case R.id.iv_star_5:
                    star1.setSelected(true);
                    star2.setSelected(true);
                    star3.setSelected(true);
                    star4.setSelected(true);
                    star5.setSelected(true);
                    starIndex = 4;
                    EventTracker.track(new String[]{"goodComm", "click", sourceTag});
                    break;
                default:
                    // An unknown id sends 0 stars to the handler, which takes the low-rating
                    // branch unless the configured threshold is 0 or below.
                    starIndex = -1;
                    break;
            }

            // Removing any pending message means only the last tap within the 500 ms wait counts,
            // so the user can change the rating before it is acted on.
            handler.removeMessages(111);
            Message obtain = Message.obtain();
            obtain.what = 111;
            // Boxed as an Integer for the handler's cast; for example, the fourth star has index 3
            // and sends 4.
            obtain.obj = starIndex + 1;
            handler.sendMessageDelayed(obtain, 500L);
        }

        @Override
        public void onBackPressed() {
            // Cancelling runs onAnimationCancel, which clears every star's selection. Setting the
            // field to null lets getStarsAnimator build a fresh animator if it is needed again.
            if (starsAnimator != null && starsAnimator.isRunning()) {
                starsAnimator.cancel();
                starsAnimator = null;
            }

            // Removing the show listener stops a later show of this dialog from restarting the
            // animation or registering analytics again.
            setOnShowListener(null);
            super.onBackPressed();
        }

        private DialogInterface.OnShowListener createShowListener(final String tag) {
            return new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The pulse sequence starts only once the window is actually shown.
                    getStarsAnimator().start();
                    EventTracker.track(new String[]{"virtual", "show", tag});

                    // Registered on each show; the dismiss listener clears it by registering null.
                    ConfigHelper.getInstance().registerCallback(new ConfigHelper.ConfigCallback() {

                        // Only the first leave is reported
                        boolean reported = true;

                        @Override
                        public void onEnter() {

                        }

                        @Override
                        public void onLeave() {
                            // The flag starts true and flips on the first leave, so only one
                            // "leave" event is tracked per show.
                            if (reported) {
                                reported = false;
                                EventTracker.track(new String[]{"leave", tag});
                            }
                        }
                    });
                }
            };
        }

        private void initStar1Animator() {
            if (star1Animator == null) {
                // Runs from 0 to 1 over 900 ms. The first half grows the star from 1.0 to 1.3
                // times its size and the second half shrinks it back; for example, 0.25 gives 1 +
                // 0.5 * 0.3 = 1.15 and 0.75 gives 1.3 - 0.5 * 0.3 = 1.15.
                star1Animator = ValueAnimator.ofFloat(0f, 1f);
                star1Animator.setDuration(900);
                star1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (value <= 0.5f) {
                            star1.setScaleX(1f + value / 0.5f * 0.3f);
                            star1.setScaleY(1f + value / 0.5f * 0.3f);
                        } else {
                            star1.setScaleX(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                            star1.setScaleY(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                        }
                    }
                });
            }
        }

        private void initStar2Animator() {
            if (star2Animator == null) {
                // Same 900 ms pulse as the first star, applied to the second.
                star2Animator = ValueAnimator.ofFloat(0f, 1f);
                star2Animator.setDuration(900);
                star2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (value <= 0.5f) {
                            star2.setScaleX(1f + value / 0.5f * 0.3f);
                            star2.setScaleY(1f + value / 0.5f * 0.3f);
                        } else {
                            star2.setScaleX(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                            star2.setScaleY(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                        }
                    }
                });
            }
        }

        private void initStar3Animator() {
            if (star3Animator == null) {
                // Same pulse, applied to the third star.
                star3Animator = ValueAnimator.ofFloat(0f, 1f);
                star3Animator.setDuration(900);
                star3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (value <= 0.5f) {
                            star3.setScaleX(1f + value / 0.5f * 0.3f);
                            star3.setScaleY(1f + value / 0.5f * 0.3f);
                        } else {
                            star3.setScaleX(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                            star3.setScaleY(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                        }
                    }
                });
            }
        }

        private void initStar4Animator() {
            if (star4Animator == null) {
                // Same pulse, applied to the fourth star.
                star4Animator = ValueAnimator.ofFloat(0f, 1f);
                star4Animator.setDuration(900);
                star4Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (value <= 0.5f) {
                            star4.setScaleX(1f + value / 0.5f * 0.3f);
                            star4.setScaleY(1f + value / 0.5f * 0.3f);
                        } else {
                            star4.setScaleX(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                            star4.setScaleY(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                        }
                    }
                });
            }
        }

        private void initStar5Animator() {
            if (star5Animator == null) {
                // Same pulse, applied to the fifth star.
                star5Animator = ValueAnimator.ofFloat(0f, 1f);
                star5Animator.setDuration(900);
                star5Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        if (value <= 0.5f) {
                            star5.setScaleX(1f + value / 0.5f * 0.3f);
                            star5.setScaleY(1f + value / 0.5f * 0.3f);
                        } else {
                            star5.setScaleX(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                            star5.setScaleY(1.3f - (float) ((value - 0.5) / 0.5) * 0.3f);
                        }
                    }
                });
            }
        }

        final Animator getStarsAnimator() {
            if (starsAnimator == null) {
                // One 900 ms pass split into five windows of 0.2 each, about 180 ms apiece.
                // Entering a window starts that star's pulse and selects the star.
                starsAnimator = ValueAnimator.ofFloat(0, 1);
                starsAnimator.setDuration(900);
                starsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedFraction = animation.getAnimatedFraction();
                        // A fraction of exactly 0 matches no window, so the first frame does
                        // nothing. As another example, 0.5 falls in the third window and acts on
                        // star three.
                        if (animatedFraction > 0 && animatedFraction <= 0.2f) {
                            // Builds the animator here if onAnimationStart has not already done
                            // so.
                            if (star1Animator == null) {
                                initStar1Animator();
                            }
                            // Several frames land in the same window, and the running check stops
                            // the pulse from restarting on each one. Each pulse lasts 900 ms,
                            // longer than its 180 ms window, so it keeps running after the window
                            // ends.
                            if (!star1Animator.isRunning()){
                                star1Animator.start();
                            }
                            star1.setSelected(true);
                        } else if (animatedFraction > 0.2 && animatedFraction <= 0.4) {
                            if (star2Animator == null) {
                                initStar2Animator();
                            }
                            if (!star2Animator.isRunning()){
                                star2Animator.start();
                            }
                            star2.setSelected(true);
                        } else if (animatedFraction > 0.4 && animatedFraction <= 0.6) {
                            if (star3Animator == null) {
                                initStar3Animator();
                            }
                            if (!star3Animator.isRunning()){
                                star3Animator.start();
                            }
                            star3.setSelected(true);
                        } else if (animatedFraction > 0.6 && animatedFraction <= 0.8) {
                            if (star4Animator == null) {
                                initStar4Animator();
                            }
                            if (!star4Animator.isRunning()){
                                star4Animator.start();
                            }
                            star4.setSelected(true);
                        } else if (animatedFraction > 0.8 && animatedFraction <= 1f) {
                            if (star5Animator == null) {
                                initStar5Animator();
                            }
                            if (!star5Animator.isRunning()){
                                star5Animator.start();
                            }
                            star5.setSelected(true);
                        }
                    }
                });
                starsAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // All five animators are built before the first update, so the update
                        // listener can start them straight away.
                        initStar1Animator();
                        initStar2Animator();
                        initStar3Animator();
                        initStar4Animator();
                        initStar5Animator();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the pass ends, every child of the star row is deselected, leaving
                        // the row empty for the user's own rating. The later pulses can still be
                        // running at this point.
                        for (int i = 0; i < starsLayout.getChildCount(); i++) {
                            starsLayout.getChildAt(i).setSelected(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancel, as from onBackPressed, clears the row the same way.
                        for (int i = 0; i < starsLayout.getChildCount(); i++) {
                            starsLayout.getChildAt(i).setSelected(false);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            return starsAnimator;
        }
    }

    /**
     * Analytics tag for where the dialog was raised. The push flag wins over the context, and
     * contexts that match nothing give "other".
     */
    private static String getSourceTag(Context context){
        String sourceTag = "other";
        if (isPushSource) {
            sourceTag = "push";
        } else if (context instanceof MainActivity) {
            sourceTag = "horoscope";
        } else if (context instanceof CrystalBallActivity) {
            sourceTag = "crystalball";
        } else if (context instanceof LuckActivity) {
            sourceTag = "luckynum";
        } else if (context instanceof CompatibilityResultActivity) {

            // Uses the same match-type test of 100 as getFeatureName.
            if (((CompatibilityResultActivity) context).getMatchType() == 100) {
                sourceTag = "zodiaccomp";
            } else {
                sourceTag = "lovecomp";
            }
        } else if (context instanceof FaceReportActivity) {
            switch (((FaceReportActivity) context).getReportType()) {
                case 1:
                    sourceTag = "aging";
                    break;
                case 2:
                    sourceTag = "baby";
                    break;
                case 3:
                    sourceTag = "beauty";
                    break;
                case 4:
                    sourceTag = "ethnicity";
                    break;
                // Types 5 and 6 share one tag; types with no case, such as 7 or 14, keep "other".
                case 5:
                case 6:
                    sourceTag = "faceCons";
                    break;
            }
        } else if (context instanceof BaseArticleDetailActivity) {
            sourceTag = "article";
        }

        return sourceTag;
    }

    public static RateModule.RateConfig getRateConfig() {
        // May return null, which the handler checks before reading the star threshold.
        return (RateModule.RateConfig) EventBus.getInstance().getConfig(23, RateModule.class);
    }

    /**
     * Uses the application context, so it can be called before the dialog's views exist, as
     * getFeatureName does from the constructor.
     */
    public static String getStringById(int id) {
        return AppContext.get().getResources().getString(id);
    }

    public static void openAppStore(String packageName) {

        // First tries the Play Store app directly with a market URI; setting the package keeps any
        // other handler of market links from receiving it.
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            intent.setData(uri);
            intent.setPackage("com.android.vending");
            // NEW_TASK lets startActivity work from a context that is not an Activity, such as the
            // one from AppContext.get().
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // Falls back to the web page when the store app is missing or refuses the intent.
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                AppContext.get().startActivity(intent);
                // In this method, only the web fallback marks the app as rated; the callers in
                // this file have already marked it themselves.
                AppSettings.markFunEverRated();
            } catch (ActivityNotFoundException | SecurityException ec) {
                // Reached when neither the store app nor any handler of web links could take the
                // request.
                Toast.makeText(AppContext.get(), "sorry,your mobile can't be supported", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A rating the user chose to give: marks the app as rated, then opens its store page.
     */
    public static void onRateSubmitted(Context context) {
        // Marked before opening the store, so the dialog is not offered again even if the store
        // cannot be opened.
        AppSettings.markFunEverRated();
        openAppStore(context.getPackageName());
    }

    /**
     * The no-argument Handler uses the looper of the thread that loads this class. It receives the
     * delayed star message from RateDialog.onClick.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {

                // Any rating, high or low, marks the app as rated, so tryShowRateDialog returns
                // false from then on.
                AppSettings.markFunEverRated();

                int star = (int) msg.obj;
                RateModule.RateConfig rateConfig = getRateConfig();
                // The remote threshold is checked first; if it is missing or not met, four or more
                // stars still go to the store. For example, comStar 5 with 4 stars fails here but
                // passes the check below, while comStar 3 with 3 stars goes to the store here.
                if (rateConfig != null && star >= rateConfig.getComStar()) {
                    RateDialogHelper.openAppStore(AppContext.getPackageName());
                    Toast.makeText(AppContext.get(), getStringById(R.string.toast_go_gp), Toast.LENGTH_SHORT).show();
                } else {
                    if (star >= 4) {
                        RateDialogHelper.openAppStore(AppContext.getPackageName());
                        Toast.makeText(AppContext.get(), getStringById(R.string.toast_go_gp), Toast.LENGTH_SHORT).show();
                    } else {
                        // One to three stars that are below any threshold, or 0 from an unknown
                        // view, stay in the app with a toast.
                        Toast.makeText(AppContext.get(), getStringById(R.string.toast_not_go_gp), Toast.LENGTH_SHORT).show();
                    }
                }

                // Closes the dialog without a "close" event. dismiss still calls the callback, and
                // the dismiss listener still raises the count.
                if (rateDialog != null) {
                    rateDialog.setReportOnDismiss(false);
                    rateDialog.dismiss();
                }
            }
        }
    };
}
