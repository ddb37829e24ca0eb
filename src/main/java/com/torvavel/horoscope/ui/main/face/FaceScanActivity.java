/*
 * Runs a full-screen camera screen that takes a face photo, or lets the user pick one from the
 * gallery, for one of several feature flows chosen by the EXTRA_ACTION string, then hands the
 * image to FaceAdjustActivity. onCreate reads the intent and sizes the overlay views from the
 * screen size. Each onResume re-requests the camera permission, and a grant starts the preview; it
 * also registers a light sensor that fades a low-light tip in or out, prepares the temp photo
 * directory and reports a show event. A shutter press saves the JPEG on a worker thread, rotated
 * and, for the front camera, mirrored, while a gallery pick returns through onActivityResult. The
 * action field drives the title, the analytics events, back navigation and which
 * FaceAdjustActivity entry point is used, so it must be set before any of these run.
 */
package com.torvavel.horoscope.ui.main.face;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.ui.futureBaby.FutureBabyActivity2;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.Accelerometer;
import com.torvavel.horoscope.util.PermissionUtils;
import com.torvavel.horoscope.util.StatusBarUtils;
import com.torvavel.horoscope.util.StorageUtils;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.event.CloseGuideEvent;
import com.mirerel.facesecret.logging.LogFacade;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.exif.ExifHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceScanActivity extends XActivity implements View.OnClickListener {

    public static final String TAG = "FaceScanActivity";

    /**
     * Five dp converted to pixels once, when the class loads, and kept public and static so it can
     * be read without an instance.
     */
    public static int fiveDp = DensityUtils.dpToPx(5);

    private CameraPreview cameraPreview;

    private RelativeLayout scanLayout;

    private TextView tipView;

    /**
     * Starts true so the first onResume reports a show event. onActivityResult sets it to false,
     * so the resume that follows a gallery pick skips the report, and reportShowStats then sets it
     * back to true for later resumes.
     */
    private boolean skipShowStat = true;

    private ImageView faceMaskView;

    private ImageView dashedCrossView;

    private ImageView flashAnimView;

    private View topView;
    private TextView lightTipView;

    private View leftView;
    private View rightView;

    private ImageView takePhotoButton;

    private ImageView reverseCameraButton;

    private ImageView flashButton;

    /**
     * Alpha animators for lightTipView. They are rebuilt in each onResume and cancelled in
     * onDestroy, and animateLightTip only starts them from a fully hidden or fully shown state.
     */
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;

    private ImageView galleryButton;

    private TextView userTxt;

    /**
     * Launches the screen for the given action with FLAG_ACTIVITY_CLEAR_TOP, which removes
     * activities above an existing instance in the task. EXTRA_FROM is not set, so readIntent
     * falls back to 0 for from.
     */
    public static void start3(Activity context, String action) {
        Intent intent = new Intent(context, FaceScanActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The only launcher here that passes EXTRA_FROM, the origin code that is forwarded unchanged
     * to every FaceAdjustActivity call.
     */
    public static void startFrom(Context context, String action, int from) {
        Intent intent = new Intent(context, FaceScanActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_FROM", from);
        context.startActivity(intent);
    }

    /**
     * Plain launch with only the action; from defaults to 0 in readIntent.
     */
    public static void startAction(Activity context, String action) {
        Intent intent = new Intent(context, FaceScanActivity.class);
        intent.putExtra("EXTRA_ACTION", action);
        context.startActivity(intent);
    }
    /**
     * Called for every light reading with show true for dark readings, and uses 800 ms one-shot
     * fades between alpha 0 and 1.
     */
    private void animateLightTip(boolean show) {
        if (show) {
            // The exact alpha checks mean a reading that arrives mid-fade is ignored, so a stream
            // of sensor events cannot restart a fade already in progress. bindViews sets the alpha
            // to 0 so the first dark reading can fade the tip in.
            if(lightTipView.getAlpha() == 0){
                fadeInAnimator.setRepeatCount(0);
                fadeInAnimator.setDuration(800);
                fadeInAnimator.start();
            }
        } else {
            if(lightTipView.getAlpha() == 1){
                fadeOutAnimator.setRepeatCount(0);
                fadeOutAnimator.setDuration(800);
                fadeOutAnimator.start();
            }
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar colour to fully transparent before the window is switched to
        // fullscreen.
        StatusBarUtils.setColor(this, Color.parseColor("#00000000"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face_scan);
        // Must run before bindViews and onResume, because updateTitle, reportShowStats and
        // prepareImageDir all call methods on action.
        readIntent();
        bindViews();
        // Paired with the unregister in onDestroy; it lets a CloseGuideEvent trigger the camera
        // permission request again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTitle();
        // Resumes only a preview that was already opened and later paused in onPause. The first
        // start of the preview goes through requestCameraPermission below.
        if (cameraPreview != null && cameraPreview.isCameraOpen() && !cameraPreview.isPreviewing()) {
            cameraPreview.resumePreview();
        }
        updateFlashIcon();
        requestCameraPermission();

        // Recreated on every resume so the fades target the current lightTipView; only the latest
        // pair is cancelled in onDestroy.
        fadeInAnimator = ObjectAnimator.ofFloat(lightTipView, "alpha", 0f, 1f);
        fadeOutAnimator = ObjectAnimator.ofFloat(lightTipView, "alpha", 1f, 0f);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor != null) {
            // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL. Devices without a light sensor never
            // show the low-light tip.
            sensorManager.registerListener(sensorListener, sensor, 3);
        }
        prepareImageDir();
        reportShowStats();
        // Start time that reportShootClick uses to measure how long the user stayed before
        // shooting; it is reset on every resume.
        pageStartTime = System.currentTimeMillis();
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the camera open but stops frames while the screen is hidden; onResume resumes from
        // this state.
        if (cameraPreview != null && cameraPreview.isPreviewing()) {
            cameraPreview.pausePreview();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the action and the output targets when an existing instance is reused. Unlike
        // readIntent, it reads the output extras for every action and leaves from unchanged;
        // onResume then applies the new action to the title and the show report.
        action = intent.getStringExtra("EXTRA_ACTION");
        outputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
        nonCircleOutputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
        faceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same branch as the on-screen back icon, so both follow the
        // action-specific navigation below.
        onClick(backButton);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.camera_preview: {
                // A tap on the preview refocuses only while frames are flowing; a paused preview
                // ignores taps.
                if (cameraPreview != null && cameraPreview.isPreviewing()) {
                    cameraPreview.triggerAutoFocus();
                }
                break;
            }

            case R.id.icon_gallery: {
                openGallery();
                reportAlbumClick();
                break;
            }

            case R.id.icon_take_photo: {
                // The picture arrives later in pictureCallback, which saves it and navigates. The
                // button switches to its highlighted image right away.
                cameraPreview.takePicture(pictureCallback);
                takePhotoButton.setImageResource(R.drawable.btn_capture_highlight);
                reportShootClick();
                break;
            }

            case R.id.icon_flash: {
                // the front camera has no flash mode
                if (cameraPreview.isFrontCamera()) {
                    // Returns instead of breaking so the flash state and icon stay unchanged for
                    // the front camera.
                    Toast.makeText(this, "front face camera has no flash mode", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // toggleFlash returns the new flash state, which picks the icon to show.
                boolean isFlashOn = cameraPreview.toggleFlash();
                if (isFlashOn) {
                    flashButton.setImageResource(R.drawable.ic_camera_flash_on);
                } else {
                    flashButton.setImageResource(R.drawable.ic_camera_flash_off);
                }
                break;
            }

            case R.id.icon_reverse_camera: {
                // Debounces camera switching to one switch per 500 ms. For example, a click at
                // t=1000 switches the camera, a click at 1300 is ignored (300 < 500), and a click
                // at 1500 switches again. lastReverseClickTime starts at 0, so the first click
                // always passes.
                long now = System.currentTimeMillis();
                if (now - lastReverseClickTime >= 500) {
                    cameraPreview.switchCamera();
                    lastReverseClickTime = now;
                    // After switching to the front camera the flash icon is forced to off,
                    // matching the guard in the flash case.
                    if (cameraPreview.isFrontCamera()) {
                        flashButton.setImageResource(R.drawable.ic_camera_flash_off);
                    }
                }
                break;
            }
            case R.id.icon_back: {
                // Single-photo flows return to the home screen and close this activity. The two
                // baby and two beauty-contest flows go back to FutureBabyActivity2 with the same
                // action and do not call finish here.
                if (!action.equals("ACTION_PREDICT_BABY_PARTNER")
                        && !action.equals("ACTION_PREDICT_BABY_YOU")
                        && !action.equals("ACTION_BEAUTY_CONTEST_YOU")
                        && !action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
                    MainActivity.startHome(this);
                    finish();
                } else {
                    // Sets the shared referrer to other before leaving, so the next show report
                    // does not carry the source that opened this screen.
                    TrackingSource.setReferrer("other");
                    FutureBabyActivity2.start2(this, action);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Set before the result code is checked, so even a cancelled gallery pick suppresses the
        // show report on the next onResume.
        skipShowStat = false;

        if (resultCode == Activity.RESULT_OK) {

            // 120 and 121 are the request codes openGallery uses; 121 marks the partner and rival
            // flows, which carry extra output targets.
            if (requestCode == 121 || requestCode == 120) {
                Uri uri = null;
                try {
                    // A null data intent or URI throws here, and the catch below only prints the
                    // stack trace, so the user stays on this screen.
                    uri = data.getData();
                    // A URI with no scheme is dropped without navigating.
                    if ((TextUtils.isEmpty(uri.getScheme()))) {
                        return;
                    }
                    if (requestCode == 120) {
                        // The final false is the same flag that navigateToAdjust sets to true for
                        // rear-camera shots; gallery images always pass false.
                        FaceAdjustActivity.startWithUri(this, uri, action, from, false);
                    } else if (requestCode == 121) {
                        // Forwards the output paths and face rectangle received from the launching
                        // intent, along with the picked URI.
                        FaceAdjustActivity
                                .startWithUriAndOutputs(this, uri, outputPath, nonCircleOutputPath,
                                        faceRect, action, from, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The two baby actions use separate if statements and send a duration measured by
     * EventTracker.durationSince from pageStartTime. Each action in the else-if chain sends a
     * plain youPicShoot click, and unlisted actions send nothing. All events use the pageSource
     * that reportShowStats stored.
     */
    private void reportShootClick() {
        if (action.equals("ACTION_PREDICT_BABY_YOU")) {
            EventTracker
                    .trackEventWithDuration(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click", TrackingSource.pageSource,
                            EventTracker.durationSince(pageStartTime));
        }
        if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            EventTracker
                    .trackEventWithDuration(ActionTypes.getReportTypeByAction(action), "youParShoot", "click", TrackingSource.pageSource,
                            EventTracker.durationSince(pageStartTime));
        }

        if (action.equals("ACTION_AGE_CAMERA")) {
            EventTracker
                    .trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);
        } else if (action.equals("ACTION_DAILY_FACE")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_ETHNIC")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_BEAUTY_CONTEST_YOU")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);

        } else if (action.equals("ACTION_REJUVENATION_SHUTTER")) {
            EventTracker.trackEvent(ActionTypes.getReportTypeByAction(action), "youPicShoot", "click",
                    TrackingSource.pageSource);
        }
    }

    /**
     * Only the baby-you and beauty-you flows record a gallery click; other actions send nothing.
     */
    private void reportAlbumClick(){
        if (action.equals("ACTION_PREDICT_BABY_YOU")) {
            EventTracker.trackEvents(new String[]{"baby_youPicAlbum_click"});

        } else  if (action.equals("ACTION_BEAUTY_CONTEST_YOU")) {
            EventTracker.trackEvents(new String[]{"beauty_youPicAlbum_click"});
        }
    }
    private void reportShowStats() {
        // A false flag means this resume follows onActivityResult. The flag is set back to true
        // and nothing is reported, and the referrer is left as it is.
        if (!skipShowStat) {
            this.skipShowStat = true;
            return;
        }

        // Each branch sends a show event of category, page and referrer, then copies the referrer
        // into pageSource, which the shoot-click events later send. Partner and rival use the
        // youPar page instead of youPic.
        if (action.equals("ACTION_PREDICT_BABY_YOU")) {
            EventTracker.trackEvent(
                    "baby",
                    "youPic",
                    "show",
                    TrackingSource.referrer
            );
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_BEAUTY_CONTEST_YOU")) {
            EventTracker.trackEvent(
                    "beauty",
                    "youPic",
                    "show",
                    TrackingSource.referrer
            );
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_ETHNIC")) {
            EventTracker.trackEvent("ethnicity", "youPic",
                    "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_AGE_CAMERA")) {
            EventTracker.trackEvent("aging",
                    "youPic", "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_PREDICT_FUTURE")) {
            EventTracker.trackEvent("predictor",
                    "youPic", "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_PREDICT_BABY_PARTNER")) {
            EventTracker.trackEvent(
                    "baby",
                    "youPar",
                    "show",
                    TrackingSource.referrer
            );
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            EventTracker.trackEvent(
                    "beauty",
                    "youPar",
                    "show",
                    TrackingSource.referrer
            );
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_DAILY_FACE")) {
            EventTracker.trackEvent("faceCons",
                    "youPic", "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_EXOTIC_BLEND")) {
            EventTracker.trackEvent("exotic",
                    "youPic", "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_GENDER_SWITCH")) {
            EventTracker.trackEvent("gender", "youPic",
                    "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_PREVIOUS_LIFE")) {
            EventTracker.trackEvent("past", "youPic",
                    "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        } else if (action.equals("ACTION_REJUVENATION_SHUTTER")) {
            EventTracker.trackEvent("young", "youPic",
                    "show", TrackingSource.referrer);
            TrackingSource.setPageSource(TrackingSource.referrer);
        }
        // Reached after every non-skipped check, including an unlisted action that sent no event,
        // so a later show starts from other unless another screen sets a new referrer.
        TrackingSource.setReferrer("other");
    }

    private void navigateToAdjust(String clippedImagePath, String clippedImagePathNonCircle) {
        // Records shooting as the entrance before FaceAdjustActivity starts.
        FaceAdjustEntraceStatisticsManager
                .setCurrentEntrance(FaceAdjustEntraceStatisticsManager.AdjustEntrance.ENTRANCE_SHOOT);
        // Partner and rival go through startWithOutputs with the paths and face rectangle from the
        // launching intent; the other actions pass only the captured file. The last argument is
        // true for rear-camera shots. An unlisted action starts nothing.
        switch (action) {
            case "ACTION_EXOTIC_BLEND":
                FaceAdjustActivity.start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_AGE_CAMERA":
                FaceAdjustActivity.start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_DAILY_FACE":
                FaceAdjustActivity.start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_PREDICT_FUTURE":
                FaceAdjustActivity.start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_ETHNIC":
                FaceAdjustActivity.start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_PREDICT_BABY_YOU":
                FaceAdjustActivity.start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                FaceAdjustActivity
                        .startWithOutputs(this, clippedImagePath, outputPath, nonCircleOutputPath,
                                faceRect, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                FaceAdjustActivity
                        .start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL": {
                FaceAdjustActivity
                        .startWithOutputs(this, clippedImagePath, outputPath, nonCircleOutputPath,
                                faceRect, action, from, !cameraPreview.isFrontCamera());
            }
                break;
            case "ACTION_GENDER_SWITCH": {
                FaceAdjustActivity
                        .start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
            }
                break;
            case "ACTION_REJUVENATION_SHUTTER": {
                FaceAdjustActivity
                        .start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
            }
                break;
            case "ACTION_PREVIOUS_LIFE":
                FaceAdjustActivity
                        .start(this, clippedImagePath, action, from, !cameraPreview.isFrontCamera());
                break;
        }

    }

    /**
     * Only forces the icon to off for the front camera; with the rear camera the current icon is
     * kept.
     */
    private void updateFlashIcon() {
        if (cameraPreview == null) {
            return;
        }

        if (cameraPreview.isFrontCamera()) {
            flashButton.setImageResource(R.drawable.ic_camera_flash_off);
        }
    }

    private void openGallery() {
        // isPermissionDenied returning true means the camera permission is missing. In that case
        // storage read access is requested under the same code 4008 that
        // onRequestPermissionsResult handles for the camera, and the picker below is started in
        // the same call.
        boolean hasPermission = PermissionUtils.isPermissionDenied("android.permission.CAMERA");
        if (hasPermission) {
            PermissionUtils.requestPermissions(this, 4008, "android.permission.READ_EXTERNAL_STORAGE");
        }
        Intent intent = null;
        // Partner and rival use request code 121 so onActivityResult forwards their output
        // targets; every other listed action uses 120, and an unlisted action opens no picker.
        switch (action) {
            case "ACTION_ETHNIC":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_AGE_CAMERA":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_DAILY_FACE":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_PREDICT_BABY_YOU":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_BEAUTY_CONTEST_YOU":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_PREDICT_FUTURE":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_PREVIOUS_LIFE":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_GENDER_SWITCH":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_EXOTIC_BLEND":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 121);
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 121);
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 120);
                break;
        }
    }

    private void prepareImageDir() {
        // The two baby and two beauty-contest flows leave the temp directory untouched, so files
        // saved earlier in those flows stay on disk.
        if (action.equals("ACTION_BEAUTY_CONTEST_RIVAL") || action.equals("ACTION_BEAUTY_CONTEST_YOU")
                || action.equals("ACTION_PREDICT_BABY_PARTNER") || action
                .equals("ACTION_PREDICT_BABY_YOU")) {
            return;
        }
        // No directory is known yet, so there is nothing to create or clear.
        if (TextUtils.isEmpty(StorageUtils.tempPhotoDir)) {
            return;
        }
        File temp = new File(StorageUtils.tempPhotoDir);
        if (!temp.exists()) {
            // Creates a missing directory synchronously so the next capture has somewhere to
            // write.
            temp.mkdirs();
        } else {
            // An existing directory is emptied on a separate thread so onResume does not wait for
            // the deletes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    StorageUtils.clearDirectory(StorageUtils.tempPhotoDir);
                }
            }).start();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        action = intent.getStringExtra("EXTRA_ACTION");
        // from defaults to 0 when EXTRA_FROM is absent, as with start3 and startAction.
        from = intent.getIntExtra("EXTRA_FROM", 0);
        // action must be non-null here, since equals is called on it; a launch without
        // EXTRA_ACTION throws. Only partner and rival read the output targets on first launch.
        if (action.equals("ACTION_PREDICT_BABY_PARTNER")
                || action.equals("ACTION_BEAUTY_CONTEST_RIVAL")) {
            outputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            nonCircleOutputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NON_CIRCLE");
            faceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
        }

    }

    private void updateTitle() {
        // Normally already found by bindViews; the lookup covers a call before that.
        if (userTxt == null) {
            userTxt = (TextView) findViewById(R.id.user_txt);
        }
        switch (action) {
            case "ACTION_PREDICT_BABY_YOU":
                userTxt.setText(getString(R.string.text_mon));
                break;
            case "ACTION_PREDICT_BABY_PARTNER":
                userTxt.setText(getString(R.string.text_dad));
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
                userTxt.setText(getString(R.string.text_rival));
                break;
            case "ACTION_AGE_CAMERA":
                userTxt.setText(getString(R.string.age_camera));
                break;
            case "ACTION_ETHNIC":
                userTxt.setText(getString(R.string.ethnicity_analyzer));
                break;
            case "ACTION_PREDICT_FUTURE":
                userTxt.setText(getString(R.string.future_predictor));
                break;
            case "ACTION_DAILY_FACE":
                userTxt.setText(getString(R.string.daily_face_face_consultant));
                break;
            case "ACTION_EXOTIC_BLEND":
                userTxt.setText(getString(R.string.report_title_exo));
                break;
            case "ACTION_GENDER_SWITCH":
                userTxt.setText(getString(R.string.gender_switch));
                break;
            case "ACTION_REJUVENATION_SHUTTER":
                userTxt.setText(getString(R.string.rejuvenation_shutter_title));
                break;
            case "ACTION_PREVIOUS_LIFE":
                userTxt.setText(getString(R.string.report_title_past_life));
                break;
            // Used for ACTION_BEAUTY_CONTEST_YOU and for any action not listed.
            default:
                userTxt.setText(getString(R.string.text_you));
        }
    }

    private void bindViews() {
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
        faceMaskView = (ImageView) findViewById(R.id.face_mask_view);
        dashedCrossView = (ImageView) findViewById(R.id.face_dashed_cross);
        flashAnimView = (ImageView) findViewById(R.id.face_flash_anim);
        scanLayout = (RelativeLayout) findViewById(R.id.layout_face_scan);
        topView = (View) findViewById(R.id.layout_face_scan_top);
        leftView = (View) findViewById(R.id.layout_face_scan_left);
        rightView = (View) findViewById(R.id.layout_face_scan_right);
        lightTipView = (TextView) findViewById(R.id.light_tip);
        cameraOptionLayout = (RelativeLayout) findViewById(R.id.layout_camera_option);

        userTxt = (TextView) findViewById(R.id.user_txt);

        backButton = (ImageView) findViewById(R.id.icon_back);
        takePhotoButton = (ImageView) findViewById(R.id.icon_take_photo);
        reverseCameraButton = (ImageView) findViewById(R.id.icon_reverse_camera);
        flashButton = (ImageView) findViewById(R.id.icon_flash);
        galleryButton = (ImageView) findViewById(R.id.icon_gallery);
        tipView = (TextView) findViewById(R.id.tv_tip);

        // All six clickable views share onClick, which branches on the view id.
        cameraPreview.setOnClickListener(this);
        backButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        reverseCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);

        // Must come after the views are found, because it changes their layout params.
        layoutViews();


        // Stored in a static field shared by all instances, and stopped and cleared in onDestroy.
        accelerometer = new Accelerometer(this);
        accelerometer.start();

        // Code 11 maps to the no-face tip in getTipText.
        String text = getTipText(11);
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(text);
        // Starts hidden so animateLightTip's alpha==0 check lets the first dark reading fade the
        // tip in.
        lightTipView.setAlpha(0);
    }

    private void layoutViews() {
        // The preview is two-thirds of the screen width with a 3:4 width-to-height ratio. For
        // example, a 1080 px wide screen gives previewWidth 720 and previewHeight 960.
        previewWidth = (int) (DensityUtils.getScreenWidth() * 0.6666666667f);
        previewHeight = (int) (previewWidth / 0.75f);

        ViewGroup.LayoutParams cameraLp = scanLayout.getLayoutParams();
        cameraLp.height = previewHeight;
        scanLayout.setLayoutParams(cameraLp);

        ViewGroup.LayoutParams maskLp = faceMaskView.getLayoutParams();
        maskLp.width = previewWidth;
        maskLp.height = previewHeight;
        faceMaskView.setLayoutParams(maskLp);

        ViewGroup.LayoutParams topLp = topView.getLayoutParams();
        // Top band is 18.75 percent of the screen height, e.g. 360 px on a 1920 px tall screen;
        // computeScanRect uses the same fraction for its top edge.
        topLp.height = (int) (DensityUtils.getScreenHeight() * 0.1875f);
        topView.setLayoutParams(topLp);

        ViewGroup.LayoutParams leftLp = leftView.getLayoutParams();
        // Each side band fills half of the width left beside the preview, e.g. (1080 - 720) / 2 =
        // 180 px on each side.
        leftLp.width = (DensityUtils.getScreenWidth() - previewWidth) / 2;
        leftView.setLayoutParams(leftLp);

        ViewGroup.LayoutParams rightLp = rightView.getLayoutParams();
        rightLp.width = (DensityUtils.getScreenWidth() - previewWidth) / 2;
        rightView.setLayoutParams(rightLp);

        ViewGroup.LayoutParams optionLp = cameraOptionLayout.getLayoutParams();
        // Option bar is 21.875 percent of the screen height, e.g. 420 px on a 1920 px screen.
        optionLp.height = (int) (DensityUtils.getScreenHeight() * 0.21875f);
        cameraOptionLayout.setLayoutParams(optionLp);

        RelativeLayout.LayoutParams lightLp = (RelativeLayout.LayoutParams) lightTipView
                .getLayoutParams();
        // Negative margin pushes the tip below its anchor. For example, at 3 px per dp, 100 dp is
        // 300 and 14 dp is 42, so the margin is -((420 - 300) / 2 + 42) = -102 px.
        lightLp.bottomMargin =
                -((optionLp.height - DensityUtils.dpToPx(100)) / 2 + DensityUtils.dpToPx(14));
        lightTipView.setMaxWidth(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(20));
        lightTipView.setLayoutParams(lightLp);

        RelativeLayout.LayoutParams dashedCrossLp = (RelativeLayout.LayoutParams) dashedCrossView
                .getLayoutParams();
        // Guide overlay scaled from the preview, e.g. 720 x 0.7333 is about 528 px wide, 960 x
        // 0.775 = 744 px tall, with a top margin of 960 x 0.15 = 144 px.
        dashedCrossLp.width = (int) (previewWidth * 0.73333335f);
        dashedCrossLp.height = (int) (previewHeight * 0.775f);
        dashedCrossLp.topMargin = (int) (previewHeight * 0.15f);
        dashedCrossView.setLayoutParams(dashedCrossLp);

        // The camera view spans the full screen width at 3:4, e.g. 1080 / 0.75 = 1440 px tall,
        // larger than the visible scan window.
        int cameraHeight = (int) (DensityUtils.getScreenWidth() / 0.75f);
        ViewGroup.LayoutParams cameraPreviewLp = cameraPreview.getLayoutParams();
        cameraPreviewLp.height = cameraHeight;
        cameraPreviewLp.width = DensityUtils.getScreenWidth();
        cameraPreview.setLayoutParams(cameraPreviewLp);

        computeScanRect();
    }

    private void computeScanRect() {
        // Builds a square with side previewHeight, centred horizontally and starting at the top
        // band. For example, with width 1080, height 1920 and previewHeight 960: left = 540 - 480
        // = 60, top = 360, giving (60, 360, 1020, 1320).
        scanRect = new Rect();
        int left = (int) (DensityUtils.getScreenWidth() / 2f - previewHeight / 2f);
        int top = (int) (DensityUtils.getScreenHeight() * 0.1875f);
        scanRect.set(left, top, left + previewHeight, top + previewHeight);
    }

    private void requestCameraPermission() {
        // A true result means the permission is missing, despite the variable name; only then is
        // the system dialog shown.
        boolean hasPermission = PermissionUtils.isPermissionDenied("android.permission.CAMERA");
        if (hasPermission) {
            PermissionUtils.requestPermissions(this, 4008, "android.permission.CAMERA");
        } else {
            // When the permission is already granted, the result handler is called directly with a
            // made-up granted result, so both paths start the preview in the same place.
            onRequestPermissionsResult(4008, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Handles both the real system callback and the direct call above; only request code 4008 is
     * handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4008) {
            boolean hasPermission = true;
            // hasPermission is the AND of all results so far. For example, [CAMERA] with [DENIED]
            // records false for the camera status and finishes the screen. Empty arrays leave it
            // true.
            for (int i = 0; i < permissions.length; i++) {
                hasPermission &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (permissions[i]
                        .equals("android.permission.CAMERA")) {
                    EventTracker.trackStatus(
                        "permission_camera",
                        "status_camera",
                        String.valueOf(hasPermission));
                }
                // The first denied permission closes the screen and stops the loop, so later
                // entries are neither checked nor tracked.
                if (!hasPermission) {
                    finish();
                    break;
                }
            }

            // Starts the preview only once; a repeat grant on a later resume finds the camera
            // already open.
            if (hasPermission && !cameraPreview.isCameraOpen()) {
                cameraPreview.startCameraPreview();
            }
        }
    }

    /**
     * Runs on the main thread when a guide dialog closes, and repeats the permission check so the
     * preview can start afterwards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeniorDialogHandlePermission(CloseGuideEvent event) {
        requestCameraPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The accelerometer is static, so it is stopped and cleared here to avoid leaving it
        // running for the next instance.
        if (accelerometer != null) {
            accelerometer.stop();
            accelerometer = null;
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }

        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
        }

        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
        // Matches the register in onCreate; without it the bus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by the camera with the JPEG bytes after cameraPreview.takePicture from the shutter
     * button.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Both names live in tempPhotoDir, which prepareImageDir creates or clears. The clock
            // is read twice, so the two timestamps can differ.
            String outputPath =
                    StorageUtils.tempPhotoDir + File.separator + System.currentTimeMillis()
                            + "_clip.jpg";
            String nonCircleOutputPath =
                    StorageUtils.tempPhotoDir + File.separator + System.currentTimeMillis()
                            + "_clip_no_cicle.jpg";

            saveCapturedPhoto(data, outputPath, nonCircleOutputPath);
        }
    };


    /**
     * Decodes, orients and writes the photo on a ThreadPool thread so the JPEG work stays off the
     * main thread, then opens the adjust screen with the saved path.
     */
    private void saveCapturedPhoto(final byte[] data, final String outputPath,
            final String nonCircleOutputPath) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory
                        .decodeByteArray(data, 0, data.length);

                Matrix matrix = new Matrix();
                matrix.reset();

                // Rotation in degrees taken from the JPEG's EXIF data; 0 means no rotation is
                // applied.
                int degree = ExifHelper.getRotationDegree(data);
                try {
                    if (cameraPreview.isFrontCamera()) {
                        // Mirrors the front-camera image horizontally before the EXIF rotation is
                        // added, so the saved photo is flipped left to right.
                        matrix.setScale(-1, 1);
                        if (degree != 0) {
                            matrix.preRotate(degree, 0.5F, 0.5F);
                        }
                    } else {
                        if (degree != 0) {
                            // For the rear camera, EXIF 90 becomes +90, 180 becomes -90, 270
                            // becomes 180, and any other non-zero value also falls back to 90.
                            float rotation = 90.0F;
                            switch (degree) {
                                case 180:
                                    rotation = -90.0F;
                                    break;
                                case 270:
                                    rotation = 180.0F;
                                    break;
                            }
                            matrix.preRotate(rotation, 0.5F, 0.5F);
                        }
                    }

                    // Applies the matrix with filtering to make a new bitmap; the decoded source
                    // bitmap is not recycled here.
                    Bitmap previewBitmap = Bitmap
                            .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                                    matrix, true);
                    // Only the oriented image is written to outputPath; nonCircleOutputPath is
                    // passed on as a name only.
                    ImageFileUtil.saveBitmap(outputPath, previewBitmap);
                    // Frees the pixel memory once the file is written, since the bitmap is not
                    // used afterwards.
                    if (previewBitmap != null && !previewBitmap.isRecycled()) {
                        previewBitmap.recycle();
                    }
                    // Called from the worker thread after the save; a save failure jumps to the
                    // catch and skips navigation.
                    navigateToAdjust(outputPath, nonCircleOutputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogFacade.info(TAG, "fail to save img");
                } finally {
                    // Runs on success and on failure, so the preview stays frozen after every
                    // capture attempt until onResume resumes it.
                    cameraPreview.pausePreview();
                }
            }
        });
    }

    /**
     * Error codes 11 through 15 all map to the no-face tip; any other code gives an empty string.
     */
    public String getTipText(int errorCode) {
        String text = "";
        switch (errorCode) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                text = getString(R.string.tip_no_face);
                break;
        }
        return text;
    }

    public SensorEventListener sensorListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                // Readings below 40 lux show the tip and readings at or above 40 hide it;
                // animateLightTip skips calls that would not change the fully shown or hidden
                // state.
                animateLightTip(event.values[0] < 40f);
            }
        }

    };
    /**
     * Dialog button handler that opens the home screen; it does not finish this activity.
     */
    private DialogInterface.OnClickListener mainDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            MainActivity.startHome(FaceScanActivity.this);
        }
    };

    private int minFaceCount = 10;
    private int maxFaceCount = 10;
    private int faceDetectCount = 10;
    private boolean isPreviewEnabled = true;

    /**
     * Time of the last accepted camera switch, used for the 500 ms debounce; it starts at 0.
     */
    private long lastReverseClickTime;
    /**
     * Square scan area in screen pixels, set by computeScanRect during layoutViews.
     */
    private Rect scanRect;

    private Path clipPath = new Path();
    private Region circleRegion = new Region();
    private Region rectRegion = new Region();

    /**
     * Size in pixels of the visible preview window, computed in layoutViews from the screen width.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Static, so one instance is shared by every FaceScanActivity; bindViews replaces it on each
     * create and onDestroy stops it and sets it to null.
     */
    private static Accelerometer accelerometer;

    private SensorManager sensorManager;

    /**
     * Targets supplied by the launching intent for the partner and rival flows, forwarded to
     * FaceAdjustActivity; they stay null for other actions unless onNewIntent sets them.
     */
    private String outputPath;
    private String nonCircleOutputPath;
    private RectF faceRect;

    private long pageStartTime;

    /**
     * Flow identifier from EXTRA_ACTION that selects titles, events, navigation and request codes;
     * it must be non-null once readIntent has run.
     */
    private String action;
    /**
     * Origin code from EXTRA_FROM, 0 by default, passed unchanged to FaceAdjustActivity.
     */
    private int from;

    private ImageView backButton;

    private RelativeLayout cameraOptionLayout;

}
