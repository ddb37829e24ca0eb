/*
 * Broadcasts a message to the app's own package and also shows it in a long toast.
 */
package com.mirerel.facesecret.monitor;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.b1.b2.b3.StringDecoder;

final class ErrorBroadcastTask implements Runnable {
    final String message;
    final Context context;

    ErrorBroadcastTask(String str, Context context) {
        this.message = str;
        this.context = context;
    }

    @Override
    public void run() {
        String content = StringDecoder.decode("") + this.message + StringDecoder.decode("");
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setPackage(this.context.getPackageName());
        // Flag 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES; the toast needs a thread with a Looper,
        // such as the main thread.
        intent.setFlags(32);
        intent.putExtra(StringDecoder.decode(""), content);
        context.sendBroadcast(intent);
        Toast.makeText(context, (StringDecoder.decode("") + content), 1).show();
    }
}
