/*
 * Collects the ethnicity and gender inputs for a baby prediction from two face images and posts
 * them to a prediction service. start packs the image paths, image key and source into the
 * launching Intent, and onCreate reads them back. Choosing an ethnicity arrives as an
 * EthnicityBean event on the default EventBus, which enables the create button. Submitting builds
 * a signed JSON request, shows a loading animation while it runs, then opens the face report with
 * both image paths. A RESULT_OK from that report closes this screen with RESULT_OK. Pressing back
 * may first route through a subscription screen, and on return onResume finishes the screen if VIP
 * access was still not granted.
 */
package com.torvavel.horoscope.ui.main.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.bean.EthnicityBean;
import com.torvavel.horoscope.bean.face.BabyPredicResultBean;
import com.torvavel.horoscope.bean.face.ScanInfo;
import com.torvavel.horoscope.ui.main.face.report.FaceReportActivity;
import com.torvavel.horoscope.util.SignUtils;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.JsonCallback;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.net.HttpClient;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.billing2.PurchaseEntitlements;
import com.mirerel.facesecret.billing2.SubscribeNavigator;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.ox.component.utils.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfoInputActivity extends XActivity {

    /**
     * Intent extra keys shared by start, which writes them, and readIntentExtras, which reads
     * them.
     */
    private static final String EXTRA_KEY_YOUR_IMG = "EXTRA_KEY_YOUR_IMG";
    private static final String EXTRA_KEY_PARTNER_IMG = "EXTRA_KEY_PARTNER_IMG";
    private static final String EXTRA_KEY_IMG_KEY = "EXTRA_KEY_IMG_KEY";
    private static final String EXTRA_FROM = "EXTRA_FROM";
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_baby_input_tips)
    TextView mTvBabyInputTips;
    @Bind(R.id.tv_baby_ethnicity)
    TextView mTvBabyEthnicity;
    @Bind(R.id.tv_baby_select_ethnicity)
    TextView mEthnicityInput;
    @Bind(R.id.rl_select_ethnicity)
    RelativeLayout mRlSelectEthnicity;
    @Bind(R.id.tv_baby_gender)
    TextView mTvBabyGender;
    @Bind(R.id.radio_either)
    RadioButton mRadioEither;
    @Bind(R.id.radio_boy)
    RadioButton mRadioBoy;
    @Bind(R.id.radio_girl)
    RadioButton mRadioGirl;
    @Bind(R.id.radio_group)
    RadioGroup mRadioGroup;
    @Bind(R.id.btn_create)
    TextView mBtnCreate;
    @Bind(R.id.loading_animation_view)
    LottieAnimationView mLoadingView;
    @Bind(R.id.tv_baby_one_more)
    TextView mTvBabyOneMore;
    /**
     * Set by onBackPressed when the subscription screen was launched instead of leaving; onResume
     * consumes and clears it.
     */
    private boolean interceptBack;
    private String yourImagePath;
    private String partnerImagePath;
    private String imageKey;
    /**
     * Stays null until an EthnicityBean event arrives; submitForm returns early while it is null.
     */
    private EthnicityBean selectedEthnicity;
    /**
     * Read from the Intent with a default of 0 and passed through to the report screen unchanged.
     */
    private int fromSource;


    /**
     * The caller receives this screen's result under requestCode, so it should handle
     * onActivityResult for it.
     */
    public static void start(Activity context,
                             String yourImg,
                             String partnerImg,
                             String key,
                             int requestCode, int fromSource) {
        Intent intent = new Intent(context, BabyInfoInputActivity.class);
        intent.putExtra(EXTRA_KEY_YOUR_IMG, yourImg);
        intent.putExtra(EXTRA_KEY_PARTNER_IMG, partnerImg);
        intent.putExtra(EXTRA_KEY_IMG_KEY, key);
        intent.putExtra(EXTRA_FROM, fromSource);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info_input);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and must precede initViews, which uses the bound fields.
        ButterKnife.bind(this);
        // Registration lets onSelEthnicity receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        readIntentExtras();
        initViews();

        trackShow();
    }

    private void trackShow() {
        EventTracker.logEvent("baby", "getReport", "show");
        EventTracker.logEvent("baby","getReslut","show");
    }

    /**
     * The toolbar title is emptied so only mTvTitle shows the heading. Its navigation icon goes
     * through onBackPressed, so the subscription check also applies to the up arrow.
     */
    private void initViews() {
        mTvTitle.setText(R.string.future_baby_title);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Sets up a white status bar with dark icons; onDestroy releases this ImmersionBar
        // instance.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        FontManager.applyAvenirMedium(mEthnicityInput);

        FontManager.applyAvenirHeavyAll(mTvBabyInputTips,mTvBabyEthnicity,mTvBabyGender,mBtnCreate,mTvBabyOneMore);

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            yourImagePath = intent.getStringExtra(EXTRA_KEY_YOUR_IMG);
            partnerImagePath = intent.getStringExtra(EXTRA_KEY_PARTNER_IMG);
            imageKey = intent.getStringExtra(EXTRA_KEY_IMG_KEY);
            // When the extra is absent, fromSource falls back to 0. Missing string extras leave
            // the paths and key null, and a null key is still sent in the request.
            fromSource = intent.getIntExtra(EXTRA_FROM,0);
        }
    }

    private void showEthnicityPicker() {
        EthnicityDialog newFragment = new EthnicityDialog();
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();

        // Sets the fragment transition style before the transaction is shown through the dialog.
        ts.setTransition(4099);

        newFragment.show(ts, "dl");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a back press that opened the subscription screen. The flag is cleared
        // first so later resumes are unaffected. Without VIP access the screen closes, completing
        // the back navigation; with it the user stays here.
        if (interceptBack) {
            interceptBack = false;
            if (!PurchaseEntitlements.hasVipAccess()) {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The ImmersionBar is torn down before super.onDestroy.
        ImmersionBar.with(this).destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels requests tagged with this activity, so a pending prediction does not call back
        // into a destroyed screen.
        HttpClient.getInstance().cancelTag(this);
    }

    /**
     * Invoked through EventBus with each posted EthnicityBean; its name fills the ethnicity field
     * and drives the create button state.
     */
    @Subscribe
    public void onSelEthnicity(EthnicityBean bean) {
        selectedEthnicity = bean;
        if (selectedEthnicity != null) {
            mEthnicityInput.setText(bean.getItemName());
            mEthnicityInput.setSelected(true);
            mBtnCreate.setEnabled(true);
            mBtnCreate.setClickable(true);
        } else {
            mBtnCreate.setEnabled(false);
            mBtnCreate.setClickable(false);
        }

    }


    /**
     * Maps the checked radio button to the gender code the request sends: boy is 0, girl is 1, and
     * either is 2.
     */
    private void submitForm() {
        if (selectedEthnicity == null) {
            return;
        }

        int gender;

        int checkedId = mRadioGroup.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.radio_either:
                gender = 2;
                break;
            case R.id.radio_boy:
                gender = 0;
                break;
            case R.id.radio_girl:
                gender = 1;
                break;
            // Covers the case where no button is checked, in which getCheckedRadioButtonId gives
            // -1, treating it like "either" as 2.
            default:
                gender = 2;
                break;
        }
        EventTracker.logFeatureEvent("fun_feature", "age_future", "1322");
        requestPrediction(gender);
    }

    /**
     * For example, with a boy selected the body holds key, the ethnicity's item id, and sex 0,
     * plus whatever signing fields SignUtils adds.
     */
    private void requestPrediction(int gender) {
        try {
            JSONObject object = new JSONObject();
            object.put("key", imageKey);
            object.put("ethnicity", selectedEthnicity.getItemId());
            object.put("sex", gender);
            // Signing runs after all business fields are in place, so they can be covered by the
            // added parameters.
            SignUtils.addLegacySignedParams(object);
            // Tagging with this activity ties the request to onDestroy's cancelTag. The request
            // allows one retry and never uses the cache.
            PostRequest request = HttpClient.post("https://horoscope.api.example/face/baby")
                    .tag(this)
                    .retryCount(1)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(object);
            request.execute(new JsonCallback<BabyPredicResultBean>() {
                @Override
                public void onStart(Request<BabyPredicResultBean, ? extends Request> request) {
                    setLoading(true);
                }

                @Override
                public void onSuccess(Response<BabyPredicResultBean> response) {
                    BabyPredicResultBean bean = null;
                    if (null != response) {
                        bean = response.body();
                        if (bean != null && bean.isSuccess()) {
                            if (bean.getData() != null) {
                                // have response from net here
                                openReport(bean);
                                return;
                            }
                        }
                    }
                    // The server's message is shown when a body came back; a null body or null
                    // response falls back to the generic network error text.
                    String message = bean != null ? bean.getMessage() : getString(R.string.net_connect_error);
                    showErrorMessage(message);
                }

                @Override
                public void onError(Response<BabyPredicResultBean> response) {
                    ToastUtils.showToast(getString(R.string.net_connect_error));
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(getString(R.string.net_connect_error));
        }
    }

    /**
     * Hides loading if it is visible, then shows the message.
     */
    private void showErrorMessage(String message) {
        if (isLoadingVisible()) {
            setLoading(false);
        }
        ToastUtils.showToast(message);

    }

    /**
     * The Lottie view's visibility serves as the loading state, since setLoading toggles it
     * between VISIBLE and GONE.
     */
    public boolean isLoadingVisible() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * The picture is handled on a background thread, and the report is launched back on the UI
     * thread.
     */
    private void openReport(final BabyPredicResultBean result) {

        // save the picture in the background, then open the report on the UI thread
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Moves the picture string from data onto the result so savePic can work from it,
                // and clears it in data.
                result.setPic(result.getData().getPic());
                result.getData().setPic("");
                result.savePic();
                // The result's copy is cleared after saving, so the bean handed to the report
                // carries empty picture strings in both places.
                result.setPic("");
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScanInfo scanInfo = new ScanInfo();
                        // The list order is fixed: your image first, partner image second.
                        List<String> list = new ArrayList<>();
                        list.add(yourImagePath);
                        list.add(partnerImagePath);
                        scanInfo.setImgList(list);
                        // Request code 8001 is matched in onActivityResult to pass the report's
                        // outcome back up.
                        FaceReportActivity.start(BabyInfoInputActivity.this, result, scanInfo, 8001, fromSource);
                    }
                });
            }
        });

    }

    /**
     * Playing and cancelling the animation is paired with the visibility change, so the animation
     * only runs while the view is shown.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.playAnimation();
        } else {
            mLoadingView.cancelAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the report this screen started passes RESULT_OK on to its own
        // caller before closing.
        if (requestCode == 8001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Reached from the debounced listeners installed by the view binder for these two ids.
     */
    @OnClick({R.id.rl_select_ethnicity, R.id.btn_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_select_ethnicity:
                showEthnicityPicker();
                break;
            case R.id.btn_create:
                EventTracker.logEvent("baby","getReslut","click");
                submitForm();
                // Tracking runs after submitForm and reads the selected ethnicity's name for the
                // event's extra value.
                trackSubmitClick();
                break;
        }
    }

    private void trackSubmitClick() {
        EventTracker.logEventWithExtra("baby","getReport","click",selectedEthnicity.getItemName());
    }

    @Override
    public void onBackPressed() {
        // launchSubscribe decides whether the subscription screen takes over the back press; if it
        // does, the screen stays open until onResume checks VIP access.
        interceptBack = SubscribeNavigator.launchSubscribe(113);
        if (!interceptBack) {
            super.onBackPressed();
        }
    }
}
