/*
 * When the device is online, this task flushes two stored queues, events and records. For each
 * queue it splits the stored string on a separator, clears the store, and uploads every non-empty
 * entry through Reporter.uploadJson. Nothing happens while offline, so stored entries wait for a
 * later run.
 */
package com.mirerel.facesecret.net2;

import android.text.TextUtils;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.ContextHolder.AppContext;

final class PendingSyncTask implements Runnable {
    PendingSyncTask() {
    }

    @Override
    public void run() {
        if (Reporter.isNetworkConnected(AppContext.getContext())) {
            String raw = Reporter.getStoredEvents();
            if (!TextUtils.isEmpty(raw)) {
                String[] evs = raw.split(StringDecoder.decode(""));
                // The store is cleared before uploading, so entries appended again while the
                // uploads run are not erased by this task.
                Reporter.clearStoredEvents();
                if (evs.length > 0) {
                    String[] events = evs;
                    int count = evs.length;

                    for (int i = 0; i < count; ++i) {
                        String e = events[i];
                        // Doubled separators yield empty pieces, which are skipped rather than
                        // uploaded.
                        if (!TextUtils.isEmpty(e)) {
                            Reporter.uploadJson(e, StringDecoder.decode(""));
                        }
                    }
                }
            }

            String re = Reporter.getStoredRecord();
            if (!TextUtils.isEmpty(re)) {
                String[] res = re.split(StringDecoder.decode(""));
                Reporter.clearStoredRecord();
                if (res.length > 0) {
                    String[] records = res;
                    int count = res.length;

                    for (int i = 0; i < count; ++i) {
                        String r = records[i];
                        if (!TextUtils.isEmpty(r)) {
                            Reporter.uploadJson(r, StringDecoder.decode(""));
                        }
                    }
                }
            }
        }
    }
}
