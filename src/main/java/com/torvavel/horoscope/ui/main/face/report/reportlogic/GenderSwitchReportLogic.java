/*
 * Shows a gender-swap report: the user's first scan photo beside a server-generated image of the
 * opposite gender. VIP users get an asynchronous pipeline. The photo is compressed on a thread
 * pool, uploaded through FaceRequests, and the response body is parsed on a background executor;
 * the returned image URL is then loaded into the result view on the UI thread. Non-VIP users get a
 * downscaled, blurred copy of their own photo instead. A loading animation covers the request, and
 * every failure path hides it, shows a retry dialog through the host activity and logs a failure
 * event. setActivity should be called before createView so dialogs and the host's empty view can
 * be reached, and releaseActivity detaches the activity and cancels requests tagged with this
 * instance.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.FaceDetectBeanV4;
import com.torvavel.horoscope.bean.face.FaceBaseCallback;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.imageloader.ImageLoader;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.AsyncTask;
import com.torvavel.horoscope.util.BlurHelper;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.widget.RoundImageView;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.image.ImageDecoder;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.net.HttpClient;
import com.ox.component.utils.thread.ThreadPool;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GenderSwitchReportLogic extends ReportLogic {
    /**
     * Set just before each upload; ResponseParseTask turns the time since then into a duration
     * bucket.
     */
    private long requestStartTime;
    private final String logTag = GenderSwitchReportLogic.class.getSimpleName();
    private TextView genderTitle;
    private ImageView genderImg;
    private RoundImageView originalImg;
    private RoundImageView resultImg;
    private LottieAnimationView loadingView;
    private FaceDetectBeanV4 faceDetect;
    /**
     * URL returned by the server, or null after a failed parse; captureBitmap uses it to choose
     * between the swapped and the original image.
     */
    private String resultImgUrl;
    /**
     * Cached path of the compressed upload, so a retry from the error dialog uploads the same file
     * without compressing again.
     */
    private String compressedPath;

    private String originalImgPath;
    private ScanInfo scanInfo;
    private Bitmap originalBitmap;
    /**
     * Host activity for dialogs and the empty view; while null, showNetworkError does nothing and
     * the loading helpers skip the empty view.
     */
    private Activity activity;

    public GenderSwitchReportLogic(FaceDetectBeanV4 faceDetect, ScanInfo scanInfo) {
        super(14);
        this.faceDetect = faceDetect;
        this.scanInfo = scanInfo;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public View createView(ViewGroup parent) {
        ViewGroup reportView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_gender_switch, parent, false);
        rootView = reportView;

        originalImg = (RoundImageView) reportView.findViewById(R.id.img_original);
        resultImg = (RoundImageView) reportView.findViewById(R.id.img_result);
        genderImg = (ImageView) reportView.findViewById(R.id.img_gender);
        genderTitle = (TextView) reportView.findViewById(R.id.tv_gender_title);

        loadingView = reportView.findViewById(R.id.loading_animation_view);

        //原始图片加载
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            // Only the first scan image is used; it is kept as a path for compression and capture
            // and as a bitmap for the preview.
            originalImgPath = scanInfo.getImgList().get(0);
            originalBitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            originalImg.setImageBitmap(originalBitmap);
        }

        if (PurchaseEntitlements.hasVipAccess()) {
            //性别
            if (TextUtils.equals(faceDetect.getGender().toLowerCase(), "male")) {
                genderImg.setImageResource(R.drawable.gender_swap_bg_female);
                genderTitle.setText(R.string.gender_title_female);
                rootView.findViewById(R.id.org_img_border).setBackgroundResource(R.drawable.shape_circle_male);
            } else {
                genderImg.setImageResource(R.drawable.gender_swap_bg_male);
                genderTitle.setText(R.string.gender_title_male);
            }
            compressAndRequest();
        } else {
            // Non-VIP preview: the border is hidden and the photo is shrunk to a tenth of each
            // side before blurring with radius 15. A 1000×800 photo is blurred at 100×80 and
            // stretched back by FIT_XY.
            rootView.findViewById(R.id.org_img_border).setVisibility(View.INVISIBLE);
            resultImg.setScaleType(ImageView.ScaleType.FIT_XY);

            if (originalBitmap != null) {
                Bitmap resize = ImageDecoder.resize(originalBitmap,originalBitmap.getWidth()/10,originalBitmap.getHeight()/10);
                Bitmap bitmap = BlurHelper.blurBitmap(AppContext.get(),resize, 15);
                resultImg.setImageBitmap(bitmap);
            }
        }


        return reportView;
    }


    /**
     * Buckets elapsed wall time into four labels with inclusive lower bounds: 3.999 s gives
     * "[0.4)", 5.2 s gives "[4.6)", and 10.0 s gives "[10.)".
     */
    private String getElapsedRange(long startTime) {
        long endTime = System.currentTimeMillis();
        float seconds = (endTime - startTime) / (float) 1000;

        String requestTimeRange = "";
        if (seconds < 4) {
            requestTimeRange = "[0.4)";
        } else if (seconds >= 4 && seconds < 6) {
            requestTimeRange = "[4.6)";
        } else if (seconds >= 6 && seconds < 10) {
            requestTimeRange = "[6.10)";
        } else if (seconds >= 10) {
            requestTimeRange = "[10.)";
        }
        return requestTimeRange;

    }

    private void compressAndRequest() {
        // Runs on the caller's thread, normally the UI thread during createView or a dialog click,
        // before the background work starts.
        showLoading();

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(compressedPath)) {
                    requestSwap(compressedPath);
                } else {
                    Bitmap bitmap = ImageFileUtil.decodeFile(originalImgPath);
                    // The original is decoded and compressed on the pool thread; the result is
                    // written to a new file whose path is cached for retries.
                    Bitmap scaled = ImageFileUtil.compress(bitmap, 100);

                    try {
                        compressedPath = ImageFileUtil.saveToFile(scaled);
                        LogFacade.warn(logTag, "onSuccess: compressImage");
                        requestSwap(compressedPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Only a failure to save the compressed file is handled here; loading is
                        // hidden and the retry dialog is shown on the UI thread.
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showNetworkError();
                            }
                        });
                    }
                }
            }
        });
    }

    private void requestSwap(String imagePath) {
        LogFacade.verbose(logTag, "requestSwap");
        //request
        requestStartTime = System.currentTimeMillis();

        // Passing this as the request tag lets releaseActivity cancel the call. Gender and
        // ethnicity are sent lower-cased.
        FaceRequests.requestChangeSex(imagePath, faceDetect.getGender().toLowerCase(), faceDetect.getEthnicity().toLowerCase(), this, new FaceBaseCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response response) {
                LogFacade.verbose(logTag, "requestSwap -> success");

                Response rawResponse = response.getRawResponse();
                // A missing raw response or body is treated like a network error rather than
                // handed to the parser.
                if (rawResponse == null) {
                    hideLoading();
                    showNetworkError();
                    reportPicFail();
                    return;
                }

                ResponseBody body = rawResponse.body();
                if (body == null) {
                    hideLoading();
                    showNetworkError();
                    reportPicFail();
                    return;
                }

                // The body is read and parsed off the UI thread, because body.string() consumes
                // the network stream.
                new ResponseParseTask().executeOnExecutor(AsyncTask.BACKGROUND_EXECUTOR,body);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response response) {
                hideLoading();

                LogFacade.verbose(logTag, "requestSwap -> onError");
                showNetworkError();
                reportPicFail();
            }
        });

        // Logged as soon as the request is issued, before any callback fires.
        EventTracker.logEvent("gender_reportGetPic_request");
    }


    /**
     * Validates the swap response through a chain of checks: non-empty text, code not equal to 3,
     * success true, and non-empty data. Each failing check hides loading and shows the retry
     * dialog on the UI thread, logs a failure and returns null. Only a passing response returns
     * the data string, which is the result image URL.
     */
    class ResponseParseTask extends AsyncTask<ResponseBody, Void, String> {
        @Override
        protected String doInBackground(ResponseBody... responseBodies) {
            try {
                // Returns early without touching the loading view; only the failure event is
                // logged.
                if (responseBodies == null || responseBodies.length < 1) {
                    reportPicFail();
                    return null;
                }

                String responseString = null;
                ResponseBody body = responseBodies[0];
                responseString = body.string();

                if (TextUtils.isEmpty(responseString)) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showNetworkError();
                        }
                    });
                    reportPicFail();
                    return null;
                }

                JSONObject json = new JSONObject(responseString);
                // optInt and optBoolean return 0 and false for missing keys, so a response without
                // "success" is treated as failure.
                int code = json.optInt("code");

                if (code == 3) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showNetworkError();
                        }
                    });
                    reportPicFail();
                    return null;
                }

                boolean success = json.optBoolean("success");
                if (!success) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();

                            showNetworkError();
                        }
                    });
                    reportPicFail();
                    return null;
                }

                String data = json.optString("data");
                if (TextUtils.isEmpty(data)) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();

                            showNetworkError();
                        }
                    });
                    reportPicFail();
                    return null;
                }

                onPicReady(getElapsedRange(requestStartTime));
                LogFacade.warn(logTag, "onSuccess: " + data);
                return data;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only when reading the body or parsing the JSON throws.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showNetworkError();
                }
            });
            reportPicFail();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stored even when null, so a failed attempt makes captureBitmap fall back to the
            // original photo. Only a non-empty URL hides loading here, because the failure paths
            // already hid it.
            resultImgUrl = s;
            if (!TextUtils.isEmpty(resultImgUrl)) {
                hideLoading();

                loadResultImage(resultImgUrl);
                EventTracker.logEventWithLabel("gender", "reportGetPicSuccess", "request");
            }
        }
    }

    private void reportPicFail() {
        EventTracker.logEventWithLabel("gender", "reportGetPicFail", "request");
    }

    private void showNetworkError() {
        if (activity == null) return;
        // The first listener backs out of the activity and the second retries the whole
        // compress-and-upload pipeline; the done callback does nothing.
        FaceRequests.showRetryDialog(activity, activity.getResources().getString(R.string.net_connect_error), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.onBackPressed();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                compressAndRequest();
            }
        }, new FaceRequests.DoneCallback() {
            @Override
            public void onDone() {
            }
        });
    }

    private void onPicReady(String elapsedRange) {
    }


    @Override
    public String getKey() {
        return "gender";
    }

    @Override
    public boolean isSaveable() {
        // The swapped image is only offered for sharing, not for saving.
        return false;
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.gender_switch;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public Bitmap captureBitmap() {
        Bitmap bitmap = null;
        // Prefers the server result when one was received; otherwise it decodes the original scan
        // file.
        if (!TextUtils.isEmpty(resultImgUrl)) {
            bitmap = ImageDecoder.decode(resultImgUrl);
        } else {
            bitmap = ImageFileUtil.decodeFile(originalImgPath);
        }
        return bitmap;
    }

    private void showLoading() {
        // Does nothing before createView has found the animation view. When hosted by
        // FaceReportActivity, it also shows that activity's empty view while loading.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
            if (activity instanceof  FaceReportActivity){
               ((FaceReportActivity) activity).getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoading() {
        if (loadingView!= null){
            loadingView.setVisibility(View.GONE);
            loadingView.cancelAnimation();
            if (activity instanceof  FaceReportActivity){
                ((FaceReportActivity) activity).getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    private void loadResultImage(final String imageUrl) {
        // Posted to the UI thread because this is called from the parse task's completion and
        // loads into a view.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadBitmapAsync(AppContext.get(), imageUrl, resultImg);
            }
        });
    }

    /**
     * Dropping the activity stops later failures from opening dialogs, and cancelling by tag stops
     * pending swap requests started by this instance.
     */
    public void releaseActivity(){
        activity = null;
        HttpClient.getInstance().cancelTag(this);
    }

}
