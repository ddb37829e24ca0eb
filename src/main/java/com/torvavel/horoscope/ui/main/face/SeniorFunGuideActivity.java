/*
 * Full-screen guide screen with tip texts and two actions. onCreate reads the source type from the
 * launching intent, binds the texts and buttons, then removes the decor padding and sets the
 * bottom-in/out window animation. Either button posts a CloseGuideEvent, logs a picguide event
 * tagged with the source type and finishes. Back finishes and opens the main home screen instead.
 */
package com.torvavel.horoscope.ui.main.face;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.event.CloseGuideEvent;
import com.ox.component.ui.widget.ripple.RippleTextView;

import org.greenrobot.eventbus.EventBus;

public class SeniorFunGuideActivity extends XActivity implements View.OnClickListener {
    /**
     * Read from the EXTRA_TYPE_KEY extra; it stays null when the intent lacks that extra and is
     * passed unchanged as the last tracker argument.
     */
    private String sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_senior_fun_guide_layout);
        if (getIntent() != null) {
            sourceType = getIntent().getStringExtra("EXTRA_TYPE_KEY");
        }

        bindViews();
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Zero decor padding lets the layout reach the window edges. The animation style
                // takes effect only once the changed attributes are set back on the window.
                decorView.setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = R.style.bottomInOutAnim;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity and then the main home screen is started, whereas the
        // in-screen back button only finishes.
        super.onBackPressed();
        MainActivity.startHome(this);
    }

    private void bindViews() {
        TextView tipsTextView = (TextView) findViewById(R.id.senior_dialog_tips);
        TextView tips2TextView = (TextView) findViewById(R.id.senior_dialog_security_tips);
        RippleTextView pictureRippleTextview = (RippleTextView) findViewById(R.id.tack_a_picture_senior_fun_dialog);

        // All three texts get the same heavy typeface from FontManager.
        tipsTextView.setTypeface(FontManager.avenirHeavyStyle);
        tips2TextView.setTypeface(FontManager.avenirHeavyStyle);
        pictureRippleTextview.setTypeface(FontManager.avenirHeavyStyle);
        findViewById(R.id.back_senior_fun_dialog).setOnClickListener(this);
        findViewById(R.id.tack_a_picture_senior_fun_dialog).setOnClickListener(this);
    }

    public void closeGuide() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both branches post CloseGuideEvent and track with the same source type. Only the action
        // name, close or next, differs, along with the order of tracking and posting.
        if (viewId == R.id.back_senior_fun_dialog) {
            EventTracker.track("mainpage", "picguide", "close", sourceType);
            EventBus.getDefault().post(new CloseGuideEvent());
            closeGuide();
        } else if (viewId == R.id.tack_a_picture_senior_fun_dialog) {
            EventBus.getDefault().post(new CloseGuideEvent());
            EventTracker.track("mainpage", "picguide", "next", sourceType);
            closeGuide();
        }
        // Every click ends with finish(), whichever view it came from.
        closeGuide();
    }
}
