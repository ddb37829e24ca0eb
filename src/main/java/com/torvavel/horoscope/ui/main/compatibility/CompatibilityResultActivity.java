/*
 * Shows the compatibility reading for two chosen zodiac signs, read from the launch intent.
 * onCreate reads the intent, binds views, styles the screen for a zodiac match (type 100) or a
 * love match (other types), and then posts the pair to a matching endpoint. The request callbacks
 * fill in the text and score, reveal the bottom buttons, and may add recommendation cards or an
 * article container. Leaving through done, try-again, back arrow or system back can first offer a
 * rate dialog. The shared action field records which exit to replay when that dialog finishes.
 * Closing without "done" posts MatchResultClosedEvent.
 */
package com.torvavel.horoscope.ui.main.compatibility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.CompatibilityResultBean;
import com.torvavel.horoscope.bean.ZodiacBean;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.article.ArticleKeywords;
import com.torvavel.horoscope.ui.main.face.FacePredictionFragment;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.TrackingSource;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.NumberUtils;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.util.ToastUtils;
import com.torvavel.horoscope.widget.ButtonTextView;
import com.torvavel.horoscope.widget.FontTextView;
import com.torvavel.horoscope.widget.recommend.RecommentActicleContainer;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.event.MatchResultClosedEvent;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.net2.DispatchTask;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as the OnClickListener only for the recommendation cards built in
 * createRecommendLayout.
 */
public class CompatibilityResultActivity extends XActivity implements View.OnClickListener{
    @Bind(R.id.tv_content)
    TextView mTvContent;
    @Bind(R.id.tv_title)
    TextView mTitleView;
    @Bind(R.id.tv_target_left)
    FontTextView mTvTargetLeft;
    @Bind(R.id.img_right_target)
    ImageView mImgRightTarget;
    @Bind(R.id.img_left_target)
    ImageView mImgLeftTarget;
    @Bind(R.id.bg_match)
    ImageView mBgMatch;
    @Bind(R.id.tv_target_right)
    FontTextView mTvTargetRight;
    @Bind(R.id.tv_scroe)
    FontTextView mTvScroe;

    //ad
    @Bind(R.id.ad_content_layout)
    ViewGroup mAdContentLayout;

    //loading
    @Bind(R.id.loading_animation_view)
    LottieAnimationView mLoadView;

    @Bind(R.id.ll_top)
    LinearLayout mTopLayout;
    @Bind(R.id.btn_done)
    ButtonTextView mBtnDone;
    @Bind(R.id.btn_ckeck_agein)
    ButtonTextView mBtnCheck;
    @Bind(R.id.img_back)
    View mBtnBack;

    @Bind(R.id.ll_bottom)
    LinearLayout mBottomLayout;

    @Bind(R.id.article_recommend)
    LinearLayout mArticleRecommendLayout;

    private int leftHoroscope;
    private int rightHoroscope;
    private int matchType;
    private ZodiacBean leftZodiac;
    private ZodiacBean rightZodiac;
    /**
     * Set to false when a request starts and to true once a successful body has been applied.
     */
    private boolean matchLoaded;

    private boolean showRecommend = false;

    /**
     * Holds the exit that opened the rate dialog, so actionCallback can repeat it. It is written
     * only after tryShowRateDialog returns true.
     */
    private String action = "ACTION_BACK";

    /**
     * Replays the remembered exit once rating is finished. ACTION_DONE passes null to onDoneClick,
     * which never reads its view argument. ACTION_TRY_AGAIN passes mBtnCheck, so onBackClick sees
     * the try-again id again.
     */
    private RateDialogHelper.Callback actionCallback = new RateDialogHelper.Callback() {
        @Override
        public void onRateFinished() {
            switch (action) {
                case "ACTION_BACK":
                    onBackClick(mBtnBack);
                    break;
                case "ACTION_DONE":
                    onDoneClick(null);
                    break;
                case "ACTION_TRY_AGAIN":
                    onBackClick(mBtnCheck);
                    break;
            }
        }
    };

    /**
     * @param leftHoroscope 所选左边星座
     * @param rightHoroscope 所选右边星座
     * @param type 100:星座匹配 101:恋爱匹配
     */
    public static void start(Context context, int leftHoroscope, int rightHoroscope, int type) {
        // Callers must pass the sign ids that HomeItemFactory.getZodiacBean understands, because
        // readIntentArgs resolves them there.
        Intent intent = new Intent(context, CompatibilityResultActivity.class);
        intent.putExtra("leftHoroscope", leftHoroscope);
        intent.putExtra("rightHoroscope", rightHoroscope);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Both sign ids default to 0, and type defaults to 100, the zodiac-match style. This must run
     * before applyMatchStyle and requestMatching, since both read leftZodiac and rightZodiac.
     */
    private void readIntentArgs() {
        Intent intent = getIntent();
        leftHoroscope = intent.getIntExtra("leftHoroscope", 0);
        rightHoroscope = intent.getIntExtra("rightHoroscope", 0);
        leftZodiac = HomeItemFactory.getInstance().getZodiacBean(leftHoroscope);
        rightZodiac = HomeItemFactory.getInstance().getZodiacBean(rightHoroscope);
        matchType = intent.getIntExtra("type", 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentArgs();

        // ButterKnife.bind must follow setContentView and come before applyMatchStyle, which
        // writes to the bound views.
        setContentView(R.layout.activity_compatibility_result);
        ButterKnife.bind(this);

        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();

        applyMatchStyle();
        requestMatching();

        // Counted on every creation of this screen, including re-creation by the system.
        AppSettings.incrementUsageTimes();
    }

    /**
     * Uses only intent data, so it can run before any network result arrives.
     */
    private void applyMatchStyle() {
        // set name
        mTvTargetLeft.setText(leftZodiac.getName());
        mTvTargetRight.setText(rightZodiac.getName());

        // set icon
        mImgLeftTarget.setImageResource(leftZodiac.getIconId());
        mImgRightTarget.setImageResource(rightZodiac.getIconId());

        // Only type 100 gets the purple style and a visible score. Any other value, including 101,
        // gets the pink love style with the score hidden.
        if (matchType == 100) {
            mBgMatch.setImageResource(R.drawable.icon_zodiac_match_score);
            mTopLayout.setBackgroundResource(R.drawable.bg_zodiac_match);
            mTvScroe.setVisibility(View.VISIBLE);
            mBtnDone.setBackgroundResource(R.drawable.bg_btn_purple);
            mBtnCheck.setBackgroundResource(R.drawable.bg_btn_purple);
        } else {
            mBgMatch.setImageResource(R.drawable.icon_love_match_score);
            mTopLayout.setBackgroundResource(R.drawable.bg_love_match);
            mTvScroe.setVisibility(View.GONE);
            mBtnDone.setBackgroundResource(R.drawable.bg_btn_transition_pink);
            mBtnCheck.setBackgroundResource(R.drawable.bg_btn_transition_pink);
        }

        FontManager.applyMerriweatherLight(mTvContent);
    }

    @OnClick({R.id.img_back, R.id.btn_ckeck_agein})
    void onBackClick(View v) {
        // The rate dialog is offered only to VIP users on their first function use today and
        // second app open today. When it is not shown, the screen closes at once.
        if ((PurchaseEntitlements.hasVipAccess())
                && (AppSettings.getFunTypeTodayCount() == 1)
                && (AppSettings.getOpenAppCountPerDay() == 2)
                && RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", actionCallback)) {
            action = "ACTION_BACK";
        } else {
            // This branch is reached only from the try-again button. It records ACTION_TRY_AGAIN
            // so that actionCallback replays the click with mBtnCheck rather than the back arrow.
            if (R.id.btn_ckeck_agein == v.getId() && PurchaseEntitlements.hasVipAccess()
                    && AppSettings.getFunTypeTodayCount() == 1
                    && AppSettings.getOpenAppCountPerDay() == 2
                    && RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", actionCallback)) {
                action = "ACTION_TRY_AGAIN";
            } else {
                finishWith(false);
                // Subscribers learn that the result screen was left without pressing done.
                EventBus.getDefault().post(new MatchResultClosedEvent());
            }
        }
    }

    /**
     * Builds a JSON body with both signs' English names, the language and the signed parameters,
     * then posts it. Type 101 goes to the love-matching endpoint and every other type to the
     * general matching endpoint. If building the JSON throws, the exception is printed and no
     * request is sent.
     */
    private void requestMatching() {
        JSONObject paramsObject=new JSONObject();
        matchLoaded = false;
        try {
            String url;
            paramsObject.put("horoscope1", leftZodiac.getEnName());
            paramsObject.put("horoscope2", rightZodiac.getEnName());
            paramsObject.put("language", NumberUtils.getLanguage());
            SignUtils.addLegacySignedParams(paramsObject);
            String params = paramsObject.toString();
            if(matchType == 101){
                url = "http://horoscope.example/api/horoscope/loveMatching";
            }else{
                url = "http://horoscope.example/api/horoscope/matching";
            }
            // Tagging the request with the activity lets onDestroy cancel it by tag. Responses are
            // never cached, and a failed call is retried once.
            HttpClient.post(url)
                    .tag(this)
                    .retryCount(1)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(params)
                    .execute(new JsonCallback<CompatibilityResultBean>() {

                        @Override
                        public void onStart(Request<CompatibilityResultBean, ? extends Request> request) {
                            // The loading animation plays from the start of the request until
                            // onFinish hides it.
                            mLoadView.setVisibility(View.VISIBLE);
                            mLoadView.playAnimation();
                        }

                        @Override
                        public void onSuccess(Response<CompatibilityResultBean> response) {
                            CompatibilityResultBean resultBean = response.body();
                            // A null body or a body not marked successful is sent to onError,
                            // which closes the screen. The user never sees an empty result.
                            if (resultBean != null && resultBean.isSuccess()) {
                                matchLoaded = true;
                                mTvContent.setText(resultBean.getData().getMatching());

                                // The score is parsed only for zodiac matches, because
                                // applyMatchStyle hides the score view for every other type.
                                if (matchType == 100) {
                                    String matchingvalue = resultBean.getData().getMatchingvalue();

                                    // The first run of digits becomes the shown score. For
                                    // example, a value of "85%" is displayed as "85".
                                    if(matchingvalue != null && !matchingvalue.equals("")){
                                        String score = extractScore(matchingvalue);
                                        mTvScroe.setText(score);
                                    }
                                }

                                // The done and try-again buttons appear only after a successful
                                // result.
                                mBottomLayout.setVisibility(View.VISIBLE);

                                if(showRecommend) {
                                    // Non-VIP users get two fixed recommendation cards: type 1
                                    // (age camera) and type 5 (future predictor). VIP users get
                                    // the article container instead.
                                    if (!PurchaseEntitlements.hasVipAccess()) {
                                        List<Integer> list = new ArrayList<>();
                                        list.add(1);
                                        list.add(5);

                                        if (list.size() == 2) {
                                            LinearLayout recommendView;
                                            recommendView = createRecommendLayout(list);
                                            if (recommendView != null) {
                                                mArticleRecommendLayout.setVisibility(View.VISIBLE);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                layoutParams.gravity = Gravity.CENTER;
                                                layoutParams.bottomMargin = DensityUtils.dpToPx(24);
                                                mArticleRecommendLayout.addView(recommendView, layoutParams);
                                            }
                                        }

                                    } else {

                                        showRecommendContainer();

                                    }

                                } else {
                                    mArticleRecommendLayout.setVisibility(View.GONE);
                                }
                            } else {
                                onError(response);
                            }
                        }

                        @Override
                        public void onError(Response<CompatibilityResultBean> response) {
                            // The screen closes on both network failures and unsuccessful bodies,
                            // then shows the network anomaly toast.
                            finish();
                            ToastUtils.showToast(R.string.network_anomaly);
                        }

                        @Override
                        public void onFinish() {
                            mLoadView.cancelAnimation();
                            // INVISIBLE hides the animation but keeps its space in the layout.
                            mLoadView.setVisibility(View.INVISIBLE);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        //取消okHttp网络连接
        HttpClient.getInstance()
                .cancelTag(this);

        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    /**
     * 提取数字
     */
    private String extractScore(String scoreStr) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(scoreStr);
        m.find();
        return m.group();
    }

    @OnClick(R.id.btn_done)
    void onDoneClick(View v) {
        // Uses the same rate-dialog conditions as onBackClick. Without a dialog, it goes to the
        // home and subscription flow through finishWith(true).
        if ((PurchaseEntitlements.hasVipAccess())
                && (AppSettings.getFunTypeTodayCount() == 1)
                && (AppSettings.getOpenAppCountPerDay() == 2)
                && RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", actionCallback)) {
            action = "ACTION_DONE";
        } else {
            finishWith(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Same rate-dialog rule as onBackClick. When no dialog is shown, this behaves like the back
        // arrow.
        if ((PurchaseEntitlements.hasVipAccess())
                && (AppSettings.getFunTypeTodayCount() == 1)
                && (AppSettings.getOpenAppCountPerDay() == 2)
                && RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", actionCallback)) {
            action = "ACTION_BACK";
        } else {
            finishWith(false);
            EventBus.getDefault().post(new MatchResultClosedEvent());
        }
    }

    /**
     * Finishes through a DispatchTask. When isDone is true, the home screen and subscription page
     * are launched before finish, so they open even as this activity closes.
     */
    private void finishWith(final boolean isDone){
        new DispatchTask(1) {

            @Override
            public void run() {
                if (isDone) {
                    //判断是否要进入订阅页面
                    MainActivity.startHome(CompatibilityResultActivity.this);
                    SubscribeNavigator.launchSubscribe(111);
                }
                finish();
            }
        }.start();
    }

    /**
     * Builds one vertical column of tappable cards, one per type in the list. The list must hold
     * exactly two entries; otherwise the column is returned empty.
     */
    private LinearLayout createRecommendLayout(List<Integer> itemList) {
        LinearLayout recommendLayout = new LinearLayout(this);
        recommendLayout.setOrientation(LinearLayout.VERTICAL);

        if (itemList == null || itemList.size() != 2) return recommendLayout;

        for (int i = 0; i < itemList.size(); i++) {
            View recommendItem = (ViewGroup) LayoutInflater.from(CompatibilityResultActivity.this).inflate(R.layout.item_face_scan_new, recommendLayout, false);
            int type = itemList.get(i);
            // These defaults are the future-baby image and title. Any type other than 1, 4, 5 or 6
            // keeps them.
            int imageRes = R.drawable.face_fucation_bg_future_baby;
            int nameRes = R.string.report_title_baby;
            switch (type) {
                case 1:
                    imageRes = R.drawable.face_fucation_bg_time_machine;
                    nameRes = R.string.report_title_agecamera;
                    break;
                case 4:
                    imageRes = R.drawable.face_fucation_bg_ethnicity;
                    nameRes = R.string.report_title_ethnicity;
                    break;
                case 5:
                    imageRes = R.drawable.face_fucation_bg_future_predictor;
                    nameRes = R.string.report_title_future;
                    break;
                case 6:
                    imageRes = R.drawable.face_fucation_bg_face_consultant;
                    nameRes = R.string.daily_face_face_consultant;
                    break;
            }
            TextView textView = (TextView) recommendItem.findViewById(R.id.tv_title);
            textView.setText(nameRes);
            RelativeLayout out = (RelativeLayout) recommendItem.findViewById(R.id.lly_out_content);
            out.setBackgroundResource(imageRes);
            LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textLp.bottomMargin = DensityUtils.dpToPx(8);
            textView.setLayoutParams(textLp);
            // The boxed type is what onClick later unboxes to choose the face-scan action.
            recommendItem.setTag(new Integer(type));
            recommendItem.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each card is 20dp in from both screen edges, and its height is 0.375 of the
            // remaining width, an 8:3 shape. For example, on a 1080px-wide screen at density 3,
            // 40dp is 120px, so the height is (1080 - 120) * 0.375 = 360px.
            lp.height = (int) ( (DensityUtils.getScreenWidth() - DensityUtils.dpToPx(40)) * 0.375);
            lp.leftMargin = DensityUtils.dpToPx(20);
            lp.rightMargin = DensityUtils.dpToPx(20);
            recommendLayout.addView(recommendItem, lp);
        }
        return recommendLayout;
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener carries an Integer tag from
        // createRecommendLayout, so this unboxing holds for cards built there.
        int type = (int) v.getTag();
        String action = actionForType(type);
        // An empty action, given for types outside 1 to 5 such as 6, opens the home screen. The
        // face scan start below still runs afterwards.
        if(action == null || action.equals("")){
            MainActivity.startHome(CompatibilityResultActivity.this);
        }
        TrackingSource.setReferrer("recomm");
        FaceScanActivity.start3(CompatibilityResultActivity.this, action);
        EventTracker.logEvent("report", "recomArticle", "click", "free", "love/sex");
    }

    /**
     * Maps a card type to the action string passed to FaceScanActivity. Unmatched types give an
     * empty string, never null.
     */
    private String actionForType(int type){
        String action = "";
        switch (type) {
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

    private RecommentActicleContainer recommendContainer;
    /**
     * The null check keeps at most one container in the layout, even if a later successful result
     * calls this again. When recommendations are disabled, it returns early and leaves the
     * layout's visibility as it is.
     */
    private void showRecommendContainer() {
        //不满足推荐条件时，不显示推荐view
        if(FacePredictionFragment.isRecommendDisabled()) return;

        if (recommendContainer == null) {
            mArticleRecommendLayout.setVisibility(View.VISIBLE);
            recommendContainer = new RecommentActicleContainer(this);
            String keywords = ArticleKeywords.keywordFor(2);
            recommendContainer.setParams(keywords, 4, -1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mArticleRecommendLayout.addView(recommendContainer, layoutParams);

            // The show event is logged once, when the container is first created.
            EventTracker.logEvent("report", "recomArticle", "show", "free", "love/sex");
        }
    }

    public int getMatchType(){
        return matchType;
    }
}
