/*
 * A BroadcastReceiver that, on every broadcast, reads the active network and calls exactly one of
 * the two listener methods. The listener may therefore hear the same state several times in a row.
 * Registering and unregistering the receiver is up to the caller.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when connectivity broadcasts report the network lost or back.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityListener listener;

    public ConnectivityReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Having no active network counts as a lost connection.
        if (info != null && info.isConnected()) {
            listener.onConnectionRestored();
        } else {
            listener.onConnectionLost();
        }
    }

    public interface ConnectivityListener {
        void onConnectionRestored();

        void onConnectionLost();
    }
}
