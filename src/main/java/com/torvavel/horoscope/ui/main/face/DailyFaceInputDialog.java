/*
 * Runs a two-page full-screen dialog that asks first for a name and then for a birthday, sliding
 * between the pages with one shared animator. Buttons and the back key choose the target page
 * through slideToStep, which stores it in pendingStep; the animator's update and end callbacks
 * read pendingStep to decide which way both layouts move and what to show or hide. Done on the
 * birthday page builds a DailyFaceInputBean with the trimmed name and a zero-padded month-day
 * string, posts it on the default EventBus and closes the dialog. Closing with the back key
 * instead posts a plain string event.
 */
package com.torvavel.horoscope.ui.main.face;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.DailyFaceInputBean;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.KeyboardUtils;
import com.torvavel.horoscope.widget.wheelpicker.DatePicker;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

public class DailyFaceInputDialog extends DialogFragment implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Read once when the class loads; this is how far each page travels, and later changes in
     * screen size are not picked up.
     */
    private static int slideDistance = DensityUtils.getScreenWidth();

    @Bind(R.id.cl_name)
    View mNameLayout;
    @Bind(R.id.cl_birthday)
    View mBirthdayLayout;
    @Bind(R.id.et_name)
    EditText mEtName;
    @Bind(R.id.date_picker)
    DatePicker mDatePicker;

    /**
     * Created on the first slide and reused for every later one, so its listeners are attached
     * only once.
     */
    private ValueAnimator slideAnimator;
    /**
     * 1 means slide to the birthday page and 2 back to the name page; it only changes while the
     * animator is idle, because the callbacks read it during a run.
     */
    private int pendingStep;
    // set once "next" opened the birthday page; the back key then returns to the name page
    private boolean inNameStep;
    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_dialy_face_input, container);
        // Binding has to happen before setupView, which uses mEtName.
        ButterKnife.bind(this, rootView);
        setupView();
        return rootView;
    }

    private void setupView() {
        FontManager.applyAvenirHeavy(mEtName);
        EventTracker.logEvent("faceCons", "popUp1", "show");
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is always consumed: after next opened the birthday page it slides
                // back; otherwise it closes the dialog and posts the dismissal event. Skip leaves
                // inNameStep false, so back on the birthday page then closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (inNameStep) {
                        slideToStep(2);
                    } else {
                        dismissAllowingStateLoss();
                        postDismissEvent();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Full-size window anchored to the bottom, using the bottomInOutAnim style for its show
        // and hide animation.
        lp.windowAnimations = R.style.bottomInOutAnim;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With outside taps and cancel turned off, the dialog closes only through the key listener
        // or the done button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @OnClick(R.id.btn_name_next)
    void onNameNextClick() {
        KeyboardUtils.hideKeyboard(getContext(), mEtName);
        slideToStep(1);
        // Set only here and not in onNameSkipClick; the end callback of a step-2 slide clears it
        // again.
        inNameStep = true;
        EventTracker.logEvent("faceCons", "next", "click");
    }

    @OnClick(R.id.btn_name_skip)
    void onNameSkipClick() {
        KeyboardUtils.hideKeyboard(getContext(), mEtName);
        slideToStep(1);
        EventTracker.logEvent("faceCons", "skip", "click");
    }

    @OnClick(R.id.btn_birthday_back)
    void onBirthdayBackClick() {
        KeyboardUtils.hideKeyboard(getContext(), mEtName);
        // The end callback for step 2 hides the birthday layout and clears inNameStep.
        slideToStep(2);
    }

    @OnClick(R.id.btn_birthday_next)
    void onBirthdayNextClick() {
        DailyFaceInputBean inputBean = new DailyFaceInputBean();
        int month = mDatePicker.getMonth();
        int day = mDatePicker.getDay();
        String sDay = String.valueOf(day);
        // Month and day are padded to two digits, so month 3 and day 7 give "03-07"; values of 10
        // or more are used as they are.
        if (day < 10) {
            sDay = "0" + day;
        }
        String sMonth = String.valueOf(month);
        if (month < 10) {
            sMonth = "0" + month;
        }
        inputBean.setBirthday(sMonth + "-" + sDay);
        // After skip, the name is whatever the field still holds, possibly an empty string.
        inputBean.setName(mEtName.getText().toString().trim());
        // Unlike the back-key exit, this path posts the bean but not the dismissal string event.
        EventBus.getDefault().post(inputBean);
        dismissAllowingStateLoss();
        EventTracker.logEvent("faceCons", "done", "click");
    }

    // step 1 slides to the birthday page, step 2 slides back to the name page
    private void slideToStep(int targetStep) {
        if (slideAnimator == null) {
            // With a single value the animator runs a progress value toward 1f over 400 ms; this
            // dialog is also the update listener, see onAnimationUpdate.
            slideAnimator = ValueAnimator.ofFloat(1f);
            slideAnimator.setDuration(400);
            slideAnimator.addUpdateListener(this);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The birthday layout is made visible as a forward slide starts, so it can
                    // move in from the side.
                    if (pendingStep == 1) {
                        mBirthdayLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After sliding back, the birthday layout is hidden and the name page counts
                    // as the current one again.
                    if (pendingStep == 2) {
                        mBirthdayLayout.setVisibility(View.GONE);
                        inNameStep = false;
                        EventTracker.logEvent("faceCons", "popUp1", "show");
                    } else if (pendingStep == 1){
                        EventTracker.logEvent("faceCons", "popUp2", "show");
                    }
                }
            });
        }
        // A request made while a slide is running is dropped, not queued, which keeps pendingStep
        // fixed for the whole run.
        if (!slideAnimator.isRunning()) {
            pendingStep = targetStep;
            slideAnimator.start();
        }
    }

    @Override
    public void onDestroyView() {
        // This cancel must come before unbind: cancel delivers onAnimationEnd, which uses
        // mBirthdayLayout, and unbind would already have set it to null.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress;
        if (pendingStep == 1) {
            // With slideDistance 1080 and progress 0.5, translationX is 540, so on step 1 the name
            // page sits at -540 and the birthday page at 540, on their way from 0 and 1080 to
            // -1080 and 0.
            progress = (float) animation.getAnimatedValue();
            float translationX = slideDistance * progress;
            mNameLayout.setTranslationX(-translationX);
            mBirthdayLayout.setTranslationX(slideDistance - translationX);
        } else if (pendingStep == 2) {
            progress = (float) animation.getAnimatedValue();
            float translationX = slideDistance * progress;
            // Step 2 is the reverse motion: the name page goes from -slideDistance to 0 and the
            // birthday page from 0 to slideDistance.
            mNameLayout.setTranslationX(translationX - slideDistance);
            mBirthdayLayout.setTranslationX(translationX);
        }
    }

    private void postDismissEvent() {
        // Subscribers to String events get this constant as the sign that the dialog was closed
        // with the back key.
        EventBus.getDefault().post("dailyFaceInputDialog");
    }
}
