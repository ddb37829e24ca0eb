// Stand-in for the com.ox component library's BaseFragment (outside code no registry serves): a
// support Fragment with a main-thread Handler for delayed tasks, cleared when it is destroyed.
package com.ox.component.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** Runs the task on the main thread after delayMs. */
    public void runDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
