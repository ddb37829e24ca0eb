/*
 * Drives the face-scan screen: it reads an action, image paths and a face rectangle from the
 * launching intent, shows the photo, and runs several animations while a face request runs or, for
 * users without VIP access on several actions, while a five-second timer runs before a report
 * built from fixed values opens. Detection replies reach faceCallback, which stores parsed beans
 * in shared fields; onAnimationEnd2 later reads them and opens FaceReportActivity with a
 * per-action report type. The userCancelled, animationDone and finished flags decide which late
 * callbacks may still touch the UI. Failures open a FaceScanDialog whose listeners retry or return
 * home.
 */
package com.torvavel.horoscope.ui.main.face;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.BaseResponseBean;
import com.torvavel.horoscope.bean.BirthdayBean;
import com.torvavel.horoscope.bean.DailyFaceInputBean;
import com.torvavel.horoscope.bean.DailyFaceResponseBean;
import com.torvavel.horoscope.bean.FaceDetectBeanV4;
import com.torvavel.horoscope.bean.face.AgeCameraFaceBean;
import com.torvavel.horoscope.bean.face.AgeCameraResultBean;
import com.torvavel.horoscope.bean.face.BabyPredicResultBean;
import com.torvavel.horoscope.bean.face.BaseFaceResultBean;
import com.torvavel.horoscope.bean.face.BaseFaceScanBean;
import com.torvavel.horoscope.bean.face.BeautyContestFaceBean;
import com.torvavel.horoscope.bean.face.CommonFaceBean;
import com.torvavel.horoscope.bean.face.DailyFaceResultBean;
import com.torvavel.horoscope.bean.face.EthnicityNewResultBean;
import com.torvavel.horoscope.bean.face.EthnicityResultBean;
import com.torvavel.horoscope.bean.face.FaceBaseCallback;
import com.torvavel.horoscope.bean.face.FaceDetectBean;
import com.torvavel.horoscope.bean.face.FuturePredictorResultBean;
import com.torvavel.horoscope.bean.face.FutureResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.bean.ScanInfoBean;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.AsyncTask;
import com.torvavel.horoscope.util.CenteredImageSpan;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.NumberUtils;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.util.StatusBarUtils;
import com.torvavel.horoscope.util.StorageUtils;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.ViewUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.function.ThrowingConsumer;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.rx.RxSchedulers;
import com.mirerel.facesecret.settings.AppSettings;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 扫描界面
 */
public class ScanningActivity extends XActivity
        implements
            ValueAnimator.AnimatorUpdateListener,
            View.OnClickListener,
            FaceScanAnimView.AnimationListener, FaceRequests.DoneCallback {

    /**
     * Tag passed to every LogFacade.info call in this class: request timing, the raw detection
     * reply, the scan-line start and the retry dialog type.
     */
    public static final String logTag = "ScanningActivity";
    
    /**
     * First face parsed from a detection reply in faceCallback.handleResult. onAnimationEnd2 casts
     * it to AgeCameraFaceBean for the age camera and exotic blend reports, so it must be set with
     * that type before the scan line ends.
     */
    private BaseFaceScanBean faceBean;
    /**
     * Report data built or parsed in handleResult for gender switch, previous life, rejuvenation
     * and ethnicity, then passed unchanged to FaceReportActivity by onAnimationEnd2.
     */
    private BaseFaceResultBean resultBean;
    /**
     * 淡入淡出时间
     */
    private final int animDuration = 500;
    /**
     * 1 你和朋友，0 你自己
     */
    private int mode;
    //通过intent  action 来区分是哪一个功能启动的
    private String action;
    /**
     * Path from EXTRA_OUTPUTPATH_YOU; loaded as faceBitmap in single mode and used as the top
     * photo when composeCoupleImage builds the two-person upload.
     */
    private String selfImagePath;
    /**
     * Read only in mode 1; composeCoupleImage draws it as the lower half of the stacked upload
     * image.
     */
    private String partnerImagePath;
    /**
     * Partner photo without the circle crop; shown in the partner scan view and handed to the baby
     * and beauty contest reports.
     */
    private String partnerImagePathNoCircle;
    /**
     * Photo without the circle crop; it is the displayed source bitmap and the single entry of the
     * image list passed to most reports.
     */
    private String imagePath;

    /**
     * Ratio of the scan view size to the source bitmap width, e.g. a 300 px view over a 1200 px
     * wide photo gives 0.25; it scales the displayed bitmap and, through getScaleRatio, the
     * landmark coordinates.
     */
    private float faceScale;
    /**
     * Read from EXTRA_FACE_RECT_YOU, copied into scanInfoBean and passed to compressFaceBitmap
     * with the face bitmap.
     */
    private RectF faceRect;
    private RectF faceRectPartner;
    // 提示文字
    private TextView tipText;
    // 返回按钮
    private ImageView quitButton;
    // 主图
    private FaceScanAnimView faceScanView;
    // partner图
    private FaceScanAnimView faceScanViewPartner;
    // 进度文字
    private TextView progressText;
    // 标题点动画
    private DotAnimationTextView titleDots;
    // title
    private TextView titleText;
    // 进度条
    private ProgressBar progressBar;
    // outter outer ring
    private ImageView ringOuter;
    // outter inner ring
    private ImageView ringInner;
    // core outer ring
    private ImageView ringOuter2;
    // core inner ring
    private ImageView ringInner2;

    // 进度条和提示框的layout
    private RelativeLayout progressLayout;
    // 主图所在layout
    private FrameLayout panelLayout;

    // 主臉圖片
    private Bitmap faceBitmap;
    // 主图
    private Bitmap sourceBitmap;
    // 合照图
    private Bitmap coupleBitmap;
    // 主臉圖片base64 string
    private String encodedSelfImage;
    // 合照图base64 string
    private String encodedCoupleImage;
    // 合照路径
    private String coupleImagePath;

    /**
     * Measured height of tipText after layout; the tip animation moves the old text up by this
     * distance while it fades and brings the new text in from the same distance below.
     */
    private int tipHeight;
    /**
     * Built once by startTipAnimation as a hide step followed by a show step; tipHandler restarts
     * it on each message 30.
     */
    private AnimatorSet tipAnimator;
    /**
     * Filled lazily by tipHandler from a string array on its first message, so it is null until
     * the first tip change.
     */
    private List<String> tips;
    /**
     * Index into tips of the tip being shown; set by tipHandler and then moved by advanceTipIndex
     * for actions other than the beauty contest.
     */
    private int tipIndex;
    /**
     * Index of the previously shown tip; -1 means none yet, so the first pick can never count as a
     * repeat in advanceTipIndex.
     */
    private int lastTipIndex = -1;
    /**
     * 上次设置的进度值
     */
    private int displayProgress;
    /**
     * Added to the secondary animator's value in onAnimationUpdate when that animator is the one
     * driving the displayed percentage.
     */
    private int progressOffset;
    /**
     * 固定动画过程的进度目标值
     */
    private int initialProgress;
    /**
     * 进度动画目标值
     */
    private int targetProgress = 100;
    private boolean pendingStart = true;
    /**
     * 取消了本次扫描
     */
    private boolean userCancelled;
    /**
     * 扫线动画已开始
     */
    private boolean animationDone;
    /**
     * Set in onDestroy; the detection and error callbacks check it so that a reply arriving after
     * the screen is gone opens no dialog or report.
     */
    private boolean finished;
    /**
     * 打开扫描界面的来源
     */
    private int sourceFrom;
    /**
     * Created once by startRingRotation and repeats forever, so onDestroy must cancel it
     * explicitly.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Counts the displayed percentage up to initialProgress over one second when the scan starts;
     * onProgress cancels it as soon as the scan line reports progress.
     */
    private ValueAnimator progressTicker;
    private ValueAnimator secondaryAnimator;
    /**
     * A value of -1 means neither compressFaceBitmap nor composeCoupleImage shrank the upload;
     * getScaleRatio tests for a positive value. Both methods write it, so it holds the factor of
     * the last image prepared.
     */
    private float scaleFactor = -1f; // down size factor, set when the image height is greater than 500px

    /**
     * Used by animateProgressTo; each call cancels the previous one, so only one of these runs at
     * a time.
     */
    private ValueAnimator progressAnimator;
    /**
     * Birthday and name from the launching intent, used by scheduleDailyFace to build its input
     * without asking the user.
     */
    private String birthday;
    private String userName;
    /**
     * Values last received in onDailyFaceInputFinish; they label the daily face report.
     */
    private String birthdayInput;
    private String nameInput;
    /**
     * Five-second timer subscriptions, one per timed report path; each is also passed to
     * addDisposable when scheduled and disposes itself when it fires.
     */
    private Disposable delayedReportTask;
    private Disposable dailyFaceTask;
    private Disposable futureTask;
    private Disposable directReportTask;
    /**
     * Created only for users without VIP access on the actions listed in initScanInfoBean; the
     * timed report paths open FaceReportActivity only while it is non-null.
     */
    private ScanInfoBean scanInfoBean;
    /**
     * Built in handleResult from getOutputPath and passed to the ethnicity and beauty contest
     * reports.
     */
    private ScanInfo scanInfo;
    /**
     * The two beauty contest faces, ordered top photo first by sortByY; onAnimationEnd2 reads
     * entries 0 and 1.
     */
    private List<BaseFaceScanBean> beautyFaces;

    /**
     * 停止扫描的回调
     */
    public FaceRequests.DoneCallback scanCancelCallback = new FaceRequests.DoneCallback() {
        // Same effect as onDone: marks the scan cancelled, which mutes the progress and end
        // callbacks, then stops the running animations.
        @Override
        public void onDone() {
            if (!userCancelled) {
                userCancelled = true;
            }
            stopAnimations();
        }
    };
    /**
     * Set just before a detection request starts; faceCallback logs the difference to
     * responseTimeMillis as the request time.
     */
    private long requestStartTime;
    private long responseTimeMillis;

    /**
     * Launches a single-photo scan: mode 0 with the photo paths, face rectangle and source code;
     * readIntentExtras reads the same keys back.
     */
    public static void startScan(Activity activity ,String action, String outputPath, String outputPathNonCircle,
                                 RectF faceRect, int from) {
        Intent intent = new Intent(activity,ScanningActivity.class);
        intent.putExtra("EXTRA_MODE", 0);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", outputPath);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", outputPathNonCircle);
        intent.putExtra("EXTRA_FACE_RECT_YOU", faceRect);
        intent.putExtra("EXTRA_FROM", from);
        activity.startActivity(intent);
    }

    /**
     * Same as startScan plus EXTRA_BIRTHDAY, which scheduleDailyFace later copies into its input
     * bean.
     */
    public static void startScanWithBirthday(Activity activity,String action, String outputPath, String outputPathNonCircle,
                                 RectF faceRect, int from,String birthday) {
        Intent intent = new Intent(activity,ScanningActivity.class);
        intent.putExtra("EXTRA_MODE", 0);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", outputPath);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", outputPathNonCircle);
        intent.putExtra("EXTRA_FACE_RECT_YOU", faceRect);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_BIRTHDAY", birthday);
        activity.startActivity(intent);
    }

    /**
     * Same as startScanWithBirthday plus EXTRA_NAME. None of the three launchers here sets mode 1,
     * so two-photo scans depend on an intent that carries EXTRA_MODE 1 and the partner extras.
     */
    public static void startScanWithBirthdayAndName(Activity activity,String action, String outputPath, String outputPathNonCircle,
                                                    RectF faceRect, int from,String birthday,String name) {
        Intent intent = new Intent(activity,ScanningActivity.class);
        intent.putExtra("EXTRA_MODE", 0);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU", outputPath);
        intent.putExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE", outputPathNonCircle);
        intent.putExtra("EXTRA_FACE_RECT_YOU", faceRect);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_BIRTHDAY", birthday);
        intent.putExtra("EXTRA_NAME",name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes right after
        // super.onCreate and before the layout is chosen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run first: the layout choice, bindViews, the tip text and initScanInfoBean all
        // depend on mode and action read here.
        readIntentExtras();
        // Only modes 0 and 1 set a layout; mode 1 uses the two-photo layout with a partner scan
        // view.
        if (mode == 0) {
            setContentView(R.layout.activity_scanning);
        } else if (mode == 1) {
            setContentView(R.layout.activity_scanning_two);
        }

        // Registration lets the input dialogs deliver DailyFaceInputBean, BirthdayBean and cancel
        // String events to the @Subscribe methods; onDestroy unregisters.
        EventBus.getDefault().register(this);

        bindViews();

        // 适配状态栏
        adjustStatusBarMargin();
        // loadImages already shows its own error dialog and logs the failure, so onCreate simply
        // stops here.
        if(!loadImages()){
            return;
        }

        // Checked before any request or timer starts; retrying from the dialog reruns
        // startScanByAction through retryListener.
        if (!isNetworkAvailable()) {
            showNoNetworkDialog();
            return;
        }

        /**
         * 开启人脸检测等操作
         */
        startScanByAction();

    }

    /**
     * VIP users always get real detection plus animations. Other users on age camera, ethnic,
     * rejuvenation, future, daily face, exotic blend and gender switch get a five-second timer
     * that opens a fixed report; the remaining actions still run real detection.
     */
    private void startScanByAction() {
        /**
         * 不管什么类型都先开启扫描动画
         */
        if(PurchaseEntitlements.hasVipAccess()){
            // Detection starts before the animations; if the reply arrives before the scan line
            // starts, handleResult can draw landmarks while animationDone is still false.
            startDetection();
            startScanAnimations();
        }else{
            // These three share scheduleDirectReport; showMockResult then picks the report by
            // action.
            if(action.equals("ACTION_AGE_CAMERA") || action.equals("ACTION_ETHNIC") || action.equals("ACTION_REJUVENATION_SHUTTER")){
                scheduleDirectReport();
            }else if(action.equals("ACTION_PREDICT_FUTURE")){
                schedulePredictFuture();
            }else if(action.equals("ACTION_DAILY_FACE")){
                scheduleDailyFace();
            }else if(action.equals("ACTION_EXOTIC_BLEND")){
                scheduleFakeReport(7);
            } else if (action.equals("ACTION_GENDER_SWITCH")) {
                scheduleGenderReport(14);
            }else {
                // Reached by baby, beauty contest and previous life actions, which have no timed
                // fixed report.
                startDetection();
                startScanAnimations();
            }
        }
    }

    /**
     * Plays the scan animations and, five seconds later on the io scheduler, builds an
     * AgeCameraResultBean of the given type and opens report type 16, or 17 for type 14; here it
     * is only called with 7, giving 16. Without scanInfoBean nothing opens and the screen stays.
     */
    private void scheduleFakeReport(int type) {
        startScanAnimations();
        delayedReportTask = Flowable.timer(5L, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.io()).subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The timer emits once; disposing first releases the subscription before
                        // the report is opened.
                        disposeDisposable(delayedReportTask);
                        AgeCameraResultBean resultBean = new AgeCameraResultBean();
                        resultBean.setType(type);
                        ScanInfo mScanInfo = new ScanInfo();
                        mScanInfo.setImgList(Arrays.asList(imagePath));
                        // Fixed sex value for this report; the gender path below uses a
                        // FaceDetectBeanV4 instead.
                        resultBean.sex = 1;
                        if (scanInfoBean != null) {
                            int reportType = 16;
                            // Worked case: type 14 gives report type 17, any other type keeps 16.
                            if (type == 14) {
                                reportType = 17;
                            }
                            FaceReportActivity.startWithScanBean(ScanningActivity.this,resultBean,mScanInfo,reportType,sourceFrom,scanInfoBean);
                            finish();
                        }
                    }
                });
        addDisposable(delayedReportTask);
    }

    /**
     * After five seconds on the io scheduler, feeds onDailyFaceInputFinish a bean built from the
     * intent's birthday and name, skipping the input dialog. For users without VIP access
     * scanInfoBean is set for this action, so that call ends in showDailyFaceReport.
     */
    private void scheduleDailyFace() {
        startScanAnimations();
        dailyFaceTask = Flowable.timer(5L, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.io())
                .subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        disposeDisposable(dailyFaceTask);
                        DailyFaceInputBean bean = new DailyFaceInputBean();
                        bean.setBirthday(birthday);
                        // String concatenation turns an absent EXTRA_NAME into the text null
                        // rather than a null reference.
                        bean.setName(userName+"");
                        // Called directly instead of through EventBus, so it runs on the timer's
                        // io thread rather than the main thread the subscription declares.
                        onDailyFaceInputFinish(bean);
                    }
                });

        addDisposable(dailyFaceTask);
    }

    /**
     * After five seconds on the io scheduler, opens the fixed future report with an empty
     * birthday, skipping the birthday dialog that onAnimationEnd2 shows on the real path.
     */
    private void schedulePredictFuture() {
        startScanAnimations();
        futureTask = Flowable.timer(5L, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.io())
                .subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        disposeDisposable(futureTask);
                        // An empty birthday is stored into scanInfoBean by
                        // showMockFuturePredictor.
                        showMockFuturePredictor("");
                    }
                });
        addDisposable(futureTask);
    }

    /**
     * Shared by age camera, ethnic and rejuvenation for users without VIP access; unlike the other
     * timers it observes on the main thread, so it can stop the animations before the report
     * opens.
     */
    private void scheduleDirectReport() {
        startScanAnimations();
        // Five seconds is the same delay used by every timed report path in this class.
        directReportTask = Flowable.timer(5L, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The animations are stopped on the main thread before the canned result
                        // is shown.
                        stopAnimations();
                        showMockResult();
                        disposeDisposable(directReportTask);
                    }
                });
        addDisposable(directReportTask);
    }

    /**
     * Like scheduleFakeReport but the report bean is a FaceDetectBeanV4 with gender female; called
     * with 14, so report type 17 opens.
     */
    private void scheduleGenderReport(int type) {
        startScanAnimations();
        delayedReportTask = Flowable.timer(5L, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.io()).subscribe(new ThrowingConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        disposeDisposable(delayedReportTask);
                        FaceDetectBeanV4 resultBean = new FaceDetectBeanV4();
                        resultBean.setType(type);
                        ScanInfo mScanInfo = new ScanInfo();
                        mScanInfo.setImgList(Arrays.asList(imagePath));
                        resultBean.gender = "female";
                        // As in the other timed paths, no report opens without scanInfoBean, which
                        // initScanInfoBean creates for this action only without VIP access.
                        if (scanInfoBean != null) {
                            int reportType = 16;
                            if (type == 14) {
                                reportType = 17;
                            }
                            FaceReportActivity.startWithScanBean(ScanningActivity.this,resultBean,mScanInfo,reportType,sourceFrom,scanInfoBean);
                            finish();
                        }
                    }
                });
        addDisposable(delayedReportTask);
    }

    /**
     * Builds a fixed result for the current action: age camera goes through reportAgeCamera as
     * report 13, rejuvenation opens report 19 with a FaceDetectBeanV4 of type 16, and every other
     * action reaching here, in practice ethnic, opens report 12.
     */
    private void showMockResult() {
        // The age camera result carries a fixed key, sex, ethnicity and rectangle string, and the
        // key is copied into ScanInfo.
        if (action.equals("ACTION_AGE_CAMERA")) {
            AgeCameraResultBean resultBean = new AgeCameraResultBean();
            resultBean.key = "11";
            resultBean.sex = 0;
            resultBean.ethnicity = "ASIAN";
            resultBean.rectangle = "192,114,279,279";

            ScanInfo info = new ScanInfo();
            info.setImgList(Arrays.asList(imagePath));
            info.setImgKey(resultBean.key);
            reportAgeCamera(resultBean, info);
        } else if (action.equals("ACTION_REJUVENATION_SHUTTER")) {
            // Rejuvenation report bean with type 16, ethnicity ASIAN and gender female; its
            // ScanInfo has an empty image key.
            FaceDetectBeanV4 ntb = new FaceDetectBeanV4();
            
            ScanInfo info = new ScanInfo();
            info.setImgList(Arrays.asList(imagePath));
            info.setImgKey("");

            // Report type 19 is opened through startWithSpecialScan, which also receives
            // scanInfoBean.
            ntb.setType(16);
            ntb.setEthnicity("ASIAN");
            ntb.setGender("female");
            if (scanInfoBean != null) {
                FaceReportActivity.startWithSpecialScan(this, scanInfoBean, ntb, info, 19, sourceFrom);
                finish();
            }
        } else {
            // Ethnicity result with code 0 and fixed shares.
            EthnicityNewResultBean ntb = new EthnicityNewResultBean();

            ntb.setCode(0);
            EthnicityNewResultBean.DataBean dataBean = new EthnicityNewResultBean.DataBean();
            dataBean.setRace("Asian");
            dataBean.setRatio("96.34");
            dataBean.setType("3");
            EthnicityNewResultBean.DataBean.EthnicityBean ethnicityBean = new EthnicityNewResultBean.DataBean.EthnicityBean();
            // The five shares 1.12 + 1.06 + 1.11 + 0.37 + 96.34 add up to 100.00, and the ratio
            // set above repeats the largest share.
            ethnicityBean.setHispanic("1.12");
            ethnicityBean.setCaucasian("1.06");
            ethnicityBean.setBlack("1.11");
            ethnicityBean.setOther("0.37");
            ethnicityBean.setAsian("96.34");
            dataBean.setEthnicity(ethnicityBean);

            HashMap<String,String> regionMap = new HashMap<>();
            regionMap.put("東南亞","0.29");
            regionMap.put("東南亞","0.29");
            dataBean.setRegion(regionMap);
            ntb.setData(dataBean);
            ScanInfo info = new ScanInfo();
            info.setImgList(Arrays.asList(imagePath));
            if (scanInfoBean != null) {
                FaceReportActivity.startWithSpecialScan(this, scanInfoBean, ntb, info, 12, sourceFrom);
                finish();
            }
        }
    }

    /**
     * Opens the age camera report, type 13, only when scanInfoBean exists, and finishes the scan
     * screen after launching it.
     */
    private void reportAgeCamera(AgeCameraResultBean result, ScanInfo info) {
        if (scanInfoBean != null) {
            FaceReportActivity.startWithSpecialScan(this, scanInfoBean, result, info, 13, sourceFrom);
            finish();
        }
    }

    /**
     * Handles only the quit button; onBackPressed routes here as well.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_quit:
                // Set before the dialog appears so progress updates, onAnimationEnd2 and error
                // dialogs stay quiet while the user decides; retryListener and exitListener clear
                // it again.
                userCancelled = true;
                String quitTip = getResources().getString(R.string.quit_scanning);
                if (action.equals("ACTION_DAILY_FACE")) {
                    quitTip = getResources().getString(R.string.quit_scanning_dailyface);
                } else if (action.equals("ACTION_AGE_CAMERA")) {
                    quitTip = getResources().getString(R.string.quit_scanning);
                } else if (action.equals("ACTION_PREDICT_BABY_YOU")) {
                    quitTip = getResources().getString(R.string.quit_scanning_baby_you);
                } else if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                    quitTip = getResources().getString(R.string.quit_scanning_baby_partner);
                } else if (action.equals("ACTION_PREDICT_FUTURE")) {
                    quitTip = getResources().getString(R.string.quit_scanning_future);
                }
                // The dialog text depends on the action; age camera and unlisted actions use the
                // generic quit text.
                FaceScanDialog dialog = new FaceScanDialog(ScanningActivity.this,
                        quitTip,
                        getResources().getString(R.string.quit_yes),
                        getResources().getString(R.string.quit_no));
                
                // The two listeners become the dialog's button handlers; retryListener restarts
                // the scan flow and exitListener returns home.
                dialog.setButtonListeners(retryListener, exitListener);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the visible scan activity: title dots, tip rotation, both scan views and the ticker
     * animators. The ring rotation and progressAnimator keep running here; onDestroy cancels
     * those.
     */
    private void stopAnimations() {
        if (titleDots != null) {
            titleDots.stopAnimation();
        }
        if (tipAnimator != null && tipAnimator.isRunning()) {
            tipAnimator.cancel();
        }
        // Cancelling the tip set can end its show step and queue another message 30 through that
        // step's end listener; removing messages after the cancel drops that one too.
        tipHandler.removeMessages(30);
        if (faceScanView != null) {
            faceScanView.stopScan();
        }
        if (faceScanViewPartner != null) {
            faceScanViewPartner.stopScan();
        }

        cancelAnimators();
    }

    /**
     * Back does not finish directly; it opens the same confirm dialog as the quit button.
     */
    @Override
    public void onBackPressed() {
        onClick(quitButton);
    }

    /**
     * 网络是否连接
     * 
     * @return
     */
    private boolean isNetworkAvailable() {
        // 得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 去进行判断网络是否连接
        if (manager == null) {
            // Without a connectivity service the network counts as unavailable.
            return false;
        }

        // Only mobile and Wi-Fi networks count; any other connected network type leaves the result
        // false.
        NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                int state = networkInfos[i].getType();
                // One connected mobile or Wi-Fi entry is enough to return true.
                if (((state == ConnectivityManager.TYPE_MOBILE) || (state == ConnectivityManager.TYPE_WIFI))
                        && networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the no-network dialog unless the user has already cancelled; the failure event is
     * logged either way.
     */
    private void showNoNetworkDialog() {
        if(!userCancelled){
            if(ViewUtils.DebugFlags.isDebug()){
                ToastUtils.showToast("no network");
            }
            String tip = getResources().getString(R.string.net_connect_error);
            FaceScanDialog dialog = new FaceScanDialog(this,
                    tip,
                    getResources().getString(R.string.error_dialog_button_cancel),
                    getResources().getString(R.string.error_dialog_button_retry));
            dialog.setButtonListeners(retryListener, exitListener);
        }

        // The true flag keeps the cause as no_network_from_enter instead of letting
        // logScanFailureWithFlag rewrite it to network.
        logScanFailureWithFlag("no_network_from_enter", true);
    }

    /**
     * Sends a scanSuccess event whose category depends on the action, with the elapsed-time bucket
     * from elapsedRange; actions not listed, such as the two _YOU actions, log nothing.
     */
    private void logScanSuccess() {
        String range = elapsedRange();
        // Category names used here also appear in logScanFailureWithFlag and logScanPageShow for
        // the same actions.
        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            EventTracker.track("baby", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            EventTracker.track("beauty", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_AGE_CAMERA")) {
            EventTracker.track("aging", "scanSuccess", "request",range,ActionTypes.getReportPageType());
        } else if (action.equals("ACTION_ETHNIC")) {
            EventTracker.track("ethnicity", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            EventTracker.track("predictor", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_DAILY_FACE")) {
            EventTracker.track("faceCons", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            EventTracker.track("exotic", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            EventTracker.track("gender", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            EventTracker.track("past", "scanSuccess", "request", range);
        } else if (action.equals("ACTION_REJUVENATION_SHUTTER")) {
            EventTracker.track("young", "scanSuccess", "request", range);
        }
    }

    /**
     * Returns whether the active network reports itself available; a null context or no active
     * network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private void logScanFailure(String cause) {
        logScanFailureWithFlag(cause, false);
    }

    /**
     * Sends a scanFail event for the action; daily face also sends a requFail event with the same
     * cause.
     */
    private void logScanFailureWithFlag(String cause, boolean ignoreNetwork) {
        // Unless told to ignore it, a missing connection overrides any cause with network, e.g. a
        // parse failure while offline is logged as network.
        if (!isNetworkConnected(this) && !ignoreNetwork) {
            cause = "network";
        }
        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            EventTracker.track("baby", "scanFail", "request", cause);
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            EventTracker.track("beauty", "scanFail", "request", cause);
        } else if (action.equals("ACTION_AGE_CAMERA")) {
            EventTracker.track("aging", "scanFail", "request",cause,ActionTypes.getReportPageType());
        } else if (action.equals("ACTION_ETHNIC")) {
            EventTracker.track("ethnicity", "scanFail", "request", cause);
        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            EventTracker.track("predictor", "scanFail", "request", cause);
        } else if (action.equals("ACTION_DAILY_FACE")) {
            // Both branches send the same two events, so daily face failures always log requFail
            // and scanFail together.
            if (TextUtils.equals(cause,"other")) {
                EventTracker.track("faceCons","requFail","request",cause);
                EventTracker.track("faceCons", "scanFail", "request", cause);
            }else {
                EventTracker.track("faceCons","requFail","request",cause);
                EventTracker.track("faceCons", "scanFail", "request", cause);
            }
        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            EventTracker.track("exotic", "scanFail", "request", cause);
        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            EventTracker.track("gender", "scanFail", "request", cause);
        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            EventTracker.track("past", "scanFail", "request", cause);
        } else if (action.equals("ACTION_REJUVENATION_SHUTTER")) {
            EventTracker.track("young", "scanFail", "request", cause);
        }
    }

    private long resumeTimeMillis;
    /**
     * Buckets whole seconds since resumeTimeMillis, e.g. 5700 ms gives 5, which falls in [4.6). If
     * no start time is set it uses now, giving 0 and [0.4); a negative difference falls through to
     * [10.).
     */
    private String elapsedRange() {
        // resumeTimeMillis is 0 before onResume and after onDestroy.
        if (resumeTimeMillis == 0) {
            resumeTimeMillis = System.currentTimeMillis();
        }
        long differ = System.currentTimeMillis() - resumeTimeMillis;
        int elapsed = (int) (differ / 1000);
        // Bounds are inclusive below and exclusive above, matching the bucket labels.
        if (elapsed < 4 && elapsed >= 0) {
            return "[0.4)";
        } else if (elapsed >= 4 && elapsed < 6) {
            return "[4.6)";
        } else if (elapsed >= 6 && elapsed < 10) {
            return "[6.10)";
        }
        return "[10.)";
    }

    /**
     * Each resume restarts the success-timing window and logs a page show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onDailyFaceInputFinish also resets this before its request, so that request's time is
        // measured from its own start.
        resumeTimeMillis = System.currentTimeMillis();
        logScanPageShow();
    }

    /**
     * Logs a scanpage show event for the action with the recorded page source; actions not listed
     * log nothing.
     */
    private void logScanPageShow() {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                EventTracker.track("baby", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                EventTracker.track("baby", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_AGE_CAMERA":
                EventTracker.track("aging", "scanpage", "show", TrackingSource.pageSource,ActionTypes.getReportPageType());
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                EventTracker.track("beauty", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_ETHNIC":
                EventTracker.track("ethnicity", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_PREDICT_FUTURE":
                EventTracker.track("predictor", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_DAILY_FACE":
                EventTracker.track("faceCons", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_GENDER_SWITCH":
                EventTracker.track("gender", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_PREVIOUS_LIFE":
                EventTracker.track("past", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_EXOTIC_BLEND":
                EventTracker.track("exotic", "scanpage", "show", TrackingSource.pageSource);
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                EventTracker.track("young", "scanpage", "show", TrackingSource.pageSource);
                break;
        }

        // Reset after logging so a later show without a new source is reported as other.
        TrackingSource.setPageSource("other"); // reset source.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumeTimeMillis = 0;
        // Late request callbacks test this flag before opening dialogs or reports.
        finished = true;
        
        EventBus.getDefault().unregister(this);
        // The handler is dropped after its pending tip messages are removed.
        if(tipHandler != null){
            if (tipHandler.hasMessages(30)) {
                tipHandler.removeMessages(30);
            }
            tipHandler = null;
        }
        // The ring animator repeats forever and progressAnimator may still hold a report launch in
        // its end listener, so both are cancelled here.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * Stops the animations without setting userCancelled; onResume only logs and restarts timing,
     * so the scan line is not restarted by it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // titleDots and faceScanView are used without null checks, so they must have been bound in
        // bindViews.
        titleDots.stopAnimation();
        if (tipAnimator != null && tipAnimator.isRunning()) {
            tipAnimator.cancel();
        }
        tipHandler.removeMessages(30);
        cancelAnimators();
        faceScanView.stopScan();
        if (faceScanViewPartner != null) {
            faceScanViewPartner.stopScan();
        }
    }

    /**
     * Cancels only animators that are running; cancelling the progress ticker also writes
     * displayProgress to the label through its cancel listener.
     */
    private void cancelAnimators() {
        if (progressTicker != null && progressTicker.isRunning()) {
            progressTicker.cancel();
        }
        if (secondaryAnimator != null && secondaryAnimator.isRunning()) {
            secondaryAnimator.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity.RESULT_OK && requestCode != 19) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    // 扫线动画开始
    @Override
    public void onAnimationStart2() {
        // The scan-line view reports that its sweep began.
        LogFacade.info(logTag,"scan anim start !!!");
        // True from the sweep's start until onAnimationEnd2; while true, handleResult stores
        // results without drawing landmarks.
        animationDone = true;
    }

    // 扫线动画更新
    @Override
    public void onProgress(float normalized) {
        // 暂停数字滚动
        if (progressTicker != null && progressTicker.isRunning()) {
            // Once the scan line reports progress, it takes over the percentage from the random
            // ticker.
            progressTicker.cancel();
        }
        // A cancelled scan keeps its last shown percentage.
        if (!userCancelled) {
            // For future and daily face the target of 100 is replaced once, on the first update,
            // by a random value, so these scans stop short of full before their input dialog.
            if((TextUtils.equals(action, "ACTION_PREDICT_FUTURE")
                    ||TextUtils.equals(action, "ACTION_DAILY_FACE"))
                    &&targetProgress == 100){
                // nextInt(20) gives 0 to 19, so the new target is 70 to 89.
                Random random = new Random();
                targetProgress = (random.nextInt(20))+70;
            }
            // Interpolates from the last ticker value to the target, e.g. displayProgress 45,
            // target 80 and normalized 0.5 give (int) 17.5 + 45 = 62.
            int progress = (int) ((targetProgress - displayProgress) * normalized) + displayProgress;
            progressText.setText(progress + "%");
            progressBar.setProgress(progress);
        }
    }

    /**
     * Receives the daily face dialog's name and birthday, or the timer's bean. It needs a usable
     * face bitmap and a non-empty encoded image, otherwise it returns silently; with scanInfoBean
     * it opens the fixed report, otherwise it requests the real report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDailyFaceInputFinish(DailyFaceInputBean bean) {
        // In mode 1 faceBitmap is never loaded, so this path requires a single-photo scan.
        if(faceBitmap == null || faceBitmap.isRecycled()){
            return;
        }
        // Re-encodes the face bitmap; this also updates the shared scaleFactor.
        String encodedString = compressFaceBitmap(faceBitmap, faceRect);
        if (encodedString == null || encodedString.equals("")) {
            return;
        }
        nameInput = bean.getName();
        birthdayInput = bean.getBirthday();
        // scanInfoBean exists only for users without VIP access, so they get the fixed report and
        // no request is sent.
        if (scanInfoBean != null) {
            scanInfoBean.setFaceName(nameInput);
            scanInfoBean.setBirthday(birthdayInput);
            showDailyFaceReport();
        } else {
            // Restarts the timing window so the success bucket measures this request.
            resumeTimeMillis = System.currentTimeMillis();
            String language = NumberUtils.getLanguage();
            EventTracker.track("faceCons", "dataRequ","request");
            // The response is handled in three steps: onStart creeps the bar toward 95, onSuccess
            // validates and finishes to 100, and onError shows the error dialog.
            FaceRequests.requestFaceReport(encodedString, birthdayInput, language, this, new JsonCallback<DailyFaceResponseBean>() {
                @Override
                public void onSuccess(Response<DailyFaceResponseBean> response) {
                    // Stays false on every early return below, which lets the finally block log
                    // one failure for them.
                    boolean success = false;
                    try{
                        if (response == null) {
                            showDetectError();
                            return;
                        }
                        BaseResponseBean responseBean = response.body();
                        // A body is rejected when missing, when it has no data, or when it reports
                        // failure with a non-zero code; a failure flag with code 0 still passes.
                        if (responseBean == null || (!responseBean.isSuccess() && responseBean.getCode() != 0) || responseBean.getData() == null) {
                            showDetectError();
                            return;
                        }
                        BaseResponseBean.ResponseData data = responseBean.getData();
                        if (data == null || data.getResult() == null ) {
                            showDetectError();
                            return;
                        }
                        // Exceptions from the cast or setters are caught here, so success is still
                        // set after this block.
                        try {
                            DailyFaceResultBean resultBean = (DailyFaceResultBean) data.getResult();
                            resultBean.setFaceReportName(nameInput);
                            resultBean.setFaceReportBirthday(birthdayInput);
                            animateProgressTo(100, 300, resultBean, null);
                            logScanSuccess();
                        }catch (Exception e){
                        }

                        // Reached only when all checks above passed.
                        success = true;

                    }catch (Exception e){

                    }finally {
                        // Logs cause other with the network check ignored, so offline does not
                        // rewrite the cause.
                        if (!success) {
                            logScanFailureWithFlag("other", true);
                        }
                    }


                }

                @Override
                public void onStart(Request<DailyFaceResponseBean, ? extends Request> request) {
                    super.onStart(request);
                    // Moves the bar toward 95 over five seconds so it keeps moving while the
                    // request is pending; the success path cancels this animator when it starts
                    // its own.
                    animateProgressTo(95, 5000, null, null);
                }

                @Override
                public void onError(Response<DailyFaceResponseBean> response) {
                    super.onError(response);
                    // Cause network is logged; logScanFailure applies the connection check, which
                    // can only produce network again.
                    showDetectError();
                    logScanFailure("network");
                }
            });
        }
    }

    /**
     * Opens daily face report type 15 with fixed scores and the name and birthday stored in
     * scanInfoBean, then finishes; callers must ensure scanInfoBean is non-null.
     */
    private void showDailyFaceReport() {
        DailyFaceResultBean mockBean = new DailyFaceResultBean();
        mockBean.setFaceReportName(scanInfoBean.getFaceName());
        mockBean.setFaceReportBirthday(scanInfoBean.getBirthday());
        mockBean.setCharmScore(69);
        mockBean.setSkinScore(13);
        mockBean.setSmileScore(0);
        mockBean.setSexScore(3);
        mockBean.setHustleScore(2);
        mockBean.setVibeScore(4);
        mockBean.setSuccessScore(4);
        mockBean.sex = "s";
        mockBean.hustle = "s";
        mockBean.vibe = "s";
        mockBean.success = "s";
        mockBean.suitable = Arrays.asList("s","s","s");
        mockBean.notSuitable = Arrays.asList("s","s","s");
        ScanInfo scanInfo = new ScanInfo();
        scanInfo.setImgList(Arrays.asList(imagePath));
        FaceReportActivity.startWithSpecialScan(ScanningActivity.this,scanInfoBean,mockBean,scanInfo,15,sourceFrom);
        finish();
    }

    /**
     * The birthday and daily face dialogs post these event names when dismissed without input; the
     * scan then behaves as if the quit button was pressed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFuturePredictInputCancel(String event) {
        // Other String events posted on the bus are ignored.
        if (TextUtils.equals(event, "birthdayInfoInputDialog") || TextUtils.equals(event, "dailyFaceInputDialog")) {
            onClick(quitButton);
        }
    }

    /**
     * Stores the birthday, even an empty one, in scanInfoBean and opens future report type 11 with
     * fixed values; without scanInfoBean nothing happens and the screen stays open.
     */
    private void showMockFuturePredictor(String birthday) {
        if (scanInfoBean != null) {
            scanInfoBean.setBirthday(birthday);
            FuturePredictorResultBean mockBean = new FuturePredictorResultBean();
            // The age field holds three comma-separated values.
            mockBean.age = "23,25,29";
            mockBean.baby = "4";
            mockBean.baby = "廣告或營銷";

            mockBean.rich = "61";

            mockBean.happy = "happy";

            ScanInfo scanInfo = new ScanInfo();
            scanInfo.setImgList(Arrays.asList(imagePath));

            FaceReportActivity.startWithSpecialScan(ScanningActivity.this, scanInfoBean, mockBean, scanInfo, 11, sourceFrom);
            finish();
        }
    }

    /**
     * Runs after the birthday dialog that onAnimationEnd2 shows for future scans.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFuturePredictInputFinish(BirthdayBean bean) {
        // An empty birthday is treated as a failed scan and raises the error dialog.
        if (!TextUtils.isEmpty(bean.getBirthday())) {
            // Without VIP access the future action gets the fixed report; otherwise the real
            // request is sent.
            if (!PurchaseEntitlements.hasVipAccess() && action.equals("ACTION_PREDICT_FUTURE")) {
                showMockFuturePredictor(bean.getBirthday());
            } else {
                requestFutureResult(bean.getBirthday());
            }
        } else {
            showDetectError();
        }
    }

    /**
     * Posts the birthday and language, with signed parameters, and moves the bar through
     * animateProgressTo: toward 95 while waiting, then to 100, whose end opens report 11. Any
     * exception while building the request shows a connection-error toast instead.
     */
    private void requestFutureResult(String birthday) {
        try {
            // The request body carries key, birthday and language fields.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", "any");
            jsonObject.put("birthday", birthday);
            jsonObject.put("language", NumberUtils.getLanguage());

            // Signing runs after all fields are set, so fields added later would not be covered.
            SignUtils.addLegacySignedParams(jsonObject);

            // The request is tagged with this activity, retried once on failure and bypasses the
            // cache.
            PostRequest request = HttpClient.post("http://api.example/future")
                    .tag(this)
                    .retryCount(1)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(jsonObject);
            // The callback runs the same three-stage progress pattern as the daily face request.
            request.execute(new JsonCallback<FutureResultBean>() {
                @Override
                public void onSuccess(Response<FutureResultBean> response) {
                    if (response != null) {
                        FutureResultBean bean = response.body();
                        if (bean == null || !bean.isSuccess() || bean.getData() == null ) {
                            showDetectError();
                            return;
                        }
                        FuturePredictorResultBean r = bean.getData();
                        // The result bean passed as the fourth argument makes the progress end
                        // listener open the future report.
                        ScanningActivity.this.animateProgressTo(100, 300, null, r);
                    } else {
                        showDetectError();
                    }
                }

                @Override
                public void onStart(Request<FutureResultBean, ? extends Request> request) {
                    super.onStart(request);
                    animateProgressTo(95, 5000, null, null);
                }

                @Override
                public void onError(Response<FutureResultBean> response) {
                    super.onError(response);
                    showDetectError();
                }
            });
        } catch (Exception e) {
            // Only request construction failures reach here; network errors arrive in onError.
            ToastUtils.showToast(AppContext.get().getString(R.string.net_connect_error));
        }
    }

    /**
     * Shows the connection-error dialog unless the screen is destroyed or the user already
     * cancelled, in which case nothing is shown.
     */
    private void showDetectError() {
        // Both flags suppress the dialog; retry and exit clear userCancelled again.
        if (finished || userCancelled) {
            return;
        }

        if (!userCancelled) {
            if(ViewUtils.DebugFlags.isDebug()){
                ToastUtils.showToast("response error");
            }

            // The same connection-error text is used for request failures and for response
            // validation failures.
            String errorTip = getResources().getString(R.string.net_connect_error);
            FaceScanDialog dialog = new FaceScanDialog(ScanningActivity.this,
                    errorTip,
                    getResources().getString(R.string.quit_no),
                    getResources().getString(R.string.quit_yes));
            dialog.setButtonListeners(retryListener, exitListener);
        }

    }

    /**
     * Animates the bar from its current value to a target over the given time; when a run toward
     * 100 ends with a daily face or future bean, it opens report 15 or 11 and finishes.
     */
    private void animateProgressTo(final int targetProgress, int duration, final DailyFaceResultBean resultBean, final FuturePredictorResultBean futureResultBean) {
        // Cancelling stops the earlier run, such as the five-second creep toward 95, so two
        // animators never write the bar at once.
        if(progressAnimator != null){
            progressAnimator.cancel();
        }
        // Starts from the bar's current value, so a cancelled creep at 82 continues from 82 to
        // 100.
        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), targetProgress);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if (!userCancelled) {
                    progressBar.setProgress(value);
                    progressText.setText(value + "%");
                }
            }
        });
        // A cancelled ValueAnimator still calls onAnimationEnd, so this check also runs for a run
        // that was cut short.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // targetProgress here is the parameter, not the field of the same name.
                if (targetProgress == 100 && resultBean != null) {
                    ScanInfo info = new ScanInfo();
                    List<String> imgList = new ArrayList<String>();
                    imgList.add(imagePath);
                    info.setImgList(imgList);

                    FaceReportActivity.start(ScanningActivity.this, resultBean, info, 15, sourceFrom);
                    finish();
                }else if (targetProgress == 100 && futureResultBean != null) {
                    ScanInfo info = new ScanInfo();
                    List<String> imgList = new ArrayList<>();
                    imgList.add(imagePath);
                    info.setImgList(imgList);

                    FaceReportActivity.start(ScanningActivity.this, futureResultBean, info, 11, sourceFrom);
                    finish();
                }
            }
        });
        progressAnimator.start();
    }

    // 扫线动画播放结束
    @Override
    public void onAnimationEnd2() {
        // A cancelled scan does nothing at the end of the sweep; the dialog listeners decide what
        // happens next.
        if (!userCancelled) {
            // Cleared so that results arriving later draw their landmarks.
            animationDone = false;
            List<String> outPutPaths;

            // The second argument is a duration in milliseconds equal to displayProgress, e.g. 45
            // gives a 45 ms run.
            if (action.equals("ACTION_DAILY_FACE") || action.equals("ACTION_PREDICT_FUTURE")) {
                // No result bean is passed, so this run opens no report.
                animateProgressTo(targetProgress, displayProgress, null, null);
            }
            // The field targetProgress may have been lowered to 70–89 by onProgress for these two
            // actions.
            displayProgress = targetProgress;
            progressText.setText(targetProgress + "%");
            progressBar.setProgress(displayProgress);
            // Future scans wait for a birthday; the dialog result reaches
            // onFuturePredictInputFinish and the screen stays open.
            if (action.equals("ACTION_PREDICT_FUTURE")) {
                new BirthdayInputDialog().show(getSupportFragmentManager().beginTransaction(), "FBDialog");
                return;
            } else if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                // With the baby predictor entitlement the partner details screen opens next;
                // otherwise a baby report type 10 with a random sex opens at once.
                if(PurchaseEntitlements.hasBabyPredictor()){
                    // 跳到提交朋友信息界面
                    BabyInfoInputActivity.start(this, imagePath, partnerImagePathNoCircle, "any", 10, sourceFrom);
                } else {
                    BabyPredicResultBean babyPredicResultBean = new BabyPredicResultBean();
                    BabyPredicResultBean.BabyBean babyBean = new BabyPredicResultBean.BabyBean();
                    // nextInt(10) % 2 gives 0 or 1, e.g. 7 gives 1.
                    babyBean.setSex(new Random().nextInt(10) % 2);
                    babyPredicResultBean.setData(babyBean);
                    ScanInfo scanInfo = new ScanInfo();
                    List<String> imgList = new ArrayList<>();
                    imgList.add(imagePath);
                    imgList.add(partnerImagePathNoCircle);
                    scanInfo.setImgList(imgList);
                    FaceReportActivity.startWithImages(this,babyPredicResultBean,scanInfo,imagePath,partnerImagePathNoCircle,"any",10,sourceFrom);
                }
            } else {
                // The age camera report needs faceBean from handleResult; the key from the
                // detected face becomes the ScanInfo image key.
                if (action.equals("ACTION_AGE_CAMERA")) {
                    // A missing or differently typed faceBean makes this cast or the calls after
                    // it throw.
                    AgeCameraFaceBean bean = (AgeCameraFaceBean) faceBean;
                    AgeCameraResultBean resultBean = FaceRequests.toAgeCameraResult(bean, null);
                    outPutPaths = new ArrayList<>();
                    outPutPaths.add(imagePath);
                    ScanInfo info = new ScanInfo(outPutPaths);
                    info.setImgKey(bean.getKey());
                    FaceReportActivity.start(this, resultBean, info, 13, sourceFrom);
                } else if(action.equals("ACTION_REJUVENATION_SHUTTER")){
                    outPutPaths = new ArrayList<>();
                    outPutPaths.add(imagePath);
                    ScanInfo info = new ScanInfo(outPutPaths);
                    info.setImgKey("");
                    // The rejuvenation report uses resultBean built in handleResult with type 16.
                    FaceReportActivity.start(this, resultBean, info, 19, sourceFrom);
                } else if (action.equals("ACTION_ETHNIC")) {
                    EthnicityNewResultBean resultBean = (EthnicityNewResultBean) this.resultBean;
                    // The ethnicity report uses the parsed resultBean and the scanInfo built in
                    // handleResult.
                    FaceReportActivity.start(this, this.resultBean, scanInfo, 12, sourceFrom);
                } else if (action.equals("ACTION_DAILY_FACE")) {
                    // Daily face collects name and birthday first; the dialog's result reaches
                    // onDailyFaceInputFinish.
                    new DailyFaceInputDialog().show(getSupportFragmentManager().beginTransaction(), "DFDialog");
                    return; // 弹出输入框，输入完成后再提交数据
                    
                } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    // 跳转到选美大赛报告界面
                    FaceReportActivity.start(this, FaceRequests.toBeautyContestResult((BeautyContestFaceBean) beautyFaces.get(0), (BeautyContestFaceBean) beautyFaces.get(1)), scanInfo, 14, sourceFrom);
                } else if (action.equals("ACTION_EXOTIC_BLEND")) {
                    outPutPaths = new ArrayList<>();
                    outPutPaths.add(imagePath);
                    ScanInfo info = new ScanInfo(outPutPaths);
                    info.setImgKey("");
                    // Exotic blend converts the detected face like the age camera, then sets type
                    // 7 and opens report 16.
                    AgeCameraResultBean resultBean = FaceRequests.toAgeCameraResult((AgeCameraFaceBean) faceBean, null);
                    resultBean.setType(7);
                    FaceReportActivity.start(this, resultBean, info, 16, sourceFrom);
                } else if (action.equals("ACTION_GENDER_SWITCH")) {
                    outPutPaths = new ArrayList<>();
                    outPutPaths.add(imagePath);
                    ScanInfo info = new ScanInfo(outPutPaths);
                    info.setImgKey("");
                    FaceReportActivity.start(this, resultBean, info, 17, sourceFrom);
                } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
                    outPutPaths = new ArrayList<>();
                    outPutPaths.add(imagePath);
                    ScanInfo info = new ScanInfo(outPutPaths);
                    info.setImgKey("");
                    FaceReportActivity.start(this, resultBean, info, 16, sourceFrom);
                } 
                
            }
            // Every branch that did not return above leaves the scan screen here after starting
            // the next screen.
            finish();
        }
    }

    /**
     * The activity listens to the progress ticker itself; whichever ticker is running supplies the
     * new displayProgress.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // isRunning is tested because both tickers share this listener.
        if (progressTicker != null && progressTicker.isRunning()) {
            displayProgress = (Integer) valueAnimator.getAnimatedValue();
        } else if (secondaryAnimator != null && secondaryAnimator.isRunning()) {
            // The secondary value is measured from progressOffset, e.g. offset 40 and value 15
            // show 55.
            displayProgress = progressOffset + (Integer) valueAnimator.getAnimatedValue();
        }
        if (!userCancelled) {
            progressText.setText(displayProgress + "%");
            progressBar.setProgress(displayProgress);
        }
    }

    /**
     * Passed as the done callback to FaceRequests; it marks the scan cancelled and stops the
     * animations, like scanCancelCallback.
     */
    @Override
    public void onDone() {
        if (!userCancelled) {
            userCancelled = true;
        }
        stopAnimations();
    }

    /**
     * Reads every launch extra into fields; the launcher must set EXTRA_ACTION, since action is
     * later compared without null checks.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing mode defaults to 0, a single-photo scan.
        mode = intent.getIntExtra("EXTRA_MODE", 0);
        action = intent.getStringExtra("EXTRA_ACTION");

        // Partner paths and the partner rectangle are read only in mode 1 and stay null otherwise.
        if (mode == 0) {
            selfImagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            imagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
            faceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
        } else if (mode == 1) {
            selfImagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            imagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
            partnerImagePath = intent.getStringExtra("EXTRA_OUTPUTPATH_PARTNER");
            partnerImagePathNoCircle = intent.getStringExtra("EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE");
            faceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
            faceRectPartner = intent.getParcelableExtra("EXTRA_FACE_RECT_PARTNER");
        }
        sourceFrom = getIntent().getIntExtra("EXTRA_FROM", 0);

        birthday = getIntent().getStringExtra("EXTRA_BIRTHDAY");
        userName = getIntent().getStringExtra("EXTRA_NAME");

        // Runs last because it reads action, both photo paths, sourceFrom and faceRect set above.
        initScanInfoBean();
    }

    /**
     * Builds scanInfoBean, which switches the listed actions to the timed fixed-report paths; VIP
     * users and the baby and beauty contest actions get none.
     */
    private void initScanInfoBean() {
        // VIP users always go through real detection, so they never need this bean.
        if(PurchaseEntitlements.hasVipAccess()){
            return;
        }
        // These eight actions are the ones whose fixed-report code reads scanInfoBean.
        if (action.equals("ACTION_AGE_CAMERA")
                || action.equals("ACTION_ETHNIC")
                || action.equals("ACTION_PREDICT_FUTURE")
                || action.equals("ACTION_DAILY_FACE")
                || action.equals("ACTION_EXOTIC_BLEND")
                || action.equals("ACTION_GENDER_SWITCH")
                || action.equals("ACTION_PREVIOUS_LIFE")
                || action.equals("ACTION_REJUVENATION_SHUTTER")) {
            scanInfoBean = new ScanInfoBean();
            scanInfoBean.setAction(action);
            scanInfoBean.setOutputPath(selfImagePath);
            scanInfoBean.setOutputPathNonCircle(imagePath);
            scanInfoBean.setFrom(sourceFrom);
            scanInfoBean.setFaceRect(faceRect);
        }
    }

    /**
     * Binds the views for the layout chosen by mode and starts the tip text; faceScanViewPartner
     * stays null in mode 0, and later code checks it before use.
     */
    private void bindViews() {
        tipText = (TextView) findViewById(R.id.tv_tip);
        quitButton = (ImageView) findViewById(R.id.btn_quit);
        faceScanView = (FaceScanAnimView) findViewById(R.id.view_face_scan_you);
        progressText = (TextView) findViewById(R.id.tv_progress);
        titleDots = (DotAnimationTextView) findViewById(R.id.title_dot);
        titleText = (TextView) findViewById(R.id.txt_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ringOuter = (ImageView) findViewById(R.id.iv_ring_outer);
        ringOuter2 = (ImageView) findViewById(R.id.iv_ring_outer2);
        ringInner = (ImageView) findViewById(R.id.iv_ring_inner);
        ringInner2 = (ImageView) findViewById(R.id.iv_ring_inner2);

        // The two layouts use different panel ids, and only the two-photo layout has a partner
        // scan view.
        if (mode == 0) {
            panelLayout = (FrameLayout) findViewById(R.id.face_scan_panel);
        } else if (mode == 1) {
            panelLayout = (FrameLayout) findViewById(R.id.layout_face_scan);
            faceScanViewPartner = (FaceScanAnimView) findViewById(R.id.view_face_scan_partner);
        }

        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);

        // setInitialTipText runs first and setupTipText may replace it, e.g. the baby partner text
        // changes from baby_tip to baby_scanning; the beauty contest keeps Scanning... until its
        // tip loop starts.
        setInitialTipText();
        setupTipText();
        FontManager.applyAvenirMediumAll(titleText, tipText);

        quitButton.setOnClickListener(this);
        // Only the main scan view reports start, progress and end, so onAnimationEnd2 follows that
        // view's sweep even in two-photo mode.
        faceScanView.setAnimationListener(this);
    }

    /**
     * In single mode with a translucent status bar, pulls the photo panel and progress layout up
     * by the bar height, e.g. a 24 px bar gives topMargin -24 for both.
     */
    private void adjustStatusBarMargin() {
        // Mode 1 layouts keep their margins.
        if (mode == 0 && StatusBarUtils.isStatusBarTranslucent(this)) {
            int height = StatusBarUtils.getStatusBarHeight(this);
            // 设置图片的margintop
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelLayout.getLayoutParams();
            // The progress layout copies the panel's margin so the two stay aligned.
            params.topMargin = -height;
            panelLayout.setLayoutParams(params);

            RelativeLayout.LayoutParams paramsLayout = (RelativeLayout.LayoutParams) progressLayout
                    .getLayoutParams();
            paramsLayout.topMargin = params.topMargin;
            progressLayout.setLayoutParams(paramsLayout);
        }
    }

    /**
     * Spins the outer rings one way and the inner rings the other, one full turn per second,
     * repeating; the animator is created and started once, so later calls do nothing.
     */
    private void startRingRotation() {
        if (ringOuter == null || ringInner == null) {
            return;
        }
        // A second startScanAnimations, such as after retry, reuses the running rotation.
        if (rotateAnimator == null) {
            // With a single value the animator runs up to 360 degrees.
            rotateAnimator = ValueAnimator.ofFloat(360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    ringOuter.setRotation(value);
                    // The inner ring turns by the negative angle, giving the opposite direction.
                    ringInner.setRotation(-value);

                    if (ringOuter2 != null && ringInner2 != null) {
                        ringOuter2.setRotation(value);
                        ringInner2.setRotation(-value);
                    }
                }
            });
            rotateAnimator.start();
        }
    }

    /**
     * For the beauty contest, waits for layout so tipText has a height, then queues the first tip
     * change 1.8 s later and builds the tip animator; other actions get one fixed text.
     */
    private void setupTipText() {
        // 初始化文字
        if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            // Posting delays the measurement until tipText has been laid out; before that its
            // height is 0.
            tipText.post(new Runnable() {
                @Override
                public void run() {
                    // Measured once; the animator built next keeps this distance.
                    tipHeight = tipText.getHeight();
                    // The animator is built right after this call, well before the 1.8 s delay
                    // ends and tipHandler starts it.
                    tipHandler.sendEmptyMessageDelayed(30, 1800);
                    startTipAnimation();
                }
            });
        } else if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            tipText.setText(getText(R.string.baby_scanning));
        } else {
            tipText.setText(getText(R.string.txt_scanning_tip));
        }
    }

    /**
     * Indexes 0, 2 and 3 have emoji drawables in getEmojiDrawable; index 1 does not.
     */
    private boolean isEmojiTip() {
        return (tipIndex == 0 || tipIndex == 2 || tipIndex == 3);
    }

    /**
     * Returns the emoji for indexes 0, 2 and 3 and null for any other; showEmojiTip is only called
     * when isEmojiTip is true.
     */
    private Drawable getEmojiDrawable(int tipIndex) {
        Drawable emoji = null;
        switch (tipIndex) {
            case 0:
                emoji = getResources().getDrawable(R.drawable.emoji_baby);
                break;
            case 2:
                emoji = getResources().getDrawable(R.drawable.emoji_kiss);
                break;
            case 3:
                emoji = getResources().getDrawable(R.drawable.emoji_heart);
                break;
            default:
                break;
        }

        return emoji;
    }

    /**
     * Shows the current tip with its last character replaced by the emoji image, sized to the
     * drawable's minimum dimensions; the tip string must not be empty.
     */
    private void showEmojiTip() {
        Drawable emoji = getEmojiDrawable(tipIndex);
        String tipContent = tips.get(tipIndex);
        SpannableString spanString = new SpannableString(tipContent);
        // Bounds must be set before the span can draw the drawable.
        emoji.setBounds(0, 0, emoji.getMinimumWidth(), emoji.getMinimumHeight());
        CenteredImageSpan span = new CenteredImageSpan(emoji);
        span.setVerticalOffset(0);
        // The span covers only the final character of the tip.
        spanString.setSpan(span, tipContent.length() - 1, tipContent.length(), 1);
        tipText.setText(spanString);
    }

    /**
     * Returns true when the current index belongs to the current action, e.g. index 2 for the
     * future action; advanceTipIndex then moves past that index.
     */
    private boolean canShowEmojiTip() {
        switch (tipIndex) {
            case 0:
                return action.equals("ACTION_PREDICT_BABY_PARTNER");
            case 1:
                return action.equals("ACTION_AGE_CAMERA");
            case 2:
                return action.equals("ACTION_PREDICT_FUTURE");
            case 3:
                return action.equals("ACTION_PREDICT_BABY_PARTNER");
            default:
                break;
        }

        return false;
    }

    /**
     * Moves tipIndex past an index that canShowEmojiTip matches and past a repeat of the previous
     * tip, wrapping at the end. Example with four tips on the baby partner action: index 3 is
     * skipped to 4, which wraps to 0, and 0 becomes lastTipIndex. The recursion needs at least two
     * tips to end.
     */
    private void advanceTipIndex() {
        // Skip emoji tip
        if (canShowEmojiTip()) {
            // Wraps to 0 when the step reaches the list size.
            tipIndex++;
            if (tipIndex == tips.size()) {
                tipIndex = 0;
            }
        }

        // Skip last tip
        if (tipIndex == lastTipIndex) {
            // A repeat is skipped, and the recursive call checks the new index again for both
            // conditions.
            tipIndex++;
            if (tipIndex == tips.size()) {
                tipIndex = 0;
            }
            advanceTipIndex();
        }
        // Recorded after all skips so the next call can avoid this index.
        lastTipIndex = tipIndex;
    }

    /**
     * Changes the tip on message 30; the message is re-sent by the show step's end listener,
     * forming a loop that stopAnimations and onDestroy break by removing it.
     */
    private Handler tipHandler = new Handler() {

        // Sequential position for the beauty contest tips; kept inside the handler so it survives
        // between messages.
        private int beautyTipIndex = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The beauty contest uses its own array; every other action uses the baby tips.
            if (tips == null) {
                int stringArrayId = R.array.baby_tips;
                String title = action;
                switch (title) {
                    case "ACTION_BEAUTY_CONTEST_RIVAL":
                        stringArrayId = R.array.beauty_contest_tips;
                        break;
                    case "ACTION_PREDICT_BABY_PARTNER":
                        stringArrayId = R.array.baby_tips;
                        break;
                }
                String[] tipArray = getResources().getStringArray(stringArrayId);
                tips = Arrays.asList(tipArray);
            }
            // 30 is the only message this handler acts on.
            if (msg.what == 30) {
                // 显示tip
                if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    // The beauty contest shows tips in order; other actions pick at random and
                    // rely on advanceTipIndex to avoid repeats.
                    tipIndex = new Integer(beautyTipIndex);
                    // Wraps when the incremented value reaches size - 1, so with five tips the
                    // indexes cycle 0, 1, 2, 3.
                    if (++beautyTipIndex == tips.size() -1) {
                        beautyTipIndex = 0;
                    }
                } else {
                    // Any index can be drawn here; advanceTipIndex adjusts it when the show step
                    // starts.
                    Random random = new Random();
                    tipIndex = random.nextInt(tips.size());
                }
                // Requires startTipAnimation to have run; message 30 is only sent here for the
                // beauty contest, after setupTipText or retryListener built the animator.
                tipAnimator.start();
            }
        }
    };


    /**
     * Builds the tip animator once: the old text slides up by tipHeight while fading out, then new
     * text slides up from tipHeight below while fading in.
     */
    private void startTipAnimation() {
        // Built only once, so the distance measured at the first call is kept even if the tip
        // height later changes.
        if (tipAnimator == null) {
            tipAnimator = new AnimatorSet();
            AnimatorSet hideSet = new AnimatorSet();
            // Hide step: the text moves up out of place while fading to transparent.
            hideSet.playTogether(ObjectAnimator.ofFloat(tipText, "translationY", 0, -tipHeight),
                    ObjectAnimator.ofFloat(tipText, "alpha", 1, 0));

            // Show step: the text starts one tip height below and moves back to its place while
            // fading in.
            ObjectAnimator showMove = ObjectAnimator.ofFloat(tipText, "translationY", tipHeight, 0);
            ObjectAnimator showAlpha = ObjectAnimator.ofFloat(tipText, "alpha", 0, 1);

            AnimatorSet showSet = new AnimatorSet();
            showSet.playTogether(showMove, showAlpha);

            // The listener picks and sets the new text at the show step's start, when the text is
            // fully transparent, and schedules the next change when it ends.
            showSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        tipText.setText(tips.get(tipIndex));
                    } else {
                        // The emoji form is used for indexes 0, 2 and 3; other indexes show plain
                        // text.
                        advanceTipIndex();
                        if (isEmojiTip()) {
                            showEmojiTip();
                        } else {
                            tipText.setText(tips.get(tipIndex));
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The next change is queued 1.8 s after the show step ends, forming the loop
                    // with tipHandler.
                    tipHandler.sendEmptyMessageDelayed(30, 1800);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    ;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    ;
                }
            });

            // Hide plays before show, so the text swap happens while nothing is visible.
            tipAnimator.playSequentially(hideSet, showSet);
            // The duration applies to each child animation, so one change takes about 1 s and,
            // with the 1.8 s delay, a new tip appears about every 2.8 s.
            tipAnimator.setDuration(animDuration);
        }
    }

    /**
     * Sets the text shown before any tip rotation; setupTipText may replace it right after.
     */
    private void setInitialTipText() {
        switch (action) {
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                tipText.setText("Scanning...");
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                tipText.setText(R.string.baby_tip);
                break;
            default:
                tipText.setText(R.string.txt_scanning_tip);
                break;
        }
    }

    /**
     * Loads the photos and puts scaled copies into the scan views; any failure shows the
     * face-detection error dialog, logs otherClinet and returns false so onCreate stops.
     */
    private boolean loadImages() {
        try{
            // Single mode keeps both the face and source bitmaps, because the face bitmap is
            // encoded for upload later.
            if (mode == 0) {
                // Both loads must succeed and be unrecycled, otherwise the exception path runs.
                faceBitmap = ImageFileUtil.loadBitmap(selfImagePath);
                sourceBitmap = ImageFileUtil.loadBitmap(imagePath);
                if(faceBitmap == null || faceBitmap.isRecycled() || sourceBitmap == null || sourceBitmap.isRecycled()){
                    throw new Exception("get image error");
                }

                // 得到bitmap后就得到了缩放比例
                faceScale = getResources().getDimension(R.dimen.scan_face_view_single_size) / (sourceBitmap.getWidth() * 1.0f);
                // Example: a 280 px view size over a 1120 px wide photo gives faceScale 0.25 and a
                // 280 px wide copy.
                final Bitmap bitmap = scaleBitmap(sourceBitmap,faceScale);
                faceScanView.setImageBitmap(bitmap);
                // using faceBitmap to encode to base64.
                encodedSelfImage = ImageFileUtil.toBase64(faceBitmap);
            } else if (mode == 1) {
                // In mode 1 only the source and partner photos are loaded, so faceBitmap stays
                // null.
                sourceBitmap = ImageFileUtil.loadBitmap(imagePath);
                if(sourceBitmap == null || sourceBitmap.isRecycled()){
                    throw new Exception("get image error");
                }

                // Two-photo mode uses the smaller double-view size to compute the scale.
                faceScale = getResources().getDimension(R.dimen.scan_face_view_double_size) / (sourceBitmap.getWidth() * 1.0f);
                Bitmap bitmap = scaleBitmap(sourceBitmap,faceScale);
                // The full-size source is recycled after scaling because only the scaled copy is
                // shown.
                if(sourceBitmap != null && !sourceBitmap.isRecycled()){
                    sourceBitmap.recycle();
                    sourceBitmap = null;
                }
                faceScanView.setImageBitmap(bitmap);

                // The partner photo is scaled with the same faceScale, computed from the main
                // photo's width.
                Bitmap partner = ImageFileUtil.loadBitmap(partnerImagePathNoCircle);
                if(partner == null || partner.isRecycled()){
                    throw new Exception("get image error");
                }

                // Scaling a partner photo of different width with the main photo's ratio gives a
                // copy of different width.
                Bitmap partnerBitmap = scaleBitmap(partner,faceScale);
                faceScanViewPartner.setImageBitmap(partnerBitmap);
            }
        }catch (Exception e){
            // The stack trace is printed and the user sees the dialog unless the scan was already
            // cancelled.
            e.printStackTrace();
            if(!userCancelled){
                String errorTip = getResources().getString(R.string.detect_face_error);
                FaceScanDialog dialog = new FaceScanDialog(ScanningActivity.this,
                        errorTip,
                        getResources().getString(R.string.quit_no),
                        getResources().getString(R.string.quit_yes));
                dialog.setButtonListeners(retryListener, exitListener);
            }

            // Cause otherClinet may still become network when the device is offline.
            logScanFailure("otherClinet");
            return false;
        }
        return true;
    }

    /**
     * Returns a filtered copy scaled by the same factor on both axes, e.g. 1000 x 800 with 0.3
     * becomes 300 x 240.
     */
    private Bitmap scaleBitmap(Bitmap origin, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The matrix scales while copying, so the new bitmap already has the scaled size.
        Bitmap process = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        return process;
    }

    /**
     * 开启扫线动画
     */
    private void startScanAnimations() {
        // Starts every scan-time animation; the partner view is included only in two-photo mode.
        titleDots.startAnimation();

        // The main view's listener drives onAnimationStart2, onProgress and onAnimationEnd2.
        faceScanView.startScan();
        if (faceScanViewPartner != null) {
            faceScanViewPartner.startScan();
        }
        // 开启外框旋转动画
        startRingRotation();
        // 开启进度递增动画
        getProgressTicker().start();

    }

    //  模拟的数值跳动动画
    private ValueAnimator getProgressTicker() {
        // Created once, so a retry restarts the same ticker with the same target.
        if (progressTicker == null) {
            // nextInt(50) gives 0 to 49, % 11 reduces that to 0 to 10, so the target is 40 to 50,
            // e.g. 27 gives 5 and a target of 45.
            initialProgress = (new Random().nextInt(50)) % 11 + 40;
            // A single-value animator counts up to initialProgress.
            progressTicker = ValueAnimator.ofInt(initialProgress);
            progressTicker.setDuration(1000);
            // The activity's onAnimationUpdate copies each value into displayProgress.
            progressTicker.addUpdateListener(this);
            progressTicker.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Writes the last ticked value when onProgress cancels the ticker, so the
                    // label does not lag behind displayProgress.
                    progressText.setText(displayProgress + "%");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        return progressTicker;
    }

    /**
     * Starts the request task for the action: two-photo actions build a couple image first, the
     * rest encode the single face; actions not listed start no request.
     */
    private void startDetection() {
        int detectType = getDetectType();
        // Taken before the task runs, so the logged request time includes image preparation.
        requestStartTime = System.currentTimeMillis();
        // Baby partner and beauty contest use createCoupleDetectTask; the other listed actions use
        // createFaceDetectTask.
        switch (action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                createCoupleDetectTask().execute();
                break;
            case "ACTION_DAILY_FACE":
            case "ACTION_PREDICT_FUTURE":
                createFaceDetectTask().execute();
                break;
            case "ACTION_AGE_CAMERA":
            case "ACTION_EXOTIC_BLEND":
                createFaceDetectTask().execute();
                break;
            case "ACTION_ETHNIC":
                createFaceDetectTask().execute();
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                createCoupleDetectTask().execute();
                break;
            case "ACTION_GENDER_SWITCH":
                createFaceDetectTask().execute();
                break;
            case "ACTION_PREVIOUS_LIFE":
                createFaceDetectTask().execute();
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                createFaceDetectTask().execute();
                break;
        }
    }

    /**
     * Encodes the face bitmap and sends the request for the action; false means no request was
     * sent and shows the detection error dialog, while true only means the request went out and
     * its result arrives in faceCallback.
     */
    private AsyncTask<Void, Void, Boolean> createFaceDetectTask() {
        return new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                int detectType = getDetectType();
                // A missing face bitmap fails the task before any encoding.
                if(faceBitmap == null || faceBitmap.isRecycled()){
                    return false;
                }
                String encodedString = compressFaceBitmap(faceBitmap, faceRect);
                if (encodedString == null || encodedString.equals("")) {
                    return false;
                }
                // requestDetect reads action to choose the endpoint.
                requestDetect(detectType, encodedString);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On false the dialog appears unless cancelled, and otherClinet is logged.
                if(!result){
                    if(!userCancelled){
                        String errorTip = getResources().getString(R.string.detect_face_error);
                        FaceScanDialog dialog = new FaceScanDialog(ScanningActivity.this,
                                errorTip,
                                getResources().getString(R.string.quit_no),
                                getResources().getString(R.string.quit_yes));
                        dialog.setButtonListeners(retryListener, exitListener);
                    }
                    logScanFailure("otherClinet");
                }
            }
        };
    }

    /**
     * Builds, saves and encodes the stacked two-photo image, then sends it; any failure in
     * composing returns false and shows the detection error dialog.
     */
    private AsyncTask<Void, Void, Boolean> createCoupleDetectTask() {
        return new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // detectTwoFaces uploads encodedCoupleImage, so the request must follow a
                // successful compose.
                if(!composeCoupleImage()){
                    return false;
                }
                detectTwoFaces();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(!result){
                    if(!userCancelled){
                        String errorTip = getResources().getString(R.string.detect_face_error);
                        FaceScanDialog dialog = new FaceScanDialog(ScanningActivity.this,
                                errorTip,
                                getResources().getString(R.string.quit_no),
                                getResources().getString(R.string.quit_yes));
                        dialog.setButtonListeners(retryListener, exitListener);
                    }
                    logScanFailure("otherClinet");
                }
            }
        };
    }

    /**
     * whether the current action is the daily face action;
     * @return true for the daily face action
     */
    public boolean isDailyFaceAction(){
        // Decides the bitmap config compressFaceBitmap uses for the upload copy.
        return action!=null&& TextUtils.equals(action, "ACTION_DAILY_FACE");
    }

    /**
     * Stacks both photos into one image, shrinks it to at most 500 px high, compresses it, saves
     * it under a timestamped temp path and stores its base64 text; any step that fails returns
     * false.
     */
    private boolean composeCoupleImage() {
        // The timestamp in the file name keeps repeated scans from overwriting each other.
        coupleImagePath = StorageUtils.tempPhotoDir + File.separator + System.currentTimeMillis() + "_couple.jpg";

        Bitmap firstPerson = null;
        Bitmap secondPerson = null;
        firstPerson = ImageFileUtil.loadBitmap(selfImagePath);
        secondPerson = ImageFileUtil.loadBitmap(partnerImagePath);

        if (firstPerson == null || secondPerson == null) {
            return false;
        }
        // Example: photos 400 x 400 and 300 x 600 give a 400 x 1200 canvas.
        int width = Math.max(firstPerson.getWidth(), secondPerson.getWidth());
        int height = Math.max(firstPerson.getHeight(), secondPerson.getHeight());

        // The two photos are stacked vertically on one canvas so both faces go up in a single
        // upload. The canvas is as wide as the wider photo and twice as high as the taller one.
        // The partner photo is drawn starting at half the canvas height.
        coupleBitmap = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coupleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(firstPerson, 0, 0, paint);
        // The lower photo starts at the taller photo's height, half of the canvas.
        canvas.drawBitmap(secondPerson, 0, height, paint);
        Matrix matrix = null;
        Bitmap scaleBitmap = null;
        // Example: a 1200 px canvas gives scaleFactor 500 / 1200, about 0.417, so the image
        // becomes 500 px high and the lower photo starts at 250.
        if (height * 2 > 500) {
            scaleFactor = 500f / (height * 2);
            matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            scaleBitmap = Bitmap.createBitmap(coupleBitmap, 0, 0, coupleBitmap.getWidth(), coupleBitmap.getHeight(),
                    matrix, true);
        }
        Bitmap output = (scaleBitmap != null) ? scaleBitmap : coupleBitmap;

        // The compressed bitmap replaces coupleBitmap; offsetBeautyFaceContour later uses its
        // height.
        coupleBitmap = ImageFileUtil.compressBitmap(output, 50);
        if (coupleBitmap == null) {
            return false;
        }

        // The saved file is written before encoding; a failed save stops the task.
        boolean saveSuccess = ImageFileUtil.saveToFile(coupleImagePath, coupleBitmap);
        if (!saveSuccess) {
            return false;
        }
        try {
            // The base64 text is what detectTwoFaces uploads.
            encodedCoupleImage = ImageFileUtil.toBase64(coupleBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies the whole bitmap into a new one, shrinks it to at most 500 px high, compresses it and
     * returns its base64 text; null on any exception or when compression returns null.
     */
    private String compressFaceBitmap(Bitmap sourceBitmap, RectF faceRect) {
        Bitmap croppedBitmap = null;
        Bitmap scaleBitmap = null;
        Bitmap result = null;
        try {
            // Daily face uses ARGB_8888; other actions use ARGB_4444, which stores fewer bits per
            // pixel.
            croppedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                    isDailyFaceAction() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(croppedBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect src = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Rect dest = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            canvas.drawBitmap(sourceBitmap, src, dest, paint);

            int height = croppedBitmap.getHeight();
            // Example: a 800 x 1000 copy gives scaleFactor 0.5 and a 400 x 500 upload.
            if (height > 500) {
                // Updates the shared factor that getScaleRatio uses to map landmarks back to the
                // view.
                scaleFactor = 500f / height;
                Matrix matrix = new Matrix();
                matrix.setScale(scaleFactor, scaleFactor);
                scaleBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(),
                        croppedBitmap.getHeight(), matrix, true);
            } else {
                scaleBitmap = croppedBitmap;
            }
            Bitmap output = (scaleBitmap != null) ? scaleBitmap : croppedBitmap;

            // Compression result is required; a null result returns before any recycling.
            result = ImageFileUtil.compressBitmap(output, 50);
            if (result == null) {
                return null;
            }

            // Debug builds keep a copy of the upload image in the temp folder.
            if(ViewUtils.DebugFlags.isDebug()){
                ImageFileUtil.saveToFile(StorageUtils.tempPhotoDir+File.separator+System.currentTimeMillis()+"_optimized_single.jpg",result);
            }

            // Encoded before the bitmaps are recycled below.
            String encodedSelfImage = ImageFileUtil.toBase64(result);
            // When no scaling happened scaleBitmap is the same object, so the check before
            // recycling it sees it is already recycled and skips it.
            if (croppedBitmap != null && !croppedBitmap.isRecycled())
                croppedBitmap.recycle();
            if (scaleBitmap != null && !scaleBitmap.isRecycled())
                scaleBitmap.recycle();
            if (result != null && !result.isRecycled())
                result.recycle();
            return encodedSelfImage;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the encoded face to the request for the action and logs a scan event; the shared
     * faceCallback is set up for one image, or with the output path for ethnicity.
     */
    private void requestDetect(int detectType, String encodedString) {
        switch (action) {
            case "ACTION_AGE_CAMERA":
                faceCallback.setIsDetectTwoImg(false);
                FaceRequests.checkFaceV4(encodedString, this, faceCallback, detectType);
                EventTracker.track("aging", "scan", "request",ActionTypes.getReportPageType());
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                faceCallback.setIsDetectTwoImg(false);
                // Rejuvenation and previous life use checkFace; the age camera, daily face,
                // future, exotic blend and gender switch use checkFaceV4.
                FaceRequests.checkFace(encodedString, this, faceCallback, detectType);
                EventTracker.track("young", "scan", "request");
                break;
            case "ACTION_ETHNIC":
                List<String> outputPaths0 = new ArrayList<>();
                outputPaths0.add(imagePath);
                // The ethnicity callback receives the output path before the request.
                faceCallback.setOutputPath(outputPaths0);
                FaceRequests.requestEthnicityV2(encodedString, this, faceCallback);
                EventTracker.track("ethnicity", "scan", "request");
                break;
            case "ACTION_DAILY_FACE":
                faceCallback.setIsDetectTwoImg(false);
                FaceRequests.checkFaceV4(encodedString, this, faceCallback, detectType);
                EventTracker.track("faceCons", "scan", "request");
                break;
            case "ACTION_PREDICT_FUTURE":
                faceCallback.setIsDetectTwoImg(false);
                FaceRequests.checkFaceV4(encodedString, this, faceCallback, detectType);
                EventTracker.track("predictor", "scan", "request");
                break;
            case "ACTION_EXOTIC_BLEND":
                faceCallback.setIsDetectTwoImg(false);
                FaceRequests.checkFaceV4(encodedString, this, faceCallback, detectType);
                EventTracker.track("exotic", "scan", "request");
                break;
            case "ACTION_GENDER_SWITCH":
                faceCallback.setIsDetectTwoImg(false);
                FaceRequests.checkFaceV4(encodedString, this, faceCallback, detectType);
                EventTracker.track("gender", "scan", "request");
                break;
            case "ACTION_PREVIOUS_LIFE":
                faceCallback.setIsDetectTwoImg(false);
                // Previous life uploads encodedSelfImage from loadImages, the full face bitmap,
                // not the shrunk string passed in.
                FaceRequests.checkFace(encodedSelfImage,this,faceCallback,detectType);
                EventTracker.track("past", "scan", "request");
                break;
        }
    }

    /**
     * Sends the stacked couple image for the two-photo actions; beauty contest also hands both
     * display paths to the callback.
     */
    private void detectTwoFaces() {
        switch (action) {
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                List<String> outPutPaths2 = new ArrayList<>();
                outPutPaths2.add(imagePath);
                outPutPaths2.add(partnerImagePathNoCircle);
                faceCallback.setOutputPath(outPutPaths2);
                FaceRequests.requestBeautyContest(encodedCoupleImage, this, faceCallback);
                EventTracker.track("beauty", "scan", "request");
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                // Baby partner marks the callback for two images and always uses detect type 1.
                faceCallback.setIsDetectTwoImg(true);
                FaceRequests.checkFaceV4(encodedCoupleImage, this, faceCallback, 1);
                break;
        }
    }

    /**
     *
     * @return the detectType of request.
     */
    private int getDetectType() {
        // The same number is used to parse the reply in faceCallback, so request and parser must
        // agree; unlisted actions give -1.
        switch (action) {
            case "ACTION_PREDICT_BABY_PARTNER":
                return 1;
            case "ACTION_AGE_CAMERA":
            case "ACTION_EXOTIC_BLEND":
            case "ACTION_GENDER_SWITCH":
                return 3;
            case "ACTION_REJUVENATION_SHUTTER":
                return 9;
            case "ACTION_PREDICT_FUTURE":
            case "ACTION_DAILY_FACE":
                return 2;
            case "ACTION_ETHNIC":
                return 4;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                return 5;
            case "ACTION_PREVIOUS_LIFE":
                return 7;
            default:
                return -1;
        }
    }


    /**
     * Draws landmarks from result beans using faceScale directly, without the upload scale
     * correction that getScaleRatio applies.
     */
    private void drawResultLandmarks(BaseFaceResultBean resultBean, FaceScanAnimView faceScanView) {
        if(resultBean instanceof EthnicityResultBean) {
            EthnicityResultBean bean = (EthnicityResultBean) resultBean;
            // Both supported result types set the same scale before the landmark data.
            faceScanView.setScaleRatio(faceScale);
            faceScanView.setFaceData(bean.getLandMark());
        } else if(resultBean instanceof FaceDetectBeanV4) {
            FaceDetectBeanV4 bean = (FaceDetectBeanV4) resultBean;
            faceScanView.setScaleRatio(faceScale);
            faceScanView.setFaceData(bean.getLandMark());
        }
    }

    /**
     * Draws landmarks from detection beans, converting upload coordinates to view coordinates with
     * getScaleRatio; beauty contest beans supply their face contour instead.
     */
    private void drawFaceLandmarks(BaseFaceScanBean bean,FaceScanAnimView faceScanView) {
        if (bean instanceof FaceDetectBean) {
            FaceDetectBean faceBean = (FaceDetectBean) bean;
            // The scale must be set before the data so points are placed correctly.
            faceScanView.setScaleRatio(getScaleRatio());
            faceScanView.setFaceData(faceBean);
        } else if (bean instanceof AgeCameraFaceBean) {
            AgeCameraFaceBean faceBean = (AgeCameraFaceBean) bean;
            faceScanView.setScaleRatio(getScaleRatio());
            faceScanView.setFaceData(faceBean);
        } else if (bean instanceof CommonFaceBean) {
            CommonFaceBean faceBean = (CommonFaceBean) bean;
            faceScanView.setScaleRatio(getScaleRatio());
            faceScanView.setFaceData(faceBean);
        } else if (bean instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean faceBean = (BeautyContestFaceBean) bean;
            faceScanView.setScaleRatio(getScaleRatio());
            faceScanView.setFaceData(faceBean.getFaceContour());
        }
    }

    /**
     * Draws the ethnicity reply's landmarks with the same upload-to-view scale.
     */
    private void drawEthnicityLandmarks(EthnicityNewResultBean bean, FaceScanAnimView faceScanView) {
        if(bean instanceof EthnicityNewResultBean){
            faceScanView.setScaleRatio(getScaleRatio());
            faceScanView.setFaceData(bean.getData().getLandMark());
        }
    }

    /**
     * Maps coordinates found on the shrunk upload back to the displayed bitmap, e.g. faceScale
     * 0.25 and scaleFactor 0.5 give 0.5; with no shrink it is faceScale.
     */
    private float getScaleRatio() {
        // A point at 200 on the upload is 400 on the source and 100 on the view when faceScale is
        // 0.25 and scaleFactor 0.5.
        return scaleFactor > 0 ? faceScale / scaleFactor : faceScale;
    }

    /**
     * Callback and dialog listeners.
     */
    private FaceBaseCallback faceCallback = new FaceBaseCallback() {

        // Shared by every detection request; setIsDetectTwoImg and setOutputPath configure it
        // before each request.
        @Override
        public void onStart(Request request) {
            super.onStart(request);
            // The response flag is cleared for each new request and set only after a reply parses
            // successfully.
            mGetResponse = false;
        }

        @Override
        public void onError(Response response) {
            // A failure after the screen is gone or the user cancelled is ignored entirely, with
            // no log.
            if(finished || userCancelled){
                return;
            }

            // Request time is logged before the dialog.
            responseTimeMillis = System.currentTimeMillis();
            LogFacade.info(logTag,"request time: " + (responseTimeMillis-requestStartTime));

            mGetResponse = false;
            if (!userCancelled) {
                String tip = getResources().getString(R.string.net_connect_error);
                FaceScanDialog dialog = new FaceScanDialog(ScanningActivity.this,
                        tip,
                        getResources().getString(R.string.quit_no),
                        getResources().getString(R.string.quit_yes));

                dialog.setButtonListeners(retryListener, exitListener);
            }

            // Cause otherOnlineOnError becomes network when the device is offline.
            logScanFailure("otherOnlineOnError");
            // The exception or its message may be null; the catch keeps logging from breaking the
            // callback.
            try {
                Throwable throwable = response.getException();
                String msg = throwable.getMessage();
                LogFacade.info(logTag,"response erro: " + msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Response response) {
            responseTimeMillis = System.currentTimeMillis();
            LogFacade.info(logTag,"request time: " + (responseTimeMillis-requestStartTime));

            try {
                // The raw body is read as text and logged before parsing.
                String result = response.getRawResponse().body().string();
                LogFacade.info(logTag,"detect face response: \n" + result);

                ArrayList faceBeans = new ArrayList<>();
                // The parser fills faceBeans and returns a code; 1 means success, other codes map
                // to causes in errorMessageFor.
                int errorCode = FaceRequests.parseResultByType(result, getDetectType(), faceBeans);
                // Parsing and logging run even after cancellation; only the result handling is
                // skipped below.
                if (errorCode == 1) {
                    mGetResponse = true;
                    // A successful reply after cancel or destroy only sets the response flag.
                    if (finished || userCancelled) {
                        return;
                    }
                    logScanSuccess();
                    handleResult(faceBeans);
                } else {
                    if(ViewUtils.DebugFlags.isDebug()){
                        ToastUtils.showToast(errorMessageFor(errorCode));
                    }

                    if (!userCancelled) {
                        // The dialog is built from the error code rather than a text.
                        FaceScanDialog dialog = new FaceScanDialog(ScanningActivity.this,
                                errorCode,
                                getResources().getString(R.string.quit_no),
                                getResources().getString(R.string.quit_yes));

                        dialog.setButtonListeners(retryListener, exitListener);
                    }
                    // The cause name comes from errorMessageFor, e.g. code 6 logs moreFace.
                    logScanFailure(errorMessageFor(errorCode));
                }
            } catch (Exception e) {
                // Exceptions while reading or parsing are printed and no dialog is shown.
                e.printStackTrace();
            }
        }

        // Orders two faces so the one with the smaller Y comes first, e.g. Y values 300 and 80
        // give [second, first]; equal Y puts the second first. The list must hold two beans of one
        // listed type, otherwise an empty list comes back.
        private List sortByY(List faceBeans) {
            List resultList = new ArrayList();

            // The first element's type decides which cast is used for both.
            if (faceBeans.get(0) instanceof FaceDetectBean) {
                FaceDetectBean f0 = (FaceDetectBean) faceBeans.get(0);
                FaceDetectBean f1 = (FaceDetectBean) faceBeans.get(1);
                // With the stacked upload, the smaller Y belongs to the top photo, the user's own.
                if (f0.getY() < f1.getY()) {
                    resultList.add(f0);
                    resultList.add(f1);
                } else {
                    resultList.add(f1);
                    resultList.add(f0);
                }
            } else if (faceBeans.get(0) instanceof BeautyContestFaceBean) {
                BeautyContestFaceBean f0 = (BeautyContestFaceBean) faceBeans.get(0);
                BeautyContestFaceBean f1 = (BeautyContestFaceBean) faceBeans.get(1);
                if (f0.getY() < f1.getY()) {
                    resultList.add(f0);
                    resultList.add(f1);
                } else {
                    resultList.add(f1);
                    resultList.add(f0);
                }
            }
            return resultList;
        }

        // Stores the parsed beans in the shared fields for the action, and draws landmarks only
        // while animationDone is false.
        private void handleResult(List faceBeans) {
            switch (action) {
                case "ACTION_EXOTIC_BLEND":
                    scanInfo = new ScanInfo(getOutputPath());
                    faceBean = (AgeCameraFaceBean) faceBeans.get(0);
                    // Landmarks are drawn only when the reply arrives before the sweep starts or
                    // after it ends.
                    if (!animationDone) {
                        drawFaceLandmarks(faceBean, faceScanView);
                    }
                    break;
                case "ACTION_GENDER_SWITCH":
                    scanInfo = new ScanInfo(getOutputPath());
                    faceBean = (AgeCameraFaceBean) faceBeans.get(0);
    
                    // The gender report bean takes gender and ethnicity from the detected face,
                    // with type 14.
                    resultBean = new FaceDetectBeanV4();
                    resultBean.setType(14);
                    
                    ((FaceDetectBeanV4) resultBean).gender = ((AgeCameraFaceBean) faceBean).getGender();
                    ((FaceDetectBeanV4) resultBean).ethnicity = ((AgeCameraFaceBean) faceBean).getEthnicity();
    
                    
                    
                    if (!animationDone) {
                        drawFaceLandmarks(faceBean, faceScanView);
                    }
                    break;
                case "ACTION_PREVIOUS_LIFE":
                    resultBean = new FaceDetectBeanV4();

                    // Previous life uses the parsed bean itself as resultBean, with type 15.
                    resultBean = (FaceDetectBeanV4) faceBeans.get(0);
                    resultBean.setType(15);
                    
                    scanInfo = new ScanInfo(getOutputPath());

                    if (!animationDone) {
                        drawResultLandmarks(resultBean, faceScanView);
                    }
                    break;
                case "ACTION_REJUVENATION_SHUTTER":
                    scanInfo = new ScanInfo(getOutputPath());
                    faceBean = (AgeCameraFaceBean) faceBeans.get(0);
                    
                    resultBean = new FaceDetectBeanV4();
                    resultBean.setType(16);
                    
                    ((FaceDetectBeanV4) resultBean).gender = ((AgeCameraFaceBean) faceBean).getGender();
                    ((FaceDetectBeanV4) resultBean).ethnicity = ((AgeCameraFaceBean) faceBean).getEthnicity();
                    
                    if (!animationDone) {
                        drawFaceLandmarks(faceBean, faceScanView);
                    }
                    break;
                case "ACTION_AGE_CAMERA":
                    faceBean = (AgeCameraFaceBean) faceBeans.get(0);
                    if (!animationDone) {
                        drawFaceLandmarks(faceBean, faceScanView);
                    }
                    break;
                case "ACTION_BEAUTY_CONTEST_RIVAL":
                    // beautyFaces must hold two beans; entry 0 belongs to the top photo.
                    beautyFaces = sortByY(faceBeans);
                    scanInfo = new ScanInfo(getOutputPath());
                    // Shifts the lower face's contour so it is measured from the partner photo's
                    // top.
                    offsetBeautyFaceContour(beautyFaces);
                    LogFacade.info(logTag, "beauty:: is second request: " + beautyFaces.get(0).isSecondRequest());
                    if (!animationDone) {
                        // The lower face is drawn on the partner view and the upper face on the
                        // main view.
                        drawFaceLandmarks(beautyFaces.get(1), faceScanViewPartner);
                        drawFaceLandmarks(beautyFaces.get(0), faceScanView);
                    }
                    break;
                case "ACTION_ETHNIC":
                    // The parsed ethnicity bean is stored as resultBean and drives the landmark
                    // drawing.
                    resultBean = (EthnicityNewResultBean) faceBeans.get(0);
                    scanInfo = new ScanInfo(getOutputPath());
                    LogFacade.info(logTag, "ethnic:: is second request: " + resultBean.isSecondRequest());  
                    if (!animationDone) {
                        drawEthnicityLandmarks((EthnicityNewResultBean) resultBean, faceScanView);
                    }
                    break;
                case "ACTION_DAILY_FACE":
                case "ACTION_PREDICT_FUTURE":
                    faceBean = (AgeCameraFaceBean) faceBeans.get(0);
                    if (!animationDone) {
                        drawFaceLandmarks(faceBean, faceScanView);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Moves the second beauty face's contour up by half the couple bitmap's height, e.g. 500 px
     * gives -250, when the list holds two entries and the second is a beauty contest bean.
     */
    private void offsetBeautyFaceContour(List beautyFaces) {
        if (beautyFaces != null && beautyFaces.size() == 2
                && beautyFaces.get(1) instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean bean = (BeautyContestFaceBean) beautyFaces.get(1);
            if (bean.getFaceContour() != null ) {
                // Integer division happens before the float conversion, so an odd height of 501
                // also gives -250.
                bean.getFaceContour().translate(0f, -coupleBitmap.getHeight() / 2);
            }
        }
    }

    /**
     * Turns a parser error code into an analytics cause name.
     */
    private String errorMessageFor(int errorCode){
        switch (errorCode){
            case 2:
                return "noFaceClient";
            case 3:
                return "noFaceOnline";
            case 4:
                return "otherOnlineOnSuccess";
            case 5:
                return "overTime";
            case 6:
                return "moreFace";
            // Unknown codes use the same name as code 4.
            default:
                return "otherOnlineOnSuccess";
        }
    }

    /**
     * Dismisses the dialog and continues: if the sweep is in progress it runs the end step now,
     * otherwise it restarts detection; both first clear userCancelled.
     */
    private DialogInterface.OnClickListener continueListener = new ChoiceClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // animationDone is true only between the sweep's start and end.
            if (animationDone) {
                userCancelled = false;
                onAnimationEnd2();
            } else {
                userCancelled = false;
                startDetection();
            }
        }
    };

    /**
     * Clears the cancel flag, opens the home screen and switches the one-time VIP setting off.
     */
    private DialogInterface.OnClickListener exitListener = new ChoiceClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            userCancelled = false;
            MainActivity.startHome(ScanningActivity.this);
            // The setting is cleared after the home screen is requested.
            AppSettings.setOneTimeVip(false);
        }
    };

    /**
     * 当出现网络请求异常或扫描没有匹配到人脸等异常情况下，弹出的提示框上，点击重试时触发的回调函数
     */
    private DialogInterface.OnClickListener retryListener = new ChoiceClickListener() {

        // Handles the dialog's retry choice: codes 2, 3, 6 and 7 reopen photo capture, any other
        // code reruns the scan on this screen.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 2, 3 and 6 are also the error codes that errorMessageFor names noFaceClient,
            // noFaceOnline and moreFace.
            switch (getChoice()) {
                // 弹出提示框的类型
                case 2:
                case 3:
                case 6:
                case 7:
                    LogFacade.info(logTag,"类型：" + getChoice() + "!!!");
                    // The two second-photo actions are switched to their _YOU actions before
                    // capture reopens.
                    if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                        action = "ACTION_PREDICT_BABY_YOU";
                    }
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        action = "ACTION_BEAUTY_CONTEST_YOU";
                    }
                    TrackingSource.setReferrer("retry");
                    // The capture screen receives the possibly switched action and the referrer
                    // retry.
                    FaceScanActivity.start3(ScanningActivity.this, action);
                    break;
                default:
                    // The beauty contest tip loop needs its animator and a first message again,
                    // since stopAnimations removed the pending one.
                    if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        if (tipAnimator == null) {
                            startTipAnimation();
                        }
                        tipHandler.sendEmptyMessage(30);
                    }
                    // Reruns the same VIP or timed choice as onCreate; the ticker restarts from
                    // its existing target.
                    startScanByAction();
                    break;
            }
            // Cleared after either branch so callbacks from the new attempt can update the screen.
            userCancelled = false;
        }
    };

}
