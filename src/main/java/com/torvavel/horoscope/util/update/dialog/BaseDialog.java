/*
 * Base for the update dialogs: the constructor calls the overridable initViews hook, which
 * subclasses use to inflate their layout and fill the shared rootView, titleView and messageView
 * fields. The title and message setters then write into those views only when the views exist and
 * the input is non-empty or positive. Before showing, show picks a window type based on the
 * context.
 */
package com.torvavel.horoscope.util.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvavel.horoscope.R;

public class BaseDialog extends Dialog {

    protected View rootView;

    protected TextView titleView;

    protected TextView messageView;


    private boolean keysBlocked = false;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // initViews runs inside this constructor, before any subclass constructor body or field
        // initializer. A subclass field with an initializer would therefore overwrite what
        // initViews assigned.
        initViews(context);
    }

    public BaseDialog(Context context) {
        this(context, R.style.dialog_style);
    }


    @Override
    public void show() {
        // Unwraps one ContextThemeWrapper layer, so a themed wrapper around an activity still
        // counts as an activity.
        Context c = getContext();
        if (c instanceof ContextThemeWrapper) {
            c = ((ContextThemeWrapper) c).getBaseContext();
        }
        // Without an activity the dialog has to be shown as a system alert window
        if (!(c instanceof Activity)) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Failures from showing the window are printed and swallowed, so show never throws to its
        // caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        rootView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        rootView = view;
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null && titleId > 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleId);
        }
    }

    public void showTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setMessage(String message) {
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keysBlocked) return false;
        return super.dispatchKeyEvent(event);
    }


    public void initViews(final Context context) {

    }

}
