package com.torvavel.horoscope.st;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen PretendActiveManager starts when the device is unlocked: it shows nothing and closes
 * at once.
 */
public class PretendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        overridePendingTransition(0, 0);
    }
}
