package com.mirerel.facesecret.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Plain dialog without a title bar or window frame. Subclasses build their content in
 * onCreate(Context), which runs from the constructor, so views set up there are ready for the
 * rest of the subclass constructor.
 */
public class BaseDialog extends Dialog {

    private static Context appContext;

    public BaseDialog(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        onCreate(context);
    }

    /**
     * Builds the dialog's content; runs from the constructor.
     */
    protected void onCreate(Context context) {
    }

    /**
     * A string of the app's resources; usable once any BaseDialog has been created.
     */
    protected static String getStringById(int resId) {
        return appContext.getString(resId);
    }
}
