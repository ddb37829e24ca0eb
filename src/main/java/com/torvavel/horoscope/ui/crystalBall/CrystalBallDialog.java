/*
 * A dialog shown over a CrystalBallActivity with a tip text and a "got it" button. The button
 * finishes the host activity, unless it is already finishing, and then closes the dialog.
 */
package com.torvavel.horoscope.ui.crystalBall;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.horoscope.R;

public class CrystalBallDialog extends Dialog {
    @Bind(R.id.tv_tip)
    TextView mTvTip;

    private CrystalBallActivity activity;

    public CrystalBallDialog(Context context) {
        super(context, R.style.Basedialog);
        // The cast throws ClassCastException when the context is any other kind of Context.
        activity = (CrystalBallActivity) context;
        setContentView(R.layout.dialog_crystal_ball);
        // Binding must follow setContentView so the annotated views exist to be found.
        ButterKnife.bind(this);
    }


    @OnClick(R.id.tv_got_it)
    public void onGotItClick() {
        if (activity == null || activity.isFinishing()) {
        }else {
            activity.finish();
        }
        // Runs in both branches, so the dialog closes even when there is no activity to finish.
        dismiss();
    }

}
