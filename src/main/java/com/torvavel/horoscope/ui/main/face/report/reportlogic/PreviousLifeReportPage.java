/*
 * Shows a "previous life" report: the user's scanned photo, then a server-generated picture and
 * texts for that photo. createView inflates the layout and immediately calls compressImage.
 * compressImage encodes the photo on a worker thread and passes it to requestSwap, which sends it
 * with the detected gender and ethnicity. A successful response body is parsed by
 * ParseResponseTask, which fills the text views and hands the returned picture to applyFilters for
 * a two-pass GPU filter. A loading animation covers the wait. Every failure path ends in a retry
 * dialog, and most also send a failure analytics event. The compressed image is cached in a field,
 * so a retry skips re-encoding. setActivity must be called for the dialog and the activity's empty
 * view to appear.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.FaceDetectBeanV4;
import com.torvavel.horoscope.bean.SwapItemBean;
import com.torvavel.horoscope.bean.face.FaceBaseCallback;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.AsyncTask;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.analytics.EventKeys;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.image.ImageDecoder;
import com.mirerel.facesecret.logging.LogFacade;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.ox.component.ui.widget.image.RoundImageView;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageLookupFilter;
import com.ox.gpuimage.GPUImageTextureFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousLifeReportPage extends ReportLogic {
    private FaceDetectBeanV4 faceDetectBean;

    public PreviousLifeReportPage(FaceDetectBeanV4 faceDetectBean, ScanInfo scanInfo) {
        super(15);
        this.faceDetectBean = faceDetectBean;
        this.scanInfo = scanInfo;
    }

    private ScanInfo scanInfo;
    /**
     * Path of the first scanned image. It stays null when the scan has no images, and
     * captureBitmap reloads from it when no filtered result exists.
     */
    private String imagePath;
    private Bitmap sourceBitmap;
    private long requestTime;
    private long startTime;
    private RoundImageView effectImage;
    private TextView birthYearText;
    private TextView lifeYearText;
    private TextView careerText;
    private TextView profileText;
    private TextView lessonText;
    private List<Integer> pendingIndices = new ArrayList<>();
    private List<SwapItemBean> swapItems = new ArrayList<>();
    /**
     * Result of applyFilters. It is written on a worker thread, then shown and returned by
     * captureBitmap.
     */
    private Bitmap filteredBitmap;
    LottieAnimationView loadingView;
    private ImageView maskImage;
    /**
     * Base64-style payload produced by ImageFileUtil.encode. It is set once on a worker thread and
     * reused by every later compressImage call, including retries from the error dialog.
     */
    private String compressedImage;
    private final String TAG = "testLog";
    private Map<String, String> params = new HashMap<>();
    /**
     * When this is null, showErrorDialog does nothing and the loading helpers do not touch the
     * activity's empty view.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ViewGroup parent) {
        rootView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_previous_life, parent, false);
        effectImage = rootView.findViewById(R.id.effect_img);
        loadingView = rootView.findViewById(R.id.loading_animation_view);
        maskImage = rootView.findViewById(R.id.iv_exotic_mask);
        birthYearText = rootView.findViewById(R.id.tv_birth_year);
        lifeYearText = rootView.findViewById(R.id.tv_life_year);
        careerText = rootView.findViewById(R.id.tv_career);
        profileText = rootView.findViewById(R.id.profile_content);
        lessonText = rootView.findViewById(R.id.lesson_content);

        // Placeholder text that stays until the response supplies non-empty experience and journey
        // values.
        profileText.setText("......");
        lessonText.setText("......");
        effectImage.setRadius(DensityUtils.dp2px(12.0F));
        // Measures the career text at its current size against the view's width. When the text is
        // wider than the view, it switches the paint to 17sp and adds 3px of extra line spacing.
        // The listener is never removed, so the check runs again on each layout pass, including
        // after the profession text arrives.
        careerText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextPaint paint = careerText.getPaint();
                paint.setTextSize(careerText.getTextSize());
                int width = (int) paint.measureText(careerText.getText().toString());
                if (width <= careerText.getWidth()) {
                    LogFacade.info("sizeLog", " one ");
                } else {
                    LogFacade.info("sizeLog", "more than one ");
                    paint.setTextSize(DensityUtils.sp2px(17.0F));
                    careerText.setLineSpacing(3, 1);
                }
            }
        });
        // Photo loading and square sizing only happen when the scan has images. Otherwise
        // imagePath stays null, and it is still passed to ImageFileUtil.loadBitmap later.
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            imagePath = scanInfo.getImgList().get(0);
            sourceBitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));

            effectImage.setImageBitmap(sourceBitmap);
            // Sets the image height to its width so the rounded photo is square. applyFilters
            // repeats this when it shows the filtered picture.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) effectImage.getLayoutParams();
                    layoutParams.height = effectImage.getWidth();
                    effectImage.setLayoutParams(layoutParams);
                }
            });
        }

        // The network request starts as soon as the view is created, not when the page becomes
        // visible.
        compressImage();
        return rootView;
    }

    /**
     * The first button backs out of the activity. The second button retries from compressImage,
     * which reuses compressedImage if it is already set. The done callback does nothing.
     */
    private void showErrorDialog() {
        if (activity == null) {
            return;
        }
        FaceRequests.showRetryDialog(activity,
                activity.getResources().getString(R.string.net_connect_error),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.onBackPressed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 重试
                        compressImage();
                    }
                }, new FaceRequests.DoneCallback() {
                    @Override
                    public void onDone() {

                    }
                });
    }

    /**
     * showLoading runs on the caller's thread. Loading, compressing and encoding run on the pool.
     * If encoding throws IOException, the loading view is hidden and the retry dialog is posted to
     * the UI thread, while the failure event is sent from the worker. requestSwap is also called
     * from the worker thread.
     */
    private void compressImage() {
        showLoading();
        ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(compressedImage)) {
                            Bitmap bitmap = ImageFileUtil.loadBitmap(imagePath);
                            bitmap = ImageFileUtil.compress(bitmap, 100);
                            try {
                                compressedImage = ImageFileUtil.encode(bitmap);
                                LogFacade.warn(TAG, "onSuccess: compressImage");
                                requestSwap(compressedImage);
                            } catch (IOException e) {
                                e.printStackTrace();
                                ThreadPool.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        showErrorDialog();
                                    }
                                });
                                reportFailure();
                            }
                        } else {
                            requestSwap(compressedImage);
                        }
                    }
                }
        );
    }

    /**
     * The first pass applies a colour lookup using drawable source1 as the table. The second pass
     * blends drawable source2 as a texture over that result. Only a non-null final bitmap replaces
     * the displayed photo; otherwise the original scan stays on screen.
     */
    private void applyFilters(final Bitmap bitmap) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                GPUImageLookupFilter gpuImageLookupFilter = new GPUImageLookupFilter();
                Bitmap lookUp = BitmapFactory.decodeResource(AppContext.get().getResources(), R.drawable.source1);
                gpuImageLookupFilter.setBitmap(lookUp);
                Bitmap lookUpBitmap = GPUImage.getBitmapForFilter(bitmap, gpuImageLookupFilter);

                GPUImageTextureFilter gpuImageTextureFilter = new GPUImageTextureFilter();
                Bitmap texture = BitmapFactory.decodeResource(AppContext.get().getResources(), R.drawable.source2);
                gpuImageTextureFilter.setBitmap(texture);
                Bitmap textureBitmap = GPUImage.getBitmapForFilter(lookUpBitmap, gpuImageTextureFilter);

                if (textureBitmap != null) {
                    filteredBitmap = textureBitmap;
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) effectImage.getLayoutParams();
                            layoutParams.height = effectImage.getWidth();
                            effectImage.setLayoutParams(layoutParams);
                            effectImage.setImageBitmap(filteredBitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both callbacks hide the loading view first. A missing raw response or body counts as a
     * failure. Otherwise the body is read and parsed on AsyncTask.EXECUTOR, because
     * ResponseBody.string() does blocking I/O. The request events and the start time for the
     * duration bucket are recorded after the request call returns.
     */
    private void requestSwap(String compressedImage) {
        LogFacade.verbose(TAG, "requestSwap");
        requestTime = System.currentTimeMillis();

        FaceRequests.requestPreviousLife(compressedImage, faceDetectBean.getGender(), faceDetectBean.getEthnicity(), this, new FaceBaseCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> result) {
                hideLoading();
                LogFacade.verbose(TAG, "requestSwap -> success");
                Response response = result.getRawResponse();
                if (response == null) {
                    showErrorDialog();
                    reportFailure();
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    showErrorDialog();
                    reportFailure();
                    return;
                }

                new ParseResponseTask().executeOnExecutor(AsyncTask.EXECUTOR, body);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> result) {
                hideLoading();
                LogFacade.verbose(TAG, "requestSwap -> onError");
                showErrorDialog();
                reportFailure();
            }
        });

        EventTracker.track("past", "reportGetPic", "request");
        EventTracker.trackWithParams(EventKeys.GET_PIC_REQUEST, new String[]{EventKeys.PARAM_PAST_LIFE, EventKeys.PARAM_GET_PIC});
        setStartTime(System.currentTimeMillis());
    }

    /**
     * Sends two failure events, one plain and one with parameters. It is called from both worker
     * and UI threads.
     */
    private void reportFailure() {
        EventTracker.track("past", "reportGetPicFail", "request");
        EventTracker.trackWithParams(EventKeys.GET_PIC_FAIL, new String[]{EventKeys.PARAM_PAST_LIFE, EventKeys.PARAM_GET_PIC, EventKeys.PARAM_FAIL, EventKeys.PARAM_FAIL_REQUEST});
    }

    protected void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Converts the elapsed time since startTime to whole seconds, truncating the fraction, and
     * picks a bucket. For example, 4.9s becomes 4, which is 0 to 4s; 5.9s becomes 5, which is 4 to
     * 6s; 10.5s becomes 10, which is 6 to 10s. If startTime was never set, it is set to now, which
     * gives 0 to 4s.
     */
    protected String getLoadDurationEvent() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long timeSpent = (System.currentTimeMillis() - startTime) / 1000;
        if (timeSpent <= 4 && timeSpent >= 0) {
            return EventKeys.DURATION_0_4S;
        } else if (timeSpent <= 6) {
            return EventKeys.DURATION_4_6S;
        } else if (timeSpent <= 10) {
            return EventKeys.DURATION_6_10S;
        } else {
            return EventKeys.DURATION_OVER_10S;
        }
    }

    @Override
    public Bitmap captureBitmap() {
        // Prefers the filtered server picture. Before it arrives, the original photo is reloaded
        // from disk.
        if (filteredBitmap != null) return filteredBitmap;
        return ImageFileUtil.loadBitmap(imagePath);
    }

    /**
     * Does nothing before createView has found loadingView. It also shows the empty view when the
     * host is a FaceReportActivity. hideLoading mirrors this exactly.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
            if (activity instanceof FaceReportActivity) {
                ((FaceReportActivity) activity).getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.cancelAnimation();
            if (activity instanceof FaceReportActivity) {
                ((FaceReportActivity) activity).getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the fields copied from the response's "data" object. picture is the encoded image
     * string passed to ImageDecoder.decode, and the other fields are display text.
     */
    class PreviousLifeData {
        public String birth;
        public String lifetime;
        public String profession;
        public String picture;
        public String experience;
        public String journey;
    }

    /**
     * Each failed check in doInBackground reports a failure and returns null, and onPostExecute
     * then shows the retry dialog.
     */
    class ParseResponseTask extends AsyncTask<ResponseBody, Void, PreviousLifeData> {

        @Override
        protected PreviousLifeData doInBackground(ResponseBody... params) {
            if (params == null || params.length < 1) {
                reportFailure();
                return null;
            }

            ResponseBody responseBody = params[0];
            try {
                // The body can only be read once, so this string is the single copy of the
                // response.
                String result = responseBody.string();
                if (TextUtils.isEmpty(result)) {
                    reportFailure();
                    return null;
                }
                JSONObject json = new JSONObject(result);
                int code = json.optInt("code");
                // Checks run in this order: code 3 shows the concurrency-limit toast; success
                // false or a missing "data" shows the generic failure toast; a bad "pic" fails
                // with no toast.
                if (code == 3) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.concurrency_limit_tip);
                        }
                    });
                    reportFailure();
                    return null;
                }
                boolean success = json.optBoolean("success");
                if (!success) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.exotic_fail_other_reason);
                        }
                    });
                    reportFailure();
                    return null;
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.exotic_fail_other_reason);
                        }
                    });
                    reportFailure();
                    return null;
                }
                // data.get throws JSONException when "pic" is absent, so that case ends in the
                // catch below. A non-string or empty value is rejected here instead.
                Object pic = data.get("pic");
                if (!(pic instanceof String) || TextUtils.isEmpty((String) pic)) {
                    reportFailure();
                    return null;
                }
                LogFacade.warn(TAG, "onSuccess: " + pic);
                PreviousLifeData previousLifeData = new PreviousLifeData();
                // optString gives an empty string for missing keys, so onPostExecute skips those
                // fields and keeps their current text.
                previousLifeData.birth = data.optString("birth");
                previousLifeData.lifetime = data.optString("lifetime");
                previousLifeData.profession = data.optString("profession");
                previousLifeData.picture = (String) pic;
                previousLifeData.experience = data.optString("experience");
                previousLifeData.journey = data.optString("journey");

                return previousLifeData;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            reportFailure();
            return null;
        }

        @Override
        protected void onPostExecute(PreviousLifeData previousLifeData) {
            // The failure event was already sent in doInBackground, so only the retry dialog is
            // needed here.
            if (previousLifeData == null) {
                showErrorDialog();
                return;
            }

            String picture = previousLifeData.picture;
            if (!TextUtils.isEmpty(picture)) {
                // Decoding happens here on the UI thread. The two GPU filter passes then run on
                // the pool through applyFilters.
                Bitmap bitmap = ImageDecoder.decode(picture);
                applyFilters(bitmap);
            }

            String birthdate = previousLifeData.birth;
            if (!TextUtils.isEmpty(birthdate)) {
                birthYearText.setText(birthdate);
            }

            String lifetime = previousLifeData.lifetime;
            if (!TextUtils.isEmpty(lifetime)) {
                lifeYearText.setText(lifetime);
            }

            String profession = previousLifeData.profession;
            if (!TextUtils.isEmpty(profession)) {
                careerText.setText(profession);
            }

            String experience = previousLifeData.experience;
            if (!TextUtils.isEmpty(experience)) {
                profileText.setText(experience);
            }

            String journey = previousLifeData.journey;
            if (!TextUtils.isEmpty(journey)) {
                lessonText.setText(journey);
            }

            EventTracker.trackKeys(new String[]{"past_reportGetPicSuccess_request"});
            // The duration bucket measures from setStartTime in requestSwap to the moment the
            // parsed result is applied.
            EventTracker.trackWithParams(EventKeys.GET_PIC_SUCCESS, new String[]{EventKeys.PARAM_PAST_LIFE, EventKeys.PARAM_GET_PIC, EventKeys.PARAM_SUCCESS, getLoadDurationEvent()});
        }
    }

    @Override
    public String getKey() {
        return "past";
    }

    /**
     * This page can be shared but not saved, unlike the future page.
     */
    @Override
    public boolean isSaveable() {
        return false;
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public int getTitleRes() {
        return R.string.previous_life;
    }

    @Override
    public boolean isLocked() {
        return false;
    }
}
