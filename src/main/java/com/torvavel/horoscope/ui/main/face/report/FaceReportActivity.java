/*
 * Shows one face-feature report and keeps sample results behind VIP. onCreate reads the result
 * bean and the extras, builds the matching ReportLogic, then draws the report, sets the VIP views
 * and adds recommendation cards. A missing bean, a missing ScanInfo or an unknown type closes the
 * screen at once. While locked, purchase and VIP-change events from EventBus, or a granted reward
 * ad, lead to unlockReport, which hands control back to the scan or baby flow that made the
 * sample. Share and save write the captured report picture on a background thread and open the
 * share dialog on the main thread.
 */
package com.torvavel.horoscope.ui.main.face.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.b1.b2.b3.StringDecoder;
import com.gyf.barlibrary.ImmersionBar;
import com.mirerel.facesecret.ads2.RewardAdController;
import com.mirerel.facesecret.billing2.ProductCatalog;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.dialog.ShareDialog;
import com.mirerel.facesecret.event.BabyContinueEvent;
import com.mirerel.facesecret.event.BabyInputEvent;
import com.mirerel.facesecret.event.SubscribeSuccessEvent;
import com.mirerel.facesecret.event.VipChangedEvent;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.settings.AppSettings;
import com.ox.component.utils.thread.ThreadPool;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.FaceDetectBeanV4;
import com.torvavel.horoscope.bean.face.AgeCameraResultBean;
import com.torvavel.horoscope.bean.face.BabyPredicResultBean;
import com.torvavel.horoscope.bean.face.BaseFaceResultBean;
import com.torvavel.horoscope.bean.face.BeautyContestResultBean;
import com.torvavel.horoscope.bean.face.DailyFaceResultBean;
import com.torvavel.horoscope.bean.face.EthnicityNewResultBean;
import com.torvavel.horoscope.bean.face.FuturePredictorResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.BitmapBean;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.subscribe.ui.FeatureASubscribeView;
import com.torvavel.horoscope.ui.main.bean.ScanInfoBean;
import com.torvavel.horoscope.ui.main.face.BabyInfoInputActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.ScanningActivity;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.AgeCameraReportLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.BabyPredictReportLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.BeautyContestReportLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.DailyFaceReportLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.EthnicityReportLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.ExoticBlendLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.FutureReportPage;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.GenderSwitchReportLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.PreviousLifeReportPage;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.RejuvenationShutterLogic;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.ReportLogic;
import com.torvavel.horoscope.ui.oldify.OldifyDecorationContainer;
import com.torvavel.horoscope.ui.rateGuide.WatchAdDialog;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.StorageUtils;
import com.torvavel.horoscope.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Report screen of the face features. The result bean's type picks the ReportLogic that draws the
 * report into rl_content. A sample result (one opened with a ScanInfoBean, partner images or a baby
 * event) stays under the VIP mask until the user has VIP access; unlocking then runs the real
 * request again and closes this screen.
 */
public class FaceReportActivity extends XActivity implements ReportLogic.OnItemClickListener {

    /**
     * Kept report pictures: the daily face copy and images saved from the report.
     */
    public static final String albumDir = StorageUtils.photoDir;

    /**
     * Intent keys shared by createIntent, the start helpers and onCreate; a key renamed in one
     * place and not the others reads back as null or 0.
     */
    private static final String EXTRA_RESULT = "EXTRA_RESULT";
    private static final String EXTRA_SCAN_INFO = "EXTRA_SCAN_INFO";
    private static final String EXTRA_FROM = "EXTRA_FROM";
    private static final String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
    private static final String EXTRA_SCAN_INFO_BEAN = "EXTRA_SCAN_INFO_BEAN";
    private static final String EXTRA_YOUR_IMG = "EXTRA_YOUR_IMG";
    private static final String EXTRA_PARTNER_IMG = "EXTRA_PARTNER_IMG";
    private static final String EXTRA_IMG_KEY = "EXTRA_IMG_KEY";
    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    private static final String EXTRA_EVENT_FROM = "EXTRA_EVENT_FROM";

    /**
     * Entrance of the paywall opened from the mask: the feature-trial entrance.
     */
    private static final int SUBSCRIBE_ENTRANCE = 116;
    /**
     * Report types offered as recommendation cards; buildItemList has its own card for each.
     */
    private static final int[] RECOMMEND_TYPES = {1, 4, 5, 6};
    /**
     * Used both as menu item ids and in onOptionsItemSelected to tell the two actions apart.
     */
    private static final int MENU_SHARE = 1;
    private static final int MENU_SAVE = 2;

    @Bind(R.id.rl_content)
    RelativeLayout mScreenView;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.cl_vip_mask)
    View mViewVipMask;
    @Bind(R.id.iv_vip_mask)
    ImageView mIvVipShadow;
    @Bind(R.id.iv_close)
    View mViewClose;
    @Bind(R.id.iv_close_white)
    View mViewCloseWhite;
    @Bind(R.id.title_recommend)
    TextView mTitleRecommend;
    @Bind(R.id.oldify_decoration_container)
    OldifyDecorationContainer mDecorationView;
    @Bind(R.id.render_parent)
    ViewGroup mRenderParent;
    @Bind(R.id.subscribe_view)
    FeatureASubscribeView mASubscribeView;
    @Bind(R.id.btn_vip_continue)
    TextView mBtnVipContinue;
    @Bind(R.id.tv_face_report_for_title)
    TextView mFaceReportTitle;
    @Bind(R.id.tv_subscribe_tips)
    TextView mTvSubscribeTips;
    @Bind(R.id.container_blur_future)
    View mContainerBlurFuture;
    @Bind(R.id.ll_template)
    LinearLayout llTemplate;
    @Bind(R.id.empty_view)
    View mEmptyView;

    /**
     * Null only when onCreate found no usable bean, and in that case the screen finishes before
     * using it.
     */
    private ReportLogic reportLogic;
    /**
     * Copied from reportLogic.getType() so that the views, settings, sharing and ads can use the
     * type without casting.
     */
    private int reportType;
    /**
     * The from value 99 marks a reopened saved daily face result; it is also passed on to
     * BabyInfoInputActivity on unlock.
     */
    private int from;
    private int requestCode;
    /**
     * Non-null when a scan screen opened a sample; unlockReport reruns that scan with its paths,
     * face rect, from value and, for some actions, the birthday and name.
     */
    private ScanInfoBean scanInfoBean;
    private String yourImagePath;
    private String partnerImagePath;
    private String imageKey;
    /**
     * A non-null babyAction marks a sample; babyEventFrom then chooses which baby event
     * unlockReport posts.
     */
    private String babyAction;
    private String babyEventFrom;
    /**
     * True while a sample result is shown to a user without VIP access.
     */
    private boolean locked;
    /**
     * True when this report was opened unlocked by a one-time VIP, which closing it uses up.
     */
    private boolean usesOneTimeVip;
    /**
     * Created only for a locked report, so every lifecycle call checks it for null first.
     */
    private RewardAdController rewardAdHelper;
    /**
     * Set from outside through setRewardPending; both reward callbacks act only while it is true
     * and clear it first, so a repeated callback does nothing.
     */
    private boolean rewardPending;

    public static void start(Activity activity, BaseFaceResultBean bean, ScanInfo scanInfo, int requestCode, int from) {
        // The request code is both stored as an extra and used for the result, so it can be handed
        // on to BabyInfoInputActivity.
        activity.startActivityForResult(createIntent(activity, bean, scanInfo, requestCode, from), requestCode);
    }

    public static void startWithScanBean(Activity activity, BaseFaceResultBean bean, ScanInfo scanInfo, int requestCode, int from, ScanInfoBean scanInfoBean) {
        Intent intent = createIntent(activity, bean, scanInfo, requestCode, from);
        intent.putExtra(EXTRA_SCAN_INFO_BEAN, scanInfoBean);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithSpecialScan(Activity activity, ScanInfoBean scanInfoBean, BaseFaceResultBean bean, ScanInfo scanInfo, int requestCode, int from) {
        // Same as startWithScanBean with the arguments in another order.
        startWithScanBean(activity, bean, scanInfo, requestCode, from, scanInfoBean);
    }

    /**
     * A baby result built without the request; the two paths and the key are what the baby info
     * form needs once the user unlocks it.
     */
    public static void startWithImages(Activity activity, BabyPredicResultBean bean, ScanInfo scanInfo, String yourImg, String partnerImg, String key, int requestCode, int from) {
        Intent intent = createIntent(activity, bean, scanInfo, requestCode, from);
        intent.putExtra(EXTRA_YOUR_IMG, yourImg);
        intent.putExtra(EXTRA_PARTNER_IMG, partnerImg);
        intent.putExtra(EXTRA_IMG_KEY, key);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A baby result built without the request; on unlock the caller gets BabyInputEvent
     * ("ACTION_BABY_SHOW_INPUT_DIALOG") or BabyContinueEvent (otherwise).
     */
    public static void startWithBabyEvent(Activity activity, BabyPredicResultBean bean, ScanInfo scanInfo, int requestCode, int from, String action, String eventFrom) {
        Intent intent = createIntent(activity, bean, scanInfo, requestCode, from);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_EVENT_FROM, eventFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Activity activity, BaseFaceResultBean bean, ScanInfo scanInfo, int requestCode, int from) {
        // Shared by all start helpers; bean and scanInfo are Parcelable, so the report screen gets
        // rebuilt copies.
        Intent intent = new Intent(activity, FaceReportActivity.class);
        intent.putExtra(EXTRA_RESULT, bean);
        intent.putExtra(EXTRA_SCAN_INFO, scanInfo);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_report);
        ButterKnife.bind(this);
        // Registered before any early finish; onDestroy unregisters in every case, including when
        // the logic was null.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        BaseFaceResultBean bean = intent.getParcelableExtra(EXTRA_RESULT);
        ScanInfo scanInfo = intent.getParcelableExtra(EXTRA_SCAN_INFO);
        from = intent.getIntExtra(EXTRA_FROM, 0);
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
        scanInfoBean = intent.getParcelableExtra(EXTRA_SCAN_INFO_BEAN);
        yourImagePath = intent.getStringExtra(EXTRA_YOUR_IMG);
        partnerImagePath = intent.getStringExtra(EXTRA_PARTNER_IMG);
        imageKey = intent.getStringExtra(EXTRA_IMG_KEY);
        babyAction = intent.getStringExtra(EXTRA_ACTION);
        babyEventFrom = intent.getStringExtra(EXTRA_EVENT_FROM);

        // Returns null for a missing bean, missing ScanInfo or an unknown type, and the screen
        // then closes without setting a result.
        reportLogic = createReportLogic(bean, scanInfo);
        if (reportLogic == null) {
            finish();
            return;
        }
        reportType = reportLogic.getType();
        // Example: a report opened with startWithImages has a non-null yourImagePath, so it is a
        // sample; without VIP access it opens locked.
        boolean sample = scanInfoBean != null || yourImagePath != null || babyAction != null;
        locked = sample && !PurchaseEntitlements.hasVipAccess();
        // Decided once at open; a report that opens locked leaves this false, so onDestroy clears
        // the one-time VIP only for a report it actually opened.
        usesOneTimeVip = !locked && AppSettings.isOneTimeVip();

        // showReport runs before updateVipViews so the mask is laid over a report that already
        // exists; updateVipViews also rebuilds the menu for the locked state.
        initViews();
        showReport();
        updateVipViews();
        addRecommendCards();
        // A report shown is a feature used today; home offers the VIP-for-a-rating dialog for it.
        AppSettings.incrementUseFunCount();
        // Records which feature was just shown and sets both dialog flags for later screens.
        AppSettings.setReportType(reportType);
        AppSettings.setShowObtainVipDialog(true);
        AppSettings.setShowAdvanceDialog(true);

        // Only a locked report offers the reward ad, so only it gets the controller.
        if (locked) {
            rewardAdHelper = new RewardAdController(this, StringDecoder.decode(""), StringDecoder.decode(""));
            rewardAdHelper.setCallback(rewardCallback);
        }
    }

    /**
     * Each case casts the bean to the class its type names; a bean whose type and class disagree
     * throws ClassCastException. The last three logics also get this activity through setActivity.
     */
    private ReportLogic createReportLogic(BaseFaceResultBean bean, ScanInfo scanInfo) {
        if (bean == null || scanInfo == null) {
            return null;
        }
        switch (bean.getType()) {
            case BaseFaceResultBean.REPORT_TYPE_AGECAMERA:
                return new AgeCameraReportLogic((AgeCameraResultBean) bean, scanInfo);
            case BaseFaceResultBean.REPORT_TYPE_BABYPREDICT:
                return new BabyPredictReportLogic((BabyPredicResultBean) bean, scanInfo);
            case BaseFaceResultBean.REPORT_TYPE_BEAUTYCONTEST:
                return new BeautyContestReportLogic((BeautyContestResultBean) bean, scanInfo);
            case BaseFaceResultBean.REPORT_TYPE_ETHNICITY:
                return new EthnicityReportLogic((EthnicityNewResultBean) bean, scanInfo);
            case BaseFaceResultBean.REPORT_TYPE_FUTUREPREDICTOR:
                return new FutureReportPage((FuturePredictorResultBean) bean, scanInfo);
            case BaseFaceResultBean.REPORT_TYPE_DAILY_FACE:
                return new DailyFaceReportLogic((DailyFaceResultBean) bean, scanInfo);
            case BaseFaceResultBean.REPORT_TYPE_EXOTIC_BLEND:
                // Exotic blend reuses the age camera bean class with its own logic.
                return new ExoticBlendLogic((AgeCameraResultBean) bean, scanInfo);
            case BaseFaceResultBean.REPORT_TYPE_GENDER_SWITCH: {
                GenderSwitchReportLogic logic = new GenderSwitchReportLogic((FaceDetectBeanV4) bean, scanInfo);
                logic.setActivity(this);
                return logic;
            }
            case BaseFaceResultBean.REPORT_TYPE_PREVIOUS_LIFE: {
                PreviousLifeReportPage logic = new PreviousLifeReportPage((FaceDetectBeanV4) bean, scanInfo);
                logic.setActivity(this);
                return logic;
            }
            case BaseFaceResultBean.REPORT_TYPE_REJUVENATION_SHUTTER: {
                RejuvenationShutterLogic logic = new RejuvenationShutterLogic((FaceDetectBeanV4) bean, scanInfo);
                logic.setActivity(this);
                return logic;
            }
            default:
                return null;
        }
    }

    private void initViews() {
        // The toolbar's own title is blanked so that only tv_title shows the report name.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mTvTitle.setText(reportLogic.getTitleRes());
        mFaceReportTitle.setText(reportLogic.getTitleRes());
        FontManager.applyAvenirHeavyAll(mTvTitle, mFaceReportTitle, mTitleRecommend);
    }

    private void showReport() {
        View reportView = reportLogic.createView(mScreenView);
        // Index 0 makes the report the first child of rl_content, drawn beneath the views the
        // layout already holds.
        mScreenView.addView(reportView, 0);
        if (reportLogic instanceof AgeCameraReportLogic) {
            ((AgeCameraReportLogic) reportLogic).showDefaultAge();
        } else if (reportLogic instanceof ExoticBlendLogic && !locked) {
            ((ExoticBlendLogic) reportLogic).showContent();
        } else if (reportLogic instanceof DailyFaceReportLogic) {
            // from 99 reopens the saved result; a sample result is never kept.
            ((DailyFaceReportLogic) reportLogic).setShouldSave(from != 99 && !locked);
        }
        // Runs for every type, after the type-specific setup above, so the daily face logic knows
        // whether to save before persisting.
        reportLogic.persistReport();
    }

    /**
     * Shows the mask, its buttons and the subscribe view only while the report is locked.
     */
    private void updateVipViews() {
        // One value drives the mask, the subscribe view and the white close button, and the dark
        // close button is shown only in the opposite state.
        int lockedVisibility = locked ? View.VISIBLE : View.GONE;
        mViewVipMask.setVisibility(lockedVisibility);
        mASubscribeView.setVisibility(lockedVisibility);
        mViewCloseWhite.setVisibility(lockedVisibility);
        mViewClose.setVisibility(locked ? View.GONE : View.VISIBLE);
        // Extra locked overlays exist only for the future, exotic blend and age camera types;
        // every other type hides them.
        mContainerBlurFuture.setVisibility(locked && reportType == BaseFaceResultBean.REPORT_TYPE_FUTUREPREDICTOR ? View.VISIBLE : View.GONE);
        llTemplate.setVisibility(locked && reportType == BaseFaceResultBean.REPORT_TYPE_EXOTIC_BLEND ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_age_demo2).setVisibility(locked && reportType == BaseFaceResultBean.REPORT_TYPE_AGECAMERA ? View.VISIBLE : View.GONE);
        // The free-days tip appears only while locked and only when ShowRules allows tips for this
        // entrance.
        if (locked && ShowRules.getInstance().isShowTips(SUBSCRIBE_ENTRANCE)) {
            String freeDays = ProductCatalog.getFreeDaysText(ShowRules.getInstance().getShowTime());
            mTvSubscribeTips.setText(String.format(getString(R.string.vip_feature_tip), freeDays));
            mTvSubscribeTips.setVisibility(View.VISIBLE);
        } else {
            mTvSubscribeTips.setVisibility(View.GONE);
        }
        // Rebuilds the options menu so that share and save appear once the report unlocks.
        supportInvalidateOptionsMenu();
    }

    /**
     * One card (buildItemList shows the first of two types) for another feature, below the
     * recommend title.
     */
    private void addRecommendCards() {
        // Takes the first two recommend types that differ from this report's type. Example:
        // reportType 4 gives [1, 5]; a type that is not in the array gives [1, 4].
        List<Integer> types = new ArrayList<>();
        for (int type : RECOMMEND_TYPES) {
            if (type != reportType && types.size() < 2) {
                types.add(type);
            }
        }
        // The listener is set before the cards are built so that card clicks reach onItemClick.
        reportLogic.setListener(this);
        LinearLayout cards = reportLogic.buildItemList(mScreenView, types);
        ViewGroup parent = (ViewGroup) mTitleRecommend.getParent();
        // Inserts the cards directly below the recommend title in the title's own parent.
        parent.addView(cards, parent.indexOfChild(mTitleRecommend) + 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onItemClick(int type) {
        String action = null;
        // Only four types map to a scan action; a click on any other type does nothing.
        switch (type) {
            case BaseFaceResultBean.REPORT_TYPE_AGECAMERA:
                action = "ACTION_AGE_CAMERA";
                break;
            case BaseFaceResultBean.REPORT_TYPE_ETHNICITY:
                action = "ACTION_ETHNIC";
                break;
            case BaseFaceResultBean.REPORT_TYPE_FUTUREPREDICTOR:
                action = "ACTION_PREDICT_FUTURE";
                break;
            case BaseFaceResultBean.REPORT_TYPE_DAILY_FACE:
                action = "ACTION_DAILY_FACE";
                break;
        }
        if (action != null) {
            FaceScanActivity.startAction(this, action);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A locked or missing report adds no items, so there is nothing to share or save.
        if (reportLogic == null || locked) {
            return super.onCreateOptionsMenu(menu);
        }
        if (reportLogic.isSaveable()) {
            // Order values 0 and 1 put save before share when both are shown.
            menu.add(Menu.NONE, MENU_SAVE, 0, "").setIcon(android.R.drawable.ic_menu_save)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (reportLogic.isShareable()) {
            menu.add(Menu.NONE, MENU_SHARE, 1, "").setIcon(android.R.drawable.ic_menu_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SHARE:
                shareReport(false);
                return true;
            case MENU_SAVE:
                shareReport(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the report picture (to albumDir when saving, else to the temp folder) off the main
     * thread, then offers it in the share sheet.
     */
    private void shareReport(final boolean save) {
        // The picture is captured on the main thread; only the file write moves to the background.
        final Bitmap bitmap = reportLogic.captureBitmap();
        if (bitmap == null) {
            ToastUtils.showToast(R.string.save_img_error);
            return;
        }
        String dir = save ? albumDir : StorageUtils.tempPhotoDir;
        // Example: a key of k gives <dir>/k_<current millis>.jpg, so repeated saves never
        // overwrite each other.
        final String path = dir + File.separator + reportLogic.getKey() + "_" + System.currentTimeMillis() + ".jpg";
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                final boolean saved = ImageFileUtil.saveBitmap(path, bitmap);
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!saved) {
                            ToastUtils.showToast(R.string.save_img_error);
                            return;
                        }
                        if (save) {
                            // Only saved files are scanned, so that the gallery lists them; temp
                            // files for sharing are not.
                            MediaScannerConnection.scanFile(FaceReportActivity.this, new String[]{path}, null, null);
                        }
                        // The file write may finish after the screen has closed, and a dialog must
                        // not be shown then.
                        if (isFinishing()) {
                            return;
                        }
                        BitmapBean bitmapBean = new BitmapBean();
                        bitmapBean.typeCode = reportType;
                        bitmapBean.path = path;
                        bitmapBean.label = reportLogic.getKey();
                        // The save flag is passed on so that the dialog knows whether the picture
                        // was kept in the album.
                        new ShareDialog(FaceReportActivity.this).show(bitmapBean, save);
                    }
                });
            }
        });
    }

    @OnClick(R.id.iv_vip_mask)
    public void onVipMaskClick() {
        // The mask behaves like the VIP button and opens the paywall at the same entrance.
        onVipBtnClick();
    }

    @OnClick({R.id.ll_template, R.id.container_vip_confirm, R.id.iv_age_demo2})
    public void onVipBtnClick() {
        SubscribeNavigator.launchSubscribe(SUBSCRIBE_ENTRANCE);
    }

    @OnClick(R.id.container_watch_ad)
    public void onWatchAdClick() {
        // The dialog gets the report key and type so it can handle the ad for this report.
        WatchAdDialog.newInstance(reportLogic.getKey(), reportType).show(getSupportFragmentManager(), "WatchAdDialog");
    }

    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        closeReport();
    }

    @OnClick(R.id.iv_close_white)
    public void onCloseWhiteClick() {
        closeReport();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as both close buttons, so a caller always receives RESULT_OK.
        closeReport();
    }

    /**
     * RESULT_OK tells a waiting caller (request code 8001) to close as well. Home reads the return
     * and, as this screen shows no rate prompt, may show its own.
     */
    private void closeReport() {
        // The first flag marks a return from a report and the second records that no rate prompt
        // was shown here.
        AppSettings.setReturnAfterReportShowed(true);
        AppSettings.setRateShowedInReport(false);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The reward adapter reports a granted reward through onCancelled (onRewarded leads to
     * notifyAdUnavailable); a failed load or the progress timeout ends in onFinished.
     */
    private final RewardAdController.RewardCallback rewardCallback = new RewardAdController.RewardCallback() {
        @Override
        public void onFinished() {
            // A failed load or a timeout only shows a toast; the report stays locked.
            if (rewardPending) {
                rewardPending = false;
                ToastUtils.showToast(R.string.reward_ad_load_failed);
            }
        }

        @Override
        public void onCancelled() {
            if (rewardPending) {
                rewardPending = false;
                // The one-time VIP is set before unlocking, so the screen that reruns the request
                // can see it.
                AppSettings.setOneTimeVip(true);
                unlockReport();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseSuccessEvent(SubscribeSuccessEvent event) {
        // Both events check the access again and act only while locked; locked is cleared on the
        // first unlock, so a duplicate event does nothing.
        if (locked && PurchaseEntitlements.hasVipAccess()) {
            unlockReport();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(VipChangedEvent event) {
        if (locked && PurchaseEntitlements.hasVipAccess()) {
            unlockReport();
        }
    }

    /**
     * The shown result is only a sample, so the real one is requested again by the screen that
     * made it, and this report closes without RESULT_OK so that screen stays.
     */
    private void unlockReport() {
        // Cleared first so that later events or callbacks cannot unlock twice.
        locked = false;
        // Precedence: scan sample, then baby event, then baby images; the first that applies
        // handles the unlock and finishes without RESULT_OK.
        if (scanInfoBean != null) {
            String action = scanInfoBean.getAction();
            if ("ACTION_DAILY_FACE".equals(action)) {
                // Daily face reruns with birthday and name, future prediction with birthday only,
                // and any other action with just the images, face rect and from value.
                ScanningActivity.startScanWithBirthdayAndName(this, action, scanInfoBean.getOutputPath(), scanInfoBean.getOutputPathNonCircle(),
                        scanInfoBean.getFaceRect(), scanInfoBean.getFrom(), scanInfoBean.getBirthday(), scanInfoBean.getFaceName());
            } else if ("ACTION_PREDICT_FUTURE".equals(action)) {
                ScanningActivity.startScanWithBirthday(this, action, scanInfoBean.getOutputPath(), scanInfoBean.getOutputPathNonCircle(),
                        scanInfoBean.getFaceRect(), scanInfoBean.getFrom(), scanInfoBean.getBirthday());
            } else {
                ScanningActivity.startScan(this, action, scanInfoBean.getOutputPath(), scanInfoBean.getOutputPathNonCircle(),
                        scanInfoBean.getFaceRect(), scanInfoBean.getFrom());
            }
            finish();
        } else if (babyAction != null) {
            // The event is chosen by the eventFrom extra, not by the action: only
            // "ACTION_BABY_SHOW_INPUT_DIALOG" there posts BabyInputEvent, and anything else posts
            // BabyContinueEvent.
            if ("ACTION_BABY_SHOW_INPUT_DIALOG".equals(babyEventFrom)) {
                EventBus.getDefault().post(new BabyInputEvent());
            } else {
                EventBus.getDefault().post(new BabyContinueEvent());
            }
            finish();
        } else if (yourImagePath != null) {
            // Hands both image paths, the key, the request code and the from value to the baby
            // info form.
            BabyInfoInputActivity.start(this, yourImagePath, partnerImagePath, imageKey, requestCode, from);
            finish();
        } else {
            // Otherwise the report stays open, and updateVipViews drops the mask and brings back
            // the menu.
            updateVipViews();
        }
    }

    public int getReportType() {
        return reportType;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Null unless the report opened locked.
     */
    public RewardAdController getRewardAdHelper() {
        return rewardAdHelper;
    }

    /**
     * Needs to be set to true before an ad is shown, or neither reward callback does anything.
     */
    public void setRewardPending(boolean rewardPending) {
        this.rewardPending = rewardPending;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the screen's resume and pause on to the ad controller when one exists.
        if (rewardAdHelper != null) {
            rewardAdHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardAdHelper != null) {
            rewardAdHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The immersion bar is released before super.onDestroy for this activity.
        ImmersionBar.with(this).destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (rewardAdHelper != null) {
            rewardAdHelper.onDestroy();
        }
        if (reportLogic instanceof GenderSwitchReportLogic) {
            ((GenderSwitchReportLogic) reportLogic).releaseActivity();
        }
        if (reportLogic != null) {
            // Cancels any HTTP request still tagged with this report's logic, so no reply arrives
            // for a closed screen.
            HttpClient.getInstance().cancelTag(reportLogic);
        }
        // A one-time VIP covers the one report it opened.
        if (usesOneTimeVip) {
            // Uses up the one-time VIP this report opened with, so it covers a single report.
            AppSettings.setOneTimeVip(false);
        }
    }
}
