/*
 * Base activity that sets a translucent status bar, handles the update dialog and finishes itself
 * when the app language changes. The data-ready flag in AppApplication is shared: onCreate clears
 * it, onStop sets it when the app leaves the foreground, and the next onResume uses it up to show
 * the update dialog once. A forced update is shown again on every resume while its dialog is not
 * showing. Rx subscriptions added through addDisposable are cleared in onDestroy.
 */
package com.torvavel.horoscope.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.torvavel.horoscope.ui.main.horoscope.HoroscopeRequestDataManager;
import com.torvavel.horoscope.util.LinkOpener;
import com.torvavel.horoscope.util.NumberUtils;
import com.mirerel.facesecret.ContextHolder;
import com.mirerel.facesecret.home.HomeItemFactory;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.settings.AppSettings;
import com.mirerel.facesecret.update.UpdateUtil;
import com.ox.component.app.BaseActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

public abstract class XActivity extends BaseActivity {
    protected boolean enabled = true;
    protected Context context;
    /**
     * Guard that lets super.finish run only once, even when finish is reached from several paths
     * such as onBackPressed and the language check.
     */
    private boolean finishing;
    private CompositeDisposable disposables = new CompositeDisposable();
    protected UpdateUtil dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, hence the KitKat check; subclasses can
        // turn it off by overriding isStatusBarTranslucent.
        if (isStatusBarTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);}
        context = this;
        AppApplication.getInstance().setDataReady(false);
    }

    protected boolean isStatusBarTranslucent()
    {
        return true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // AppMonitor is released on each start only when the process type is 0.
        if(AppApplication.getInstance().getProcessType() == 0)
        {
            AppMonitor.getInstance().release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is created on the first resume and reused for the life of the activity.
        if (dialog == null)
        {
            dialog = new UpdateUtil(this);
        }
        if (AppApplication.getInstance().getDataReady())
        {
            // The flag is cleared before showing the dialog, so a second resume without a trip to
            // the background does not show it again.
            AppApplication.getInstance().setDataReady(false);
            if (!dialog.isDialogShowing())
            {
                dialog.checkAndShow();
            }
        }
        // This runs even right after the block above; the isDialogShowing check keeps a forced
        // dialog from being shown twice.
        if (!dialog.isDialogShowing() && dialog.isForced())
        {
            if (!isFinishing()) {
                dialog.checkAndShow();
            }
        }
        // Cache is switched off on every resume; dispatchKeyEvent switches it back on when the
        // menu key is pressed.
        AppApplication.getInstance().setCacheEnabled(false);
        checkLanguageChange();
    }

    private void checkLanguageChange() {
        // 校验语言变更
        String curLanguage = NumberUtils.getLanguage();
        String oldLanguage = AppSettings.getUsedLanguage();
        // On the first run there is no stored language, so the current one is saved and nothing is
        // reset.
        if (oldLanguage == null || oldLanguage.equals("")) {
            AppSettings.setUsedLanguage(curLanguage);
        } else if (AppSettings.isLanguageChanged(curLanguage))
        {
            // On a language change, cached face items and horoscope request data are dropped, and
            // onAccountInvalid then finishes the activity by default.
            AppSettings.setUsedLanguage(curLanguage);
            HomeItemFactory.getInstance().clearCachedFaceItems();
            HoroscopeRequestDataManager.getInstance().reset();
            onAccountInvalid();
        }
    }

    /**
     * Subclasses may override this to react to a language change without finishing.
     */
    protected void onAccountInvalid() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set only when the whole app, not just this activity, has left the
        // foreground.
        if (!LinkOpener.isAppInForeground(ContextHolder.AppContext.getContext())) {
            AppApplication.getInstance().setDataReady(true);
        }
        AppApplication.getInstance().getProcessType();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            AppApplication.getInstance().setCacheEnabled(true);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        try{
            // Any exception from the default back handling falls back to a plain finish.
            super.onBackPressed();
        }catch (Exception e){
            finish();
        }
    }

    @Override
    public void finish() {
        if (finishing) {
            return;
        }
        finishing = true;
        super.finish();
    }

    @Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // clear disposes every added subscription but leaves the container usable, unlike
            // dispose.
            disposables.clear();
        }
    }

    protected void disposeDisposable(Disposable disposable) {
        // A null or already disposed argument is ignored, so this can be called repeatedly.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
