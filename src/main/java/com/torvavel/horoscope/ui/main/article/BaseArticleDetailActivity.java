/*
 * Abstract full-screen screen that loads one article by id and shows its headline, date, like
 * count, source and body, with like, share, retry and close actions. onCreate reads the intent and
 * binds views, and the subclass supplies the layout and its remaining views through getLayoutId
 * and initViews. onCreate then requests the detail with a 30-minute cache, and bindArticle fills
 * the header views and hands the content blocks to the subclass's setContent. shareShown,
 * pendingShareCheck and fromNotification carry state between lifecycle callbacks. The share prompt
 * fires once per resume after a URL is known, and a notification launch opens a subscribe screen
 * on first focus and registers an exit listener on back.
 */
package com.torvavel.horoscope.ui.main.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.CircularProgressDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.AppApplication;
import com.torvavel.horoscope.bean.ActicleDetailBean;
import com.torvavel.horoscope.bean.ActicleLikeBean;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.compatibility.ZodiacMatch;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.TrackingSource;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.NetworkUtils;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.util.ToastUtils;
import com.torvavel.horoscope.widget.recommend.RecommendRefreshEvent;
import com.torvavel.horoscope.widget.recommend.RecommentActicleContainer;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.cache.CacheCleaner;
import com.mirerel.facesecret.dialog.ShareDialog;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseArticleDetailActivity extends Activity {
    private static final String TAG = "ArticleDetailActivity";

    private String articleType;
    protected int articleId;
    @Bind(R.id.img_progress)
    ImageView mProgressView;
    @Bind(R.id.lly_error)
    LinearLayout mLlyError;
    /**
     * These views are not bound here, so initViews must assign them: onCreate calls
     * recommendContainer and faceScanButton directly, and bindArticle uses recommendList,
     * headlineText, dateText, likeIcon, likeCountText and sourceText.
     */
    protected TextView subtitleText;
    protected TextView likeCountText;
    protected ImageView likeIcon;
    TextView dateText;
    TextView headlineText;
    protected TextView sourceText;
    protected List<ActicleDetailBean.DataBean.ContentBean> contentList;
    protected CircularProgressDrawable progressDrawable;

    /**
     * Read from the intent; pendingShareCheck starts equal to it and is cleared once the first
     * window focus has launched the subscribe screen.
     */
    private boolean fromNotification;
    private boolean pendingShareCheck;
    protected View bottomView;
    /**
     * Server like count, plus one when the like icon was already selected before the detail
     * arrived.
     */
    protected int praiseCount;
    protected View recommendContainer;
    protected RecommentActicleContainer recommendList;
    protected View faceScanButton;
    /**
     * Liking needs a connection and an icon not yet selected; the shown count is praiseCount + 1
     * at tap time, e.g. 41 becomes 42. A tap before the detail arrives shows 1, and bindArticle
     * then adds one to the server count. The like is stored locally whatever the request's
     * outcome.
     */
    protected View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkUtils.isNetworkConnected()) {
                if (!view.isSelected()) {
                    likeArticle();
                    view.setSelected(true);
                    ArticleLikeStore.saveLike(articleId);
                    likeCountText.setText(String.valueOf(praiseCount + 1));
                    EventTracker.logEvent("Reading", "likeArticle", "click", ArticleSourceNames.sourceKey(articleUrl));
                }
            } else {
                ToastUtils.showToast(R.string.no_network);
            }
        }
    };
    protected String articleUrl;
    private ZodiacMatch.MatchInfo recommendInfo;
    /**
     * Sets the referrer to "recomm" before starting the face scan screen with the recommendation's
     * name; the analytics label is the string resource named by the recommendation's id.
     */
    protected View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TrackingSource.setReferrer("recomm");
            FaceScanActivity.start3(BaseArticleDetailActivity.this, recommendInfo.getName());
            EventTracker.logEvent("Reading", "recomFun", "click", getString(recommendInfo.getId()));
        }
    };
    TextView toolbarTitle;

    /**
     * Missing extras give a null type, id 0 and a launch treated as not from a notification.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        articleType = intent.getStringExtra("ACTILE_TYPE");
        articleId = intent.getIntExtra("ACTILE_ID", 0);
        fromNotification = intent.getBooleanExtra("FLAG_NOTIFICATION", false);
        pendingShareCheck = fromNotification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before loading, because loadArticleDetail uses articleId for both the request
        // body and the cache key.
        readIntentExtras();
        setContentView(getLayoutId());
        // ButterKnife looks views up in the inflated layout, so binding must follow
        // setContentView; mProgressView is used a few steps later.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; this lets onActicleRequestSuccessEvent reveal the
        // recommendation block.
        EventBus.getDefault().register(this);
        PrefsHelper.getDefault().putBoolean("IS_RATE_GUIDE_BACK", false);
        progressDrawable = new CircularProgressDrawable(BaseArticleDetailActivity.this);
        // A 2 dp stroke converted to pixels for the loading spinner.
        progressDrawable.setStrokeWidth((float) DensityUtils.dp2px(2.0F));
        progressDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.progress_stroke_color)});
        mProgressView.setImageDrawable(progressDrawable);

        // initViews must run before the font and listener calls below, which touch the subclass's
        // views.
        initViews();

        toolbarTitle = findViewById(R.id.title);

        FontManager.applyMerriweatherRegular(dateText);
        FontManager.applyMerriweatherRegular(likeCountText);
        FontManager.applyMerriweatherBold(headlineText);
        FontManager.applyMerriweatherLightItalic(sourceText);
        recommendContainer.setVisibility(View.GONE);
        faceScanButton.setOnClickListener(recommendClickListener);

        loadArticleDetail();

        ImmersionBar.with(this).statusBarDarkFont(true, 0.5f).init();

        // Increments a stored counter under TODAY_READING_TIME; a missing value reads as 0, so the
        // first opening stores 1.
        int readingTime = PrefsHelper.getDefault().getIntOrDefault("TODAY_READING_TIME", 0);
        PrefsHelper.getDefault().putInt("TODAY_READING_TIME", readingTime + 1);
        PrefsHelper.getDefault().putBoolean("USR_READING_FUN", true);
    }

    abstract int getLayoutId();

    abstract void initViews();


    @Override
    protected void onResume() {
        super.onResume();
        // Fires the share prompt again if a pause has re-armed shareShown and the article URL is
        // known.
        shareArticleIfNeeded();
        // The rate dialog is offered only when the app's rate condition holds and a share was
        // tapped before leaving; the flag is cleared first, so each share tap leads to at most one
        // offer.
        if (AppSettings.isRateConditionMet() && PrefsHelper.getDefault().getBooleanOrDefault("is_click_article_share", false)) {
            PrefsHelper.getDefault().putBoolean("is_click_article_share", false);
            RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", new RateDialogHelper.Callback() {
                @Override
                public void onRateFinished() {
                    //do nothing
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-arms the share prompt so the next onResume can fire it.
        shareShown = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clearing the flag before launching means only the first focus of a notification launch
        // opens the subscribe screen.
        if (hasFocus && pendingShareCheck) {
            pendingShareCheck = false;
            SubscribeNavigator.launchSubscribeWithTexts(114, null, null);
        }
    }


    @Override
    public void onBackPressed() {
        // For notification launches, registers an exit listener that starts the main screen as a
        // new task when ConfigHelper reports an exit; onDestroy clears it.
        if (fromNotification) {
            ConfigHelper.getInstance().setExitListener(new ConfigHelper.ExitListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onExit() {
                    MainActivity.startNewTask(AppApplication.getInstance());
                }
            });
        }
        super.onBackPressed();
    }

    /**
     * Posts a signed like for articleId with one retry and no cache; the request is tagged with
     * this activity, so onDestroy cancels it if it is still pending.
     */
    private void likeArticle() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", String.valueOf(articleId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.addLegacySignedParams(jsonObject);
        String URL = "http://api.example/app/articlePraise";
        PostRequest<ActicleLikeBean> bean = HttpClient.<ActicleLikeBean>post(URL).retryCount(1);
        bean.tag(this).upJson(jsonObject);
        bean.cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonCallback<ActicleLikeBean>() {
                    @Override
                    public void onStart(Request<ActicleLikeBean, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ActicleLikeBean> response) {
                        ActicleLikeBean bean = response.body();
                        bean.isSuccess();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ActicleLikeBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    /**
     * Requests the detail for articleId. A response cached under "ArticleDetail" plus the id is
     * reused for up to 1800000 ms (30 minutes), and the network is used only when no such cache
     * exists.
     */
    private void loadArticleDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", String.valueOf(articleId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.addLegacySignedParams(jsonObject);
        String URL = "http://api.example/app/articleDetail";
        PostRequest<ActicleDetailBean> postRequest = HttpClient.<ActicleDetailBean>post(URL).retryCount(1);
        postRequest.tag(this).upJson(jsonObject)
                .cacheKey("ArticleDetail" + articleId)
                .cacheTime(1800000L)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .execute(new JsonCallback<ActicleDetailBean>() {
                    @Override
                    public void onStart(Request<ActicleDetailBean, ? extends Request> request) {
                        super.onStart(request);
                        // Every attempt, including a retry, shows the spinner and hides the error
                        // block; onFinish hides the spinner again.
                        showLoading(true);
                        mLlyError.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ActicleDetailBean> response) {
                        bindArticle(response);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<ActicleDetailBean> response) {
                        super.onError(response);
                        mLlyError.setVisibility(View.VISIBLE);
                    }

                    // A cached response is bound exactly like a network one.
                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<ActicleDetailBean> response) {
                        bindArticle(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        showLoading(false);
                    }
                });
    }


    /**
     * Fills the header views from a successful body that has data. Otherwise it drops the cached
     * entry, so a retry goes back to the network instead of reloading the same body, and shows the
     * error block.
     */
    private void bindArticle(com.lzy.okgo.model.Response<ActicleDetailBean> response) {
        ActicleDetailBean actilceDetails = response.body();
        if (actilceDetails.isSuccess() && actilceDetails.getData() != null) {
            ActicleDetailBean.DataBean dataBean = actilceDetails.getData();
            String type = dataBean.getType();
            // An empty type is replaced by a random keyword, so the recommendation list always
            // gets a topic; it is asked for 3 items along with the current articleId.
            if (TextUtils.isEmpty(type)) {
                type = ArticleKeywords.randomKeyword();
            }
            recommendList.setParams(type, 3, articleId);
            contentList = dataBean.getContent();
            articleUrl = dataBean.getUrl();

            setContent(contentList);
            headlineText.setText(dataBean.getTitle());
            toolbarTitle.setText(dataBean.getTitle());

            // The time is parsed as epoch milliseconds; a null or non-numeric value is logged and
            // the current time is shown instead. The date is formatted as an English month
            // abbreviation, two-digit day, a comma and the year, in the device's time zone.
            long timeMillis = System.currentTimeMillis();
            try {
                timeMillis = Long.parseLong(dataBean.getTime());
            } catch (NumberFormatException e) {
                LogFacade.warn(TAG, "NumberFormatException:" + dataBean.getTime());
            }
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy", Locale.ENGLISH);
            String date = formatter.format(new Date(timeMillis));
            dateText.setText(date);

            // The server count comes first; the selected-icon check keeps a tap made during
            // loading, e.g. a server count of 41 plus an early tap shows 42.
            praiseCount = dataBean.getPraise();
            if (likeIcon.isSelected()) {//如果在接口请求完成之前用户点击了点赞
                praiseCount++;
            }
            likeCountText.setText(String.valueOf(praiseCount));
            sourceText.setText(ArticleSourceNames.sourceLabel(dataBean.getUrl()));

            if (fromNotification) {
                EventTracker.logEvent("push", "article", "click", ArticleSourceNames.sourceKey(dataBean.getUrl()));
            }
            // Called here as well as in onResume because the URL may arrive after the resume;
            // shareShown keeps the prompt to once per resume.
            shareArticleIfNeeded();
        } else {
            CacheCleaner.getInstance().remove("ArticleDetail" + articleId);
            mLlyError.setVisibility(View.VISIBLE);
        }
    }

    abstract void setContent(List<ActicleDetailBean.DataBean.ContentBean> contentList);

    /**
     * Starts true so the first time a URL is known the prompt fires; shareArticleIfNeeded sets it
     * false, and onPause sets it true again.
     */
    protected boolean shareShown = true;

    /**
     * Runs onShareShown at most once between pauses and only after articleUrl is known;
     * onShareShown is an empty hook here for subclasses.
     */
    protected void shareArticleIfNeeded() {
        if (!shareShown || TextUtils.isEmpty(articleUrl)) {
            return;
        }
        shareShown = false;
        EventTracker.logEvent("Reading", "shareArticle", "show", ArticleSourceNames.sourceKey(articleUrl));
        onShareShown();
    }

    protected void onShareShown() {

    }

    /**
     * Hides and stops the spinner for false, and shows and starts it for true; when the drawable
     * is null, nothing changes either way.
     */
    public void showLoading(boolean show) {
        if (!show || progressDrawable == null) {
            if (progressDrawable != null) {
                mProgressView.setVisibility(View.INVISIBLE);
                progressDrawable.stop();
            }
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            progressDrawable.start();
        }
    }

    @OnClick(R.id.btn_retry)
    public void onRetryClicked() {
        loadArticleDetail();
    }

    @Override
    protected void onDestroy() {
        // Clears the exit listener and cancels requests tagged with this activity, so their
        // callbacks never touch destroyed views; it also unregisters from EventBus before the
        // superclass call.
        ConfigHelper.getInstance().setExitListener((ConfigHelper.ExitListener) null);
        HttpClient.getInstance().cancelTag(this);
        ImmersionBar.with(this).destroy();
        EventBus.getDefault().unregister(this);
        RecommentActicleContainer.logSelf();
        super.onDestroy();
    }

    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        onBackPressed();
    }

    @OnClick(R.id.iv_share)
    public void onShareClick(View view) {
        // Taps before the detail loads are ignored because there is no URL to share; the stored
        // flag lets onResume offer the rate dialog after the user returns.
        if (TextUtils.isEmpty(articleUrl)) {
            return;
        }
        PrefsHelper.getDefault().putBoolean("is_click_article_share", true);
        ShareDialog chooser = new ShareDialog(BaseArticleDetailActivity.this);
        chooser.share(articleUrl);
        EventTracker.logEvent("Reading", "shareArticle", "click", ArticleSourceNames.sourceKey(articleUrl));
    }

    /**
     * Delivered on the main thread; shows the recommendation block hidden in onCreate once a
     * RecommendRefreshEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActicleRequestSuccessEvent(RecommendRefreshEvent event) {
        recommendContainer.setVisibility(View.VISIBLE);
    }
}
