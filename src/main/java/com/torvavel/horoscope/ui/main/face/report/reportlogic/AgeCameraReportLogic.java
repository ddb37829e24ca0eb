/*
 * Shows the user's scanned photo on an aging report and lets them pick a 50, 70 or 90 year look,
 * fetching the aged image and caching it per age. Non-VIP users see only a blurred copy and get no
 * loader; VIP users get a loader, which is RemoteLoader because isRemoteEnabled returns true, that
 * posts the photo as signed JSON and saves the returned picture, while LocalLoader instead drives
 * a CameraController whose output comes back through onResult. Every age choice goes through
 * selectAge, which restyles the three rows, records selectedAge and hands the age to the loader,
 * and a cached path short-circuits to showing the stored file. The loading state is simply the
 * visibility of the Lottie view, so isLoading, setLoading and the tap guard all read one flag, and
 * failures track an event, stop loading and open a dialog whose buttons re-request the selected
 * age or go home.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.face.AgeCameraResultBean;
import com.torvavel.horoscope.bean.face.AgeResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.ui.FaceRectView;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.ui.main.face.ChoiceClickListener;
import com.torvavel.horoscope.ui.main.face.FaceScanDialog;
import com.torvavel.horoscope.ui.oldify.OldifyDecorationContainer;
import com.torvavel.horoscope.util.BlurHelper;
import com.torvavel.horoscope.util.GsonUtils;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.util.StorageUtils;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.event.VipChangedEvent;
import com.mirerel.facesecret.image.ImageDecoder;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.oldify.CameraController;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ox.component.ui.widget.image.RoundImageView;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gl.view.SurfaceView;
import com.ox.gpuimage.AdjustGPUImageView;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AgeCameraReportLogic extends ReportLogic implements View.OnClickListener, CameraController.ResultListener {

    @Bind(R.id.effect_img)
    RoundImageView mEffectImageView;
    @Bind(R.id.loading_animation_view)
    LottieAnimationView mLoadingView;
    @Bind(R.id.view_draw_face)
    FaceRectView mViewDrawFace;
    @Bind(R.id.pic_container)
    View mPicContainer;

    private ScanInfo scanInfo;

    private AgeCameraResultBean resultBean;
    private CameraController cameraController;

    private String imagePath;
    private String currentPath;
    private int imageWidth;
    private int imageHeight;

    /**
     * A non-empty value means the result for that age has been saved and hasCachedAge will show it
     * from disk instead of requesting it again.
     */
    private String path50;
    private String path70;
    private String path90;

    private RelativeLayout rl50Age;
    private RelativeLayout rl70Age;
    private RelativeLayout rl90Age;
    private View age50Rec;
    private View age70Rec;
    private View age90Rec;
    private TextView tv50Year;
    private TextView tv70Year;
    private TextView tv90Year;
    private ImageView iv50Year;
    private ImageView iv70Year;
    private ImageView iv90Year;
    /**
     * Starts at 50 so the error dialog's cancel button re-requests a valid age even before any row
     * is tapped.
     */
    private int selectedAge = 50;
    private AdjustGPUImageView gpuImageView;

    private ReportCallback callback;
    private SurfaceView surfaceView;
    private Context context;
    private OldifyDecorationContainer oldifyContainer;
    private long startTime;
    private Bitmap sourceBitmap;
    /**
     * Cancel button of the error dialog: asks the loader for the last selected age again, which
     * either shows a cached file or starts a new request.
     */
    private DialogInterface.OnClickListener cancelListener = new ChoiceClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            if (null != callback) {
                callback.onAgeSelected(selectedAge);
            }
        }
    };

    /**
     * Retry button of the error dialog: leaves for the home screen and clears the one-time VIP
     * flag.
     */
    private DialogInterface.OnClickListener retryListener = new ChoiceClickListener() {
        @Override
        public void onClick(DialogInterface di, int i) {
            MainActivity.startHome(context);
            AppSettings.setOneTimeVip(false);
        }
    };

    /**
     * Implemented only by the inner loaders; the outer class holds at most one instance in
     * callback, created in loadImage.
     */
    interface ReportCallback {
        void onRetry();

        void onCancel();

        void onAgeSelected(int age);

        void onImageLoaded(Bitmap bitmap, int age);

        void onLoadFailed(String errorMessage, String type);
    }

    /**
     * Default loader with no-op hooks, shared failure handling, and the path and timing helpers
     * used by both subclasses.
     */
    class BaseLoader implements ReportCallback {
        @Override
        public void onAgeSelected(int age) {
        }

        @Override
        public void onImageLoaded(Bitmap bitmap, int age) {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onCancel() {
        }

        /**
         * Records the failure type, turns loading off if it was on, and shows the error dialog;
         * cancel() also routes through here, so a user cancel opens the same dialog.
         */
        @Override
        public void onLoadFailed(String errorMessage, String type) {
            EventTracker.track("aging", "reportGetPicFail", "request", type);
            if (isLoading()) {
                setLoading(false);
            }
            showErrorDialog();
        }

        public void onResultReceived(AgeResultBean bean, int inputAge) {

        }

        public void saveResultPic(final AgeResultBean bean) {

        }

        public boolean hasCachedAge(int age) {
            return false;
        }

        /**
         * Also points currentPath at the age's file, so captureBitmap returns the image now on
         * screen.
         */
        public void showLocalImage(int age) {
            currentPath = getAgePath(age);
            Bitmap bitmap = ImageFileUtil.loadBitmap(currentPath);
            mEffectImageView.setImageBitmap(bitmap);
        }

        public void cacheBitmap(final Bitmap result, final int age) {

        }

        protected void setStartTime(long startTime) {
            AgeCameraReportLogic.this.startTime = startTime;
        }

        /**
         * Age 0 maps to the original photo; 50, 70 and 90 map to fixed file names in the temp
         * photo dir, so a later result for an age overwrites the earlier file; any other age
         * yields null.
         */
        protected String getAgePath(int age) {
            String path = null;
            switch (age) {
                case 0:
                    path = imagePath;
                    break;
                case 50:
                    path = StorageUtils.tempPhotoDir + File.separator + "effect_50.jpg";
                    break;
                case 70:
                    path = StorageUtils.tempPhotoDir + File.separator + "effect_70.jpg";
                    break;
                case 90:
                    path = StorageUtils.tempPhotoDir + File.separator + "effect_90.jpg";
                    break;
            }
            return path;
        }

        // Buckets the seconds elapsed since the request started, for tracking
        protected String getTimeRange() {
            if (0 == startTime) {
                startTime = System.currentTimeMillis();
            }

            // Integer division truncates to whole seconds, e.g. 4999 ms gives 4 and "[0.4)", 5200
            // ms gives 5 and "[4.6)", 8000 ms gives "[6.10)", and 11000 ms gives "[10.)".
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            if (duration <= 4 && duration >= 0) {
                return "[0.4)";
            }

            if (duration <= 6) {
                return "[4.6)";
            }

            if (duration <= 10) {
                return "[6.10)";
            }

            return "[10.)";
        }
    }

    /**
     * Produces the aged image on the device through cameraController; the result arrives
     * asynchronously in the outer onResult, which forwards it to onImageLoaded.
     */
    class LocalLoader extends BaseLoader {

        @Override
        public void onAgeSelected(int age) {
            super.onAgeSelected(age);
            // A cached age is shown at once by hasCachedAge, and no processing starts.
            if (hasCachedAge(age)) {
                return;
            }

            // These views are needed before processing can start; without them the user is told to
            // wait and nothing is requested.
            if (null == surfaceView || null == gpuImageView) {
                ToastUtils.showToast(R.string.wait_age_camera);
                return;
            }

            // The surfaces must be visible and the controller running before applyAgeLevel, or no
            // result would reach onResult.
            ensureSurfaceVisible();

            setStartTime(System.currentTimeMillis());

            setLoading(true);
            EventTracker.track("aging", "reportGetPic", "request");
            // A false return is treated as a network failure, which ends loading and shows the
            // error dialog.
            boolean success = cameraController.applyAgeLevel(age);
            if (!success) {
                onLoadFailed(context.getString(R.string.net_connect_error), "network");
            }
        }

        /**
         * Only changes visibility that differs and starts processing only when it is not already
         * running, so repeated selections do not restart the controller.
         */
        private void ensureSurfaceVisible() {
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }

            if (gpuImageView.getVisibility() != View.VISIBLE) {
                gpuImageView.setVisibility(View.VISIBLE);
            }

            if (oldifyContainer.getVisibility() != View.VISIBLE) {
                oldifyContainer.setVisibility(View.VISIBLE);
            }

            if (!cameraController.isProcessing()) {
                cameraController.startProcessing();
            }
        }

        /**
         * Besides answering, this displays the cached image when present; age 0 always counts as
         * cached and shows the original photo.
         */
        @Override
        public boolean hasCachedAge(int age) {
            boolean has = false;
            switch (age) {
                case 50:
                    has = !TextUtils.isEmpty(path50);
                    break;
                case 70:
                    has = !TextUtils.isEmpty(path70);
                    break;
                case 90:
                    has = !TextUtils.isEmpty(path90);
                    break;
                case 0:
                    has = true;
                    break;
            }

            if (has) {
                showLocalImage(age);
            }
            return has;
        }

        /**
         * Shows the result, may post a VipChangedEvent, caches it, and tracks success with the
         * elapsed bucket appended to the event name, e.g. "..._[4.6)".
         */
        @Override
        public void onImageLoaded(Bitmap bitmap, int age) {
            super.onImageLoaded(bitmap, age);
            mEffectImageView.setImageBitmap(bitmap);
            postCameraEvent();
            cacheBitmap(bitmap, age);
            EventTracker.track(
                    new String[]{"aging_reportGetPicSuccess_request_" + getTimeRange()});
        }

        /**
         * The path field is set right away so later selections of this age are served from cache,
         * while the JPEG itself is written on a background thread.
         */
        @Override
        public void cacheBitmap(final Bitmap result, final int age) {
            final String path = getAgePath(age);

            switch (age) {
                case 50:
                    path50 = new String(path);

                    break;
                case 70:
                    path70 = new String(path);

                    break;
                case 90:
                    path90 = new String(path);
                    break;
            }

            ThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ImageFileUtil.saveBitmap(path, result);
                }
            });

            currentPath = new String(path);
        }

        /**
         * Releases the camera controller so a later run has to start it again through
         * ensureSurfaceVisible.
         */
        @Override
        public void onRetry() {
            super.onRetry();
            if (null != cameraController) {
                cameraController.release();
            }
        }

        @Override
        public void onCancel() {
            super.onCancel();
        }
    }

    /**
     * Gets the aged image from a web service; requests are tagged with this loader so onCancel and
     * onRetry can cancel them.
     */
    class RemoteLoader extends BaseLoader {

        @Override
        public void onAgeSelected(final int age) {
            super.onAgeSelected(age);

            if (hasCachedAge(age)) {
                return;
            }

            setStartTime(System.currentTimeMillis());

            setLoading(true);
            // The age is sent as a string field of the shared result bean, so each request
            // overwrites the previous age.
            resultBean.age = "" + age;
            // The photo is base64-encoded only once; later requests reuse resultBean.pic.
            if (TextUtils.isEmpty(resultBean.pic)) {
                saveBitmapToBean();
            }

            // These three fields are stripped from the bean before sending.
            JsonObject jsonObject = GsonUtils.toJsonObject(resultBean);
            jsonObject.remove("mType");
            jsonObject.remove("rectangle");
            jsonObject.remove("mIsSecondRequest");
            String params = jsonObject.toString();

            try {
                // Rebuilds the body as an org.json object whose values are the JSON text of each
                // field with every double quote removed, e.g. "\"70\"" becomes 70; quotes inside
                // nested values are removed too.
                final Iterator<Map.Entry<String, JsonElement>> iterator = jsonObject.entrySet().iterator();
                final JSONObject jsonParam = new JSONObject();
                while (iterator.hasNext()) {
                    final Map.Entry<String, JsonElement> element = iterator.next();
                    final String key = element.getKey();
                    final JsonElement elementValue = element.getValue();
                    jsonParam.put(key, elementValue.toString().replaceAll("\"", ""));
                }
                SignUtils.addLegacySignedParams(jsonParam);
                // Undoes org.json's escaping of slashes and collapses an escaped backslash before
                // n into a plain escaped newline; if anything above throws, params keeps the Gson
                // string without the signed fields.
                params = jsonParam.toString().replace("\\/", "/").replace("\\\\n", "\\n");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One retry is allowed before onError reports a network failure; onFinish clears
            // loading whether the call succeeded or failed.
            HttpClient.<AgeResultBean>create("https://api.example/face/age")
                    .tag(this)
                    .retryCount(1).upJson(params)
                    .execute(new JsonCallback<AgeResultBean>() {
                        @Override
                        public void onStart(Request<AgeResultBean, ? extends Request> request) {
                            EventTracker.track("aging", "reportGetPic", "request");
                        }

                        @Override
                        public void onSuccess(Response<AgeResultBean> response) {
                            AgeResultBean bean = response.body();
                            onResultReceived(bean, age);
                        }

                        @Override
                        public void onError(Response<AgeResultBean> response) {
                            onLoadFailed(context.getString(R.string.net_connect_error), "network");
                        }

                        @Override
                        public void onFinish() {
                            setLoading(false);
                        }
                    });
        }

        /**
         * On IOException the picture stays empty and the request is still sent.
         */
        private void saveBitmapToBean() {
            try {
                Bitmap bitmap = ImageFileUtil.loadBitmap(imagePath);
                resultBean.pic = ImageFileUtil.encodeBase64(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Cancels any request tagged with this loader.
         */
        @Override
        public void onCancel() {
            super.onCancel();
            HttpClient.getInstance().cancel(this);
        }

        @Override
        public boolean hasCachedAge(int age) {
            boolean has = false;
            switch (age) {
                case 50:
                    has = !TextUtils.isEmpty(path50);
                    break;
                case 70:
                    has = !TextUtils.isEmpty(path70);
                    break;
                case 90:
                    has = !TextUtils.isEmpty(path90);
                    break;
                case 0:
                    has = true;
                    break;
            }

            if (has) {
                showLocalImage(age);
            }
            return has;
        }

        /**
         * Success needs both the success flag and non-null data; the result then carries the
         * requested age and source path into saveResultPic.
         */
        @Override
        public void onResultReceived(AgeResultBean bean, int inputAge) {
            super.onResultReceived(bean, inputAge);
            if (bean.isSuccess() && bean.getData() != null) {
                bean.setAge(inputAge);
                bean.setOriginalPath(imagePath);
                saveResultPic(bean);
                EventTracker.track("aging", "reportGetPicSuccess", "request", getTimeRange());
            } else {
                // A message containing "badface" in any letter case is tracked as a bad face,
                // anything else as "other".
                String type = bean.getMessage().toLowerCase().contains("badface") ? "badface" : "other";
                onLoadFailed(bean.getMessage(), type);
            }
        }

        @Override
        public void onRetry() {
            super.onRetry();
            HttpClient.getInstance().cancel(this);
        }

        /**
         * Writing the picture happens off the UI thread; recording the path and showing the bitmap
         * happen back on the UI thread, since they touch views and the shared path fields.
         */
        @Override
        public void saveResultPic(final AgeResultBean bean) {
            ThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final String path = bean.savePic();
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty path means the save failed; the user gets a toast and no
                            // cache entry is recorded.
                            if (!TextUtils.isEmpty(path)) {
                                int age = bean.getAge();
                                switch (age) {
                                    case 50:
                                        path50 = new String(path);

                                        break;
                                    case 70:
                                        path70 = new String(path);

                                        break;
                                    case 90:
                                        path90 = new String(path);
                                        break;
                                }
                                currentPath = path;
                                Bitmap bitmap = ImageFileUtil.loadBitmap(path);
                                mEffectImageView.setImageBitmap(bitmap);
                                postCameraEvent();
                            } else {
                                ToastUtils.showToast("image save error");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The loader is not created here but in loadImage, which runs from createView.
     */
    public AgeCameraReportLogic(AgeCameraResultBean bean, ScanInfo scanInfo) {
        super(1);
        resultBean = bean;
        this.scanInfo = scanInfo;
    }

    /**
     * Inflates the report layout, binds the annotated fields, looks up the age-row views by id,
     * then loads the photo; all views must exist before loadImage touches them.
     */
    @Override
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.report_age_camera, parent, false);
        ButterKnife.bind(this, rootView);
        rl50Age = (RelativeLayout) rootView.findViewById(R.id.rl_50_age);
        rl70Age = (RelativeLayout) rootView.findViewById(R.id.rl_70_age);
        rl90Age = (RelativeLayout) rootView.findViewById(R.id.rl_90_age);
        age50Rec = rootView.findViewById(R.id.age_50_rec);
        age70Rec = rootView.findViewById(R.id.age_70_rec);
        age90Rec = rootView.findViewById(R.id.age_90_rec);
        tv50Year = (TextView) rootView.findViewById(R.id.tv_50_year);
        tv70Year = (TextView) rootView.findViewById(R.id.tv_70_year);
        tv90Year = (TextView) rootView.findViewById(R.id.tv_90_year);
        iv70Year = (ImageView) rootView.findViewById(R.id.iv_70_year);
        iv90Year = (ImageView) rootView.findViewById(R.id.iv_90_year);
        iv50Year = (ImageView) rootView.findViewById(R.id.iv_50_year);
        loadImage();
        return rootView;
    }

    /**
     * Shows the first scanned image and decides whether the user gets a loader.
     */
    private void loadImage() {
        imagePath = scanInfo.getImgList().get(0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode reads the width and height without allocating pixels; the full
        // decode follows on the next decode call.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        mEffectImageView.setRadius(DensityUtils.dp2px(11.0F));
        mEffectImageView.setImageBitmap(sourceBitmap);
        currentPath = imagePath;

        // Only VIP users with at least one scanned image get a loader; otherwise callback stays
        // null and age taps just restyle the rows.
        if (PurchaseEntitlements.hasVipAccess()) {
            if (null != scanInfo.getImgList() && scanInfo.getImgList().size() > 0) {
                callback = createCallback();
            }
        } else {
            mEffectImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (sourceBitmap != null) {
                // Shrinks to a tenth per side before blurring, e.g. 1000x800 becomes 100x80, and
                // FIT_XY stretches the small blurred bitmap back over the view.
                Bitmap smallBitamp = ImageDecoder.resize(sourceBitmap, sourceBitmap.getWidth() / 10, sourceBitmap.getHeight() / 10);
                Bitmap blurBitmap = BlurHelper.blurBitmap(AppContext.getContext(), smallBitamp, 15);
                mEffectImageView.setImageBitmap(blurBitmap);
            }
        }

    }

    /**
     * Always returns a RemoteLoader because isRemoteEnabled returns true.
     */
    private ReportCallback createCallback() {
        if (isRemoteEnabled()) {
            return new RemoteLoader();
        } else {
            return new LocalLoader();
        }
    }

    /**
     * Called by the camera controller with the aged bitmap; it hides the processing surfaces and
     * passes the result to the loader.
     */
    @Override
    public void onResult(final Bitmap result, final int age) {
        if (isLoading()) {
            setLoading(false);
        }
        surfaceView.setVisibility(View.INVISIBLE);
        gpuImageView.setVisibility(View.INVISIBLE);
        oldifyContainer.setVisibility(View.INVISIBLE);
        if (null != callback) {
            callback.onImageLoaded(result, age);
        }
    }

    /**
     * Shows the 50-year look, which also starts its request when a loader exists.
     */
    public void showDefaultAge() {
        selectAge(50, rl50Age);
    }

    /**
     * Exactly one row is styled as chosen; an age other than 50, 70 or 90 changes no styling but
     * is still stored and sent to the loader.
     */
    private void selectAge(int age, RelativeLayout currentAge) {
        if (age == 50) {
            age50Rec.setVisibility(View.VISIBLE);
            iv50Year.setImageResource(R.drawable.older_result_age_50_on);
            tv50Year.setText(R.string.age_50_desc2);
            tv50Year.setTextColor(context.getResources().getColor(R.color.age_chosen));

            age70Rec.setVisibility(View.INVISIBLE);
            iv70Year.setImageResource(R.drawable.older_result_age_70_off);
            tv70Year.setText(R.string.age_70_desc);
            tv70Year.setTextColor(context.getResources().getColor(R.color.age_non_chosen));

            age90Rec.setVisibility(View.INVISIBLE);
            iv90Year.setImageResource(R.drawable.older_result_age_90_off);
            tv90Year.setText(R.string.age_90_desc);
            tv90Year.setTextColor(context.getResources().getColor(R.color.age_non_chosen));
        } else if (age == 70) {
            age70Rec.setVisibility(View.VISIBLE);
            iv70Year.setImageResource(R.drawable.older_result_age_70_on);
            tv70Year.setText(R.string.age_70_desc2);
            tv70Year.setTextColor(context.getResources().getColor(R.color.age_chosen));

            age50Rec.setVisibility(View.INVISIBLE);
            iv50Year.setImageResource(R.drawable.older_result_age_50_off);
            tv50Year.setText(R.string.age_50_desc);
            tv50Year.setTextColor(context.getResources().getColor(R.color.age_non_chosen));

            age90Rec.setVisibility(View.INVISIBLE);
            iv90Year.setImageResource(R.drawable.older_result_age_90_off);
            tv90Year.setText(R.string.age_90_desc);
            tv90Year.setTextColor(context.getResources().getColor(R.color.age_non_chosen));
        } else if (age == 90) {
            age90Rec.setVisibility(View.VISIBLE);
            iv90Year.setImageResource(R.drawable.older_result_age_90_on);
            tv90Year.setText(R.string.age_90_desc2);
            tv90Year.setTextColor(context.getResources().getColor(R.color.age_chosen));

            age50Rec.setVisibility(View.INVISIBLE);
            iv50Year.setImageResource(R.drawable.older_result_age_50_off);
            tv50Year.setText(R.string.age_50_desc);
            tv50Year.setTextColor(context.getResources().getColor(R.color.age_non_chosen));

            age70Rec.setVisibility(View.INVISIBLE);
            iv70Year.setImageResource(R.drawable.older_result_age_70_off);
            tv70Year.setText(R.string.age_70_desc);
            tv70Year.setTextColor(context.getResources().getColor(R.color.age_non_chosen));
        }

        selectedAge = age;
        if (null != callback) {
            callback.onAgeSelected(age);
        }
    }

    /**
     * Reads the file at currentPath, which is the original photo until an aged result is shown or
     * cached.
     */
    @Override
    public Bitmap captureBitmap() {
        return ImageFileUtil.loadBitmap(currentPath);
    }

    @OnClick({R.id.rl_50_age, R.id.rl_70_age, R.id.rl_90_age})
    public void onViewClicked(View view) {
        // Taps are ignored while a request runs, so at most one tap-started request is in flight
        // at a time.
        if (isLoading()) {
            return;
        }

        switch (view.getId()) {
            case R.id.rl_50_age:
                selectAge(50, rl50Age);
                break;
            case R.id.rl_70_age:
                selectAge(70, rl50Age);
                break;
            case R.id.rl_90_age:
                selectAge(90, rl50Age);
                break;
        }
    }

    public static boolean isRemoteEnabled() {
        return true;
    }

    public static boolean isBelowKitKat() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT;
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    public void onVisibilityChanged(boolean visible) {

    }

    /**
     * Posts a VipChangedEvent only when the user lacks the age camera entitlement.
     */
    private void postCameraEvent() {
        if (!PurchaseEntitlements.hasAgeCamera()) {
            EventBus.getDefault().post(new VipChangedEvent());
        }
    }

    /**
     * The checks against isLoading keep the animation from being restarted or cancelled twice,
     * since the loading flag is the view's visibility.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            if (!isLoading()) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.playAnimation();
            }
        } else {
            if (isLoading()) {
                mLoadingView.cancelAnimation();
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cancel button re-requests the selected age and the retry button goes home, through the
     * two listeners above.
     */
    public void showErrorDialog() {
        new FaceScanDialog(context, 5,
                context.getResources().getString(R.string.error_dialog_button_cancel),
                context.getResources().getString(R.string.error_dialog_button_retry))
                .setButtonListeners(cancelListener, retryListener);
    }

    public void retry() {
        if (null != callback) {
            callback.onRetry();
        }
    }

    /**
     * Loading state is read from the loading view, so it stays correct only while setLoading is
     * the code that changes that view's visibility.
     */
    public boolean isLoading() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * After cancelling, this reports a failure with the cancel message, which also tracks the
     * event and opens the error dialog.
     */
    public void cancel() {
        if (null != callback) {
            callback.onCancel();
            callback.onLoadFailed(AppContext.getContext().getString(R.string.cancel_successful), "network");
        }

    }

    @Override
    public String getKey() {
        return "aging";
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_agecamera;
    }
}
