/*
 * Full-screen, two-page bottom dialog that collects a baby's ethnicity and then its sex into one
 * BabyInputBean. The first page is an expandable ethnicity list. Its next button stays disabled
 * until an item with a non-empty id is picked. Next slides the sex wheel in with a shared
 * ValueAnimator. Sex-cancel and back slide it out again. The finished bean is posted on the
 * default EventBus when sex-next is pressed. Cancel, and back on the first page, post the string
 * "babyInfoInputDialogCancel" instead, so listeners can tell finishing apart from cancelling.
 */
package com.torvavel.horoscope.ui.main.face;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.BabyInputBean;
import com.torvavel.horoscope.bean.EthnicityBean;
import com.torvavel.horoscope.util.ToastUtils;
import com.torvavel.horoscope.widget.wheelpicker.WheelPicker;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.home.EthnicityRepository;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BabyInfoInputDialog extends DialogFragmentBase implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener, BaseAdapterHost.OnItemClickListener {

    private final static String TAG = "dl";

    public static String OTHER_ETHNICITY = "Other";

    private RecyclerView ethnicityRecycler;
    private EthnicityAdapter ethnicityAdapter;
    private TextView nextButton;

    private ValueAnimator slideAnimator;

    /**
     * This one bean is filled in step by step by the list clicks and the wheel. The same instance
     * is posted on completion.
     */
    private BabyInputBean babyInfo = new BabyInputBean();

    private ViewGroup ethnicityContainer;
    private ViewGroup sexContainer;

    /**
     * True while the sex page counts as shown. It is set when next is pressed and cleared only
     * when the slide-out animation ends, and the back key uses it to choose between sliding back
     * and closing.
     */
    private boolean sexPageShown;

    /**
     * 1 means slide the sex page in and 2 means slide it out. onAnimationUpdate and the animator
     * listener read this value.
     */
    private int slideDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.bottomInOutAnim;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be dismissed by an outside touch or the standard back-cancel. Back is
        // handled by the key listener in initViews instead.
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_baby_info_input, container);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        ethnicityContainer = root.findViewById(R.id.cl_baby_ethnicity_info);
        sexContainer = root.findViewById(R.id.cl_baby_sex_info);

        ethnicityRecycler = root.findViewById(R.id.recycler_baby_ethnicity);
        TextView cancelButton = root.findViewById(R.id.btn_cancel);
        nextButton = root.findViewById(R.id.btn_next);

        WheelPicker wheelPicker = root.findViewById(R.id.wheel_sex_picker);
        TextView sexCancelButton = root.findViewById(R.id.btn_sex_cancel);
        TextView sexNextButton = root.findViewById(R.id.btn_sex_next);

        // The list, the wheel and the click listeners are set up before updateNextButton runs, so
        // the next button starts disabled while no item is chosen.
        setupEthnicityList();
        setupSexPicker(wheelPicker);

        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sexCancelButton.setOnClickListener(this);
        sexNextButton.setOnClickListener(this);

        adjustRecyclerHeight();
        updateNextButton();

        // Back always consumes the event. On the sex page it slides back to the list. On the list
        // page it closes the dialog and posts the cancel event, just like the cancel button.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if (sexPageShown) {
                        slideTo(2);
                        return true;
                    }else {
                        dismissAllowingStateLoss();
                        postCancelEvent();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void setupSexPicker(WheelPicker wheelPicker) {
        List<String> sexes = new ArrayList<>();
        sexes.add("Boy");
        sexes.add("Girl");
        sexes.add("Either");

        wheelPicker.setDataList(sexes);

        // The sex is stored only when the wheel reports a change. The index is saved, not the
        // label: 0 is Boy, 1 is Girl and 2 is Either.
        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener<String>() {
            @Override
            public void onWheelChange(String data, int position) {
                babyInfo.setBabySex(position);
            }
        });
    }


    private void setupEthnicityList() {
        ethnicityRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The item animations are zeroed and change animations turned off, so rows redraw at once
        // when the list is rebuilt or the highlighted name changes.
        ethnicityRecycler.getItemAnimator().setAddDuration(0);
        ethnicityRecycler.getItemAnimator().setChangeDuration(0);
        ethnicityRecycler.getItemAnimator().setMoveDuration(0);
        ethnicityRecycler.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) ethnicityRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        ethnicityAdapter = new EthnicityAdapter();
        // Passing null asks the repository for the initial list. Later rebuilds pass the current
        // data so the expand state carries over.
        List<EthnicityBean> data = EthnicityRepository.getInstance().buildList(null);
        ethnicityAdapter.addData(data);
        ethnicityAdapter.setOnItemClickListener(this);
        ethnicityRecycler.setAdapter(ethnicityAdapter);
    }

    private void adjustRecyclerHeight() {
        int expectedHeight = (int) (DensityUtils.getScreenHeight() * 0.0F) - DensityUtils.dpToPx(32.0F) - DensityUtils.dpToPx(97.0F);

        ViewGroup.LayoutParams params = ethnicityRecycler.getLayoutParams();
        params.height = expectedHeight;
        ethnicityRecycler.setLayoutParams(params);
    }

    private void updateNextButton() {
        // Next is enabled only once an item id has been stored; an empty or null id keeps it
        // greyed out and unclickable.
        if (TextUtils.isEmpty(babyInfo.getItemId())) {
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.text_ethnicity_introdution_content));
        } else {
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.input_dialog_next_color));
        }
    }

    @Override
    public void onItemClick(BaseAdapterHost adapter, View v, int pos) {
        EthnicityBean bean = ethnicityAdapter.getItem(pos);
        // A parent row (type 1) that has children only toggles its expand state. The whole list is
        // then rebuilt from the current data and nothing is selected.
        if (bean.getItemType() == 1 && bean.isHasChild()) {
            bean.setExpand(!bean.isExpand());
            List<EthnicityBean> data = EthnicityRepository.getInstance().buildList(ethnicityAdapter.getData());
            ethnicityAdapter.setNewData(data);
        } else {
            // Picking "Other" (case-insensitive) shows a tip and leaves the highlight unchanged.
            // Its name and id are still stored below, so next still becomes enabled.
            if (OTHER_ETHNICITY.equalsIgnoreCase(bean.getItemName())) {
                ToastUtils.showToast(AppContext.get().getString(R.string.baby_select_other_tips));
            } else {
                ethnicityAdapter.setSelectedName(bean.getItemName());
                ethnicityAdapter.notifyDataSetChanged();
            }

            babyInfo.setBabyEthnicity(bean.getItemName());
            babyInfo.setItemId(bean.getItemId());

            updateNextButton();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                postCancelEvent();
                break;
            case R.id.btn_next:
                slideTo(1);

                // The chosen ethnicity is logged here. sexPageShown turns true at once, before the
                // slide animation finishes.
                EventTracker.logEvent("baby", "getReport", "click", babyInfo.getBabyEthnicity());
                sexPageShown = true;

                break;
            case R.id.btn_sex_cancel:
                slideTo(2);
                break;
            case R.id.btn_sex_next:
                Log.i(TAG, "onClick: ->> event bus babyInputBean");
                // The bean is posted before the dismiss call. Subscribers receive it whether or
                // not a sex was ever picked on the wheel.
                EventBus.getDefault().post(babyInfo);
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void slideTo(int position) {
        // The animator is created once and reused for both directions. Its update and start/end
        // listeners branch on slideDirection.
        if (slideAnimator == null) {
            slideAnimator = ValueAnimator.ofFloat(1);
            slideAnimator.setDuration(400);
            slideAnimator.addUpdateListener(this);
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (slideDirection == 1) {
                        // The sex page is made visible at the start of a slide-in, so it can be
                        // seen as it moves on screen.
                        sexContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (slideDirection == 2) {
                        // The sex page is hidden and the flag reset only after a slide-out has
                        // finished. Until then, back still routes to slideTo(2).
                        sexContainer.setVisibility(View.GONE);
                        sexPageShown = false;
                    }
                }
            });
        }
        // A slide request made while the animator is running is dropped. Its direction is not
        // recorded, so a quick back press during a slide-in does nothing.
        if (!slideAnimator.isRunning()) {
            slideDirection = position;
            slideAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    // Direction 1 slides the sex page in from the right, direction 2 slides it back out
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int width = DensityUtils.getScreenWidth();
        if (slideDirection == 1) {
            // The two pages move together, one screen width apart. For a 1080 px screen at value
            // 0.5, the list sits at -540 and the sex page at 540; at 1 they sit at -1080 and 0.
            float value = (float) animation.getAnimatedValue() * width;
            ethnicityContainer.setTranslationX(-value);
            sexContainer.setTranslationX(width - value);
        } else if (slideDirection == 2) {
            // This mirrors direction 1. At value 0 the list is at -1080 and the sex page at 0, and
            // at 1 they are at 0 and 1080 (for width 1080).
            float value = (float) animation.getAnimatedValue() * width;
            ethnicityContainer.setTranslationX(value - width);
            sexContainer.setTranslationX(value);
        }
    }


    public void postCancelEvent() {
        // The plain string is the cancel signal, so subscribers must match on this exact text.
        EventBus.getDefault().post("babyInfoInputDialogCancel");
    }


}
