/*
 * Holds one process-wide ChannelLogoutListener behind a lazily created singleton; until a caller
 * sets its own, the held listener only writes a debug log line.
 */
package com.ixtevo.common.helper;

import android.util.Log;

import com.ixtevo.common.api.listener.ChannelLogoutListener;

/**
 * 各种 callback 帮助类
 */
public class SDKListenerHelper {
    public static final String TAG = "SDKListenerHelper";

    //单例
    private static volatile SDKListenerHelper instance = null;

    public static SDKListenerHelper getInstance() {
        // Double-checked locking: the volatile field plus the second null check inside the lock
        // keep two threads from each building an instance.
        if (instance == null) {
            synchronized (SDKListenerHelper.class) {
                if (instance == null) {
                    instance = new SDKListenerHelper();
                }
            }
        }
        return instance;
    }

    private ChannelLogoutListener channelLogoutListener = new ChannelLogoutListener() {
        @Override
        public void channelLogout() {
            Log.d(TAG, "channelLogout");
        }
    };

    public ChannelLogoutListener getChannelLogoutCallback() {
        return this.channelLogoutListener;
    }

    /**
     * Stores the listener as given, so passing null makes getChannelLogoutCallback return null
     * afterwards.
     */
    public void setChannelLogoutCallback(ChannelLogoutListener listener) {
        Log.d(TAG, "setChannelLogoutCallback");
        this.channelLogoutListener = listener;
    }
}
