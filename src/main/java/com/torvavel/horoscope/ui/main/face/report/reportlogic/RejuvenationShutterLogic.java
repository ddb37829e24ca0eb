/*
 * Shows a report page that replaces the user's first scanned photo with a result image fetched
 * from the server, or with a blurred preview for users without VIP access. createView inflates the
 * layout, binds the views and calls loadImage, which draws the photo and then either starts the
 * request or swaps in a blurred, downscaled copy. startRequest encodes the photo and
 * requestAgeResult sends it with gender and ethnicity from the face detection result; a returned
 * URL is loaded into the same image view. A failure shows a cancel/retry dialog and sends one
 * failure event; retry runs startRequest again, and cancel calls onBackPressed on the activity
 * given through setActivity.
 */
package com.torvavel.horoscope.ui.main.face.report.reportlogic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.FaceDetectBeanV4;
import com.torvavel.horoscope.bean.face.AgeResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.imageloader.ImageLoader;
import com.torvavel.horoscope.ui.FaceRectView;
import com.torvavel.horoscope.ui.main.face.ChoiceClickListener;
import com.torvavel.horoscope.ui.main.face.FaceScanDialog;
import com.torvavel.horoscope.util.BlurHelper;
import com.torvavel.horoscope.util.FaceRequests;
import com.torvavel.horoscope.util.JsonCallback;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.image.ImageDecoder;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.lzy.okgo.model.Response;
import com.ox.component.ui.widget.image.RoundImageView;
import com.ox.component.utils.thread.ThreadPool;

import java.io.IOException;

public class RejuvenationShutterLogic extends ReportLogic
{

    private final String TAG = RejuvenationShutterLogic.class.getSimpleName();
    private ScanInfo       scanInfo;
    @Bind(R.id.effect_img)
    RoundImageView         mEffectImageView;
    @Bind(R.id.view_draw_face)
    FaceRectView           mViewDrawFace;
    @Bind(R.id.loading_animation_view)
    LottieAnimationView    mLoadingView;

    private Context        context;
    private int            imageWidth;
    private int            imageHeight;
    private Bitmap         bitmap;
    private String         imagePath;
    private FaceDetectBeanV4 faceDetectBean;


    /**
     * faceDetectBeanV4 supplies gender and ethnicity for the request; scanInfo supplies the photo
     * path.
     */
    public RejuvenationShutterLogic(FaceDetectBeanV4 faceDetectBeanV4, ScanInfo scanInfo)
    {
        super(16);
        this.faceDetectBean = faceDetectBeanV4;
        this.scanInfo = scanInfo;

    }


    private long            requestStartTime;
    private Activity activity;

    /**
     * Must be called before the retry dialog's cancel button is pressed, since cancelListener
     * calls onBackPressed on this activity.
     */
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getTitleRes()
    {
        return R.string.rejuvenation_shutter_title;
    }

    public boolean isNew()
    {
        return false;
    }

    public boolean isFree()
    {
        return false;
    }

    @Override
    public View createView(ViewGroup parent)
    {
        this.context = parent.getContext();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.report_rejuvention_shutter_, parent, false);
        // Fills the @Bind fields; must run before loadImage, which draws into mEffectImageView.
        ButterKnife.bind(this, rootView);
        loadImage();
        return rootView;
    }


    private void loadImage()
    {

        // With no scanned image, imagePath and bitmap stay null, no request is sent, and the
        // non-VIP branch only changes the scale type.
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0)
        {
            imagePath = scanInfo.getImgList().get(0);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only pass records the photo's width and height without allocating pixels;
            // the next call decodes the full bitmap.
            BitmapFactory.decodeFile(imagePath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            bitmap = BitmapFactory.decodeFile(imagePath);

            mEffectImageView.setRadius(DensityUtils.dpToPx(11));
            mEffectImageView.setImageBitmap(bitmap);
        }
        // VIP access decides between the server request and a blurred preview of the photo drawn
        // above.
        if (PurchaseEntitlements.hasVipAccess())
        {
            if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0)
            {
                startRequest();
            }
        }
        else
        {
            // Without VIP access only a blurred preview is shown
            mEffectImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (bitmap != null)
            {
                // The photo is scaled to a tenth per side before blurring with radius 15, e.g.
                // 1080x1440 becomes 108x144, and FIT_XY stretches it back over the view.
                Bitmap smallBitmap = ImageDecoder.resize(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10);
                Bitmap dl = BlurHelper.blurBitmap(AppContext.get(), smallBitmap, 15);
                mEffectImageView.setImageBitmap(dl);
            }
        }

    }

    /**
     * The file is decoded and encoded into a key on every call, including each retry. An
     * IOException hides the indicator and ends in a retry dialog and one failure event.
     */
    private void startRequest()
    {
        try
        {
            // The indicator is shown before decoding, so it covers both the encoding and the
            // request; this local bitmap is decoded afresh and shadows the field.
            setLoading(true);
            Bitmap bitmap = ImageFileUtil.decodeBitmap(this.imagePath);
            String imageKey = ImageFileUtil.encodeBitmap(bitmap);
            requestAgeResult(imageKey);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            setLoading(false);
            showRetryDialog();
            reportFailure();
        }
    }

    private void requestAgeResult(String imageKey)
    {
        requestStartTime = System.currentTimeMillis();
        String gender   = faceDetectBean.getGender();
        // getEthnicity() must not be null, since it is lower-cased before sending.
        String ethnicity = faceDetectBean.getEthnicity().toLowerCase();
        FaceRequests.requestKidFace(imageKey, gender, ethnicity, this, new JsonCallback<AgeResultBean>()
        {

            @Override
            public void onSuccess(Response<AgeResultBean> response)
            {
                // Hides the indicator first; onFinish hides it again, which setLoading ignores
                // once it is already hidden.
                if (isLoading())
                {
                    setLoading(false);
                }
                Log.d("yyyyy", "onSuccess: " + response);

                AgeResultBean bean = response.body();
                // Only a successful bean with non-empty data shows the image and sends the success
                // event; a null body, an unsuccessful bean or empty data each lead to the retry
                // dialog and one failure event.
                if (bean == null)
                {
                    showRetryDialog();
                    reportFailure();
                    return;
                }
                if (bean.isSuccess())
                {
                    String data = bean.getData();
                    if (!TextUtils.isEmpty(data))
                    {
                        showResultImage(data);
                        EventTracker.sendEvent("young", "reportGetPicSuccess", "request");
                    }
                    else
                    {
                        showRetryDialog();
                        reportFailure();
                    }
                }
                else
                {
                    showRetryDialog();
                    reportFailure();
                }
            }

            @Override
            public void onError(Response<AgeResultBean> response)
            {
                if (isLoading())
                {
                    setLoading(false);
                }
                showRetryDialog();
                reportFailure();
            }

            @Override
            public void onFinish()
            {

                setLoading(false);
            }
        });
    }


    private void reportFailure()
    {
        EventTracker.sendEvent("young", "reportGetPicFail", "request");
    }


    public void showRetryDialog()
    {
        // Posts the dialog to the UI thread, so it can be called both from the catch in
        // startRequest and from the request callbacks; retry is wired first and cancel second.
        ThreadPool.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                new FaceScanDialog(context, 5,
                        context.getResources().getString(R.string.error_dialog_button_cancel),
                        context.getResources().getString(R.string.error_dialog_button_retry))
                        .setButtonListeners(retryListener, cancelListener);
            }
        });
    }


    /**
     * Retry reruns the whole startRequest, decoding and encoding the photo again.
     */
    private DialogInterface.OnClickListener retryListener = new ChoiceClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            startRequest();

        }
    };
    private DialogInterface.OnClickListener cancelListener = new ChoiceClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            activity.onBackPressed();
        }
    };



    /**
     * Checks the current visibility so repeated calls neither restart the animation nor cancel it
     * twice.
     */
    public void setLoading(boolean bool)
    {
        if (bool)
        {
            if (!isLoading())
            {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.playAnimation();
            }
        }
        else
        {
            if (isLoading())
            {
                mLoadingView.cancelAnimation();
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isLoading()
    {

        // Loading state is the indicator's visibility; no separate flag is kept.
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    private void showResultImage(final String resultUrl)
    {

        // The load is posted to the UI thread and replaces the photo or blur in mEffectImageView
        // with the image at resultUrl.
        ThreadPool.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                ImageLoader.loadBitmapAsync(AppContext.get(), resultUrl, mEffectImageView);

            }
        });


    }


    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public String getKey()
    {
        // Same string as the event category sent with EventTracker by this page.
        return "young";
    }
}
