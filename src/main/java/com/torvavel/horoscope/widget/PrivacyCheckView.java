/*
 * A privacy consent panel that wires up child views from its inflated layout once inflation
 * finishes. Tapping the check icon toggles whether the agree button is enabled and swaps its
 * images. Tapping the underlined text opens the privacy link through LinkOpener. Tapping agree
 * tells the listener and hides the panel.
 */
package com.torvavel.horoscope.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.util.FontManager;
import com.torvavel.horoscope.util.LinkOpener;

public class PrivacyCheckView extends LinearLayout implements View.OnClickListener {

    private OnPrivacyViewClickListener privacyListener;

    /**
     * Starts true, so agree is enabled until the icon is first tapped. updateCheckState runs only
     * after a toggle, so the starting look comes from the layout.
     */
    private boolean checked = true;

    private TextView prefixText;

    private TextView privacyText;

    private ImageView appIcon;

    private TextView appNameText;

    private TextView tipText;

    private Button agreeButton;

    private ImageView checkIcon;

    public PrivacyCheckView(Context context) {
        super(context);
    }

    public PrivacyCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        checkIcon = findViewById(R.id.iv_check_privacy);
        privacyText = findViewById(R.id.tv_check_privacy);
        prefixText = findViewById(R.id.tv_privacy_pre);
        agreeButton = findViewById(R.id.btn_privacy_check);
        appIcon = findViewById(R.id.app_icon);
        appNameText = findViewById(R.id.app_name);
        tipText = findViewById(R.id.tip);

       FontManager.applyAvenirHeavy(appNameText);
       FontManager.applyAvenirMediumAll(tipText, prefixText, privacyText);
       FontManager.applyAvenirHeavy(agreeButton);
       FontManager.applyAvenirMediumAll(privacyText, prefixText, (TextView) findViewById(R.id.tv_copyright));

        // For a language code ending in "tr", the two texts swap strings and prefixText becomes
        // the underlined link; otherwise privacyText is the link.
        String language = getResources().getConfiguration().locale.getLanguage();

        if (language.endsWith("tr")) {
            prefixText.setText(R.string.privacy_message);
            privacyText.setText(R.string.privacy_message_pre);
            // setFlags replaces all paint flags with underline plus anti-aliasing.
            prefixText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            prefixText.setOnClickListener(this);
        } else {
            privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            privacyText.setOnClickListener(this);
        }

        checkIcon.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check_privacy:
                checked = !checked;
                updateCheckState();
                break;
            // Both link ids share one case, because only one of the two views gets this listener.
            case R.id.tv_check_privacy:
            case R.id.tv_privacy_pre:
                LinkOpener.openLink(getContext(), "http://bit.ly/2Zie0c5");
                break;
            case R.id.btn_privacy_check:
                // The panel hides only when a listener is set; without one, tapping agree does
                // nothing.
                if (privacyListener != null) {
                    privacyListener.onPrivacyAccepted();
                    setVisibility(GONE);
                }
                break;
        }
    }

    private void updateCheckState() {
        // Making the button unclickable while unchecked stops agree clicks from reaching onClick.
        agreeButton.setClickable(checked);
        agreeButton.setBackground(checked ?
                getResources().getDrawable(R.drawable.splash_button_bg) :
                getResources().getDrawable(R.drawable.shape_privacy_button_disable));
        checkIcon.setImageResource(checked ? R.drawable.jurisdiction_icon_choose : R.drawable.jurisdiction_icon_choose_bg);
    }

    public void setOnPrivacyViewClickListener(OnPrivacyViewClickListener listener) {
        this.privacyListener = listener;
    }

    public interface OnPrivacyViewClickListener {
        public void onPrivacyAccepted();
    }
}
