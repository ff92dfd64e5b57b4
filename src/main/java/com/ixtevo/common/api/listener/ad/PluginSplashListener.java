/*
 * Splash ad events passed to the game: show, click, close, failure.
 */
package com.ixtevo.common.api.listener.ad;

public interface PluginSplashListener {
    void onShow();

    void onClick();

    void onClose();

    void onFailed(int code, String msg);
}
