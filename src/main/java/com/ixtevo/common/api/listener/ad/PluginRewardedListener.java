/*
 * Rewarded ad events; onRewarded sits between click and close events.
 */
package com.ixtevo.common.api.listener.ad;

public interface PluginRewardedListener {
    void onShow();

    void onClick();

    void onRewarded();

    void onClose();

    void onFailed(int code, String msg);
}
