/*
 * Shows a daily lucky color and six lucky numbers hidden under a scratch mask, and keeps one draw
 * per calendar day in preferences. onCreate compares today's date with the saved one. On a new day
 * it draws six distinct numbers and a color index, saves them as an underscore-joined string and
 * reads them back through loadSavedNumbers; on the same day it only reloads them, and hides the
 * mask if it was already scratched. When the mask reports completion, the results and
 * recommendation area are revealed and the day's usage is recorded. The back key and the toolbar
 * arrow both go through onBackPressed, which may show a rate dialog or return to the home screen.
 */
package com.torvavel.horoscope.ui.luck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.AppApplication;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.main.CheckRedDotEvent;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.ArticleKeywords;
import com.torvavel.horoscope.ui.main.face.FacePredictionFragment;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.TrackingSource;
import com.torvavel.horoscope.ui.notification.PushTracker;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.recommend.RecommentActicleContainer;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the click listener for the recommendation cards built by buildRecommendLayout;
 * each card's tag carries its scan type.
 */
public class LuckActivity extends XActivity implements View.OnClickListener {

    /**
     * Indexed by the color index stored as the first field of TODAY_LUCK_NUMBER. saveLuckNumbers
     * picks that index with nextInt(11), which matches these eleven entries. showLuckColor uses
     * the same index into the luck_color_name string array, so both must keep the same order and
     * length.
     */
    public static Integer[] luckColorDrawables = {R.drawable.ic_color_red, R.drawable.ic_color_pink,
            R.drawable.ic_color_orange, R.drawable.ic_color_yellow, R.drawable.ic_color_green,
            R.drawable.ic_color_blue, R.drawable.ic_color_purple, R.drawable.ic_color_gray,
            R.drawable.ic_color_brown, R.drawable.ic_color_black, R.drawable.ic_color_white};

    public static void start(Context context) {
        Intent intent = new Intent(context, LuckActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra set here is read by parseNotificationFlag, both in onCreate and in onNewIntent, to
     * track the push click and to open the subscribe screen once.
     */
    public static void startFromNotification(Context context) {
        Intent intent = new Intent(context, LuckActivity.class);
        intent.putExtra("EXTRA_NOTIFICATION_FLAG", true);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because parseNotificationFlag reads getIntent(); without it
        // the flag would be read from the intent that created the activity.
        setIntent(intent);
        parseNotificationFlag();
    }

    /**
     * Acts only while LUCK_PUSH_ON is still false. It turns the luck push on, raises the red-dot
     * flag and posts CheckRedDotEvent so subscribers can refresh their badge. Any later call
     * changes nothing.
     */
    private static void enableLuckPush() {
        if (!PrefsHelper.getDefault().getBooleanOrDefault("LUCK_PUSH_ON", false)) {
            PrefsHelper.getDefault().putBoolean("LUCK_PUSH_RED_DOT", true);
            PrefsHelper.getDefault().putBoolean("LUCK_PUSH_ON", true);
            EventBus.getDefault().post(new CheckRedDotEvent());
        }
    }

    @Bind(R.id.lucky_ball_view) LuckyBallView mLuckyBallView;
    @Bind(R.id.mask_view) MaskView mMaskView;
    @Bind(R.id.tv_color_val) TextView mTvColorVal;
    @Bind(R.id.ll_lucky_color) LinearLayout mLlLuckyColor;
    @Bind(R.id.tv_number_val) TextView mTvNumberVal;
    @Bind(R.id.ll_lucky_number) LinearLayout mLlLuckyNumber;
    @Bind(R.id.tv_title) TextView mTvTitle;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.iv_back_home) ImageView mIvBackHome;
    @Bind(R.id.recommend) LinearLayout mRecommendContainer;
    @Bind(R.id.tv_lucky_color_title) FontTextView mTvLuckyColorTitle;
    @Bind(R.id.tv_lucky_number_title) FontTextView mTvLuckyNumberTitle;
    @Bind(R.id.iv_luck_color) ImageView mIvLuckColor;
    @Bind(R.id.iv_luck_number) ImageView mIvLuckNumber;
    @Bind(R.id.tv_hashtag) TextView mTvHashtag;

    /**
     * Six numbers in the order they were drawn or loaded. The same list object is handed to
     * LuckyBallView, which draws from it directly.
     */
    private List<Integer> luckyNumbers = new ArrayList<>();
    /**
     * Recommendations are added in updateLuckyViews only while this is true.
     */
    private boolean showRecommend = false;

    private boolean fromNotification = false;
    private RecommentActicleContainer recommendArticleView;
    /**
     * True from a notification launch until the window first gains focus, so the subscribe screen
     * opens once per such launch.
     */
    private boolean notificationClickPending;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout exists, since parseNotificationFlag touches only the intent and
        // tracking, not views.
        parseNotificationFlag();
        setContentView(R.layout.activity_luck);
        ButterKnife.bind(this);
        PrefsHelper.getDefault().putBoolean("IS_ENTERED_LUCK", true);

        setupToolbar();
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();

        // The stored date and today's date use the same yyyy_MM_dd pattern, so a plain string
        // comparison decides whether today's draw already exists. If nothing matching is stored,
        // the values differ and a new draw is made.
        String todayDate = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        String lastUsedLuckDate = PrefsHelper.getDefault().getString("LSAT_USED_LUCK_DATE");
        boolean touchToday = PrefsHelper.getDefault().getBooleanOrDefault("TODAY_LUCK_NUMBER_SCRATCH", false);
        // The mask's visibility is settled before loadSavedNumbers runs, because updateLuckyViews
        // branches on it to decide whether to show the results. On a new day the scratch flag is
        // reset below, so the day starts masked even if yesterday's numbers were scratched.
        if (TextUtils.equals(todayDate, lastUsedLuckDate)) {
            if (touchToday) {
                mMaskView.setVisibility(View.GONE);
            } else {
                mMaskView.setOnCompleteListener(scratchCompleteListener);
                mMaskView.setOnTouchListener(maskTouchListener);
            }
            loadSavedNumbers();
        } else {
            // use luck today first time
            PrefsHelper.getDefault().putBoolean("TODAY_LUCK_NUMBER_SCRATCH", false);
            mMaskView.setOnCompleteListener(scratchCompleteListener);
            mMaskView.setOnTouchListener(maskTouchListener);
            // generateNewNumbers saves the new draw and then reloads it, which also fills in the
            // visible views.
            generateNewNumbers();
        }

        EventTracker.logEvent("mainpage", "luckyNumsCor", "show");
    }

    private void parseNotificationFlag() {
        // A missing extra reads as false, so an ordinary launch clears both flags, while a
        // repeated notification intent re-arms the pending subscribe screen.
        fromNotification = getIntent().getBooleanExtra("EXTRA_NOTIFICATION_FLAG", false);
        notificationClickPending = fromNotification;
        if (fromNotification) {
            PushTracker.track("luckyNumsCor", "click");
        }
    }

    private void addRecommendCards() {
        // When recommendations are disabled, the whole container is hidden and nothing is added.
        if (FacePredictionFragment.isRecommendDisabled()) {
            mRecommendContainer.setVisibility(View.GONE);
            return;
        }
        List<Integer> recommendScanType = new ArrayList<>();
        recommendScanType.add(1);
        recommendScanType.add(5);

        // The size check matches buildRecommendLayout, which only fills its layout for exactly two
        // scan types. Here the list holds type 1 (age camera) and type 5 (future prediction).
        if (recommendScanType.size() == 2) {
            LinearLayout recommendLayout = buildRecommendLayout(recommendScanType);
            if (recommendLayout != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.bottomMargin = DensityUtils.dpToPx(24.0F);
                mRecommendContainer.addView(recommendLayout, layoutParams);
            }
        }

    }

    private void addRecommendArticle() {
        if (FacePredictionFragment.isRecommendDisabled()) {
            mRecommendContainer.setVisibility(View.GONE);
            return;
        }
        // Keeps at most one article view in the container if this method is reached again.
        if (recommendArticleView != null) {
            return;
        }
        recommendArticleView = new RecommentActicleContainer(this);

        String defaultKeyword = ArticleKeywords.keywordFor(2);
        int itemSize = 4;
        // Asks the container for four articles under the keyword for category 2.
        recommendArticleView.setParams(defaultKeyword, itemSize, -1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mRecommendContainer.addView(recommendArticleView, layoutParams);
        EventTracker.logEvent("report", "recomArticle", "show", "free", "love/sex");
    }

    private void loadSavedNumbers() {
        // TODAY_LUCK_NUMBER holds the color index and then six numbers, each followed by an
        // underscore, for example "4_12_3_40_7_0_25_". split drops the trailing empty piece,
        // leaving seven fields.
        String todayLuckStr = PrefsHelper.getDefault().getString("TODAY_LUCK_NUMBER");
        // 0_1_2_3_4_5_6
        String[] todayLuck = todayLuckStr.split("_");
        // Field 0 is the color index; fields 1 to 6 are the numbers.
        showLuckColor(Integer.parseInt(todayLuck[0]));
        StringBuilder stringBuilder = new StringBuilder();
        // Cleared first because generateNewNumbers has already filled this same list before saving
        // and reloading it.
        luckyNumbers.clear();
        for (int i = 1; i < 7; i++) {
            luckyNumbers.add(Integer.parseInt(todayLuck[i]));
            stringBuilder.append(todayLuck[i]);
            stringBuilder.append(", ");
        }
        // Removes the comma of the final ", " separator, so "12, 3, " becomes "12, 3 ".
        stringBuilder.deleteCharAt(stringBuilder.length() - 2);
        mLuckyBallView.setLuckNumberList(luckyNumbers);
        mTvNumberVal.setText(stringBuilder.toString());

        updateLuckyViews();
    }

    private void updateLuckyViews() {
        // While the mask still covers the numbers, the recommendation area stays hidden.
        // Everything else is shown only once the mask is gone, whether it was scratched just now
        // or earlier today.
        if (mMaskView.getVisibility() == View.VISIBLE) {
            mRecommendContainer.setVisibility(View.GONE);
        } else {
            mLlLuckyNumber.setVisibility(View.VISIBLE);
            mLlLuckyColor.setVisibility(View.VISIBLE);

            mTvLuckyColorTitle.setVisibility(View.VISIBLE);
            mTvLuckyNumberTitle.setVisibility(View.VISIBLE);

            mRecommendContainer.setVisibility(View.VISIBLE);
            TextView recommendTitle = (TextView) findViewById(R.id.title_recommend);
            recommendTitle.setTypeface(FontManager.avenirHeavy);
            // VIP users get the article list; other users get the two face-scan cards.
            if (showRecommend) {
                if (PurchaseEntitlements.hasVipAccess()) {
                    addRecommendArticle();
                } else {
                    addRecommendCards();
                }
            }
        }
    }

    private void showLuckColor(int colorIndex) {
        String[] colorNames = getResources().getStringArray(R.array.luck_color_name);
        mTvColorVal.setText(colorNames[colorIndex]);
        // For example, index 3 selects ic_color_yellow here and the fourth name in
        // luck_color_name.
        Integer colorRes = luckColorDrawables[colorIndex];
        mLuckyBallView.setLuckBallRes(colorRes);
        mIvLuckColor.setImageResource(colorRes);
        mIvLuckNumber.setImageResource(colorRes);
        // For these three colors the hashtag and the ball numbers switch to black at alpha 0x4D,
        // instead of the white text LuckyBallView starts with.
        if (colorRes == R.drawable.ic_color_yellow
                || colorRes == R.drawable.ic_color_gray
                || colorRes == R.drawable.ic_color_white) {
            mTvHashtag.setTextColor(0x4D000000);
            mLuckyBallView.setTextColor(0x4D000000);
        }
    }

    /**
     * Draws six distinct numbers from 0 to 50. nextInt(51) is retried while it repeats an earlier
     * pick, and the -1 start only forces the first attempt. Results are appended to luckyNumbers,
     * which is empty when this is called from onCreate.
     */
    private void generateNewNumbers() {
        Random random = new Random();
        for (int i = 0; i < 6; i++) {
            int newNumber = -1;
            while (newNumber < 0 || luckyNumbers.contains(newNumber)) {
                newNumber = random.nextInt(51);
            }
            luckyNumbers.add(newNumber);
        }
        mLuckyBallView.setLuckNumberList(luckyNumbers);
        // Saving and then reloading means the on-screen text and color always come from the stored
        // string, the same path a later visit that day takes.
        saveLuckNumbers();
        loadSavedNumbers();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires only while this window has focus; clearing the pending flag makes later focus
        // changes do nothing.
        if (hasFocus && notificationClickPending) {
            SubscribeNavigator.launchSubscribeWithTexts(114, null, null);
            notificationClickPending = false;
        }
    }

    private MaskView.OnCompleteListener scratchCompleteListener = new MaskView.OnCompleteListener() {
        @Override
        public void onComplete() {
            // runOnUiThread keeps the view changes on the UI thread whichever thread MaskView
            // calls from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // The mask is hidden before updateLuckyViews runs, because that method checks the
                // mask's visibility to reveal the results.
                mMaskView.setVisibility(View.GONE);
                updateLuckyViews();
                // The scratch flag keeps the mask hidden on later visits today and lets
                // onBackPressed offer the horoscope rate dialog.
                PrefsHelper.getDefault().putBoolean("TODAY_LUCK_NUMBER_SCRATCH", true);
                enableLuckPush();
                recordLuckUsage();

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // LAST_LUCK_PUSH is written with dashes, unlike the underscore date that keys the
                // daily draw.
                PrefsHelper.getDefault().putString("LAST_LUCK_PUSH", formatter.format(new Date()));
                }
            });
        }
    };
    private View.OnTouchListener maskTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops scrolling parents from taking over the gesture while the user
                    // scratches; the request is released on ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // The event is forwarded to the mask's own handler and always consumed, so the mask
            // receives the whole gesture.
            v.onTouchEvent(event);
            return true;
        }
    };


    private void recordLuckUsage() {
        // Does nothing when no fun type name is configured for 9 (null or empty). Otherwise it
        // records that name and, when the app has been opened more than once today, increments the
        // open-again counter by one.
        String luckUsageFunType = AppSettings.getFunTypeName(9);
        if (luckUsageFunType == null || luckUsageFunType.equals("")) return;
        AppSettings.recordFunType(luckUsageFunType);
        int currentAppOpenCount = AppSettings.getOpenAppCountPerDay();

        if (currentAppOpenCount > 1) {
            int openAgainFunType = AppSettings.getOpenAgainFunType();
            AppSettings.setOpenAgainFunType(++openAgainFunType);
        }
    }

    private void saveLuckNumbers() {
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();
        // The color index runs from 0 to 10, one value per entry of luckColorDrawables. Every
        // value, including the last number, is followed by "_".
        stringBuilder.append(random.nextInt(11));
        stringBuilder.append("_");
        for (int num : luckyNumbers) {
            stringBuilder.append(num);
            stringBuilder.append("_");
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd");
        // Written with the same yyyy_MM_dd pattern that onCreate compares against; with any other
        // pattern every visit would look like a new day.
        PrefsHelper.getDefault().putString("LSAT_USED_LUCK_DATE", formatter.format(new Date()));
        PrefsHelper.getDefault().putString("TODAY_LUCK_NUMBER", stringBuilder.toString());
    }

    private void setupToolbar() {
        mTvTitle.setText(R.string.luck_title);
        mToolbar.setTitle("");
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        setSupportActionBar(mToolbar);
        // The up arrow calls onBackPressed, so it follows the same rate-dialog and home-navigation
        // rules as the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Clears whatever listener ConfigHelper holds, including one registered by onBackPressed.
        ConfigHelper.getInstance().setListener(null);
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The special handling applies only once the mask is gone. While the numbers are still
        // hidden, or mMaskView is null, back behaves normally.
        if (mMaskView != null && mMaskView.getVisibility() == View.GONE) {
            RateDialogHelper.Callback callback = new RateDialogHelper.Callback() {
                @Override
                public void onRateFinished() {
                    // When the rate dialog finishes, back handling starts again from the top.
                    LuckActivity.this.onBackPressed();
                }
            };
            // First choice is the horoscope rate dialog, when settings allow it and today's
            // numbers were scratched; this branch returns even if tryShowRateDialog shows nothing.
            // Second, for VIP users on their first fun use of the day and second app open, the
            // function rate dialog counts only if tryShowRateDialog returns true. Otherwise
            // control falls through to navigation.
            if (AppSettings.shouldShowHoroscopeRate() && PrefsHelper.getDefault().getBoolean("TODAY_LUCK_NUMBER_SCRATCH")) {
                RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_HOROSCOPE_AND_FREE_FUN", callback);
                return;
            } else if (PurchaseEntitlements.hasVipAccess()
                    && AppSettings.getFunTypeTodayCount() == 1
                    && AppSettings.getOpenAppCountPerDay() == 2
                    && RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", callback)) {
                return;
            }

            // A notification launch leaves through the normal back stack and registers a listener
            // that starts MainActivity in a new task when ConfigHelper triggers. Any other launch
            // opens the home screen and finishes this activity.
            if (fromNotification) {
                ConfigHelper.getInstance().setListener(new ConfigHelper.Listener() {
                    @Override
                    public void onTriggered() {
                        MainActivity.startNewTask(AppApplication.getInstance());
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                super.onBackPressed();
            } else {
                MainActivity.startHome(this);
                finish();
            }

            return;
        }
        super.onBackPressed();
    }

    public LinearLayout buildRecommendLayout(List<Integer> faceTypes) {
        LinearLayout recommendScan = new LinearLayout(this);
        recommendScan.setOrientation(LinearLayout.VERTICAL);
        // Only a list of exactly two types is filled; anything else yields an empty vertical
        // layout, never null.
        if (faceTypes != null && faceTypes.size() == 2) {
            for (int i = 0; i < faceTypes.size(); i++) {
                View scanItem = LayoutInflater.from(this).inflate(R.layout.item_face_scan_new, recommendScan, false);
                int faceType = faceTypes.get(i);
                // These defaults are used for any type not matched below, such as 2.
                int backgroundId = R.drawable.face_fucation_bg_future_baby;
                int titleRes = R.string.report_title_baby;
                switch (faceType) {
                    case 1:
                        backgroundId = R.drawable.face_fucation_bg_time_machine;
                        titleRes = R.string.report_title_agecamera;
                        break;
                    case 4:
                        backgroundId = R.drawable.face_fucation_bg_ethnicity;
                        titleRes = R.string.report_title_ethnicity;
                        break;
                    case 5:
                        backgroundId = R.drawable.face_fucation_bg_future_predictor;
                        titleRes = R.string.report_title_future;
                        break;
                    case 6:
                        backgroundId = R.drawable.face_fucation_bg_face_consultant;
                        titleRes = R.string.daily_face_face_consultant;
                        break;
                }
                TextView title = (TextView) scanItem.findViewById(R.id.tv_title);
                title.setText(titleRes);
                RelativeLayout lly_out_content = (RelativeLayout)scanItem.findViewById(R.id.lly_out_content);
                lly_out_content.setBackgroundResource(backgroundId);

                LinearLayout.LayoutParams titleBottomMarginParams =
                        (LinearLayout.LayoutParams)title.getLayoutParams();
                titleBottomMarginParams.bottomMargin = DensityUtils.dpToPx(8.0F);
                title.setLayoutParams(titleBottomMarginParams);

                // The tag carries the scan type, which onClick maps to a FaceScanActivity action
                // through actionForIndex.
                scanItem.setTag(new Integer(faceType));
                scanItem.setOnClickListener(this);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int itemMaxWidth = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(40.0F);
                // Height keeps a 320:120 aspect ratio of the width left between the 20dp side
                // margins. For example, a 1080px screen with 40dp = 120px gives (1080 - 120) *
                // 0.375 = 360px.
                int itemHeight = (int) (itemMaxWidth * (120.0/320.0));
                layoutParams.height = itemHeight;
                layoutParams.leftMargin = DensityUtils.dpToPx(20.0F);
                layoutParams.rightMargin = DensityUtils.dpToPx(20.0F);
                recommendScan.addView(scanItem, layoutParams);
            }
        }

        return recommendScan;
    }

    @Override
    public void onClick(View v) {

        // The tag is the Integer set in buildRecommendLayout; actionForIndex returns "" for any
        // type it does not map.
        String resultAdditionAction = actionForIndex(((Integer)v.getTag()).intValue());
        if (null == resultAdditionAction || resultAdditionAction.equals("")) {
            MainActivity.startHome(this);

        }
        // Marks the referrer as the recommendation area before opening the scan screen.
        TrackingSource.setReferrer("recomm");
        FaceScanActivity.start3(this, resultAdditionAction);

        EventTracker.logEvent("report", "recomArticle", "click", "free", "love/sex");
    }

    /**
     * Types 1 to 5 map to actions; any other value, including 6, gives an empty string.
     */
    private String actionForIndex(int scanType) {
        String action = "";
        switch (scanType) {
            case 1:
                action = "ACTION_AGE_CAMERA";
                break;
            case 2:
                action = "ACTION_PREDICT_BABY_YOU";
                break;
            case 3:
                action = "ACTION_BEAUTY_CONTEST_YOU";
                break;
            case 4:
                action = "ACTION_ETHNIC";
                break;
            case 5:
                action = "ACTION_PREDICT_FUTURE";
                break;
        }
        return action;
    }
}
