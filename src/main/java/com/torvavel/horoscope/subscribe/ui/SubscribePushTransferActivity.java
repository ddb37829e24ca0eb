/*
 * Opens MainActivity with the boolean extra "E_S_D_S" set and finishes right away, so this
 * activity never stays on screen.
 */
package com.torvavel.horoscope.subscribe.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torvavel.horoscope.app.XActivity;
import com.torvavel.horoscope.ui.main.MainActivity;
import com.mirerel.facesecret.ContextHolder;

public class SubscribePushTransferActivity extends XActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(ContextHolder.AppContext.getContext(), MainActivity.class);
        intent.putExtra("E_S_D_S", true);
        // setFlags replaces any existing flags, so it must run before addFlags. The result is
        // CLEAR_TOP plus NEW_TASK, and NEW_TASK is needed because the application context starts
        // the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.AppContext.getContext().startActivity(intent);
        finish();
    }
}
