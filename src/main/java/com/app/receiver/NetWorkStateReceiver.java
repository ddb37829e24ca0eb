/*
 * Calls a registered listener when a broadcast with the decoded action arrives and DeviceChecks
 * reports a connected network. Without a listener, or without a connection, the broadcast is
 * ignored.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.b1.b2.b3.StringDecoder;
import com.mirerel.facesecret.net2.DeviceChecks;

public class NetWorkStateReceiver extends BroadcastReceiver{

    public static interface NetworkListener{
        void onNetworkAvailable();
    }

    private NetworkListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringDecoder.decode(
                "")
                .equals(intent.getAction())) {
            // Only a connected state triggers the callback, so disconnection broadcasts are
            // silent.
            if (DeviceChecks.isNetworkConnected() && listener!=null){
                listener.onNetworkAvailable();
            }
        }
    }

    public void setListener(NetworkListener listener){
        this.listener = listener;
    }
}
