/*
 * Routes every way into the main screen: static start helpers put extras on an Intent, and both
 * onCreate and onNewIntent pass it through handleFragmentIntent and handlePushIntent. These record
 * the entry source and may forward a notification tap to the horoscope or sign-picker screen. Each
 * onResume runs the update check and then consumes stored report flags to decide on a rating or
 * VIP dialog. EventBus handlers react to sign changes, retries, tab requests and purchases while
 * the activity is registered between onCreate and onDestroy, where session and reading time are
 * bucketed into labels and tracked.
 */
package com.torvavel.horoscope.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.RegionManager;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.ArticleBean;
import com.torvavel.horoscope.bean.RateNewStrategyBean;
import com.torvavel.horoscope.ui.RateDialogHelper;
import com.torvavel.horoscope.ui.SplashActivity;
import com.torvavel.horoscope.ui.main.article.ArticleListFragment;
import com.torvavel.horoscope.ui.main.face.HomeFragment;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeActivity;
import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.ui.main.horoscope.SecondPageFragment;
import com.torvavel.horoscope.ui.main.setting.SettingActivity;
import com.torvavel.horoscope.ui.main.zodiacselect.ZodiacSelectActivity;
import com.torvavel.horoscope.ui.rateGuide.ObtainVipDialog;
import com.torvavel.horoscope.util.ConfigHelper;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.widget.BottomSwitchTabLayout;
import com.torvavel.horoscope.widget.ViewPagerSlideForbid;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.billing2.SubscribeStats;
import com.mirerel.facesecret.cache.CacheCleaner;
import com.mirerel.facesecret.config.IndexConfig;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.event.ArticleTabEvent;
import com.mirerel.facesecret.event.HeaderVisibilityEvent;
import com.mirerel.facesecret.event.RetryClickEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.event.TabShowEvent;
import com.mirerel.facesecret.event.ZodiacSelectEvent;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.locale.LabelHolder;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.settings.PrefsHelper;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.update.UpdateUtil;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.ox.component.utils.thread.ThreadPool;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. It hosts a pager of three tabs (home, features, articles) switched by the bottom tab
 * bar, and it reloads remote config flags whenever RegionManager reports a refresh.
 */
public class MainActivity extends XActivity implements RegionManager.RefreshListener {


    public static final String TAG = "MainActivity";
    /**
     * Process-wide flags copied from the remote index config by loadConfigFlags; they stay false
     * until a config is found and keep their last values if a later lookup returns null.
     */
    public static boolean vipChecked;
    public static boolean vipTrial;
    public static boolean vipEnabled;
    public static boolean sharedFlag;
    @Bind(R.id.pager)
    public ViewPagerSlideForbid mViewPager;
    @Bind(R.id.bottom_tab)
    public BottomSwitchTabLayout mTabLayout;
    private HomeFragment homeFragment;
    private HomePagerAdapter pagerAdapter;
    private String fragmentSource;
    private int fragmentIndex;
    private boolean isSplashDeepLink;
    private ArticleBean.ArticleDataBean recommendArticle;
    private HomeItemFactory zodiacRepository;
    private String pushAction;
    private long createTime;
    /**
     * Static so that time added through addReadingTime accumulates across activity instances;
     * reportReadingStats tracks it and resets it to zero only when the USR_READING_FUN preference
     * is set.
     */
    private static long readingElapsedMs = 0;
    /**
     * Set at the end of onCreate and cleared the first time the window gains focus.
     */
    private boolean pendingFirstFocus;
    /**
     * Page positions of the pager; HomePagerAdapter switches on them, so they must stay 0, 1, 2
     * and agree with getCount.
     */
    private final int tabHome = 0;
    private final int tabFeature = 1;
    private final int tabArticle = 2;
    private int currentTabIndex = tabHome;
    private boolean autoSwitchEnabled = true;
    public static void addReadingTime(long ms) {
        readingElapsedMs += ms;
    }
    /**
     * Sent as the article type and appended to the cache key, so each type is cached separately.
     */
    private String articleType = "love";

    /**
     * Number of random picks loadRecommendArticle makes; a list shorter than this yields no
     * recommendation.
     */
    private int recommendCount = 1;

    /**
     * With this default, tabActionCallback calls showReadingTab, which selects the article page at
     * position 2.
     */
    private String tabAction = "ACTION_TAB_FEATURE";

    // Opens the tab that tabAction names
    private RateDialogHelper.Callback tabActionCallback = new RateDialogHelper.Callback() {
        @Override
        public void onRateFinished() {
            switch (tabAction) {
                case "ACTION_TAB_FACE_SCAN":
                    showHomeTab();
                    break;
                case "ACTION_TAB_FEATURE":
                    showReadingTab();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both extras are read back by handleFragmentIntent; the source string feeds the
     * mainpage_<source>_* stats events and the index becomes -1 when absent.
     */
    public static void startWithFragment(Context context, String fragmentSource, int fragmentIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("ex_re_fm_s", fragmentSource);
        intent.putExtra("ex_re_fm_f", fragmentIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startHome(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a Context that is not an activity.
     */
    public static void startWithoutSubscribe(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("NEED_SHOWSUBSCRIBE", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity; both handlers then overwrite the source, index and push fields from it.
        setIntent(intent);
        handleFragmentIntent(intent);
        handlePushIntent(intent);
    }

    /**
     * The three horoscope push actions open the horoscope screen when a sign was already chosen,
     * otherwise the sign picker. The click is logged as "first" only while the h_c_h_b preference
     * is unset, and "other" after it is written true. Empty or other actions skip this block.
     */
    private void handlePushIntent(Intent intent) {
        pushAction = intent.getStringExtra("EXTRA_PUSH_ACTION");
        isSplashDeepLink = intent.getBooleanExtra("E_S_D_S", false);

        if (!TextUtils.isEmpty(pushAction)) {
            if ("PUSH_ACTION_DAILY".equals(pushAction) || "PUSH_ACTION_TOMORROW".equals(pushAction) || "PUSH_ACTION_MONTH".equals(pushAction)) {
                String usrStatus = PurchaseEntitlements.hasVipAccess() ? "buy" : "unbuy";

                if (AppSettings.isHoroscopeSelected()) {
                    HoroscopeActivity.startWithAction(MainActivity.this, pushAction);
                    PrefsHelper.getDefault().putBoolean("USE_HOROSCOPE_BEFORE_FREE_FUN", true);
                } else {
                    ZodiacSelectActivity.startWithSource(MainActivity.this, pushAction);
                }
                if (!PrefsHelper.getDefault().getBoolean("h_c_h_b")) {
                    PrefsHelper.getDefault().putBoolean("h_c_h_b", true);
                    EventTracker.track("mainpage", "horoscope", "click", "first", usrStatus);
                } else {
                    EventTracker.track("mainpage", "horoscope", "click", "other", usrStatus);
                }
                AppSettings.markPageVisited(21);
            }
        }

        // Runs whatever pushAction holds, including null; skipped on large screens.
        if (isSplashDeepLink && !isPadScreen()) {
            SubscribeNavigator.launchSubscribeWithTexts(114, null, pushAction);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of the session measured by reportReadingStats.
        createTime = System.currentTimeMillis();
        setContentView(R.layout.activity_main);
        loadConfigFlags();
        // Must follow setContentView so R.id.pager and R.id.bottom_tab exist; initViewPager below
        // depends on the bound fields.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        handleFragmentIntent(getIntent());

        // Always null on a fresh instance; the request is queued on the thread pool and its
        // callback fills recommendArticle later, so nothing in onCreate can rely on it.
        if (recommendArticle == null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    loadRecommendArticle();
                }
            });
        }

        // A notification tap that starts this activity is handled as onNewIntent handles it.
        handlePushIntent(getIntent());
        initViewPager();

        ShowRules.markSmartMatchDone();

        // Outside taps cannot close the dialog, and any dismissal finishes this activity, so on
        // large screens the main screen closes once the notice is dismissed.
        if (isPadScreen()) {
            PadExitlDialog ed = new PadExitlDialog(this);
            ed.show();
        }

        // The flag is cleared before tracking, so the firstpage event fires only while it was
        // still set.
        if (AppSettings.isFirstOpenedApp()) {
            AppSettings.setFirstOpenedApp(false);
            AppSettings.saveFirstOpenedAppTime();
            EventTracker.track("mainpage", "firstpage", "show");
        }

        EventTracker.report("homepage");
        EventTracker.track("homepage");

        // Defaults to true, so newhomepage is reported on the first run and not again once the
        // flag is written false.
        if (PrefsHelper.getDefault().getBooleanOrDefault("KEY_NEW_HOME_PAGE", true)) {
            EventTracker.report("newhomepage");
            EventTracker.track("newhomepage");
            PrefsHelper.getDefault().putBoolean("KEY_NEW_HOME_PAGE", false);
        }

        // Paired with removeListener in onDestroy; onRefresh then reloads the config flags.
        RegionManager.getInstance().addListener(this);
        pendingFirstFocus = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingFirstFocus && hasFocus) {
            pendingFirstFocus = false;
        }
    }


    /**
     * A null config leaves the static flags at their previous values.
     */
    private void loadConfigFlags(){
        IndexConfig.IndexSettings config = (IndexConfig.IndexSettings) com.mirerel.facesecret.strategy.EventBus.getInstance()
                .getConfig(98, IndexConfig.class);
        if (config != null) {
            vipChecked = config.isLimitCountry();
            vipTrial = config.isHideFuture();
            vipEnabled = config.isHideEthnicity();
        }
    }

    private void handleFragmentIntent(Intent intent) {
        fragmentSource = intent.getStringExtra("ex_re_fm_s");
        // -1 when the intent lacks the extra, as with startHome.
        fragmentIndex = intent.getIntExtra("ex_re_fm_f", -1);
        resetFragmentState();
        // Intents without the source extra report no show event.
        if (!TextUtils.isEmpty(fragmentSource)) {
            SubscribeStats.reportRaw("mainpage_" + fragmentSource + "_show");
        }
    }

    /**
     * Makes the status bar transparent with light icons and publishes the stored sign's name
     * through LabelHolder before the pager is wired up.
     */
    private void initViewPager() {
        com.gyf.barlibrary.ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init();
        zodiacRepository = HomeItemFactory.getInstance();
        LabelHolder.setLabel(zodiacRepository.getZodiacBean(AppSettings.getZodiacId()).getName());

        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setSlide(false);
        // A limit of 3 is at least getCount() - 1, so all three pages stay alive once created and
        // tab switches do not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // The bottom bar drives the pager: each tab change jumps straight to the same index
        // without a scroll animation.
        mTabLayout.setTabChangeListener(new BottomSwitchTabLayout.TabChangeListener() {
            @Override
            public void onTabChanged(int index) {
                mViewPager.setCurrentItem(index, false);
            }
        });
        mTabLayout.setCurrentTab(tabHome);
    }




    /**
     * fragmentSource is cleared after reporting, so one entry source is counted by at most one of
     * the settings, reading or leave events.
     */
    public void openSettings() {
        SettingActivity.start(this);
        if (!TextUtils.isEmpty(fragmentSource)) {
            SubscribeStats.reportRaw("mainpage_" + fragmentSource + "_clicksetting");
            fragmentSource = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckRedDotEvent(CheckRedDotEvent event) {
    }

    void showHomeTab() {
        mTabLayout.setCurrentTab(tabHome);
    }

    /**
     * Selects the article page and remembers that the reading tab was used; a user with more than
     * two uses (count 3 or more) is marked for the reading guide.
     */
    public void showReadingTab() {
        mTabLayout.setCurrentTab(tabArticle);
        AppSettings.setClickedReadTab(true);

        if (AppSettings.getUsrFunCount() > 2) {
            PrefsHelper.getDefault().putBoolean("NEED_GUIDE_READING", true);
        }
        if (!TextUtils.isEmpty(fragmentSource)) {
            SubscribeStats.reportRaw("mainpage_" + fragmentSource + "_clickreading");
            fragmentSource = null;
        }
    }


    private void resetFragmentState() {
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Both run on every resume, update check first; the boolean from checkPendingDialogs is
        // ignored.
        showPromoDialog();
        checkPendingDialogs();

    }

    /**
     * Clears the whole task and restarts at SplashActivity, so no earlier screens remain on the
     * back stack.
     */
    @Override
    protected void onAccountInvalid() {
        finish();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Consumes one-shot flags left by the report flow. After a return from a report, the rate
     * dialog is tried only if the report did not already show one. Otherwise a stored report type
     * of 0 or more is read once and passed to maybeShowRateDialog. Returns true only when
     * tryShowRateDialog does.
     */
    private boolean checkPendingDialogs() {
        if (AppSettings.isReturnAfterReportShowed()) {
            AppSettings.setReturnAfterReportShowed(false);
            if (AppSettings.isRateShowedInReport()) {
                AppSettings.setRateShowedInReport(false);
                return false;
            } else {
                if (AppSettings.isRateConditionMet()) {
                    return RateDialogHelper.tryShowRateDialog(this, "ACTION_USE_FUNC", new RateDialogHelper.Callback() {
                        @Override
                        public void onRateFinished() {
                        }
                    });
                }
            }
        } else {
            if (AppSettings.getReportType() >= 0) {
                int reportType = AppSettings.getReportType();
                // Reset to -1 before showing, so the same report type is not handled again on the
                // next resume.
                AppSettings.setReportType(-1);
                maybeShowRateDialog(reportType);
                // Cleared after maybeShowRateDialog, which reads isShowObtainVipDialog; clearing
                // them first would keep the VIP dialog from showing.
                AppSettings.setShowAdvanceDialog(false);
                AppSettings.setShowObtainVipDialog(false);
            }

        }
        return false;
    }

    /**
     * VIP users and a missing strategy config get nothing. Rate type 2 shows ObtainVipDialog for
     * the given feature type when the show flag is set, the feature was never rated and
     * RegionManager allows it; every other rate type, including 0, does nothing. Example: type 3
     * under rate type 2 reports VIPguide, show, beauty.
     */
    private void maybeShowRateDialog(int type) {
        if (!PurchaseEntitlements.hasVipAccess()) {
            RateNewStrategyBean.RateNewStrategyBeanConfig rateNewStrategyBeanConfig = (RateNewStrategyBean.RateNewStrategyBeanConfig) com.mirerel.facesecret.strategy.EventBus.getInstance().getConfig(23, RateNewStrategyBean.class);
            if (rateNewStrategyBeanConfig == null) {
                return;
            }
            int rateType = rateNewStrategyBeanConfig.getRateType();
            switch (rateType) {
                case 0:
                    break;
                case 2:
                    if (AppSettings.isShowObtainVipDialog() && !AppSettings.isFunEverRated() && AppSettings.isShowObtainVipDialog()) {
                        if (RegionManager.getInstance().isAllowed()) {
                            // A failure while showing is caught and printed so onResume carries
                            // on; the rated-today count is set to 3 only when show returns
                            // normally.
                            try {
                                ObtainVipDialog obtainVipDialog = ObtainVipDialog.newInstance(type);
                                obtainVipDialog.show(getSupportFragmentManager().beginTransaction(), "ObtainVipDialog");
                                AppSettings.setHasRatedTodayNumber(3);
                                EventTracker.report(new String[]{"VIPguide", "show", getFunctionName(type)});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * The UpdateUtil is created once and reused, so a dialog already on screen is detected and not
     * shown twice.
     */
    private void showPromoDialog(){
        if(dialog == null){
            dialog = new UpdateUtil(this);
        }
        if (!dialog.isDialogShowing() && !isFinishing()) {
           dialog.checkAndShow();
        }
    }

    /**
     * Called by RegionManager after a refresh; re-reads the flags so later code sees the new
     * config.
     */
    @Override
    public void onRefresh() {
        loadConfigFlags();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Undoes onCreate's setup: EventBus registration, the ImmersionBar state and the RegionManager
     * listener, and cancels pending HTTP requests, then reports the session stats.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HttpClient.getInstance().cancelAll();
        com.gyf.barlibrary.ImmersionBar.with(this).destroy();
        reportReadingStats();
        if(recommendArticle != null){
            recommendArticle = null;
        }
        RegionManager.getInstance().removeListener(this);
    }

    /**
     * Example: destroyed 45 s after onCreate tracks readtime or unreadtime with "[30,60)"; the
     * separate time event for accumulated reading is sent only when USR_READING_FUN is set.
     */
    private void reportReadingStats() {
        long readMs = System.currentTimeMillis() - createTime;
        String readTimeEventName = formatDuration(readMs);
        String readTypeEvent = PrefsHelper.getDefault().getBoolean("USR_READING_FUN")
                ? "readtime" : "unreadtime";

        EventTracker.track("Reading", readTypeEvent, readTimeEventName);

        if (PrefsHelper.getDefault().getBoolean("USR_READING_FUN")) {
            String readEvent = formatDuration(readingElapsedMs);
            EventTracker.track("Reading", "time", readEvent);
            // Reset after reporting so the next total starts from zero; without the preference the
            // static total keeps growing.
            readingElapsedMs = 0;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZodiacSelect(ZodiacSelectEvent event) {
        LabelHolder.setLabel(zodiacRepository.getZodiacBean(event.getZodiacId()).getName());
        // Compared before setZodiacId overwrites the stored sign, so lucky numbers are regenerated
        // only on a real change and picking the same sign keeps them.
        if (event.getZodiacId() != AppSettings.getZodiacId()) {
            SplashActivity.generateLuckyNumbers();
        }
        AppSettings.setZodiacId(event.getZodiacId());
        AppSettings.markHoroscopeSelected();
        // The old result is cleared and any running request cancelled before a fresh request is
        // made.
        HoroscopeRequestDataManager.getInstance().clearResult();
        HoroscopeRequestDataManager.getInstance().cancelRequest();
        HoroscopeRequestDataManager.getInstance().requestHoroscope(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeErrorRetry(RetryClickEvent event) {
        // Requests again without clearing the previous result or cancelling a running request.
        HoroscopeRequestDataManager.getInstance().requestHoroscope(false);
    }

    public static void startSimple(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4008) {
            // grantResults holds one result per entry of permissions, at the same index.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String per = permissions[i];
                    per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jump2ArticleTab(ArticleTabEvent event) {
        // Selects the article tab as showReadingTab does, but without its flag and stats updates.
        mTabLayout.setCurrentTab(tabArticle);
    }

    /**
     * The size bits of screenLayout are 3 for SCREENLAYOUT_SIZE_LARGE and 4 for XLARGE, so both
     * count as a pad, while small and normal screens do not.
     */
    private boolean isPadScreen() {
        int large = 3;
        return ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= large);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccessMessage(SubscribeSuccessEvent messageEvent) {
        PrefsHelper.getDefault().putBoolean("LUCK_PUSH_ON", false);
        PrefsHelper.getDefault().putBoolean("TOMORROW_PUSH_ON", false);
        PrefsHelper.getDefault().putBoolean("TODAY_PUSH_ON", false);
        PrefsHelper.getDefault().putBoolean("DAILY_FACE_REPORT_PUSH_ON", false);
    }

    public void setFragmentSource(String source) {
        fragmentSource = source;
    }

    public String getFragmentSource() {
        return fragmentSource;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leave is reported only when ConfigHelper is enabled; the source is then cleared so a
        // later stop does not report it again.
        if (!TextUtils.isEmpty(fragmentSource) && ConfigHelper.getInstance().isEnabled()) {
            SubscribeStats.reportRaw("mainpage_" + fragmentSource + "_leave");
            fragmentSource = null;
        }
    }

    /**
     * Runs on a ThreadPool thread from onCreate. The body carries the article type plus signed
     * parameters; a JSONException is only printed and the type is then left out.
     */
    private void loadRecommendArticle() {
        String TAG = "RecommentActicleContainer";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", articleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SignUtils.addLegacySignedParams(jsonObject);
        // Retries once; cached data is keyed by type and kept for 600000 ms (10 minutes), and
        // IF_NONE_CACHE_REQUEST serves the cache when present and goes to the network otherwise.
        PostRequest<ArticleBean> getCall = HttpClient.<ArticleBean>post("http://articles.example/api/articleByType")
                .retryCount(1)
                .tag(TAG)
                .upJson(jsonObject)
                .cacheKey("ArticleRecommend" + articleType)
                .cacheTime(600000L)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);

        getCall.execute(new JsonCallback<ArticleBean>() {
            @Override
            public void onStart(Request<ArticleBean, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onSuccess(Response<ArticleBean> response) {
                ArticleBean articleBean = response.body();
                if ((articleBean != null) && articleBean.isSuccess() && (articleBean.getData() != null)) {
                    List<ArticleBean.ArticleDataBean> articleDataList = articleBean.getData();
                    // With recommendCount 1 the list needs at least one article; an empty list
                    // leaves recommendArticle unchanged.
                    if (articleDataList.size() < recommendCount) return;
                    Random random = new Random();
                    int i = 0;
                    int previousIndex = -1;

                    // Picks recommendCount articles, never the same index twice in a row
                    while (i < recommendCount) {

                        int index = random.nextInt(articleDataList.size());
                        if (index == previousIndex) {
                            continue;
                        }

                        // Each pick overwrites recommendArticle, so only the last of
                        // recommendCount picks is kept; with a list of 5 a pick is an index from 0
                        // to 4.
                        recommendArticle =articleDataList.get(index);
                        i++;
                        previousIndex = index;
                    }


                } else {
                    // A failed or empty response removes the cached entry, so the next call goes
                    // to the network instead of reusing it.
                    CacheCleaner.getInstance().remove("ArticleRecommend" + articleType);
                }
            }

            // Cached responses go through the same checks and picking as network ones.
            @Override
            public void onCacheSuccess(Response<ArticleBean> response) {
                onSuccess(response);
            }

            @Override
            public void onError(Response<ArticleBean> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * Relays the header's visibility as a TabShowEvent for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabHideEvent(HeaderVisibilityEvent event) {
        EventBus.getDefault().post(new TabShowEvent(event.isVisible()));
    }

    /**
     * Maps a feature type code to its tracking label; a code with no case, such as 8, gives an
     * empty string.
     */
    private String getFunctionName(int type) {
        String functionName = "";

        switch (type) {

            case 16:
                functionName = "young";
                break;
            case 1:
                functionName = "aging";
                break;
            case 3:
                functionName = "beauty";
                break;
            case 2:
                functionName = "baby";
                break;
            case 5:
                functionName = "predictor";
                break;
            case 6:
                functionName = "faceCons";
                break;
            case 4:
                functionName = "ethnicity";
                break;
            case 15:
                functionName = "past";
                break;
            case 14:
                functionName = "gender";
                break;
            case 7:
                functionName = "eox";
                break;
        }

        return functionName;
    }

    /**
     * Buckets milliseconds into a label with exclusive upper bounds: 2999 gives "[0,3)", 3000
     * gives "[3,10)s", 45000 gives "[30,60)" and 120000 gives "[1,3)". Anything from 30 minutes up
     * gives "[30)".
     */
    private String formatDuration(long durationMs) {
        if (durationMs < 3 * 1000) {
            return "[0,3)";
        } else if (durationMs < 10 * 1000) {
            return "[3,10)s";
        } else if (durationMs < 30 * 1000) {
            return "[11,30)";
        } else if (durationMs < 60 * 1000) {
            return "[30,60)";
        } else if (durationMs < 3 * 60 * 1000) {
            return "[1,3)";
        } else if (durationMs < 10 * 60 * 1000) {
            return "[3,10)";
        } else if (durationMs < 30 * 60 * 1000) {
            return "[10,30)";
        } else {
            return "[30)";
        }
    }

    /**
     * Position 0 returns the homeFragment field, while positions 1 and 2 get new instances.
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
     * position, so fragments restored by the manager are reused.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case tabHome:
                    return homeFragment;
                case tabFeature:
                    return new SecondPageFragment();
                case tabArticle:
                default:
                    return new ArticleListFragment();
            }
        }

        @Override
        public int getCount() {
            // Matches the three tab constants used in getItem.
            return 3;
        }

    }


}
