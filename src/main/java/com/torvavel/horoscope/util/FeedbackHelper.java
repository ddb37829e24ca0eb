/*
 * Builds an explicit intent for the feedback screen and starts it from the given context.
 */
package com.torvavel.horoscope.util;

import android.content.Context;
import android.content.Intent;

import com.torvavel.horoscope.ui.main.face.FeedBackActivity;

/**
 * Opens the feedback screen.
 */
public class FeedbackHelper {

    public static void startFeedback(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        // No new-task flag is added, so the context should be an Activity.
        context.startActivity(intent);
    }
}
