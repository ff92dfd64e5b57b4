package com.ixtevo.common.api.listener.ad;

/**
 * 游戏侧的广告回调，由 SDK 直接转交
 */
public interface SplashAdListener extends PluginSplashListener {
}
