// Stand-in for the network-monitor library com.androidstudy.networkmanager (not served by any
// registry): reports each connectivity change read from ConnectivityManager to its listeners.
package com.androidstudy.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class Tovuti {

    private static final Map<Context, Tovuti> instances = new HashMap<>();

    private final Context context;
    private BroadcastReceiver receiver;

    private Tovuti(Context context) {
        this.context = context;
    }

    public static Tovuti from(Context context) {
        Tovuti tovuti = instances.get(context);
        if (tovuti == null) {
            tovuti = new Tovuti(context);
            instances.put(context, tovuti);
        }
        return tovuti;
    }

    public Tovuti monitor(final Monitor.ConnectivityListener listener) {
        if (receiver != null) context.unregisterReceiver(receiver);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                boolean connected = network != null && network.isConnected();
                int type = network != null ? network.getType() : -1;
                boolean fast = connected && type != ConnectivityManager.TYPE_MOBILE;
                listener.onConnectivityChanged(type, connected, fast);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return this;
    }

    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        instances.remove(context);
    }
}
