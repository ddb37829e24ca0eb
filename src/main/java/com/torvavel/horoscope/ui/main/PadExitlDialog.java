/*
 * Shows a notice that closes its host screen. The constructor casts its Context to Activity, so it
 * must be given an Activity, then inflates the layout, binds tvTip and sets the tip text. Outside
 * taps are ignored, and dismiss finishes the activity before closing, so the got-it button and
 * every other dismissal end the host. After onGotItClick's own finish, isFinishing is true, so
 * dismiss does not finish it twice.
 */
package com.torvavel.horoscope.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.widget.FontTextView;

public class PadExitlDialog extends Dialog {

    @Bind(R.id.tv_tip)
    FontTextView tvTip;

    private Activity activity;

    public PadExitlDialog(Context context) {
        super(context, R.style.Basedialog);
        activity = (Activity) context;
        setContentView(R.layout.dialog_crystal_ball);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        tvTip.setText(R.string.pad_error_tip);
    }


    @OnClick(R.id.tv_got_it)
    public void onGotItClick() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        dismiss();
    }


    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        super.dismiss();
    }
}
