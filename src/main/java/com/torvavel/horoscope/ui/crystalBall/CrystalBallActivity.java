/*
 * Runs a fortune screen limited to a few uses per day. A ten-second countdown gates a button; the
 * button reveals a random answer, read from a localized JSON asset, with a two-stage animation,
 * and a second press plays the animation back for a new round. A static Handler counts down and
 * calls updateTimerText and playCountdownEndAnimation, and the countdownSeconds value those ticks
 * write is what onGetAnswerClicked checks to block early presses. The daily count is kept in
 * preferences under a date key, set to 5 on a new day, and decreased when a reveal animation ends.
 * The button's label decides whether a press reveals or restarts, and rate dialogs may step in on
 * a restart or on the back key, resuming through actionCallback and pendingAction.
 */
package com.torvavel.horoscope.ui.crystalBall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.AssetUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.gyf.barlibrary.ImmersionBar;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CrystalBallActivity extends XActivity {
    @Bind(R.id.tv_crystal_guide)
    TextView mTvCrystalGuide;
    @Bind(R.id.tv_answer)
    TextView mTvAnswer;
    @Bind(R.id.fl_text_box)
    FrameLayout mFlTextBox;
    @Bind(R.id.iv_crystal_ball)
    ImageView ivCrystalBall;
    @Bind(R.id.iv_ball_bg)
    ImageView mIvCrystalBallBg;
    @Bind(R.id.iv_ball_totem_inside)
    ImageView mIvBallTotemInside;
    @Bind(R.id.iv_ball_totem_outer)
    ImageView mIvBallTotemOuter;
    @Bind(R.id.fl_crystal_ball)
    FrameLayout mFlCrystalBall;
    @Bind(R.id.tv_answer_number)
    TextView mTvAnswerNumber;
    @Bind(R.id.rl_root)
    RelativeLayout rlRoot;

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.container_btn)
    LinearLayout mContainerBtn;
    @Bind(R.id.tv_timer)
    TextView mTvTimer;
    @Bind(R.id.tv_get_answer)
    TextView mTvGetAnswer;
    @Bind(R.id.tv_crystal_count)
    TextView mTvCrustalCountTip;
    @Bind(R.id.iv_answer_bg)
    ImageView mIvAnswerBg;

    /**
     * Taken from the EXTRA_NOTIFICATION_FLAG extra that startFromNotification adds; false after a
     * plain start.
     */
    private boolean fromNotification = false;


    /**
     * Answer strings, parsed from an asset on the first reveal and kept for the rest of the
     * activity's life; cleared in onDestroy.
     */
    private volatile ArrayList<String> answers;
    /**
     * Indexes that loadRandomAnswer steps past when it picks an answer.
     */
    private volatile ArrayList<Integer> usedAnswerIndexes = new ArrayList<>();

    /**
     * Uses left today, as last read from preferences. A value of 0 or less makes startCountdown
     * skip the countdown, and it also stops onGetAnswerClicked from blocking presses.
     */
    private int remainingTimes;

    @Bind(R.id.iv_back_home)
    ImageView mIvBackHome;
    @Bind(R.id.ll_tip)
    LinearLayout mLlTip;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CrystalBallActivity.class));
    }

    public static void startFromNotification(Context context) {
        Intent intent = new Intent(context, CrystalBallActivity.class);
        intent.putExtra("EXTRA_NOTIFICATION_FLAG", true);
        context.startActivity(intent);
    }

    //倒计时秒数
    private int countdownSeconds;
    /**
     * Vertical positions used by playCountdownEndAnimation: the label moves from answerTopY to
     * answerTargetY and the timer from timerTopY to timerTargetY. The targets are worked out after
     * layout in onCreate.
     */
    private int answerTargetY;
    private int answerTopY;
    private int timerTargetY;
    private int timerTopY;
    /**
     * Lowest value the timer shows; the tick that takes the count below it ends the countdown.
     */
    private int minCountdownSeconds;
    private float timerStartAlpha;
    private float timerEndAlpha;
    private float answerStartScale;
    private float answerEndScale;
    private float answerStartAlpha;
    private float answerEndAlpha;

    /**
     * Created by the first startCountdown call; later rounds reuse it through WHAT_RESET messages.
     */
    private Handler countdownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentFlags();
        setContentView(R.layout.activity_crystal_ball);
        // Binding has to come before any view field is used below.
        ButterKnife.bind(this);

        //初始化定义的值
        resetDefaults();

        String timerText = this.getString(R.string.crystal_ball_second, countdownSeconds);
        this.mTvTimer.setText(timerText);

        int containerBtnTop = mContainerBtn.getTop();
        final int containerBtnHeight = getResources().getDimensionPixelSize(R.dimen.crystal_ball_container_btn_height);
        // Vertical center of the button, using the dimension resource for its height. Example: a
        // top of 400 and a height of 120 give 460.
        final int centerY =  (int)(containerBtnTop + containerBtnHeight / 2.0f);
        timerTopY = mTvTimer.getTop();
        // The label's height and top are only known after layout, so they are read in a posted
        // runnable. Until it runs, answerTopY, answerTargetY and timerTargetY keep their initial
        // value of 0.
        mTvGetAnswer.post(new Runnable() {
            @Override
            public void run() {
                int answerHeight = CrystalBallActivity.this.mTvGetAnswer.getHeight();
                answerTopY = CrystalBallActivity.this.mTvGetAnswer.getTop();
                // Centers the label on the button's center. Example: a centerY of 460 and a label
                // height of 60 give 430.
                answerTargetY = (int) (centerY - answerHeight / 2.0f);
                // The timer moves the same distance as the label, so the two move together.
                // Example: answerTopY 300 and answerTargetY 260 move the label up by 40, so a
                // timerTopY of 200 gives a timerTargetY of 160.
                timerTargetY = timerTopY - (answerTopY - answerTargetY);
            }
        });

        setupToolbar();

        // Has to run before startCountdown, which branches on remainingTimes.
        updateRemainingTimes();

        startCountdown();
    }

    private void readIntentFlags() {
        Intent intent = this.getIntent();
        fromNotification = intent.getBooleanExtra("EXTRA_NOTIFICATION_FLAG", false);
    }

    private void updateRemainingTimes() {
        // The date, formatted as yyyy_MM_dd in the default locale, is the day key. Any mismatch
        // with the stored date, including when no date is stored, starts a new day with 5 uses.
        String dateStr = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        String lastSavedDate = PrefsHelper.getDefault().getString("LSAT_USED_CRYTAL_BALL_DATE");
        if (!TextUtils.equals(dateStr, lastSavedDate)) {
            PrefsHelper.getDefault().putString("LSAT_USED_CRYTAL_BALL_DATE", dateStr);
            PrefsHelper.getDefault().putInt("TODAY_CRYTAL_BALL_LAST_NUMBER", 5);
        }

        // The default of 5 covers the case where no count is stored.
        remainingTimes = PrefsHelper.getDefault()
                .getIntOrDefault("TODAY_CRYTAL_BALL_LAST_NUMBER", 5);

        String numberTip = this.getString(R.string.crystal_answer_remaining_times_tip, remainingTimes);
        mTvAnswerNumber.setText(numberTip);
    }

    private void setupToolbar() {
        mTvTitle.setText(R.string.crystal_ball);
        mTvTitle.setTextColor(Color.WHITE);

        mToolbar.setTitle("");
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_back_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Makes the status bar transparent with light icons; the bar is released in onDestroy.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
    }

    private void startCountdown() {
        // Out of uses: no countdown runs, and the label is shown at full opacity straight away, so
        // onGetAnswerClicked's countdown check does not block presses.
        if (remainingTimes <= 0) {
            mTvTimer.setVisibility(View.GONE);
            mTvGetAnswer.setTextSize(18);
            mTvGetAnswer.setAlpha(1f);
        } else {
            if (countdownHandler == null) {
                // The handler is created on the main thread, so its ticks run there and can update
                // views.
                countdownHandler = new CountdownHandler(this, countdownSeconds, minCountdownSeconds);
            } else {
                // Later rounds reuse the handler. The reset message is queued now and the first
                // tick a second later, so secondsLeft and minSeconds are restored before the first
                // decrement.
                Message msg = countdownHandler.obtainMessage(CountdownHandler.WHAT_RESET, countdownSeconds, minCountdownSeconds);
                countdownHandler.sendMessage(msg);
            }
            // The first tick is one second after start. From 10 the timer shows 9 down to 0, and
            // the eleventh tick, at -1, runs playCountdownEndAnimation.
            countdownHandler.sendEmptyMessageDelayed(CountdownHandler.WHAT_COUNTDOWN, 1000);
        }
    }

    /**
     * Puts the timer and the label back in their pre-countdown state for a new round. Setting the
     * label text back to crystal_ball_btn_get_my_answer is what makes the next press reveal an
     * answer rather than restart.
     */
    private void resetAnswerView() {
        resetDefaults();
        String timerText = this.getString(R.string.crystal_ball_second, countdownSeconds);
        this.mTvTimer.setText(timerText);
        mTvTimer.setAlpha(timerStartAlpha);
        mTvTimer.setY(timerTopY - timerTargetY);

        this.mTvGetAnswer.setText(R.string.crystal_ball_btn_get_my_answer);
        mTvGetAnswer.setScaleX(answerStartScale);
        mTvGetAnswer.setScaleY(answerStartScale);
        mTvGetAnswer.setAlpha(answerStartAlpha);
        // Undoes the move, scale and fade that playCountdownEndAnimation applied to the label,
        // then starts the next countdown.
        mTvGetAnswer.setY(answerTopY);

        startCountdown();
    }

    /**
     * The countdown and animation endpoints are restored on each new round, because playCountdownEndAnimation
     * animates between these values.
     */
    private void resetDefaults() {
        countdownSeconds = 10;
        minCountdownSeconds = 0;
        timerStartAlpha = 1.0f;
        timerEndAlpha = 0.0f;
        answerStartScale = 1.0f;
        answerEndScale = 1.5f;
        answerStartAlpha = 0.5f;
        answerEndAlpha = 1.0f;
    }

    /**
     * Called on each countdown tick. The stored value is what onGetAnswerClicked compares against
     * minCountdownSeconds, so presses go through once the timer shows the minimum. Example: when 0
     * is shown, 0 > 0 is false, so a press is accepted one tick before the end animation.
     */
    public void updateTimerText(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
        String timerText = this.getString(R.string.crystal_ball_second, countdownSeconds);
        this.mTvTimer.setText(timerText);
    }

    private AnimatorSet countdownAnimator;

    public void playCountdownEndAnimation() {
        // Cancelling first stops an earlier run from animating the same properties at the same
        // time.
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.cancel();
        }

        // Over 600 ms at a linear rate, the timer rises to timerTargetY and fades out, while the
        // label rises to answerTargetY, goes from 0.5 to full opacity and grows to 1.5 times its
        // size.
        ObjectAnimator timerMoveUpAnim = ObjectAnimator.ofFloat(mTvTimer, "y", timerTopY, timerTargetY);
        ObjectAnimator timerFadeOutAnim = ObjectAnimator.ofFloat(mTvTimer, "alpha", timerStartAlpha, timerEndAlpha);

        ObjectAnimator answerMoveUpAnim = ObjectAnimator.ofFloat(mTvGetAnswer, "y", answerTopY, answerTargetY);
        ObjectAnimator answerFadeInAnim = ObjectAnimator.ofFloat(mTvGetAnswer, "alpha", answerStartAlpha, answerEndAlpha);
        ObjectAnimator answerScaleUpAnimX = ObjectAnimator.ofFloat(mTvGetAnswer, "scaleX", answerStartScale, answerEndScale);
        ObjectAnimator answerScaleUpAnimY = ObjectAnimator.ofFloat(mTvGetAnswer, "scaleY", answerStartScale, answerEndScale);

        countdownAnimator = new AnimatorSet();
        countdownAnimator.setDuration(600);
        countdownAnimator.setInterpolator(new LinearInterpolator());
        countdownAnimator.playTogether(timerMoveUpAnim, timerFadeOutAnim,
                answerMoveUpAnim, answerFadeInAnim, answerScaleUpAnimX, answerScaleUpAnimY);
        countdownAnimator.start();
    }

    private AnimatorSet showAnimator;

    /**
     * Plays the reveal backwards and, when it ends, starts a new round through resetAnswerView. A
     * call made while either animator is running is ignored, so a reveal and a reset never
     * overlap.
     */
    public void resetBall() {
        if ((hideAnimator != null && hideAnimator.isRunning())
            || (showAnimator != null && showAnimator.isRunning())) {
            return;
        }
        // The set and its listener are built once, on the first reset, and restarted on later
        // calls.
        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            AnimatorSet totumsFadeOutSets = new AnimatorSet();
            totumsFadeOutSets.playTogether(
                    ObjectAnimator.ofFloat(mLlTip, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(mIvBallTotemInside, "alpha", 1f, 0.5f),
                    ObjectAnimator.ofFloat(mIvBallTotemInside, "scaleX", 1.2f, 1f),
                    ObjectAnimator.ofFloat(mIvBallTotemInside, "scaleY", 1.2f, 1f),
                    ObjectAnimator.ofFloat(mIvBallTotemOuter, "alpha", 1f, 0.5f),
                    ObjectAnimator.ofFloat(mIvBallTotemOuter, "scaleX", 1.2f, 1f),
                    ObjectAnimator.ofFloat(mIvBallTotemOuter, "scaleY", 1.2f, 1f));

            totumsFadeOutSets.setDuration(500);

            AnimatorSet translateAndRotaterSets = new AnimatorSet();
            // Turns the outer totem from 180 degrees back to 0, undoing the reveal's turn.
            ObjectAnimator moveDownAnima = ObjectAnimator.ofFloat(mIvBallTotemOuter, "rotation", 180f, 0);

            ObjectAnimator ballBgFade = ObjectAnimator.ofFloat(mIvCrystalBallBg, "alpha", 1f, 0.3f);
            ObjectAnimator getAnswerFadeAnim = ObjectAnimator.ofFloat(mContainerBtn, "translationY", DensityUtils.dpToPx(20), 0);
            ObjectAnimator answerNumberTranslateUp = ObjectAnimator.ofFloat(mTvAnswerNumber, "translationY", DensityUtils.dpToPx(20), 0);
            ObjectAnimator answerTranslate = ObjectAnimator.ofFloat(mTvAnswer, "translationY", 0, DensityUtils.dpToPx(-20));
            ObjectAnimator tipFadeAnim = ObjectAnimator.ofFloat(mFlTextBox, "alpha", 1f, 0f);

            // Shrinks the answer background from 160 dp to 0 by rewriting its layout params on
            // each frame, which makes the layout update as it shrinks.
            ValueAnimator heightAnimator = ValueAnimator.ofInt(DensityUtils.dpToPx(160), 0);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams bgParams = mIvAnswerBg.getLayoutParams();
                    bgParams.height = (int)animation.getAnimatedValue();
                    mIvAnswerBg.setLayoutParams(bgParams);
                }
            });

            translateAndRotaterSets.playTogether(heightAnimator, answerTranslate,moveDownAnima, ballBgFade, getAnswerFadeAnim, tipFadeAnim, answerNumberTranslateUp);
            translateAndRotaterSets.setDuration(1000);
            // The order is the reverse of revealAnswer: the 1000 ms movement runs first, then over
            // 500 ms the totems return to half opacity and normal size while the tip fades in.
            showAnimator.play(translateAndRotaterSets);
            showAnimator.play(totumsFadeOutSets).after(translateAndRotaterSets);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Hidden while the animation runs, so it takes no presses partway through.
                    mContainerBtn.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    mTvAnswer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs after a cancel, because Animator follows a cancelled run with
                    // onAnimationEnd. onDestroy removes the listeners before cancelling, so this
                    // cannot start a countdown on a closed screen.
                    super.onAnimationEnd(animation);
                    mContainerBtn.setVisibility(View.VISIBLE);
                    resetAnswerView();
                }
            });
        }
        showAnimator.start();
    }

    private AnimatorSet hideAnimator;
    /**
     * Puts a random answer in place and plays the reveal. Nothing is animated when
     * loadRandomAnswer reports no uses left.
     */
    public void revealAnswer() {
        boolean ret = loadRandomAnswer();
        if (!ret) {
            return;
        }
        if ((hideAnimator != null && hideAnimator.isRunning())
                || (showAnimator != null && showAnimator.isRunning())) {
            return;
        }
        // Built once, on the first reveal, and restarted on later calls.
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();
            AnimatorSet totumsFadeOutSets = new AnimatorSet();
            totumsFadeOutSets.playTogether(
                    ObjectAnimator.ofFloat(mLlTip, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(mIvBallTotemInside, "alpha", 0.5f, 1f),
                    ObjectAnimator.ofFloat(mIvBallTotemInside, "scaleX", 1f, 1.2f),
                    ObjectAnimator.ofFloat(mIvBallTotemInside, "scaleY", 1f, 1.2f),
                    ObjectAnimator.ofFloat(mIvBallTotemOuter, "alpha", 0.5f, 1f),
                    ObjectAnimator.ofFloat(mIvBallTotemOuter, "scaleX", 1f, 1.2f),
                    ObjectAnimator.ofFloat(mIvBallTotemOuter, "scaleY", 1f, 1.2f));
            totumsFadeOutSets.setDuration(500);

            AnimatorSet translateAndRotaterSets = new AnimatorSet();
            ObjectAnimator moveDownAnima = ObjectAnimator.ofFloat(mIvBallTotemOuter, "rotation", 0f, 180);

            ObjectAnimator ballBgFade = ObjectAnimator.ofFloat(mIvCrystalBallBg, "alpha", 0.3f, 1f);
            ObjectAnimator getAnswerFadeAnim = ObjectAnimator.ofFloat(mContainerBtn, "translationY", 0, DensityUtils.dpToPx(20));
            ObjectAnimator answerNumberTranslateUp = ObjectAnimator.ofFloat(mTvAnswerNumber, "translationY", 0, DensityUtils.dpToPx(20));

            ObjectAnimator answerTranslate = ObjectAnimator.ofFloat(mTvAnswer, "translationY", DensityUtils.dpToPx(-20), 0);

            ObjectAnimator tipFadeAnim = ObjectAnimator.ofFloat(mFlTextBox, "alpha", 0f, 1f);

            ValueAnimator heightAnimator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(160));
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams bgParams = mIvAnswerBg.getLayoutParams();
                    bgParams.height = (int)animation.getAnimatedValue();
                    mIvAnswerBg.setLayoutParams(bgParams);
                }
            });

            translateAndRotaterSets.playTogether(heightAnimator, answerTranslate,
                    moveDownAnima, ballBgFade, getAnswerFadeAnim, tipFadeAnim, answerNumberTranslateUp);
            translateAndRotaterSets.setDuration(1000);

            // First the totems brighten and grow over 500 ms. Then, over 1000 ms, the answer
            // background grows to 160 dp, the answer text slides into place, the outer totem turns
            // 180 degrees, the ball background brightens, the text box fades in, and the button
            // and count move down by 20 dp.
            hideAnimator.play(totumsFadeOutSets);
            hideAnimator.play(translateAndRotaterSets).after(totumsFadeOutSets);

            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    mContainerBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mContainerBtn.setVisibility(View.VISIBLE);
                    super.onAnimationEnd(animation);
                    // The count is read again from preferences and written back, so the used
                    // answer is saved across launches. Example: a stored 5 becomes 4, and the tip
                    // then shows 4.
                    remainingTimes = PrefsHelper.getDefault().getIntOrDefault("TODAY_CRYTAL_BALL_LAST_NUMBER", 5);
                    remainingTimes --;
                    PrefsHelper.getDefault().putInt("TODAY_CRYTAL_BALL_LAST_NUMBER", remainingTimes);
                    String tipNumberText = CrystalBallActivity.this.getString(R.string.crystal_answer_remaining_times_tip, remainingTimes);
                    mTvAnswerNumber.setText(tipNumberText);

                    // The try_again label sends the next press down onGetAnswerClicked's restart
                    // path.
                    CrystalBallActivity.this.mTvGetAnswer.setText(R.string.try_again);
                    EventTracker.logEvent("crystal", "retry", "show");
                }
            });

        }
        hideAnimator.start();
    }

    /**
     * Shows CrystalBallDialog and returns false when preferences hold no uses left for today.
     * Otherwise it puts a random answer in mTvAnswer and returns true. The entered flag is stored
     * first, on every call.
     */
    private boolean loadRandomAnswer() {
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_CRYSTAL_BALL", true);
        int remainingTime = PrefsHelper.getDefault().getIntOrDefault("TODAY_CRYTAL_BALL_LAST_NUMBER", 5);
        if (remainingTime <= 0) {
            CrystalBallDialog crystalBallDialog = new CrystalBallDialog(this);
            crystalBallDialog.show();
            return false;
        }
        // Loaded once per activity; the language code of the current locale picks the file.
        if (answers == null) {
            String lang = this.getResources().getConfiguration().locale.getLanguage();
            String answerFileName = "answers/answers.json";

            switch (lang) {
                case "ko":
                case "pt":
                case "de":
                case "es":
                case "hi":
                // These six languages each have their own answers_<lang>.json file; every other
                // language uses answers/answers.json.
                case "fr": {
                    // Gson parses the JSON array into a raw ArrayList. For an array of strings its
                    // elements are Strings, which answers.get relies on.
                    answers = new com.google.gson.Gson().fromJson(
                            AssetUtils.readAssetFile(this, String.format(Locale.ENGLISH, "answers/answers_%s.json", lang)),
                            ArrayList.class);
                }
                break;
                default: {
                    answers = new com.google.gson.Gson().fromJson(
                            AssetUtils.readAssetFile(this, answerFileName),
                            ArrayList.class);
                    break;
                }
            }
        }
        // Starts at a random index and moves forward past any index listed in usedAnswerIndexes.
        Random random = new Random();
        final int answerCount = answers.size();
        int randomIndex = random.nextInt(answerCount);
        while (true) {
            if (!usedAnswerIndexes.contains(randomIndex)) {
                break;
            }
            if (++randomIndex >= answerCount) {
                break;
            }
        }
        String answer = answers.get(randomIndex);
        mTvAnswer.setText(answer);
        return true;
    }
    /**
     * Back can open a rate dialog instead of leaving. pendingAction is set first so that
     * actionCallback opens MainActivity once the dialog finishes.
     */
    @Override
    public void onBackPressed() {
        pendingAction = "ACTION_BACK";
        // A stored count below 5 means at least one answer has been used today, since each new day
        // resets it to 5.
        if (AppSettings.shouldShowHoroscopeRate() && PrefsHelper.getDefault().getInt("TODAY_CRYTAL_BALL_LAST_NUMBER") < 5) {
            RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_HOROSCOPE_AND_FREE_FUN", actionCallback);
        } else if (PurchaseEntitlements.hasVipAccess() && AppSettings.getFunTypeTodayCount() == 1 &&
                AppSettings.getOpenAppCountPerDay() == 2
                && RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", actionCallback)) {
            // This branch returns only when tryShowRateDialog reports true. Otherwise the whole
            // condition fails and the else branch opens MainActivity.
            return;
        } else {
            // No dialog shown: MainActivity opens directly. This override never calls
            // super.onBackPressed.
            MainActivity.startSimple(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (answers != null) {
            answers.clear();
        }
        if (usedAnswerIndexes != null) {
            usedAnswerIndexes.clear();
        }
        // cancelAnimator removes the listeners before cancelling, so the reset animator's end
        // listener cannot call resetAnswerView and start a new countdown.
        cancelAnimator(hideAnimator);
        cancelAnimator(showAnimator);

        ImmersionBar.with(this).destroy();

        if (countdownHandler != null) {
            // Removing the queued tick ends the chain, because each tick schedules the next one.
            countdownHandler.removeMessages(CountdownHandler.WHAT_COUNTDOWN);
        }
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Records this screen's fun type when AppSettings has a non-empty name for it. If the app has
     * been opened more than once today, it also adds one to the open-again counter. Runs on every
     * button press, including presses the countdown blocks.
     */
    private void recordUsage() {
        String combinedTypeStr = AppSettings.getFunTypeName(102);
        if (combinedTypeStr != null && !combinedTypeStr.equals("")) {
            AppSettings.recordFunType(combinedTypeStr);
            int appOpenCountToday = AppSettings.getOpenAppCountPerDay();
            if (appOpenCountToday > 1) {
                AppSettings.setOpenAgainFunType(AppSettings.getOpenAgainFunType() + 1);
            }
        }
    }

    /**
     * Picks up whatever the rate dialog interrupted, based on pendingAction: ACTION_BACK opens
     * MainActivity and ACTION_TRY_AGAIN calls resetBall. Any other value does nothing.
     */
    private RateDialogHelper.Callback actionCallback = new RateDialogHelper.Callback() {
        @Override
        public void onRateFinished() {
            switch (pendingAction) {
                case "ACTION_BACK":
                    MainActivity.startSimple(CrystalBallActivity.this);
                    break;
                case "ACTION_TRY_AGAIN":
                    resetBall();
            }
        }
    };
    /**
     * Starts as ACTION_BACK; set again just before each rate dialog can open.
     */
    private String pendingAction = ACTION_BACK;

    @OnClick(R.id.container_btn)
    public void onGetAnswerClicked(View view) {
        recordUsage();

        // Blocks presses while a countdown is running. With no uses left it never blocks, because
        // startCountdown skips the countdown in that case.
        if (remainingTimes > 0 && countdownSeconds > minCountdownSeconds) {
            return; //正在倒计时中
        }
        // The label text picks the mode. The get-my-answer text, set by resetAnswerView, reveals
        // an answer; any other text, such as try_again after a reveal, restarts.
        String getMyAnswerBtnText = getResources().getString(R.string.crystal_ball_btn_get_my_answer);
        //获取答案
        if (TextUtils.equals(mTvGetAnswer.getText().toString(), getMyAnswerBtnText)) {
            revealAnswer();
            //再次占卜
        } else {
            // Restart path: pendingAction makes a finished rate dialog call resetBall. Example:
            // after two reveals the stored count is 3, so if the rate conditions are met the
            // third-use dialog appears instead of the reset.
            int times = PrefsHelper.getDefault().getIntOrDefault("TODAY_CRYTAL_BALL_LAST_NUMBER", 5);
            pendingAction = ACTION_TRY_AGAIN;
            if (times == 3 && AppSettings.isRateConditionMet()) {
                RateDialogHelper.tryShowRateDialog(this, "ACTION_CRYSTALL_BALL_TIME_THREE", actionCallback);
            } else if (AppSettings.shouldShowHoroscopeRate() && PrefsHelper.getDefault().getInt("TODAY_CRYTAL_BALL_LAST_NUMBER") < 5) {
                RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_HOROSCOPE_AND_FREE_FUN", actionCallback);
            } else if (AppSettings.getFunTypeTodayCount() == 1 && AppSettings.getOpenAppCountPerDay() == 2) {
                RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", actionCallback);
            } else {
                // No dialog applies, so the retry is logged and the ball resets straight away.
                EventTracker.logEvent("crystal", "retry", "click");
                resetBall();
            }
        }
    }

    /**
     * Removing the listeners before cancel means no end callback runs for this cancel.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * Values for pendingAction, which actionCallback matches as strings.
     */
    public static final String ACTION_BACK = "ACTION_BACK";
    public static final String ACTION_TRY_AGAIN = "ACTION_TRY_AGAIN";


    /**
     * 使用静态类+弱引用，避免Handler使用时造成内存泄漏的问题
     * 同时注意在activity生命周期结束的时候，删除添加到handler队列中的消息
     */
    private static class CountdownHandler extends Handler {
        //使用弱引用，避免内存泄漏
        private WeakReference<CrystalBallActivity> activityRef;
        /**
         * Message codes: WHAT_COUNTDOWN is one tick, and WHAT_RESET carries the new secondsLeft
         * and minSeconds in arg1 and arg2.
         */
        public static final int WHAT_COUNTDOWN = 1000;
        public static final int WHAT_RESET = 2000;

        /**
         * The handler's own copy of the count; the activity sees it only through updateTimerText.
         */
        private int secondsLeft;
        private int minSeconds;

        public CountdownHandler(CrystalBallActivity activity, int secondsLeft, int minSeconds) {
            super();
            activityRef = new WeakReference<CrystalBallActivity>(activity);
            this.secondsLeft = secondsLeft;
            this.minSeconds = minSeconds;
        }

        @Override
        public void handleMessage(Message msg) {
            // Skips every message once the activity has been garbage collected.
            CrystalBallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case WHAT_RESET:
                    this.secondsLeft = msg.arg1;
                    this.minSeconds = msg.arg2;
                    break;
                case WHAT_COUNTDOWN:
                    secondsLeft--;
                    // The countdown ends when the count drops below minSeconds, so minSeconds
                    // itself is still shown.
                    if (secondsLeft <= minSeconds - 1) {
                        activity.playCountdownEndAnimation();
                    } else {
                        //更新倒计时文字
                        activity.updateTimerText(secondsLeft);
                        //发送延时消息，1秒后继续倒计时
                        sendEmptyMessageDelayed(CountdownHandler.WHAT_COUNTDOWN, 1000);
                    }
                    break;
            }
        }
    }
}
