/*
 * Game-facing API that hands calls on to BaseSdk methods, most of which carry a 2 suffix or
 * another name. init first stores the channel logout listener, then lets SdkRegistry load the
 * manifest keys and server config, and continues to init2 only when that succeeds; failures go
 * straight to the game's listener. performInit supplies this channel's account manager and the
 * Xiaomi ad manager and reports success at once. The game's ad listener types extend the plugin
 * listener types, so they pass to BaseSdk unchanged.
 */
package com.ixtevo.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.ixtevo.common.api.listener.ChannelLogoutListener;
import com.ixtevo.common.api.listener.ExitListener;
import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.common.api.listener.LoginListener;
import com.ixtevo.common.api.listener.LogoutListener;
import com.ixtevo.common.api.listener.ad.BannerAdListener;
import com.ixtevo.common.api.listener.ad.FloatAdListener;
import com.ixtevo.common.api.listener.ad.InterstitialAdListener;
import com.ixtevo.common.api.listener.ad.PluginInterstitialListener;
import com.ixtevo.common.api.listener.ad.RewardedAdListener;
import com.ixtevo.common.helper.SDKListenerHelper;
import com.ixtevo.sdk.ads.xiaomi.XiaomiAdManager;
import com.ixtevo.sdk.channel.ChannelAccountManager;
import com.ixtevo.sdk.manager.SdkRegistry;

import plugin.core.sdk.channel.listener.init.InitCallback;

/**
 * 游戏侧 api：加载配置、创建本渠道的账号与广告管理，再交给 BaseSdk 的规则
 */
public abstract class FireflySDKBase extends BaseSdk {

    /**
     * Fills the account and ad manager fields inherited from BaseSdk and reports success at once;
     * onFailed is not used here.
     */
    @Override
    protected void performInit(Activity activity, InitCallback callback) {
        accountManager = new ChannelAccountManager();
        adManager = new XiaomiAdManager();
        callback.onSuccess();
    }

    public void init(final Activity activity, final InitListener initCallback, ChannelLogoutListener logoutCallback) {
        // init must run before any logout, because ChannelAccountManager.logout calls this stored
        // listener directly.
        SDKListenerHelper.getInstance().setChannelLogoutCallback(logoutCallback);
        // The registry reads the manifest keys and fetches the server config, and init2 runs only
        // after both steps succeed.
        SdkRegistry.getInstance().init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                init2(activity, initCallback);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Registry failures, all with code 1004, reach the game directly and init2 is
                // skipped.
                initCallback.onFailed(code, msg);
            }
        });
    }

    /**
     * The public methods from here on are thin forwarders, so behaviour lives in BaseSdk.
     */
    public void login(Activity activity, LoginListener callback) {
        login2(activity, callback);
    }

    public void logout(Activity activity, LogoutListener callback) {
        logout2(activity, callback);
    }

    public void exit(Activity activity, ExitListener exitCallback) {
        exit2(activity, exitCallback);
    }

    public void showBanner(Activity activity, BannerAdListener callback) {
        showBanner2(activity, callback);
    }

    /**
     * FloatAdListener extends PluginFloatListener, which is what showFloatAd expects.
     */
    public void showFloat(Activity activity, FloatAdListener callback) {
        showFloatAd(activity, callback);
    }

    public void showInterstitial(Activity activity, InterstitialAdListener callback) {
        showInterstitial2(activity, callback);
    }

    public void showPatchInterstitial(Activity activity, InterstitialAdListener callback) {
        showPatchAd(activity, callback);
    }

    public void showRewarded(Activity activity, RewardedAdListener callback) {
        showRewardedAd(activity, callback);
    }

    public void showStartInterstitial(Activity activity, InterstitialAdListener callback) {
        // The cast selects the AdActions overload that takes PluginInterstitialListener; without
        // it, overload resolution would pick this same method and the call would recurse forever.
        showStartInterstitial(activity, (PluginInterstitialListener) callback);
    }

    public void showAccountInterstitial(Activity activity, InterstitialAdListener callback) {
        showAccountInterstitial2(activity, callback);
    }

    /**
     * resultCode 在 requestCode 之前，与 BaseSdk 的顺序相反
     */
    public void onActivityResult(Activity activity, int resultCode, Intent data, int requestCode) {
        // Reorders into BaseSdk's requestCode, resultCode, data order; for example (activity,
        // RESULT_OK, data, 100) becomes (activity, 100, RESULT_OK, data).
        onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Configuration, focus and permission events are forwarded unchanged to their 2-suffixed
        // versions.
        onConfigurationChanged2(activity, newConfig);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        onWindowFocusChanged2(activity, hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult2(activity, requestCode, permissions, grantResults);
    }
}
