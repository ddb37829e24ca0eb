/*
 * Runs a two-photo scan screen for either baby prediction or a beauty contest. The mode is held in
 * the static action string, which the start methods set before launching. Photos arrive through
 * onNewIntent and are placed in onResume. Once both exist, beginScan starts the animations and,
 * unless the baby info dialog must come first, a background task stacks the photos into one image
 * and uploads it. faceCallback sorts the detected faces top to bottom, shifts the lower one back
 * into its own photo's coordinates and draws both. The animation end then opens a report or the
 * baby info dialog, and the shared dialogShowing flag stops later callbacks from acting while a
 * dialog is up.
 */
package com.torvavel.horoscope.ui.futureBaby;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.BabyInputBean;
import com.torvavel.horoscope.bean.face.AgeCameraFaceBean;
import com.torvavel.horoscope.bean.face.BabyPredicResultBean;
import com.torvavel.horoscope.bean.face.BaseFaceScanBean;
import com.torvavel.horoscope.bean.face.BeautyContestFaceBean;
import com.torvavel.horoscope.bean.face.CommonFaceBean;
import com.torvavel.horoscope.bean.face.FaceBaseCallback;
import com.torvavel.horoscope.bean.face.FaceDetectBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.face.BabyInfoInputDialog;
import com.torvavel.horoscope.ui.main.face.ChoiceClickListener;
import com.torvavel.horoscope.ui.main.face.FaceScanActivity;
import com.torvavel.horoscope.ui.main.face.FaceScanAnimView;
import com.torvavel.horoscope.ui.main.face.TrackingSource;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.AsyncTask;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.NavigationBarUtils;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.util.StorageUtils;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DebugFlags;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.config.ShowRules;
import com.mirerel.facesecret.function.ThrowingConsumer;
import com.mirerel.facesecret.locale.LanguageUtils;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.event.BabyContinueEvent;
import com.mirerel.facesecret.event.BabyInputEvent;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.rx.RxSchedulers;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.ox.component.ui.widget.image.RoundImageView;
import com.ox.component.utils.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements its own listeners. onAnimationUpdate records progress. onAnimationEnd2 is
 * registered on youScanView only. onDone is the DoneCallback passed to the FaceRequests dialog and
 * request helpers.
 */
public class FutureBabyActivity2 extends XActivity implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener, FaceScanAnimView.AnimationListener, FaceRequests.DoneCallback {

    private TextView titleView,fatherLabel,motherLabel;
    private ValueAnimator progressAnimator;
    private FaceScanAnimView youScanView, partnerScanView;
    private ImageView youRingView, partnerRingView;
    private RoundImageView photoView;
    /**
     * Built from the callback's output path after a successful parse, and handed to the beauty
     * report in onAnimationEnd2.
     */
    private ScanInfo scanInfo;
    /**
     * Detected faces in top-to-bottom order within the stacked image, so index 0 came from the you
     * photo, drawn at the top, and index 1 from the partner photo below it.
     */
    private List<BaseFaceScanBean> faceBeans;
    /**
     * The rect, path and source of the latest intent; onResume copies rect and path into the you
     * or partner slot according to action.
     */
    private RectF intentRect;
    private String extraPath, combinedPath, tempPath;
    private int fromSource;
    /**
     * Source photo paths of the two slots. The error dialog clears both for choices 2, 3, 6 and 7,
     * so the user must pick new photos.
     */
    private String youPath;
    private String partnerPath;
    private RectF youRect, partnerRect;
    private int baseProgress;
    private ValueAnimator secondAnimator;
    private long requestStartTime;
    private long responseTime;
    private boolean skipScanAnim;
    private boolean responseHandled;
    private int randomValue;
    /**
     * View pixels per pixel of the you photo. loadImages sets it from that photo's width alone,
     * and getDisplayScale uses it for both faces.
     */
    private float scaleRatio;

    /**
     * The stacked, shrunk and compressed image from the last build. adjustContours uses half its
     * height as the offset of the lower photo.
     */
    private Bitmap combinedBitmap;
    /**
     * Cleared before each detection task and set when any response reaches onSuccess, including
     * one that carries an error code.
     */
    private boolean requestSucceeded;
    /**
     * Keeps BabyInfoInputDialog from being shown twice; an incoming BabyInputBean resets it.
     */
    private boolean infoDialogShown;
    private int progress;
    private RelativeLayout heart_bg;
    private ImageView iv_heart;
    private AnimationDrawable heartAnimation;
    /**
     * Set by BabyContinueEvent so that onAnimationEnd2 sends the stored babyInput instead of
     * asking again.
     */
    private boolean babyContinued = false;
    private BabyInputBean babyInput;
    /**
     * Largest height, in pixels, the stacked image may have before it is uploaded.
     */
    private final int maxSize = 500;
    /**
     * Shrink factor of the stacked image. It stays -1 until a build has to shrink, and a later
     * build that needs no shrink leaves it unchanged.
     */
    private float bitmapScale = -1;
    /**
     * Set by onNewIntent only when the new intent carries a photo path; onResume acts on it and
     * clears it.
     */
    private boolean hasNewIntent = false;
    /**
     * Start of the current detection, used for the duration bucket in success tracking.
     */
    private long scanStartTime;
    /**
     * True while a quit or error dialog owns the screen, or after onDone has run. The response
     * callbacks and onAnimationEnd2 check it and stop early while it is set, and each dialog
     * listener clears it.
     */
    private boolean dialogShowing;
    /**
     * True from beginScan until onAnimationEnd2; handleBack uses it to decide whether to ask
     * before leaving.
     */
    private boolean scanStarted = false;

    /**
     * Does the same as onDone: it marks a dialog as showing, halts both scan views and cancels the
     * progress animators.
     */
    public FaceRequests.DoneCallback scanCallback = new FaceRequests.DoneCallback() {
        @Override
        public void onDone() {
            if(!dialogShowing){
                dialogShowing = true;
            }
            stopScanViews();
        }
    };
    /**
     * Mode shared by every instance, since the intent does not carry it. initViews finishes the
     * activity when it is empty. onResume rewrites it to the PARTNER or RIVAL variant once both
     * photos exist, and every string switch in this class branches on it.
     */
    private static String action;

    @Override
    public void onAnimationStart2() {

    }

    @Override
    public void onProgress(float progress) {

    }

    /**
     * Receives the detection response in both modes. onStart clears mGetResponse, onSuccess sets
     * it once the result parses with code 1, and onError clears it again.
     */
    private FaceBaseCallback faceCallback = new FaceBaseCallback() {

        @Override
        public void onSuccess(Response response) {
            requestSucceeded = true;
            responseTime = System.currentTimeMillis();
            LogFacade.info(logTag, "->> equest time: " + (responseTime - requestStartTime));
            try {
                // Reads the raw HTTP body as text. An exception here or during parsing reaches the
                // catch, which offers a retry with choice 7 and reports other.
                String string = response.getRawResponse().body().string();
                LogFacade.info(logTag, "->> detect face response: \n" + string);

                List bean = new ArrayList();
                // parseResultByType fills bean with the faces found and returns 1 on success. Any
                // other code opens its error dialog and is reported under its reason name; for
                // example, 3 becomes noface and 6 becomes moreFace.
                int errorCode = FaceRequests.parseResultByType(string, getResultType(), bean);
                if (errorCode != 1) {
                    if (DebugFlags.isEnabled())
                        ToastUtils.showToast(getErrorReason(errorCode));

                    // setChoice stores the code so that errorDialogListener can decide, when the
                    // user answers, between dropping the photos and scanning again.
                    if (!dialogShowing) {
                        ((ChoiceClickListener) errorDialogListener).setChoice(errorCode);
                        FaceRequests.showErrorDialogByCode(FutureBabyActivity2.this, errorCode, homeListener, errorDialogListener, FutureBabyActivity2.this);
                    }
                    reportScanFailure(getErrorReason(errorCode));
                    return;
                }

                mGetResponse = true;

                reportScanSuccess();
                if (responseHandled) return;

                // Only the four scan actions rebuild faceBeans and scanInfo. For any other action
                // both keep their earlier values, and dispatchResults closes the screen if they
                // are empty.
                switch (action) {
                    case "ACTION_BEAUTY_CONTEST_RIVAL":
                    case "ACTION_BEAUTY_CONTEST_YOU":
                    case "ACTION_PREDICT_BABY_PARTNER":
                    case "ACTION_PREDICT_BABY_YOU": {
                        faceBeans = sortFaces(bean);
                        scanInfo = new ScanInfo(getOutputPath());
                        break;
                    }
                }

                // If a dialog such as the quit prompt opened during the request, faces are not
                // drawn now. resumeListener goes on to onAnimationEnd2 if the user stays.
                if (dialogShowing) return;
                dispatchResults(bean);

            } catch (Exception e) {
                e.printStackTrace();
                if (!dialogShowing) {
                    ((ChoiceClickListener) errorDialogListener).setChoice(7);
                    FaceRequests.showRetryDialog(FutureBabyActivity2.this, getString(R.string.detect_face_error), homeListener, errorDialogListener, FutureBabyActivity2.this);
                }
                reportScanFailure("other");
            }
        }

        // Needs at least two sorted faces. It moves the lower face into its own photo's
        // coordinates, then draws each face on the view that shows its photo. Baby and beauty
        // assign the views in opposite order because loadImages shows the you photo on
        // partnerScanView in beauty mode. Missing results close the activity.
        private void dispatchResults(List bean) {
            if (!(faceBeans == null || faceBeans.isEmpty() || scanInfo == null)) {
                switch (action) {
                    case "ACTION_PREDICT_BABY_PARTNER":
                    case "ACTION_PREDICT_BABY_YOU":
                        adjustContours(faceBeans, action);
                        LogFacade.info(logTag, "->>baby:: is second request: " + faceBeans.get(0).isSecondRequest());
                        if (!skipScanAnim) {
                            showFace(faceBeans.get(1), partnerScanView);
                            showFace(faceBeans.get(0), youScanView);
                        }
                        break;
                    case "ACTION_BEAUTY_CONTEST_RIVAL":
                    case "ACTION_BEAUTY_CONTEST_YOU":
                        adjustContours(faceBeans, action);
                        LogFacade.info(logTag, "->>beauty:: is second request: " + faceBeans.get(0).isSecondRequest());
                        if (!skipScanAnim) {
                            showFace(faceBeans.get(1), youScanView);
                            showFace(faceBeans.get(0), partnerScanView);
                        }
                        break;
                }
            } else {
                if (DebugFlags.isEnabled())
                    ToastUtils.showToast("mBeanList or mScanInfo is null or empty");
                finish();
            }
        }

        // Orders the first two faces so that index 0 is the upper one. The list must hold at least
        // two entries. Detection and beauty faces compare y. Age-camera faces compare the y of the
        // left mouth corner, and keep the given order when a contour or corner is missing. On
        // equal values the second face goes first. Other types give an empty list. Example: y
        // values 620 and 80 give face2, face1.
        private List sortFaces(List bean) {
            List sorted = new LinkedList();

            if (bean.get(0) instanceof FaceDetectBean) {
                FaceDetectBean face1 = (FaceDetectBean) bean.get(0);
                FaceDetectBean face2 = (FaceDetectBean) bean.get(1);
                if (face1.getY() < face2.getY()) {
                    sorted.add(face1);
                    sorted.add(face2);
                } else {
                    sorted.add(face2);
                    sorted.add(face1);
                }
            } else if (bean.get(0) instanceof BeautyContestFaceBean) {
                BeautyContestFaceBean face1 = (BeautyContestFaceBean) bean.get(0);
                BeautyContestFaceBean face2 = (BeautyContestFaceBean) bean.get(1);

                if (face1.getY() < face2.getY()) {
                    sorted.add(face1);
                    sorted.add(face2);
                } else {
                    sorted.add(face2);
                    sorted.add(face1);
                }
            } else if (bean.get(0) instanceof AgeCameraFaceBean) {// age camera
                AgeCameraFaceBean face1 = (AgeCameraFaceBean) bean.get(0);
                AgeCameraFaceBean face2 = (AgeCameraFaceBean) bean.get(1);
                if (face1.getFaceContour() == null || face2.getFaceContour() == null || face1.getFaceContour().mouthLeft == null || face2.getFaceContour().mouthLeft == null) {
                    sorted.add(face1);
                    sorted.add(face2);
                } else if (face1.getFaceContour().mouthLeft.y < face2.getFaceContour().mouthLeft.y) {
                    sorted.add(face1);
                    sorted.add(face2);
                } else {
                    sorted.add(face2);
                    sorted.add(face1);
                }
            }
            return sorted;
        }

        // Ignored while a dialog is up. Otherwise it clears the response flag, offers a retry with
        // choice 4, which reruns beginScan on the same photos, and reports the failure.
        @Override
        public void onError(Response response) {
            if (responseHandled || dialogShowing) {
                return;
            }

            responseTime = System.currentTimeMillis();
            LogFacade.info(logTag, "->>request time: " + (responseTime - requestStartTime));
            mGetResponse = false;
            if (!dialogShowing) {
                if (DebugFlags.isEnabled())
                    ToastUtils.showToast("->>response error");
                ((ChoiceClickListener) errorDialogListener).setChoice(4);
                FaceRequests.showRetryDialog(FutureBabyActivity2.this, getString(R.string.net_connect_error), homeListener, errorDialogListener, FutureBabyActivity2.this);
            }

            reportScanFailure("otherOnlineOnError");
            // Reading the exception message is wrapped so that a failure while logging it cannot
            // escape the callback.
            try {
                String str = response.getException().getMessage();
                LogFacade.info(logTag, "->>response erro: " + str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart(Request request) {
            super.onStart(request);
            mGetResponse = false;
        }

    };
    /**
     * Hands one face to a scan view together with the display scale. Beauty faces pass only their
     * contour, and any type not listed leaves the view unchanged.
     */
    private void showFace(BaseFaceScanBean file, FaceScanAnimView animView) {
        if (file instanceof FaceDetectBean) {
            FaceDetectBean faceBean = (FaceDetectBean) file;
            animView.setScaleRatio(getDisplayScale());
            animView.setFaceData(faceBean);
        } else if (file instanceof CommonFaceBean) {
            CommonFaceBean faceBean = (CommonFaceBean) file;
            animView.setScaleRatio(getDisplayScale());
            animView.setFaceData(faceBean);
        } else if (file instanceof AgeCameraFaceBean) {
            AgeCameraFaceBean faceBean = (AgeCameraFaceBean) file;
            animView.setScaleRatio(getDisplayScale());
            animView.setFaceData(faceBean);
        } else if (file instanceof BeautyContestFaceBean) {
            BeautyContestFaceBean faceBean = (BeautyContestFaceBean) file;
            animView.setScaleRatio(getDisplayScale());
            animView.setFaceData(faceBean.getFaceContour());
        }
    }

    /**
     * Face coordinates are in pixels of the shrunk stacked image. Dividing by bitmapScale returns
     * them to source pixels, and scaleRatio then maps those to view pixels. Example: scaleRatio
     * 0.5 and bitmapScale 0.25 give 2. When no shrink happened, bitmapScale is -1 and scaleRatio
     * is used as it is.
     */
    private float getDisplayScale() {
        return bitmapScale > 0 ? scaleRatio / bitmapScale : scaleRatio;
    }

    /**
     * Leaves for the home screen. It is passed to every dialog helper this class calls.
     */
    private DialogInterface.OnClickListener homeListener = new ChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialogShowing = false;
            MainActivity.startHome(FutureBabyActivity2.this);
        }
    };
    /**
     * The stay answer of the quit dialog. If detection already succeeded, it goes straight to the
     * result step. Otherwise it only restarts the scan visuals, and a request still in flight can
     * deliver its result because dialogShowing is cleared.
     */
    private DialogInterface.OnClickListener resumeListener = new ChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialogShowing = false;
            if (requestSucceeded && faceBeans != null) {
                onAnimationEnd2();
            } else {
                resetScan();
            }
        }
    };
    /**
     * Acts on the code stored with setChoice. Codes 2, 3 and 6 come from parse errors
     * (noFaceClient, noface, moreFace), and 7 from failures on the device. For these codes both
     * photos are dropped and the placeholder images restored, so the user picks again. Any other
     * code, such as 4 after a network error, reruns beginScan with the same photos.
     */
    private DialogInterface.OnClickListener errorDialogListener = new ChoiceClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (getChoice()) {
                case 2:
                case 3:
                case 6:
                case 7: {
                    LogFacade.info(logTag, "类型：" + getChoice() + "!!!");
                    youPath = null;
                    partnerPath = null;
                    if (action.equals("ACTION_BEAUTY_CONTEST_YOU") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                        youScanView.setImageResource(R.drawable.beauty_partner_img);
                        partnerScanView.setImageResource(R.drawable.btn_mother_group);
                    } else {
                        youScanView.setImageResource(R.drawable.btn_mother_group);
                        partnerScanView.setImageResource(R.drawable.btn_father_group);
                    }
                    youScanView.reset();
                    partnerScanView.reset();
                    break;
                }
                default: {
                    beginScan();
                }
            }
            dialogShowing = false;
        }
    };

    /**
     * Starts or reuses the screen with one photo for the slot named by action. CLEAR_TOP brings an
     * existing instance forward, and that instance gets the photo in onNewIntent. action is stored
     * statically before the launch because readIntent and initViews read it.
     */
    public static void startWithImage(Context context, String action, String path, RectF rect, int from) {
        Intent intent = new Intent(context, FutureBabyActivity2.class);
        intent.putExtra("EXTRA_RECT", rect);
        intent.putExtra("EXTRA_PATH", path);
        intent.putExtra("EXTRA_FROM", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        FutureBabyActivity2.action = action;
        context.startActivity(intent);
    }

    /**
     * Opens the screen with only the mode and no photo extras.
     */
    public static void start2(Context context, String action) {
        Intent intent = new Intent(context, FutureBabyActivity2.class);
        FutureBabyActivity2.action = action;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_futurebaby);
        ButterKnife.bind(this);

        // The check matters because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews can finish the activity when action is empty; readIntent still runs
        // afterwards.
        initViews();
        readIntent();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Only stores the extras. A photo is placed in a slot only in onResume, and only when
        // hasNewIntent is set, which only onNewIntent does.
        intentRect = intent.getParcelableExtra("EXTRA_RECT");
        extraPath = intent.getStringExtra("EXTRA_PATH");
        fromSource = intent.getIntExtra("EXTRA_FROM", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        intentRect = intent.getParcelableExtra("EXTRA_RECT");
        extraPath = intent.getStringExtra("EXTRA_PATH");
        fromSource = intent.getIntExtra("EXTRA_FROM", 0);
        // An intent without a path leaves hasNewIntent unchanged, so onResume does not reassign
        // either slot.
        boolean newIsAction = !TextUtils.isEmpty(extraPath);
        if (newIsAction){
            hasNewIntent = true;
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // When a new photo has arrived, it goes to the you slot for the YOU actions and to the
        // partner slot for PARTNER and RIVAL, and both previews are redrawn. Once both paths
        // exist, the mode becomes PARTNER or RIVAL, the only values that detection, reporting and
        // failure tracking act on. Clearing hasNewIntent afterwards stops a later resume from
        // scanning again.
        TrackingSource.setReferrer("other");
        if (hasNewIntent) {
            if ("ACTION_PREDICT_BABY_YOU".equals(action) || "ACTION_BEAUTY_CONTEST_YOU".equals(action)) {
                youPath = extraPath;
                youRect = intentRect;
            } else if ("ACTION_PREDICT_BABY_PARTNER".equals(action) || "ACTION_BEAUTY_CONTEST_RIVAL".equals(action)) {
                partnerPath = extraPath;
                partnerRect = intentRect;
            }

            loadImages();

            trackEvent("show");
            if (!TextUtils.isEmpty(youPath) && !TextUtils.isEmpty(partnerPath)) {
                // 如果是你和对象的话就更换为对象和你
                switch (action) {
                    case "ACTION_PREDICT_BABY_YOU":
                    case "ACTION_PREDICT_BABY_PARTNER": {
                        EventTracker.track("baby", "scan", "request");
                        action = "ACTION_PREDICT_BABY_PARTNER";
                        break;
                    }
                    case "ACTION_BEAUTY_CONTEST_YOU":
                    case "ACTION_BEAUTY_CONTEST_RIVAL": {
                        action = "ACTION_BEAUTY_CONTEST_RIVAL";
                        break;

                    }
                }
                beginScan();
            }
        }

        hasNewIntent = false;
        super.onResume();
    }

    /**
     * The drawable is cast to AnimationDrawable, so each resource set here must be an animation
     * list. Beauty and baby use different first-stage animations.
     */
    public void startHeartAnimation() {
        if (action.equals("ACTION_BEAUTY_CONTEST_YOU") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            iv_heart.setImageResource(R.drawable.beauty_progress_anim1);
        } else {
            iv_heart.setImageResource(R.drawable.futurebaby_progress_anim1);
        }

        heartAnimation = (AnimationDrawable) iv_heart.getDrawable();
        heartAnimation.start();
    }

    public void stopHeartAnimation() {
        // Needs an earlier start, because heartAnimation is only assigned by the start methods.
        heartAnimation.stop();
    }

    /**
     * Second-stage heart shown after a baby scan ends, while the info dialog or the report request
     * is pending.
     */
    public void startHeartAnimationSecond() {
        iv_heart.setImageResource(R.drawable.futruebaby_progress_anim2);
        heartAnimation = (AnimationDrawable) iv_heart.getDrawable();
        heartAnimation.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 8001 is the request code of the report screens opened from here. A successful report
        // passes RESULT_OK on to this screen's caller and closes this screen.
        if (requestCode == 8001) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    public static final String logTag = "FutureBabyActivity2";

    /**
     * Baby users without VIP access go through the delayed info dialog first, and detection waits
     * for a BabyContinueEvent. All other cases start the visuals and detection at once.
     * scanStarted makes back ask before leaving.
     */
    private void beginScan() {
        scanStarted = true;
        if (action.equals("ACTION_PREDICT_BABY_YOU") || action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            if (PurchaseEntitlements.hasVipAccess()) {
                //Purchased users scan directly.
                resetScan();
                runDetection();
            } else {
                scheduleBabyInfoDialog();
            }
        } else if (action.equals("ACTION_BEAUTY_CONTEST_YOU") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            //beauty
            resetScan();
            runDetection();
        } else {
            resetScan();
            runDetection();
        }
    }

    private io.reactivex.disposables.Disposable timerDisposable;

    /**
     * Plays the scan visuals for five seconds without sending a request. It then shows the info
     * dialog once or, when the blur rule is off, opens the report with a placeholder result. The
     * timer is also given to addDisposable, and it disposes itself when it fires.
     */
    private void scheduleBabyInfoDialog() {
        resetScan();

        // observeOn moves the callback to the UI scheduler, because it shows a dialog fragment or
        // starts an activity.
        timerDisposable = io.reactivex.Flowable.timer(5L, TimeUnit.SECONDS).observeOn(RxSchedulers.uiScheduler()).subscribe(new ThrowingConsumer() {
            @Override
            public void accept(Object aLong) throws Exception {
                onTimerFired((Long) aLong);
            }

            public void onTimerFired(Long aLong) {
                disposeDisposable(timerDisposable);
                if (ShowRules.getInstance().isBabyInfoBlurOff()) {
                    if (!infoDialogShown) {
                        new BabyInfoInputDialog().show(getSupportFragmentManager(), "BabyInfoDialog");
                        infoDialogShown = true;
                    }
                } else {
                    openPredictReport("ACTION_BABY_SHOW_INPUT_DIALOG");
                }
            }
        });

        addDisposable(timerDisposable);
    }

    /**
     * Opens the report with a placeholder result (code 0, success, sex 1) and both photo paths,
     * and forwards from unchanged. Unlike saveAndOpenReport, it leaves this screen open.
     */
    private void openPredictReport(String from) {
        BabyPredicResultBean mInfoBean = new BabyPredicResultBean();
        mInfoBean.setCode(0);
        mInfoBean.setSuccess(true);
        BabyPredicResultBean.BabyBean babyBean = new BabyPredicResultBean.BabyBean();
        babyBean.setSex(1);
        mInfoBean.setData(babyBean);
        ScanInfo scanInfo = new ScanInfo();
        scanInfo.setImgList(Arrays.asList(youPath, partnerPath));
        FaceReportActivity.startWithBabyEvent(this, mInfoBean, scanInfo, 8001, fromSource, "ACTION_PREDICT_BABY", from);
    }

    /**
     * Resets both start times used for logging and the duration bucket, then runs a new task. Each
     * call builds a new stacked image and sends a new request.
     */
    private void runDetection() {
        requestStartTime = System.currentTimeMillis();
        scanStartTime = System.currentTimeMillis();
        createDetectTask().execute();
    }

    /**
     * Result format code for parseResultByType: 1 for baby, 5 for beauty and -1 for any other
     * action.
     */
    private int getResultType() {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER":
                return 1;

            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                return 5;

        }
        return -1;
    }

    /**
     * doInBackground builds and saves the stacked image, then sends the request, whose callbacks
     * report on their own. A false result means only that the build failed; it offers a retry with
     * choice 7 and reports otherClinet.
     */
    private AsyncTask<Void, Void, Boolean> createDetectTask() {

        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                requestSucceeded = false;
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (!buildCombinedImage()) {
                    return false;
                }

                detectFaces();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    if (!dialogShowing) {
                        ((ChoiceClickListener) errorDialogListener).setChoice(7);
                        FaceRequests.showRetryDialog(FutureBabyActivity2.this, getString(R.string.detect_face_error), homeListener, errorDialogListener, FutureBabyActivity2.this);
                    }

                    reportScanFailure("otherClinet");
                }
            }
        };
    }

    /**
     * The lower face was found in the stacked image, so its contour moves up by half the image
     * height to fit its own photo. Example: a 194x500 upload shifts the second face by -250 in y.
     * The shift touches only the second entry, only when there are exactly two results, and only
     * for RIVAL and PARTNER.
     */
    private void adjustContours(List results, String action) {

        switch (action) {
            case "ACTION_BEAUTY_CONTEST_RIVAL": {
                if (results != null && results.size() == 2) {
                    if (results.get(1) instanceof BeautyContestFaceBean) {
                        if (((BeautyContestFaceBean) results.get(1)).getFaceContour() != null) {
                            ((BeautyContestFaceBean) results.get(1)).getFaceContour().translate(0, -combinedBitmap.getHeight() / 2);
                        }

                    }
                }
                break;
            }

            case "ACTION_PREDICT_BABY_PARTNER": {
                if (results != null && results.size() == 2) {
                    if (results.get(1) instanceof AgeCameraFaceBean) {
                        if (((AgeCameraFaceBean) results.get(1)).getFaceContour() != null) {
                            ((AgeCameraFaceBean) results.get(1)).getFaceContour().translate(0, -combinedBitmap.getHeight() / 2);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * PARTNER sends the stacked image as a two-face check. RIVAL sends it for the beauty contest,
     * with the partner path and then the you path as outputs. Any other action sends nothing, so
     * no callback follows.
     */
    private void detectFaces() {
        switch (action) {
            case "ACTION_PREDICT_BABY_PARTNER": {
                faceCallback.setIsDetectTwoImg(true);
                FaceRequests.checkFaceV4(combinedPath, this, faceCallback, 1);
                break;
            }

            case "ACTION_BEAUTY_CONTEST_RIVAL": {
                List<String> outputs = new ArrayList<>();
                outputs.add(partnerPath);
                outputs.add(youPath);
                faceCallback.setOutputPath(outputs);
                FaceRequests.requestBeautyContest(combinedPath, this, faceCallback);
                EventTracker.track("beauty", "scan", "request");
                break;
            }
        }
    }

    /**
     * Runs on the task's background thread. It returns false if either photo fails to decode,
     * compression fails or a save fails. On success, combinedBitmap and combinedPath hold the
     * image being uploaded.
     */
    private boolean buildCombinedImage() {
        // tempPath keeps a copy in the photo folder; the separate temp file in combinedPath is the
        // one uploaded.
        tempPath = StorageUtils.photoDir + File.separator + System.currentTimeMillis() + "_couple.jpg";

        Bitmap youBmp = ImageFileUtil.decodeBitmap(youPath);
        Bitmap partnerBmp = ImageFileUtil.decodeBitmap(partnerPath);
        if (youBmp == null || partnerBmp == null) return false;

        // The canvas takes the wider width and twice the taller height. Example: 600x800 and
        // 700x900 give a 700x1800 canvas, with the partner photo drawn from y=900.
        int width = Math.max(youBmp.getWidth(), partnerBmp.getWidth());
        int tallerHeight = Math.max(youBmp.getHeight(), partnerBmp.getHeight());
        int height = tallerHeight * 2;
        combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(combinedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(youBmp, 0, 0, paint);
        canvas.drawBitmap(partnerBmp, 0, tallerHeight, paint);

        Bitmap bgBmp2 = null;
        // Shrinks with the aspect ratio kept. Example: the 700x1800 canvas gives a bitmapScale of
        // 500/1800, about 0.278, and a result of about 194x500. A canvas at most 500 tall is kept
        // as it is, and bitmapScale stays as it was.
        if (height > maxSize) {
            bitmapScale = (maxSize * 1.0f) / height;
            Matrix matrix = new Matrix();
            matrix.setScale(bitmapScale, bitmapScale);
            bgBmp2 = Bitmap.createBitmap(combinedBitmap, 0, 0, combinedBitmap.getWidth(), combinedBitmap.getHeight(), matrix, true);
        }
        // Compresses at quality 50; a null result ends the build.
        combinedBitmap = ImageFileUtil.compressBitmap(bgBmp2 == null ? combinedBitmap : bgBmp2, 50);

        if (combinedBitmap == null) return false;

        // The copy in the photo folder must be saved for the build to count as successful.
        boolean isSaved = ImageFileUtil.saveBitmapTo(tempPath, combinedBitmap);
        if (!isSaved) return false;

        try {
            combinedPath = ImageFileUtil.saveBitmapToTemp(combinedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Finds the views, then finishes early if action is empty, which skips the layout and status
     * bar setup. In beauty mode the labels read you and rival, the frames and placeholder images
     * change, and the heart becomes a versus icon.
     */
    private void initViews() {
        youScanView = (FaceScanAnimView) findViewById(R.id.view_face_scan_you);
        titleView = (TextView) findViewById(R.id.txt_title);
        fatherLabel = (TextView) findViewById(R.id.tv_father);
        motherLabel = (TextView) findViewById(R.id.tv_mother);
        partnerScanView = (FaceScanAnimView) findViewById(R.id.view_face_scan_partner);
        heart_bg = (RelativeLayout) findViewById(R.id.baby_heart_bg);
        iv_heart = (ImageView) findViewById(R.id.center_heart);
        youScanView.setAnimationListener(this);

        photoView=(RoundImageView)findViewById(R.id.RoundImageView);
        photoView.setRadius(DensityUtils.dp(25));

        youRingView = (ImageView) findViewById(R.id.iv_ring_inner);
        partnerRingView = (ImageView) findViewById(R.id.iv_ring_inner_partner);
        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        }
        if (action.equals("ACTION_BEAUTY_CONTEST_YOU") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            titleView.setText(R.string.beauty_contest);

            fatherLabel.setText(R.string.text_you);
            fatherLabel.setTextColor(getResources().getColor(R.color.you_tv_color));
            youRingView.setImageResource(R.drawable.mother_frame);

            partnerScanView.setImageResource(R.drawable.btn_mother_group);

            motherLabel.setText(R.string.text_rival);
            motherLabel.setTextColor(getResources().getColor(R.color.partner_tv_color));

            partnerRingView.setImageResource(R.drawable.beauty_partner_bg);
            youScanView.setImageResource(R.drawable.beauty_partner_img);
            iv_heart.setImageResource(R.drawable.ic_vs_match);
            photoView.setImageResource(R.drawable.beauty_scan_bg);

        }
        adjustLayout();
        com.gyf.barlibrary.ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.black).init();
    }

    /**
     * All sizes come from the screen width. Example: a 1080-pixel screen gives 36-pixel side
     * margins and a 960-pixel photo view about 1587 pixels tall, less the navigation bar height
     * when the device has one.
     */
    private void adjustLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) heart_bg.getLayoutParams();
        layoutParams.leftMargin = (int) (DensityUtils.screenWidth() * 0.033333335f);
        layoutParams.rightMargin = (int) (DensityUtils.screenWidth() * 0.033333335f);
        heart_bg.setLayoutParams(layoutParams);

        int width = (int) (DensityUtils.screenWidth() * 0.8888889f);
        ViewGroup.LayoutParams layoutParams1 = photoView.getLayoutParams();
        layoutParams1.width = width;
        if (NavigationBarUtils.hasNavigationBar(this))
            layoutParams1.height = (int) (width / 0.60491496f) - NavigationBarUtils.getNavigationBarHeight(this);
        else
            layoutParams1.height = (int) (width / 0.60491496f);
        photoView.setLayoutParams(layoutParams1);
    }

    /**
     * Scales each photo so that its width equals the double-size scan dimension, then shows it. In
     * beauty mode the you photo goes to partnerScanView and the partner photo to youScanView. Only
     * the you photo's scale is kept, in scaleRatio. Errors are caught, and the method returns true
     * on both paths.
     */
    private boolean loadImages() {
        try {
            if (!TextUtils.isEmpty(youPath)) {
                Bitmap youBmp = ImageFileUtil.decodeBitmap(youPath);
                float scale = getResources().getDimension(R.dimen.scan_face_view_double_size) / (youBmp.getWidth() * 1.0f);
                scaleRatio = scale;
                Bitmap bitmap = scaleBitmap(youBmp, scale);
                if (action.equals("ACTION_BEAUTY_CONTEST_YOU") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    partnerScanView.setImageBitmap(bitmap);
                } else {
                    youScanView.setImageBitmap(bitmap);
                }
            }

            if (!TextUtils.isEmpty(partnerPath)) {
                Bitmap decodeBitmap = ImageFileUtil.decodeBitmap(partnerPath);
                float f = getResources().getDimension(R.dimen.scan_face_view_double_size) / (decodeBitmap.getWidth() * 1.0f);
                Bitmap scaleBitmap = scaleBitmap(ImageFileUtil.decodeBitmap(partnerPath), f);
                if (action.equals("ACTION_BEAUTY_CONTEST_YOU") || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    youScanView.setImageBitmap(scaleBitmap);
                } else {
                    partnerScanView.setImageBitmap(scaleBitmap);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return true;
    }

    private Bitmap scaleBitmap(Bitmap source, float scale) {
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Only PARTNER and RIVAL are tracked, which are the two actions that send a request.
     */
    private void reportScanSuccess() {
        String duration = getTimeBucket();
        if ("ACTION_PREDICT_BABY_PARTNER".equals(action)) {
            EventTracker.track("baby", "scanSuccess", "request", duration);
        } else if ("ACTION_BEAUTY_CONTEST_RIVAL".equals(action)) {
            EventTracker.track("beauty", "scanSuccess", "request", duration);
        }
    }
    /**
     * Returns false for a null context or when there is no active network.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    private void reportScanFailure(String reason) {
        trackScanFailure(reason, false);
    }

    /**
     * With no network, the given reason is replaced by network unless alreadyConnected is true;
     * reportScanFailure passes false.
     */
    private void trackScanFailure(String reason, boolean alreadyConnected) {
        if (!alreadyConnected) {
            if (!isNetworkAvailable(this)){
                reason = "network";
            }
        }

        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            EventTracker.track("baby", "scanFail", "request", reason);
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            EventTracker.track("beauty", "scanFail", "request", reason);
        }
    }

    /**
     * Counts whole seconds since scanStartTime, truncated. Example: 5.7 s gives 5, which falls in
     * [4.6). If no start was recorded, the count starts now and gives [0.4). A negative count
     * falls through to [10.).
     */
    private String getTimeBucket() {
        if (scanStartTime == 0) {
            scanStartTime = System.currentTimeMillis();
        }

        int seconds = (int) ((System.currentTimeMillis() - scanStartTime) / 1000);
        if (seconds < 4 && seconds >= 0) {
            return "[0.4)";
        } else if (seconds >= 4 && seconds < 6) {
            return "[4.6)";
        } else if (seconds >= 6 && seconds < 10) {
            return "[6.10)";
        } else {
            return "[10.)";
        }
    }

    /**
     * Cancels only the animators that exist and are running; the heart animation is left as it is.
     */
    private void cancelAnimators() {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        if (secondAnimator != null && secondAnimator.isRunning()) {
            secondAnimator.cancel();
        }
    }

    /**
     * Starts the scan views, the heart and the progress animator. It sends no request, so on its
     * own it restarts only the visuals.
     */
    private void resetScan() {
        youScanView.startScan();
        if (partnerScanView != null)
            partnerScanView.startScan();
        startHeartAnimation();
        createProgressAnimator().start();
    }

    /**
     * Created once and reused afterwards. The target lies between 40 and 50: a draw from 0 to 49
     * is taken mod 11 and raised by 40, so 23 gives 41. It runs for one second and feeds
     * onAnimationUpdate; the listener added to it does nothing.
     */
    private ValueAnimator createProgressAnimator() {
        if (progressAnimator == null) {
            randomValue = new Random().nextInt(50);
            randomValue = randomValue % 11 + 40;
            progressAnimator = ValueAnimator.ofInt(randomValue);
            progressAnimator.setDuration(1000);
            progressAnimator.addUpdateListener(this);
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        return progressAnimator;
    }

    /**
     * Records progress from whichever animator is running; the second one adds baseProgress to its
     * value.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progress = (int) animation.getAnimatedValue();
        } else if (secondAnimator != null && secondAnimator.isRunning()) {
            progress = baseProgress + ((int) animation.getAnimatedValue());
        }
    }

    private boolean enabled = true;
    private int progressLimit = 100;

    /**
     * Before any scan, back goes straight home. During a scan it sets dialogShowing so that
     * pending results do not navigate, then asks to quit: yes goes home, no goes through
     * resumeListener. English baby scans use their own message.
     */
    private void handleBack() {
        trackEvent("back");
        if (scanStarted) {
            dialogShowing = true;
            String string = getResources().getString(R.string.quit_scanning);
            if(LanguageUtils.currentLanguageCode().equalsIgnoreCase("en") && (action.equals("ACTION_PREDICT_BABY_PARTNER") || action.equals("ACTION_PREDICT_BABY_YOU"))){
                string = getResources().getString(R.string.quit_scanning_baby_you);
                FaceRequests.showCustomDialog(this, null, string, getResources().getString(R.string.quit_yes), getResources().getString(R.string.quit_no), homeListener, resumeListener, FutureBabyActivity2.this);
            }else{
                FaceRequests.showCustomDialog(this, null, string, getResources().getString(R.string.quit_yes), getResources().getString(R.string.quit_no), homeListener, resumeListener, FutureBabyActivity2.this);
            }
        } else {
            dialogShowing = false;
            MainActivity.startHome(FutureBabyActivity2.this);
        }
    }

    @OnClick(R.id.btn_quit)
    void btnback(View view) {
        handleBack();
    }

    /**
     * Picks a new photo for the slot this view shows. In beauty mode it shows the partner photo,
     * so RIVAL is requested, and onResume puts the result in the partner slot.
     */
    @OnClick(R.id.view_face_scan_you)
    void youview(View view) {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER": {
                trackEvent("click");
                FaceScanActivity.startAction(this, "ACTION_PREDICT_BABY_YOU");
                break;
            }
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL": {
                FaceScanActivity.startAction(this, "ACTION_BEAUTY_CONTEST_RIVAL");
                break;
            }
        }
    }

    /**
     * The mirror of youview. In beauty mode this view shows the you photo, so YOU is requested.
     */
    @OnClick(R.id.view_face_scan_partner)
    void youpartnertview(View view) {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER": {
                trackEvent("click");
                FaceScanActivity.startAction(this, "ACTION_PREDICT_BABY_PARTNER");
                break;
            }
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL": {
                FaceScanActivity.startAction(this, "ACTION_BEAUTY_CONTEST_YOU");
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Cancelling the baby info dialog behaves like pressing back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogDealBack(String dialogDealBack) {
        if (TextUtils.equals(dialogDealBack, "babyInfoInputDialogCancel")) {
            handleBack();
        }
    }

    /**
     * Takes the info dialog's input on the main thread. VIP baby users and the non-baby modes
     * request the report directly; other baby users get the placeholder report. onAnimationEnd2
     * also calls it directly with the stored input.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestBabyReportData(BabyInputBean input) {
        if (input != null) {
            babyInput = input;
            infoDialogShown = false;
            if (action.equals("ACTION_PREDICT_BABY_YOU") || action.equals("ACTION_PREDICT_BABY_PARTNER")) {
                if (PurchaseEntitlements.hasVipAccess()) {
                    requestBabyReport(input);
                } else {
                    openPredictReport("ACTION_BABY_CONTINUE");
                }
            } else {
                requestBabyReport(input);
            }
        }
    }

    /**
     * Posts the chosen ethnicity and sex with signed parameters, with no caching and one retry. A
     * successful body with data is saved and opened. An unsuccessful body is only logged, and a
     * transport error shows a toast.
     */
    private void requestBabyReport(BabyInputBean input) {
        JSONObject params = new JSONObject();
        try {
            params.put("key", "any");
            params.put("ethnicity", input.getItemId());
            params.put("sex", input.getBabySex());

            SignUtils.addLegacySignedParams(params);

            PostRequest<BabyPredicResultBean> postRequest = HttpClient.<BabyPredicResultBean>post("http://api.service.example/app/baby").tag(this).retryCount(1);
            postRequest.cacheMode(CacheMode.NO_CACHE).upJson(params).execute(new JsonCallback<BabyPredicResultBean>() {

                        @Override
                        public void onStart(Request<BabyPredicResultBean, ? extends Request> request) {

                        }

                        @Override
                        public void onSuccess(Response<BabyPredicResultBean> response) {
                            BabyPredicResultBean bean = null;
                            if (response != null) {
                                bean = response.body();
                                if (bean != null && bean.isSuccess() && bean.getData() != null) {
                                    saveAndOpenReport(bean);
                                    return;
                                }
                            }
                            if (bean != null) {
                                LogFacade.info(logTag, bean.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<BabyPredicResultBean> response) {
                            ToastUtils.showToast(getString(R.string.net_connect_error));
                        }

                        @Override
                        public void onFinish() {

                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(getString(R.string.net_connect_error));
        }
    }

    /**
     * Off the main thread, it moves the picture from the data into the result bean, saves it, then
     * blanks the picture field in both places, so the bean passed on carries an empty picture. It
     * then opens the report on the main thread with both photo paths and closes this screen.
     */
    private void saveAndOpenReport(final BabyPredicResultBean result) {
        final BabyPredicResultBean result1 = result;
        ThreadPool.runInBackground(new Runnable() {
            @Override
            public void run() {
                result1.setPic(result1.getData().getPic());
                result1.getData().setPic("");
                result1.savePic();
                result1.setPic("");
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScanInfo scanInfo = new ScanInfo();
                        List<String> paths = new ArrayList<>();
                        paths.add(youPath);
                        paths.add(partnerPath);
                        scanInfo.setImgList(paths);

                        FaceReportActivity.start(FutureBabyActivity2.this, result1, scanInfo, 8001, fromSource);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Records that the user chose to continue, so onAnimationEnd2 uses the stored input, then runs
     * detection on the current photos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyContinueEvent(BabyContinueEvent event) {
        babyContinued = true;
        runDetection();
    }

    /**
     * Shows the info dialog on request, unless it is already marked as shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBabyInputDialogEvent(BabyInputEvent event) {
        if (!infoDialogShown) {
            new BabyInfoInputDialog().show(getSupportFragmentManager(), "BabyInfoDialog");
            infoDialogShown = true;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Called when youScanView's scan animation ends, or by resumeListener. While a dialog is
     * showing it only stops the heart. RIVAL opens the beauty report built from the upper and then
     * the lower face, and closes this screen. PARTNER starts the second heart and either shows the
     * info dialog or, after a continue, sends the stored input. Nothing further happens if the
     * dialog was already shown.
     */
    @Override
    public void onAnimationEnd2() {
        scanStarted = false;
        stopHeartAnimation();
        if (!dialogShowing) {
            switch (action) {
                case "ACTION_BEAUTY_CONTEST_RIVAL": {
                    startHeartAnimation();
                    FaceReportActivity.start(FutureBabyActivity2.this, FaceRequests.toBeautyContestResult((BeautyContestFaceBean) faceBeans.get(0), (BeautyContestFaceBean) faceBeans.get(1)),
                            scanInfo, 14, fromSource);
                    finish();
                    return;
                }
                case "ACTION_PREDICT_BABY_PARTNER": {
                    startHeartAnimationSecond();
                    if (!infoDialogShown) {
                        if (!babyContinued) {
                            new BabyInfoInputDialog().show(getSupportFragmentManager(), "BabyInfoDialog");
                            infoDialogShown = true;
                        } else {
                            if (babyInput != null) {
                                requestBabyReportData(babyInput);
                            }
                        }
                    }
                    break;
                }
                default:
                    return;
            }
        }
    }

    /**
     * DoneCallback given to the FaceRequests helpers. It marks a dialog as showing, so results are
     * held back, and stops the scan views and the progress animators.
     */
    @Override
    public void onDone() {
        if (!dialogShowing) {
            dialogShowing = true;
        }
        stopScanViews();
    }

    private void stopScanViews() {
        if (youScanView != null) {
            youScanView.stopScan();
        }
        if (partnerScanView != null) {
            partnerScanView.stopScan();
        }
        cancelAnimators();
    }


    /**
     * Sends the event to the baby or the beauty tracker; an unknown action records nothing.
     */
    public void trackEvent(String event) {
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_BABY_PARTNER": {
                trackBabyEvent(event);
                break;
            }
            case "ACTION_BEAUTY_CONTEST_YOU":
            case "ACTION_BEAUTY_CONTEST_RIVAL": {
                trackBeautyEvent(event);
            }
        }
    }

    /**
     * Labels the event by how many photo slots are filled: two, one or no. Only show, click and
     * back are recorded.
     */
    private void trackBabyEvent(String event) {
        if (!TextUtils.isEmpty(youPath) && !TextUtils.isEmpty(partnerPath)) {
            if (event.equals("show")) {
                EventTracker.track("baby", "twopic", "show", "two");
            } else if (event.equals("click")) {
                EventTracker.track("baby", "twopic", "click", "two");
            } else if (event.equals("back")) {
                EventTracker.track("baby", "twopic", "back", "two");
            }
        } else if ((TextUtils.isEmpty(youPath) && !TextUtils.isEmpty(partnerPath)) || (!TextUtils.isEmpty(youPath) && TextUtils.isEmpty(partnerPath))) {
            if (event.equals("show")) {
                EventTracker.track("baby", "twopic", "show", "one");
            } else if (event.equals("click")) {
                EventTracker.track("baby", "twopic", "click", "one");
            } else if (event.equals("back")) {
                EventTracker.track("baby", "twopic", "back", "one");
            }
        } else if (TextUtils.isEmpty(youPath) && TextUtils.isEmpty(partnerPath)) {
            if (event.equals("show")) {
                EventTracker.track("baby", "twopic", "show", "no");
            } else if (event.equals("click")) {
                EventTracker.track("baby", "twopic", "click", "no");
            } else if (event.equals("back")) {
                EventTracker.track("baby", "twopic", "back", "no");
            }
        }
    }

    /**
     * Same labelling as trackBabyEvent, recorded under beauty.
     */
    private void trackBeautyEvent(String event) {
        if (!TextUtils.isEmpty(youPath) && !TextUtils.isEmpty(partnerPath)) {
            if (event.equals("show")) {
                EventTracker.track("beauty", "twopic", "show", "two");
            } else if (event.equals("click")) {
                EventTracker.track("beauty", "twopic", "click", "two");
            } else if (event.equals("back")) {
                EventTracker.track("beauty", "twopic", "back", "two");
            }
        } else if ((TextUtils.isEmpty(youPath) && !TextUtils.isEmpty(partnerPath)) || (!TextUtils.isEmpty(youPath) && TextUtils.isEmpty(partnerPath))) {
            if (event.equals("show")) {
                EventTracker.track("beauty", "twopic", "show", "one");
            } else if (event.equals("click")) {
                EventTracker.track("beauty", "twopic", "click", "one");
            } else if (event.equals("back")) {
                EventTracker.track("beauty", "twopic", "back", "one");
            }
        } else if (TextUtils.isEmpty(youPath) && TextUtils.isEmpty(partnerPath)) {
            if (event.equals("show")) {
                EventTracker.track("beauty", "twopic", "show", "no");
            } else if (event.equals("click")) {
                EventTracker.track("beauty", "twopic", "click", "no");
            } else if (event.equals("back")) {
                EventTracker.track("beauty", "twopic", "back", "no");
            }
        }
    }
    /**
     * Turns a result code into the reason used in tracking. Codes not listed, including 1 and 7,
     * give other.
     */
    private String getErrorReason(int errorCode) {
        String result = "other";
        switch (errorCode) {
            case 3:
                result = "noface";
                break;
            case 2:
                result = "noFaceClient";
                break;
            case 5:
                result = "overTime";
                break;
            case 4:
                result = "other";
                break;
            case 6:
                result = "moreFace";
                break;
        }
        return result;
    }
}
