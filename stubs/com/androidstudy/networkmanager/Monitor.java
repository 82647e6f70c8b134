// Stand-in for the network-monitor library com.androidstudy.networkmanager (not served by any
// registry): only the members this app calls.
package com.androidstudy.networkmanager;

public interface Monitor {

    interface ConnectivityListener {
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
