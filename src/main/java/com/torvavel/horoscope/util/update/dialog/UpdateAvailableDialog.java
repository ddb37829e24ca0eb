/*
 * Dialog offering an app update described by an UpdateInfo. Views are looked up in initViews
 * during the base constructor; the constructor then applies the forced-update rules and the button
 * labels from the info's confirm and cancel params. Confirm opens the update link through
 * UpdateUtil, logs a download event and dismisses. Cancel goes through cancel(), so the cancel
 * listener logs its event, and show logs a display event.
 */
package com.torvavel.horoscope.util.update.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.update.UpdateUtil;
import com.mirerel.facesecret.update.UpdateUtil.UpdateInfo;

public class UpdateAvailableDialog extends BaseDialog {
    TextView confirmButton;
    TextView cancelButton;
    UpdateInfo updateInfo;
    View divider;

    public UpdateAvailableDialog(final Context context, UpdateInfo info) {
        super(context);
        // With a null info the layout's default labels stay, and updateInfo stays null, which is
        // what the confirm button then passes to UpdateUtil.
        if (info == null) return;
        updateInfo = info;
        boolean isForced = info.isForced();
        if (isForced) {
            setCancelable(isForced);
            setCanceledOnTouchOutside(!isForced);
            // Forced updates hide the later button and its divider, leaving confirm as the only
            // button.
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            // Back key sends the app to the background instead of closing the dialog
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Only back events with no repeats are consumed. Other keys and repeats fall
                    // through to default handling. When the context is not an Activity, the press
                    // is still consumed but nothing else happens.
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        if (context instanceof Activity) {
                            ((Activity) context).moveTaskToBack(true);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        // Missing or empty params leave the layout's text in place, since both setters ignore
        // empty strings.
        setConfirmText(info.getParam("confirm", ""));
        setCancelText(info.getParam("cancel", ""));
    }

    public void setConfirmText(String text) {
        if (confirmButton != null && !TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
    }

    public void setCancelText(String text) {
        if (cancelButton != null && !TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }


    @Override
    public void show() {
        super.show();
        EventTracker.trackEvent("app_update", "action", "display");
    }

    @Override
    public void initViews(final Context context) {
        super.initViews(context);
        setContentView(R.layout.update_avaliable_layout);
        // setContentView with a layout id bypasses the View overloads that record rootView, so the
        // root is looked up by id here.
        rootView = findViewById(R.id.update_avalible_root);
        confirmButton = (TextView) findViewById(R.id.update_now);
        cancelButton = (TextView) findViewById(R.id.update_later);
        divider = findViewById(R.id.divider);
        messageView = (TextView) findViewById(R.id.message);
        titleView = (TextView) findViewById(R.id.title);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateUtil.openUpdateLink(updateInfo, getContext());
                EventTracker.trackEvent("app_update", "action", "download");
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                EventTracker.trackEvent("app_update", "action", "cancle");
            }
        });

    }

}
