/*
 * Shows a static About screen with back, ad-information and privacy rows and a version label.
 * onCreate inflates the layout and wires the clicks through initView and initViews, then
 * showVersion writes fixed text into the label found there. When the remote config is loaded,
 * opening the privacy page also copies a config value into default preferences after converting it
 * to milliseconds.
 */
package com.torvavel.horoscope.ui.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.util.LinkOpener;
import com.mirerel.facesecret.monitor.AppMonitor;
import com.mirerel.facesecret.net2.Prefs;

public class AboutActivity extends XActivity {
    TextView versionText;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it finds versionText; calling showVersion earlier would
        // hit a null field.
        initView(savedInstanceState);
        showVersion(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        // Removes the window background drawable so it is not drawn behind the layout.
        getWindow().setBackgroundDrawable(null);
        initViews(savedInstanceState);
    }

    public void initViews(Bundle savedInstanceState) {
        setTitle(R.string.about);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The about_ad row calls openAdPage(), which only opens an external page.
        findViewById(R.id.about_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdPage();
            }
        });

        findViewById(R.id.about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });


        versionText = (TextView) findViewById(R.id.about_version);
    }

    protected void showVersion(Bundle savedInstanceState) {
        // Fixed text, not read from the installed package.
        String versionName = "1.01";
        versionText.setText(String.valueOf(versionName));
    }

    void openAdPage() {
        String url = "https://m.facebook.com/ads/audience_network/";
        LinkOpener.open(this, url);
    }

    void openPrivacyPolicy() {
        String url = "http://links.example/privacy";
        LinkOpener.open(this, url);

        if (AppMonitor.ConfigLoader.isConfigLoaded()) {
            String value = AppMonitor.ConfigLoader.getValue("s_r_t");
            long j = 0;
            // A missing or non-numeric value throws inside parseInt and falls back to 0, so a time
            // of zero is stored.
            try {
                j = Integer.parseInt(value);
            } catch (Exception e) {
                j = 0;
            }
            // the configured value is in minutes
            long time = j * 60 * 1000L;
            Prefs.openDefault().putLong3(AppMonitor.totalTimeKey, time);
        }
    }
}
