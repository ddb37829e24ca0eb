/*
 * Sends activity launches through the stored context instead of this activity.
 */
package com.b1.b2.b3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CustomActivity extends Activity {
    Context context;

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if( !(context instanceof Application) )
            context.startActivity(intent, options);
        else
        {
            // An application context has no task of its own, so launching from it needs a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent, options);
        }
    }
}
