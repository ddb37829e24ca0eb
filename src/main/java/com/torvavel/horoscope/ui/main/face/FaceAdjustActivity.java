/*
 * Lets the user position a photo under a fixed face frame, then crops it and hands the result to
 * the next feature screen. The static start helpers pack either a file path or a content Uri, plus
 * an action string, into the launch intent. onCreate reads that intent, sizes the frame views from
 * the screen dimensions and loads the image, first copying a Uri to a temp file on a worker
 * thread. Tapping done runs a background task that redraws the image with its current on-screen
 * transform, cuts the crop square plus padding, and writes a plain and a circle-masked JPEG. On
 * success it routes by action to the next activity and finishes; the action string also selects
 * the title, analytics events, entry flags and which output fields are filled.
 */
package com.torvavel.horoscope.ui.main.face;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CircularProgressDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.imageloader.GlideHelper;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.AsyncTask;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.util.StorageUtils;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.ox.component.utils.thread.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Handles the back, rotate and done button clicks itself; the adjust view is registered too but
 * its click does nothing.
 */
public class FaceAdjustActivity extends XActivity implements View.OnClickListener {
    public static final String TAG = "FaceAdjustActivity";

    /**
     * Static, so every instance shares it: each successful save overwrites it with a rect at the
     * origin sized to the padded output image, for example 990 by 990 for a 960 px crop with 15 px
     * padding.
     */
    public static Rect expandedCropRect;
    /**
     * Padding in pixels, computed once when the class loads, by which both saved images extend
     * past the crop square on every side.
     */
    public static int cropPadding = DensityUtils.dp2px(5.0f);
    private RelativeLayout rootLayout;
    private RelativeLayout topLayout;
    private RelativeLayout buttonsLayout;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout bottomLayout;
    private ImageView dashedCross;
    private ImageView maskView;
    private ImageView zoomAnim;
    private ImageView flashAnim;
    private TransformableImageView adjustView;

    private TextView userLabel;
    private ImageView rotateButton;
    private ImageView doneButton;
    private ImageView backButton;
    private ImageView progressView;

    /**
     * Stays false until the first onResume, so only later resumes (returning from another screen)
     * reach setBackToStackTop.
     */
    private boolean wasResumed;
    /**
     * Time of the last accepted rotate tap, used to ignore taps that come less than 500 ms after
     * it.
     */
    private long lastRotateTime;
    /**
     * Reset on every onResume; the click events report the time elapsed since this moment, not
     * since onCreate.
     */
    private long startTime;

    private Path cropPath = new Path();
    private Region clipRegion = new Region();
    private Region maskRegion = new Region();
    /**
     * Filled from the intent only for the baby-you and beauty-you actions, and passed unchanged to
     * the next screen.
     */
    private RectF faceRectYou;

    /**
     * Value of EXTRA_FROM (0 when absent), forwarded unchanged to whichever screen navigateNext
     * opens.
     */
    private int sourceFrom;
    private boolean isBackCamera;
    /**
     * Built lazily on the first flash request and then reused, so its listener is attached only
     * once.
     */
    private ObjectAnimator flashAnimator;
    private float scale = 1.0f;
    private boolean firstRun = true;
    Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Given to the retry dialog shown when saving fails; it sends the user to the home screen.
     */
    private DialogInterface.OnClickListener goToMainListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            MainActivity.startHome(FaceAdjustActivity.this);
        }
    };

    /**
     * Launches with a file path; nothing starts for a null or empty path. No output paths or face
     * rect are sent, so readIntent leaves those fields null.
     */
    public static void start(Activity context, String imgPath, String action, int from, boolean isBackCamera) {
        if (imgPath == null || imgPath.equals("")) return;
        Intent intent = new Intent(context, FaceAdjustActivity.class);
        intent.putExtra(EXTRA_IMG_PATH, imgPath);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_IS_BACK_CAMERA, isBackCamera);
        intent.putExtra(FaceAdjustActivity.EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Output paths and face rect use the same extra keys for either side; readIntent decides from
     * the action whether they fill the "you" fields or the partner fields.
     */
    public static void startWithOutputs(Activity context, String imgPath, String outputPathYou, String outputPathYouNonCircle
            , RectF faceRectYou, String action, int from, boolean isBackCamera) {
        if (imgPath == null || imgPath.equals("")) return;
        Intent intent = new Intent(context, FaceAdjustActivity.class);
        intent.putExtra(EXTRA_IMG_PATH, imgPath);
        intent.putExtra(EXTRA_FACE_RECT_YOU, faceRectYou);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU, outputPathYou);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU_NON_CIRCLE, outputPathYouNonCircle);
        intent.putExtra(FaceAdjustActivity.EXTRA_FROM, from);
        intent.putExtra(EXTRA_IS_BACK_CAMERA, isBackCamera);
        context.startActivity(intent);
    }

    /**
     * Launches with the image as intent data and no path; because imagePath is then empty,
     * loadImage copies the Uri content to a temp file first.
     */
    public static void startWithUri(Activity context, Uri uri, String action, int from, boolean isBackCamera) {
        if (uri == null) return;
        Intent intent = new Intent(context, FaceAdjustActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_IS_BACK_CAMERA, isBackCamera);
        intent.putExtra(FaceAdjustActivity.EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Uri variant that also carries output paths and a face rect, assigned by readIntent according
     * to the action, as for startWithOutputs.
     */
    public static void startWithUriAndOutputs(Activity context, Uri uri, String outputPathYou, String outputPathYouNonCircle, RectF faceRectYou, String action, int from, boolean isBackCamera) {
        if (uri == null) return;
        Intent intent = new Intent(context, FaceAdjustActivity.class);
        intent.setData(uri);
        intent.putExtra(FaceAdjustActivity.EXTRA_FACE_RECT_YOU, faceRectYou);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU, outputPathYou);
        intent.putExtra(EXTRA_OUTPUTPATH_YOU_NON_CIRCLE, outputPathYouNonCircle);
        intent.putExtra(FaceAdjustActivity.EXTRA_FROM, from);
        intent.putExtra(EXTRA_IS_BACK_CAMERA, isBackCamera);
        context.startActivity(intent);
    }

    /**
     * The order matters: readIntent sets action before bindViews, whose setTitleText switches on
     * it, and bindViews sets up adjustView and the progress drawable before loadImage uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fullscreen window plus a transparent status bar with dark icons, so the layout measured
        // from the full screen height lines up with what is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        setContentView(R.layout.activity_face_adjust);
        readIntent();
        bindViews();
        loadImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume after the first one tells adjustView setBackToStackTop(true); the first
        // resume just records that it has happened.
        if (wasResumed) {
            adjustView.setBackToStackTop(true);
        } else {
            wasResumed = true;
        }
        // Restarting the clock here means the click timing covers only the time since the screen
        // was last shown.
        startTime = System.currentTimeMillis();
        reportAdjustShow();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the on-screen back button.
        onClick(backButton);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                // Back returns to the scan screen with the same action rather than just closing
                // this one.
                TrackingSource.setReferrer("other");
                FaceScanActivity.start3(this, action);
                break;
            case R.id.btn_adjust_done:
                // Touch is turned off so the transform cannot change while the save task reads the
                // view's matrix; onPostExecute turns it back on.
                adjustView.setCanTouch(false);
                createSaveTask().execute();
                break;
            case R.id.btn_adjust_rotate:
                // Throttle: with a rotate accepted at 1000 ms, a tap at 1300 ms is ignored (300 <
                // 500), while one at 1500 ms rotates and becomes the new reference.
                long curTime = System.currentTimeMillis();
                if (curTime - lastRotateTime >= 500) {
                    // Counts as having a face when either detection field is set; this only
                    // changes how rotateWithFace rotates.
                    boolean hasFace = detectedRect != null || detectedFaces != null;
                    adjustView.rotateWithFace(90, hasFace);
                    lastRotateTime = curTime;
                }
                break;
            case R.id.adjust_view:
                break;
        }
    }

    /**
     * Each tap builds a fresh task: onPreExecute shows the spinner, doInBackground runs
     * saveCroppedImage, and onPostExecute restores touch, logs the outcome and then navigates or
     * offers a retry.
     */
    private AsyncTask<Void, Void, Boolean> createSaveTask() {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress(true);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                return saveCroppedImage();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // When the activity is already finishing, the result is dropped with no UI update,
                // no event and no navigation.
                if (isFinishing()) return;
                showProgress(false);
                adjustView.setCanTouch(true);
                reportAdjustClick(result);
                if (result) {
                    navigateNext();
                } else {
                    // On failure the user stays here with touch re-enabled; the dialog shows the
                    // save error text and its listener leads home.
                    FaceRequests.showRetryDialog(FaceAdjustActivity.this,
                        getString(R.string.save_img_error), goToMainListener, null, null);
                }
            }
        };
    }

    /**
     * Most actions log the click only when the save succeeded. Beauty contest, gender switch,
     * previous life and rejuvenation log every outcome, with the entrance and a "success" or
     * "fail" label.
     */
    private void reportAdjustClick(boolean isSuccess) {
        switch (action) {
            case ACTION_PREDICT_BABY_YOU:
                if (isSuccess) {
                    EventTracker.logEvent("baby", "youPicAdj", "click", TrackingSource.pageSource, EventTracker.elapsedSince(startTime));
                }
                break;
            case ACTION_PREDICT_BABY_PARTNER:
                if (isSuccess) {
                    EventTracker.logEvent("baby", "youParAdj", "click", TrackingSource.pageSource, EventTracker.elapsedSince(startTime));
                }
                break;
            case ACTION_AGE_CAMERA:
                if (isSuccess) {
                    EventTracker.logEvent("aging", "picAdj", "click", TrackingSource.pageSource, EventTracker.elapsedSince(startTime));
                }
                break;
            case ACTION_PREDICT_FUTURE:
                if (isSuccess) {
                    EventTracker.logEvent("predictor", "picAdj", "click", TrackingSource.pageSource, EventTracker.elapsedSince(startTime));
                }
                break;
            case ACTION_ETHNIC:
                if (isSuccess) {
                    EventTracker.logEvent("ethnicity", "picAdj", "click", TrackingSource.pageSource, EventTracker.elapsedSince(startTime));
                }
                break;
            case ACTION_BEAUTY_CONTEST_YOU:
                EventTracker.logEvent("beauty", "youPicAdj", "click", TrackingSource.pageSource, FaceAdjustEntraceStatisticsManager.INSTANCE.getEntrance(), EventTracker.elapsedSince(startTime), isSuccess ? "success" : "fail");
                break;
            case ACTION_BEAUTY_CONTEST_RIVAL:
                EventTracker.logEvent("beauty", "youParAdj", "click", TrackingSource.pageSource, FaceAdjustEntraceStatisticsManager.INSTANCE.getEntrance(), EventTracker.elapsedSince(startTime), isSuccess ? "success" : "fail");
                break;
            case ACTION_DAILY_FACE:
                if (isSuccess) {
                    EventTracker.logEvent("faceCons", "picAdj", "click", TrackingSource.pageSource, EventTracker.elapsedSince(startTime));
                }
                break;
            case ACTION_EXOTIC_BLEND:
                if (isSuccess) {
                    EventTracker.logEvent("exotic", "picAdj", "click", TrackingSource.pageSource, EventTracker.elapsedSince(startTime));
                }
                break;
            case ACTION_GENDER_SWITCH:
                EventTracker.logEvent("gender", "picAdj", "click", TrackingSource.pageSource, FaceAdjustEntraceStatisticsManager.INSTANCE.getEntrance(), EventTracker.elapsedSince(startTime), isSuccess ? "success" : "fail");
                break;
            case ACTION_PREVIOUS_LIFE:
                EventTracker.logEvent("past", "picAdj", "click", TrackingSource.pageSource, FaceAdjustEntraceStatisticsManager.INSTANCE.getEntrance(), EventTracker.elapsedSince(startTime), isSuccess ? "success" : "fail");
                break;
            case ACTION_REJUVENATION_SHUTTER:
                EventTracker.logEvent("young", "picAdj", "click", TrackingSource.pageSource, FaceAdjustEntraceStatisticsManager.INSTANCE.getEntrance(), EventTracker.elapsedSince(startTime), isSuccess ? "success" : "fail");
                break;
        }
    }

    /**
     * Baby and beauty-contest actions open FutureBabyActivity2 with either the "you" or the
     * partner output path and rect; the other listed actions open ScanningActivity with both "you"
     * paths. The activity finishes in every case, even for an action no case matches.
     */
    private void navigateNext() {
        switch (action) {
            case FaceAdjustActivity.ACTION_PREDICT_BABY_YOU:
                // The current page source becomes the referrer, so the next screen's events record
                // where the user came from.
                TrackingSource.setReferrer(TrackingSource.pageSource);
                FutureBabyActivity2.startWithImage(FaceAdjustActivity.this, FaceAdjustActivity.ACTION_PREDICT_BABY_YOU,  outputPathYou, faceRectYou, sourceFrom);
                break;
            case FaceAdjustActivity.ACTION_PREDICT_BABY_PARTNER:
                TrackingSource.setReferrer(TrackingSource.pageSource);
                // The partner path was set by saveOutputPaths during this save, while
                // partnerFaceRect is the one read from the intent.
                FutureBabyActivity2.startWithImage(FaceAdjustActivity.this, FaceAdjustActivity.ACTION_PREDICT_BABY_PARTNER,  outputPathPartnerYou, partnerFaceRect, sourceFrom);
                break;
            case FaceAdjustActivity.ACTION_BEAUTY_CONTEST_YOU:
                TrackingSource.setReferrer(TrackingSource.pageSource);
                FutureBabyActivity2.startWithImage(this, FaceAdjustActivity.ACTION_BEAUTY_CONTEST_YOU,  outputPathYou, faceRectYou, sourceFrom);
                break;
            case FaceAdjustActivity.ACTION_BEAUTY_CONTEST_RIVAL:
                TrackingSource.setReferrer(TrackingSource.pageSource);
                FutureBabyActivity2.startWithImage(FaceAdjustActivity.this, FaceAdjustActivity.ACTION_BEAUTY_CONTEST_RIVAL,  outputPathPartnerYou, partnerFaceRect, sourceFrom);
                break;
            case ACTION_PREDICT_FUTURE:
            case ACTION_AGE_CAMERA:
            case ACTION_ETHNIC:
            case ACTION_DAILY_FACE:
            case ACTION_EXOTIC_BLEND:
            case ACTION_REJUVENATION_SHUTTER:
                ScanningActivity.startScan(FaceAdjustActivity.this, action,
                    outputPathYou, outputPathNonCircleYou, faceRectYou, sourceFrom);
                break;
            case ACTION_GENDER_SWITCH:
            case ACTION_PREVIOUS_LIFE:
                ScanningActivity.startScan(FaceAdjustActivity.this, action,
                        outputPathYou, outputPathNonCircleYou, faceRectYou, sourceFrom);
                break;
        }
        finish();
    }

    /**
     * Looks up every view and wires the clicks. The screen starts with touch disabled and the
     * spinner running until showImage enables touch, and finger rotation is off, so rotation
     * happens only through the button in 90 degree steps.
     */
    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust);
        topLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust_top);
        leftLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust_left);
        rightLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust_right);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust_bottom);
        buttonsLayout = (RelativeLayout) findViewById(R.id.layout_face_adjust_btns);
        dashedCross = (ImageView) findViewById(R.id.face_adjust_dashed_cross);
        zoomAnim = (ImageView) findViewById(R.id.zoom_anim);
        flashAnim = (ImageView) findViewById(R.id.face_flash_anim);
        adjustView = (TransformableImageView) findViewById(R.id.adjust_view);
        maskView = (ImageView) findViewById(R.id.face_mask_view);
        backButton = (ImageView) findViewById(R.id.btn_back);
        userLabel = (TextView) findViewById(R.id.tv_user_txt);
        rotateButton = (ImageView) findViewById(R.id.btn_adjust_rotate);
        doneButton = (ImageView) findViewById(R.id.btn_adjust_done);
        progressView = (ImageView) findViewById(R.id.img_progress);
        backButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // The progress drawable exists only from here on; showProgress checks for null, so earlier
        // calls do nothing.
        progressDrawable = new CircularProgressDrawable(this);
        progressDrawable.setStrokeWidth((float) DensityUtils.dp2px(2.0f));
        progressDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.progress_stroke_color)});
        progressView.setImageDrawable(progressDrawable);
        adjustView.setCanRotateByFinger(false);
        adjustView.setOnClickListener(this);
        adjustView.setCanTouch(false);
        showProgress(true);
        setTitleText();
        layoutViews();
    }

    /**
     * Runs on every onResume, so a show event is logged each time the user returns to this screen,
     * not just once.
     */
    private void reportAdjustShow() {
        switch (action) {
            case ACTION_PREDICT_BABY_YOU:
                EventTracker.logEvent("baby", "youPicAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_PREDICT_BABY_PARTNER:
                EventTracker.logEvent("baby", "youParAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_AGE_CAMERA:
                EventTracker.logEvent("aging", "picAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_PREDICT_FUTURE:
                EventTracker.logEvent("predictor", "picAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_ETHNIC:
                EventTracker.logEvent("ethnicity", "picAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_BEAUTY_CONTEST_YOU:
                EventTracker.logEvent("beauty", "youPicAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_BEAUTY_CONTEST_RIVAL:
                EventTracker.logEvent("beauty", "youParAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_DAILY_FACE:
                EventTracker.logEvent("faceCons", "picAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_EXOTIC_BLEND:
                EventTracker.logEvent("exotic", "picAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_GENDER_SWITCH:
                EventTracker.logEvent("gender", "picAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_PREVIOUS_LIFE:
                EventTracker.logEvent("past", "picAdj", "show", TrackingSource.pageSource);
                break;
            case ACTION_REJUVENATION_SHUTTER:
                EventTracker.logEvent("young", "picAdj", "show", TrackingSource.pageSource);
                break;
        }
    }

    /**
     * Screen-width and preview-height pixel sizes used to build the canvas that
     * captureCroppedBitmap draws on.
     */
    private int screenWidth;
    private int frameWidth, frameHeight;
    private int previewHeight;

    /**
     * Sizes every overlay from the screen. Example on a 1080 x 1920 screen: frameWidth is 720,
     * frameHeight 720 / 0.75 = 960, each side column is (1080 - 720) / 2 = 180, the top bar is 360
     * and the button bar is 420. The dashed cross is 73.3% by 77.5% of the frame, placed 15% of
     * its height from the top.
     */
    private void layoutViews() {
        frameWidth = (int) (DensityUtils.getScreenWidth() * 0.6666667f);
        frameHeight = (int) (frameWidth / 0.75f);
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.height = frameHeight;
        rootLayout.setLayoutParams(rootParams);
        ViewGroup.LayoutParams maskParams = maskView.getLayoutParams();
        maskParams.width = frameWidth;
        maskParams.height = frameHeight;
        maskView.setLayoutParams(maskParams);
        ViewGroup.LayoutParams params_top = topLayout.getLayoutParams();
        params_top.height = (int) (DensityUtils.getScreenHeight() * 0.1875f);
        topLayout.setLayoutParams(params_top);
        ViewGroup.LayoutParams params_left = leftLayout.getLayoutParams();
        params_left.width = (DensityUtils.getScreenWidth() - frameWidth) / 2;
        leftLayout.setLayoutParams(params_left);
        ViewGroup.LayoutParams params_right = rightLayout.getLayoutParams();
        params_right.width = (DensityUtils.getScreenWidth() - frameWidth) / 2;
        rightLayout.setLayoutParams(params_right);
        ViewGroup.LayoutParams params_btns = buttonsLayout.getLayoutParams();
        params_btns.height = (int) (DensityUtils.getScreenHeight() * 0.21875f);
        buttonsLayout.setLayoutParams(params_btns);
        RelativeLayout.LayoutParams params_dashed = (RelativeLayout.LayoutParams) dashedCross.getLayoutParams();
        params_dashed.width = (int) (frameWidth * 0.73333335f);
        params_dashed.height = (int) (frameHeight * 0.775f);
        params_dashed.topMargin = (int) (frameHeight * 0.15f);
        dashedCross.setLayoutParams(params_dashed);
        dashedCross.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params_adjust = adjustView.getLayoutParams();
        // adjustView covers the whole screen, so its matrix maps the image straight into screen
        // pixels; cropRect and captureCroppedBitmap depend on that shared coordinate space.
        params_adjust.width = DensityUtils.getScreenWidth();
        params_adjust.height = DensityUtils.getScreenHeight();
        adjustView.setLayoutParams(params_adjust);
        screenWidth = DensityUtils.getScreenWidth();
        // The capture canvas has a 3:4 width-to-height shape: a 1080 px wide screen gives 1080 /
        // 0.75 = 1440.
        previewHeight = (int) (DensityUtils.getScreenWidth() / 0.75f);
        computeCropRect();
    }

    /**
     * Crop square in screen pixels; saveCroppedImage cuts it, plus padding, straight out of the
     * preview-sized capture.
     */
    private Rect cropRect;

    // Square crop area of frameHeight size, centred horizontally below the top bar
    private void computeCropRect() {
        cropRect = new Rect();
        // Example for a 1080 x 1920 screen with frameHeight 960: left = 540 - 480 = 60 and top =
        // 1920 x 0.1875 = 360, giving Rect(60, 360, 1020, 1320); the top reuses the top bar's
        // height factor.
        int left = (int) (DensityUtils.getScreenWidth() / 2f - frameHeight / 2f);
        int top = (int) (DensityUtils.getScreenHeight() * 0.1875f);
        cropRect.set(left, top, frameHeight + left, frameHeight + top);
    }

    /**
     * Picks the label from the action. The default branch covers beauty-contest-you, exotic blend,
     * gender switch and previous life, and daily face gets an empty label.
     */
    private void setTitleText() {
        switch (action) {
            case ACTION_PREDICT_BABY_PARTNER:
                userLabel.setText(getString(R.string.text_dad));
                break;
            case ACTION_PREDICT_BABY_YOU:
                userLabel.setText(getString(R.string.text_mon));
                break;
            case ACTION_BEAUTY_CONTEST_RIVAL:
                userLabel.setText(getString(R.string.text_rival));
                break;
            case ACTION_AGE_CAMERA:
                userLabel.setText(getString(R.string.age_camera));
                break;
            case ACTION_ETHNIC:
                userLabel.setText(getString(R.string.ethnicity_analyzer));
                break;
            case ACTION_PREDICT_FUTURE:
                userLabel.setText(getString(R.string.future_predictor));
                break;
            case ACTION_DAILY_FACE:
                userLabel.setText("");
                break;
            case ACTION_REJUVENATION_SHUTTER:
                userLabel.setText(getString(R.string.rejuvenation_shutter_title));
                break;
            default:
                userLabel.setText(getString(R.string.text_you));
                break;
        }
    }

    private AnimationDrawable zoomFrames;

    /**
     * Plays the zoom-in frames for flag 0 and zoom-out for any other value, hiding the dashed
     * cross meanwhile. A call made while a previous run is still going is ignored. The check is
     * first scheduled after the summed frame durations, for example 10 frames of 50 ms give 500
     * ms.
     */
    private void playZoomAnim(int flag) {
        if (zoomFrames != null && zoomFrames.isRunning()) {
            return;
        }
        zoomAnim.setVisibility(View.VISIBLE);
        dashedCross.setVisibility(View.GONE);
        zoomFrames = null;
        if (flag == 0) {
            zoomAnim.setBackgroundResource(R.drawable.zoom_in_anim_list);
        } else {
            zoomAnim.setBackgroundResource(R.drawable.zoom_out_anim_list);
        }
        // The frame animation is the background just set above, so the cast relies on those
        // resources being animation lists.
        zoomFrames = (AnimationDrawable) zoomAnim.getBackground();
        if (zoomFrames == null) return;
        int duration = 0;
        for (int i = 0; i < zoomFrames.getNumberOfFrames(); i++) {
            duration += zoomFrames.getDuration(i);
        }
        zoomFrames.start();
        zoomAnim.postDelayed(zoomCheckRunnable, duration);
    }

    /**
     * If the last frame is not showing yet, it checks again after one more frame's length.
     * Otherwise it stops the animation, hides it, and brings the dashed cross back unless the
     * state is face-ready.
     */
    Runnable zoomCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isZoomAnimFinished()) {
                zoomAnim.postDelayed(zoomCheckRunnable, zoomFrames.getDuration(0));
            } else {
                zoomFrames.stop();
                zoomAnim.setVisibility(View.GONE);
                if (state != STATE_FACE_READY) {
                    dashedCross.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Finished means the current drawable is the last frame; with no animation at all it counts as
     * finished, so the checker stops.
     */
    private boolean isZoomAnimFinished() {
        if (zoomFrames == null) return true;
        return zoomFrames.getFrame(zoomFrames.getNumberOfFrames() - 1) == zoomFrames.getCurrent();
    }

    /**
     * Extra keys shared by the start helpers and readIntent.
     */
    public static final String EXTRA_IMG_PATH = "EXTRA_IMG_PATH";
    public static final String EXTRA_ACTION = "EXTRA_ACTION";
    public static final String EXTRA_OUTPUTPATH_YOU = "EXTRA_OUTPUTPATH_YOU";
    public static final String EXTRA_OUTPUTPATH_YOU_NON_CIRCLE = "EXTRA_OUTPUTPATH_YOU_NON_CIRCLE";
    public static final String EXTRA_FACE_RECT_YOU = "EXTRA_FACE_RECT_YOU";
    public static final String EXTRA_IS_BACK_CAMERA = "EXTRA_IS_BACK_CAMERA";
    public static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * Action values select behaviour across this screen and are passed unchanged to the next one.
     */
    public static final String ACTION_AGE_CAMERA = "ACTION_AGE_CAMERA";
    public static final String ACTION_PREDICT_BABY_YOU = "ACTION_PREDICT_BABY_YOU";
    public static final String ACTION_PREDICT_BABY_PARTNER = "ACTION_PREDICT_BABY_PARTNER";
    public static final String ACTION_PREDICT_FUTURE = "ACTION_PREDICT_FUTURE";
    public static final String ACTION_ETHNIC = "ACTION_ETHNIC";

    public static final String ACTION_BEAUTY_CONTEST_YOU = "ACTION_BEAUTY_CONTEST_YOU";
    public static final String ACTION_BEAUTY_CONTEST_RIVAL = "ACTION_BEAUTY_CONTEST_RIVAL";
    public static final String ACTION_DAILY_FACE = "ACTION_DAILY_FACE";
    public static final String ACTION_EXOTIC_BLEND = "ACTION_EXOTIC_BLEND";
    public static final String ACTION_GENDER_SWITCH = "ACTION_GENDER_SWITCH";
    public static final String ACTION_PREVIOUS_LIFE = "ACTION_PREVIOUS_LIFE";
    public static final String ACTION_REJUVENATION_SHUTTER = "ACTION_REJUVENATION_SHUTTER";

    private String imagePath;

    private String action;

    private String outputPathYou;
    private String outputPathNonCircleYou;

    /**
     * Partner-side slots, used by the baby-partner and beauty-rival actions instead of the "you"
     * fields.
     */
    private String outputPathPartnerYou;
    private String outputPathPartnerNonCircle;

    private RectF partnerFaceRect;

    /**
     * For baby-you and beauty-you the output extras go into the "you" fields; for baby-partner and
     * beauty-rival they go into the partner fields; other actions ignore them. The matching
     * AppSettings entered flag is then set, and a null or empty action skips both steps.
     */
    private void readIntent() {
        Intent intent = getIntent();
        imagePath = intent.getStringExtra(EXTRA_IMG_PATH);
        action = intent.getStringExtra(EXTRA_ACTION);
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(ACTION_PREDICT_BABY_YOU) || action.equals(ACTION_BEAUTY_CONTEST_YOU)) {
                outputPathYou = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU);
                outputPathNonCircleYou = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU_NON_CIRCLE);
                faceRectYou = intent.getParcelableExtra(EXTRA_FACE_RECT_YOU);
            } else if (action.equals(ACTION_PREDICT_BABY_PARTNER) || action.equals(ACTION_BEAUTY_CONTEST_RIVAL)) {
                outputPathPartnerYou = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU);
                outputPathPartnerNonCircle = intent.getStringExtra(EXTRA_OUTPUTPATH_YOU_NON_CIRCLE);
                partnerFaceRect = intent.getParcelableExtra(EXTRA_FACE_RECT_YOU);
            }
            switch (action) {
                case ACTION_AGE_CAMERA:
                    AppSettings.setEnteredOld(true);
                    break;
                case ACTION_PREDICT_FUTURE:
                    AppSettings.setEnteredFuture(true);
                    break;
                case ACTION_ETHNIC:
                    AppSettings.setEnteredEthnicity(true);
                    break;
                case ACTION_PREDICT_BABY_YOU:
                case ACTION_PREDICT_BABY_PARTNER:
                    AppSettings.setEnteredBaby(true);
                    break;
                case ACTION_BEAUTY_CONTEST_YOU:
                case ACTION_BEAUTY_CONTEST_RIVAL:
                    AppSettings.setEnteredBimei(true);
                    break;
                case ACTION_DAILY_FACE:
                    AppSettings.setEnteredDailyFace(true);
                    break;
                case ACTION_EXOTIC_BLEND:
                    AppSettings.setEnteredExo(true);
                    break;
                case ACTION_GENDER_SWITCH:
                    AppSettings.setEnteredGenderSwitch(true);
                    break;
                case ACTION_PREVIOUS_LIFE:
                    AppSettings.setEnteredPastLife(true);
                    break;
                case ACTION_REJUVENATION_SHUTTER:
                    AppSettings.setEnteredRejuvenationShutter(true);
                    break;
            }
        }
        // Missing extras default to 0 and false.
        sourceFrom = intent.getIntExtra(FaceAdjustActivity.EXTRA_FROM, 0);
        isBackCamera = intent.getBooleanExtra(FaceAdjustActivity.EXTRA_IS_BACK_CAMERA, false);
    }

    /**
     * The Uri branch runs only when no path was supplied. It decodes the full image on the thread
     * pool, saves it as a timestamped JPEG in the temp photo folder and stores that path. The
     * finally block posts showImage back to the UI thread even after an IOException, so the
     * spinner always clears, in that case with imagePath still empty.
     */
    private void loadImage() {
        if (getIntent().getData() != null && TextUtils.isEmpty(imagePath)) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
                        if (bitmap != null && !bitmap.isRecycled()) {
                            String imagePath = StorageUtils.tempPhotoDir + File.separator + System.currentTimeMillis() + ".jpg";
                            ImageFileUtil.saveBitmap(imagePath, bitmap);
                            // Written on the worker thread and read by showImage only after
                            // runOnUiThread hands control back.
                            FaceAdjustActivity.this.imagePath = imagePath;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showImage();
                            }
                        });
                    }
                }
            });
        } else {
            showImage();
        }
    }

    /**
     * Glide loads the path into adjustView; both listener callbacks return false, leaving Glide's
     * default handling in place. Touch, spinner and state are updated at once rather than when
     * loading completes, so the user can interact before the image appears.
     */
    private void showImage() {
        if (isFinishing()) {
            return;
        }
        GlideHelper.withActivity(this).load(imagePath)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            })
            .into(adjustView);
        adjustView.setCanTouch(true);
        showProgress(false);
        // The waiting state shows the enabled confirm icon and hides the dashed cross.
        updateStateUi(STATE_WAIT_FOR_ASU);
    }

    private CircularProgressDrawable progressDrawable;

    /**
     * Example: the baby-you action yields names such as "<millis>_clip_you.jpg"; actions other
     * than the two baby ones get a plain ".jpg".
     */
    private String outputSuffix() {
        String outputSuffix;
        if (action != null && action.equals(ACTION_PREDICT_BABY_YOU)) {
            outputSuffix = "_you.jpg";
        } else if (action != null && action.equals(ACTION_PREDICT_BABY_PARTNER)) {
            outputSuffix = "_partner.jpg";
        } else {
            outputSuffix = ".jpg";
        }
        return outputSuffix;
    }

    /**
     * Does nothing until both the progress view and its drawable exist, so it is safe to call
     * early or during teardown.
     */
    private void showProgress(boolean show) {
        if (show && progressDrawable != null && progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressDrawable.start();
        } else if (progressDrawable != null && progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
            progressDrawable.stop();
        }
    }

    /**
     * Decodes a sampled copy of the image with 200 and 1500 as the size arguments and keeps it
     * behind a SoftReference, so memory pressure can clear it and captureCroppedBitmap then
     * reloads it. The cache is nulled first, so a failed decode leaves it null.
     */
    private void loadBitmapCache() {
        cachedBitmap = null;
        int preloadBitmapWidth = 200;
        int preloadBitmapHeight = 1500;
        Bitmap bitmap = ImageFileUtil.loadSampledBitmap(this.imagePath, preloadBitmapWidth, preloadBitmapHeight);
        if (bitmap == null) {
            return;
        }
        cachedBitmap = new SoftReference<>(bitmap);
    }

    /**
     * Rebuilds what the screen shows: the drawable bounds mapped through the view's matrix give
     * where the image sits on screen. A transformed copy of the cached bitmap is then stretched
     * into that rect on a screen-width by preview-height canvas. Because the copy is stretched to
     * the rect, the cache can be smaller than the displayed drawable. Running out of memory
     * returns null.
     */
    private Bitmap captureCroppedBitmap() {
        if (cachedBitmap == null || cachedBitmap.get() == null || cachedBitmap
            .get().isRecycled()) {
            loadBitmapCache();
        }
        if (cachedBitmap == null || cachedBitmap.get() == null) {
            return null;
        }
        Bitmap bitmap = cachedBitmap.get();
        Bitmap out;
        try {
            // 创建一个预览区域大小的 bitmap (底色和背景一致)
            Bitmap.Config config = Bitmap.Config.ARGB_4444;
            // Daily face keeps full 8-bit channels; other actions use 4444, which halves the
            // canvas memory.
            if (isDailyFaceAction()) {
                config = Bitmap.Config.ARGB_8888;
            }
            out = Bitmap.createBitmap(screenWidth, previewHeight, config);
            // Fills any part of the canvas the image does not cover with the screen's background
            // colour.
            out.eraseColor(Color.parseColor("#EEF0F2"));
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            System.gc();
            return null;
        }

        // 获取当前显示的图片的（缩放、位移、旋转）Matrix，并应用给原始图片
        RectF rectF = new RectF(adjustView.getDrawable().getBounds());
        Matrix matrix = adjustView.getTransformableMatrix();
        // Example: bounds (0, 0, 1000, 1500) with a scale of 0.5 and a translation of (40, 100)
        // become (40, 100, 540, 850) in screen pixels.
        matrix.mapRect(rectF, rectF);
        Bitmap originBitmap;
        try {
            // Bitmap.createBitmap with a matrix yields a bitmap sized to the transformed bounds
            // and drops the translation, so placement comes from rectF when drawing.
            originBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            System.gc();
            return null;
        }
        if (out == null) {
            return null;
        }
        if (originBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A null source rect draws the whole transformed bitmap scaled to fill rectF.
        canvas.drawBitmap(originBitmap, null, rectF, paint);
        // The transformed copy is needed only for this draw, so it is freed at once.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        return out;
    }

    private SoftReference<Bitmap> cachedBitmap;

    /**
     * Cuts cropRect grown by cropPadding on every side out of the screen-sized capture, saves it
     * as is, then saves a circle-masked copy. Example: a 960 px crop with 15 px padding gives 990
     * x 990 images and a radius of 480. The padded rect must fit inside the capture or
     * createBitmap throws, which is caught and reported as false.
     */
    private boolean saveCroppedImage() {
        try {
            Bitmap inputBitmap = captureCroppedBitmap();

            Bitmap bitmap = cropToRect(inputBitmap);

            // Both names take their own timestamp, and the "_clip" and "_clip_no_cicle" parts keep
            // the two files apart.
            String outputPath = StorageUtils.tempPhotoDir + File.separator + System.currentTimeMillis() + "_clip" + outputSuffix();

            String outputPathNonCircle = StorageUtils.tempPhotoDir + File.separator + System.currentTimeMillis() + "_clip_no_cicle" + outputSuffix();

            if (inputBitmap == null || inputBitmap.isRecycled()) {
                return false;
            }

            // A failed intermediate crop also fails the whole save.
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }

            if (cropRect == null) {
                return false;
            }

            int outPadding = cropPadding;
            float radius = cropRect.width() / 2f;

            int outputWidth = cropRect.width() + 2 * outPadding;
            int outputHeight = cropRect.height() + 2 * outPadding;

            expandedCropRect = new Rect(0, 0, outputWidth, outputHeight);

            // Example: with cropRect.left at 60 and 15 px padding, the cut starts at x = 45, using
            // the same screen coordinates as the capture canvas.
            Bitmap paddingBitmap = Bitmap.createBitmap(inputBitmap, cropRect.left - outPadding, cropRect.top - outPadding, cropRect.width() + 2 * outPadding, cropRect.height() + 2 * outPadding);

            // The circle is cut out of a copy, so paddingBitmap keeps its full square content for
            // the non-circle file.
            Bitmap outBitmap = makeCircleBitmap(paddingBitmap, radius, outPadding);

            boolean success = ImageFileUtil.saveBitmap(outputPathNonCircle, paddingBitmap);

            if (!success) {
                return false;
            }

            success = ImageFileUtil.saveBitmap(outputPath, outBitmap);

            if (!success) {
                return false;
            }

            // Paths are recorded only after both writes succeed; navigateNext reads them once the
            // task returns true.
            saveOutputPaths(outputPath, outputPathNonCircle);

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (paddingBitmap != null && !paddingBitmap.isRecycled()) {
                paddingBitmap.recycle();
            }

            if (inputBitmap != null && !inputBitmap.isRecycled()) {
                inputBitmap.recycle();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Partner and rival actions fill the partner slots, any other non-null action fills the "you"
     * slots, and a null action stores nothing.
     */
    private void saveOutputPaths(String outputPath, String outputPathNonCircle) {
        if (detectedFaces != null) {
            detectedFaces.size();
        }
        if (action != null && !action.equals(ACTION_PREDICT_BABY_PARTNER) && !action.equals(ACTION_BEAUTY_CONTEST_RIVAL)) {
            outputPathYou = new String(outputPath);
            outputPathNonCircleYou = new String(outputPathNonCircle);
        } else if (action != null && (action.equals(ACTION_PREDICT_BABY_PARTNER) || action.equals(ACTION_BEAUTY_CONTEST_RIVAL))) {
            outputPathPartnerYou = new String(outputPath);
            outputPathPartnerNonCircle = new String(outputPathNonCircle);
        }
    }

    private Rect detectedRect;
    private List<Rect> detectedFaces;

    /**
     * Copies the source and paints everything outside a circle black. The circle's centre sits at
     * radius plus padding, so it touches the inside edge of the padding band.
     */
    private Bitmap makeCircleBitmap(Bitmap srcBitmap, float radius, int paddingPix) {
        Path path = new Path();
        path.addCircle(radius + paddingPix, radius + paddingPix, radius, Path.Direction.CW);
        Bitmap circleBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // From API 28 on, clipPath accepts only INTERSECT and DIFFERENCE; starting from the
        // full-bitmap clip, XOR on older versions leaves the same outside-the-circle area.
        if (Build.VERSION.SDK_INT >= 28) {
            canvas.clipPath(path, Region.Op.DIFFERENCE);
        } else {
            canvas.clipPath(path, Region.Op.XOR);
        }
        canvas.drawRect(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight(), paint);
        return circleBitmap;
    }

    /**
     * True only for the daily face action, which gets the higher quality capture bitmap.
     */
    public boolean isDailyFaceAction() {
        return action != null && TextUtils.equals(action, ACTION_DAILY_FACE);
    }

    /**
     * Converts cropRect from screen pixels to bitmap pixels by the ratio of bitmap width to screen
     * width, then trims the width and height so the cut stays inside the bitmap. Example: on a
     * 1080 x 1440 capture with a 1080 px screen the ratio is 1, and Rect(60, 360, 1020, 1320) is
     * used as is, since 360 + 960 = 1320 fits.
     */
    private Bitmap cropToRect(Bitmap bitmap) {
        Matrix matrix = adjustView.getTransformableMatrix();
        float ratio = (float) bitmap.getWidth() / DensityUtils.getScreenWidth();
        int startX = (int) Math.floor(cropRect.left * ratio);
        int startY = (int) Math.floor(cropRect.top * ratio);
        int outWidth = (int) Math.floor(cropRect.width() * ratio);
        int outHeight = (int) Math.floor(cropRect.height() * ratio);
        if (startX + outWidth > bitmap.getWidth()) {
            outWidth = bitmap.getWidth() - startX;
        }
        if (startY + outHeight > bitmap.getHeight()) {
            outHeight = bitmap.getHeight() - startY;
        }
        return Bitmap.createBitmap(bitmap, startX, startY, outWidth, outHeight);
    }

    /**
     * Frees the cached decode if it still exists, stops the spinner and releases the ImmersionBar
     * instance bound to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cachedBitmap != null) {
            if (cachedBitmap.get() != null && !cachedBitmap.get().isRecycled()) {
                cachedBitmap.get().recycle();
            }
            cachedBitmap = null;
        }
        showProgress(false);
        ImmersionBar.with(this).destroy();
    }

    /**
     * Flags for playZoomAnim; only the value 0 selects the zoom-in frames.
     */
    private static final int ZOOM_IN = 0;
    private static final int ZOOM_OUT = 1;

    /**
     * State codes that drive the mask, confirm icon and overlay animations in updateStateUi.
     */
    private static final int STATE_FACE_INVALID = 11;
    private static final int STATE_FACE_UNDER_CLIP = 12;
    private static final int STATE_FACE_TOP_BOTTOM = 13;
    private static final int STATE_LOSE_FACE_TOB_CLIP = 14;
    private static final int STATE_FACE_RATIO_MORE = 15;
    private static final int STATE_WAIT_FOR_ASU = 17;
    private static final int STATE_FACE_READY = 16;
    /**
     * All three start at 10, a value no named state uses, so the starting state is never
     * face-ready.
     */
    private int previousState = 10, lastState = 10, state = 10;
    /**
     * The invalid, under-clip and top-bottom states flash, with a neutral mask and a disabled
     * confirm icon. Losing the face plays zoom-in and too large a ratio plays zoom-out, both with
     * the disabled icon. Ready shows the green mask and the enabled icon, and waiting only enables
     * the icon; ready and waiting both hide the cross.
     */
    private void updateStateUi(int currentState) {
        switch (currentState) {
            case STATE_FACE_INVALID:
            case STATE_FACE_UNDER_CLIP:
            case STATE_FACE_TOP_BOTTOM:
                playFlashOrShowCross(true, false);
                maskView.setImageDrawable(null);
                maskView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.face_region_transbg));
                doneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_confirm_disabled));
                break;
            case STATE_LOSE_FACE_TOB_CLIP:
                maskView.setImageDrawable(null);
                maskView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.face_region_transbg));
                doneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_confirm_disabled));
                playZoomAnim(ZOOM_IN);
                break;
            case STATE_FACE_RATIO_MORE:
                maskView.setImageDrawable(null);
                maskView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.face_region_transbg));
                doneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_confirm_disabled));
                playZoomAnim(ZOOM_OUT);
                break;
            case STATE_FACE_READY:
                maskView.setImageDrawable(null);
                maskView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.face_green));
                doneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_confirm));
                playFlashOrShowCross(false, false);
                break;
            case STATE_WAIT_FOR_ASU:
                doneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.btn_confirm));
                playFlashOrShowCross(false, false);
                break;
        }
    }

    /**
     * When isShowCross is true it starts the flash animation, alpha 0 to 1 to 0 to 1 over one
     * second, unless it is already running. Otherwise it only shows or hides the dashed cross
     * according to isFaceValid.
     */
    private void playFlashOrShowCross(boolean isShowCross, boolean isFaceValid) {
        if (isShowCross) {
            if (flashAnimator == null) {
                flashAnimator = ObjectAnimator.ofFloat(flashAnim, "alpha", 0.0f, 1.0f, 0.0f, 1.0f);
                flashAnimator.setDuration(1000);
                flashAnimator.addListener(new FlashAnimationListener());
            }
            if (!flashAnimator.isRunning()) {
                flashAnimator.start();
            }
        } else {
            if (isFaceValid) {
                dashedCross.setVisibility(View.VISIBLE);
            } else {
                dashedCross.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the dashed cross and zoom overlay while the flash plays. When it ends, it restores the
     * cross unless the state is face-ready and hides the flash view again.
     */
    public class FlashAnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            dashedCross.setVisibility(View.GONE);
            zoomAnim.setVisibility(View.GONE);
            flashAnim.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animation.cancel();
            if (state != STATE_FACE_READY) {
                dashedCross.setVisibility(View.VISIBLE);
            }
            flashAnim.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
