// Stand-in for the com.ox component library's BaseActivity (outside code no registry serves): an
// AppCompatActivity with a main-thread Handler for delayed tasks, cleared when it is destroyed.
package com.ox.component.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after delayMs. */
    public void runDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    /** Drops a task queued with runDelayed that has not run yet. */
    public void removeDelayed(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
