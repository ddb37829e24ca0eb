/*
 * Shows a full-size dialog anchored to the bottom of the screen, with a month and day wheel
 * picker, and reports the result over the default EventBus. Pressing next posts a BirthdayBean
 * whose birthday is the zero-padded "MM-dd" text. Pressing cancel or the back key posts a fixed
 * String event instead. Each path posts its event before it dismisses the dialog with state loss
 * allowed. onCreateView builds and wires the views, and onStart styles the window later.
 */
package com.torvavel.horoscope.ui.main.face;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.BirthdayBean;
import com.torvavel.horoscope.widget.wheelpicker.DatePicker;

import org.greenrobot.eventbus.EventBus;

public class BirthdayInputDialog extends DialogFragment implements View.OnClickListener {

    /* month and day picker */
    private DatePicker datePicker;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Window styling is skipped when there is no dialog or window to style.
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        //set Size
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.bottomInOutAnim;
        window.setAttributes(params);
        //removebackground
        window.setBackgroundDrawable(new ColorDrawable(0));
        //force non-fullscreen
        window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //not close when clicking outside
        dialog.setCanceledOnTouchOutside(false);
        // With the dialog not cancelable, the back key does not close it by default, so the key
        // listener set in initViews is the only back-key path, and it posts the cancel event.
        dialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_birthday_input, container);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        TextView cancel = (TextView) view.findViewById(R.id.btn_birthday_cancel);
        TextView next = (TextView) view.findViewById(R.id.btn_birthday_next);
        cancel.setOnClickListener(this);
        next.setOnClickListener(this);

        //the back key posts the cancel event and dismisses the dialog
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    postCancelEvent();
                    dismissAllowingStateLoss();
                    // Returning true consumes the back key, so no other handling runs after the
                    // cancel.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_birthday_cancel:
                postCancelEvent();
                dismissAllowingStateLoss();
                break;
            case R.id.btn_birthday_next:
                submitBirthday();
                dismissAllowingStateLoss();
                break;
        }
    }

    private void postCancelEvent() {
        // Subscribers get a plain String here rather than a typed event, so they must match this
        // exact text.
        EventBus.getDefault().post("birthdayInfoInputDialog");
    }

    private void submitBirthday() {
        BirthdayBean birthdayBean = new BirthdayBean();
        datePicker.setSelected(true);
        int month = datePicker.getMonth();
        int day = datePicker.getDay();
        String d = String.valueOf(day);
        // Values below 10 get a leading zero: month 3 and day 7 give "03-07", while 12 and 25 stay
        // as they are and give "12-25".
        d = day < 10 ? "0" + d : d;
        String m = String.valueOf(month);
        m = month < 10 ? "0" + m : m;
        birthdayBean.setBirthday(m + "-" + d);
        EventBus.getDefault().post(birthdayBean);
    }

}
