/*
 * Two-button face-scan dialog using the dialog_face_scan layout. Its title comes from an
 * error-type code or from text the caller supplies. Callers fill the title and button labels
 * through a constructor, then call setButtonListeners, which stores both callbacks and shows the
 * dialog. A click on either button first dismisses the dialog, then calls that button's listener
 * if one is set.
 */
package com.torvavel.horoscope.ui.main.face;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.update.dialog.BaseDialog;

public class FaceScanDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    private DialogInterface.OnClickListener leftListener;

    private DialogInterface.OnClickListener rightListener;

    private int errorType;

    public FaceScanDialog(Context context, int errorType, String left, String right) {
        this(context, R.style.Basedialog);
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException.
        this.activity = (Activity) context;
        String text;
        switch (errorType) {
            case 1:
                // Types 2, 3 and 6 get face-detection messages, where 3 and 6 share one. Types 1,
                // 4, 5 and any other value fall back to the network-error text.
                text = context.getString(R.string.net_connect_error);
                break;
            case 2:
                text = context.getString(R.string.detect_face_error_client);
                break;
            case 3:
            case 6:
                text = context.getString(R.string.detect_face_error);
                break;
            case 4:
                text = context.getString(R.string.net_connect_error);
                break;
            case 5:
                text = context.getString(R.string.net_connect_error);
                break;
            default:
                text = context.getString(R.string.net_connect_error);
        }

        setupButtons(text, left, right);
    }

    public FaceScanDialog(Context context, String text, String left, String right) {
        this(context, R.style.Basedialog);
        this.activity = (Activity) context;
        // Here the title text is used exactly as given.
        setupButtons(text, left, right);
    }

    public FaceScanDialog(Context context, int faceFlag) {
        super(context, R.style.Basedialog);
        this.activity = (Activity) context;
        this.errorType = faceFlag;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        setContentView(R.layout.dialog_face_scan);
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                // The decor view's padding is cleared after show, so the layout can reach the
                // edges of the window.
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * The right listener comes first in the parameter list. The method also shows the dialog, so
     * setting the listeners and showing happen in one call.
     */
    public void setButtonListeners(DialogInterface.OnClickListener rightListener, DialogInterface.OnClickListener leftListener) {
        this.rightListener = rightListener;
        this.leftListener = leftListener;
        show();
    }

    /**
     * Views are found by id, so the dialog_face_scan layout must already be the content view when
     * this runs.
     */
    private void setupButtons(String text, String left, String right) {
        TextView title = findViewById(R.id.tv_face_scan_dialog_title);
        title.setText(text);

        TextView txtLeft = findViewById(R.id.tv_face_scan_dialog_txt_left);
        txtLeft.setText(left);
        TextView txtRight = findViewById(R.id.tv_face_scan_dialog_txt_right);
        txtRight.setText(right);

        txtLeft.setOnClickListener(this);
        txtRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no activity reference, clicks are ignored and the dialog stays open.
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_face_scan_dialog_txt_left:
                dismiss();
                if (this.leftListener != null) {
                    // The listeners receive a null dialog and a which value of 0. They cannot tell
                    // the buttons apart from these arguments, so each button needs its own
                    // listener.
                    this.leftListener.onClick(null, 0);
                }
                break;
            case R.id.tv_face_scan_dialog_txt_right:
                dismiss();
                if (this.rightListener != null) {
                    this.rightListener.onClick(null, 0);
                }
                break;
            default:
        }
    }
}
