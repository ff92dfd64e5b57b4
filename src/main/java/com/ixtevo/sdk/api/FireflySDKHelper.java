/*
 * Public entry point of the SDK, reached through a lazily created singleton. Each override wraps
 * its Activity and listener arguments in ParamUtils.checkNotNull with a message naming the
 * argument, then passes the returned values to the FireflySDKBase method of the same name, which
 * does the actual work. The class keeps no state beyond the singleton itself. initAd and
 * showSplashAd, which the splash screen calls, are inherited from the base class without this
 * wrapping.
 */
package com.ixtevo.sdk.api;

import sdk.base.lib.util.ParamUtils;

import android.app.Activity;

import com.ixtevo.common.api.listener.ChannelLogoutListener;
import com.ixtevo.common.api.listener.ExitListener;
import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.common.api.listener.LoginListener;
import com.ixtevo.common.api.listener.LogoutListener;
import com.ixtevo.common.api.listener.ad.BannerAdListener;
import com.ixtevo.common.api.listener.ad.FloatAdListener;
import com.ixtevo.common.api.listener.ad.InterstitialAdListener;
import com.ixtevo.common.api.listener.ad.RewardedAdListener;
import com.ixtevo.sdk.base.FireflySDKBase;

/**
 * SDK， api 入口
 */
public class FireflySDKHelper extends FireflySDKBase {

    /**
     * Volatile so that a thread seeing a non-null value also sees a fully built instance under
     * double-checked locking.
     */
    private static volatile FireflySDKHelper instance = null;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private FireflySDKHelper() {

    }

    public static FireflySDKHelper getInstance() {
        if (instance == null) {
            synchronized (FireflySDKHelper.class) {
                if (instance == null) {
                    instance = new FireflySDKHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void exit(Activity activity, ExitListener exitCallback) {
        // Java evaluates arguments left to right, so the activity is checked before the callback
        // here and in every method below.
        super.exit(ParamUtils.checkNotNull(activity, "activity is null"), ParamUtils.checkNotNull(exitCallback, "callback is null"));
    }

    @Override
    public void init(Activity activity, InitListener initCallback, ChannelLogoutListener logoutCallback) {
        // init takes a third listener for channel-side logout, checked after the activity and the
        // init callback.
        super.init(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(initCallback, "callback is null"),
                ParamUtils.checkNotNull(logoutCallback, "logoutCallback is null")
        );
    }

    @Override
    public void login(Activity activity, LoginListener callback) {
        super.login(ParamUtils.checkNotNull(activity, "activity is null"), ParamUtils.checkNotNull(callback, "callback is null"));
    }

    @Override
    public void logout(Activity activity, LogoutListener callback) {
        super.logout(ParamUtils.checkNotNull(activity, "activity is null"), ParamUtils.checkNotNull(callback, "callback is null"));
    }

    @Override
    public void showAccountInterstitial(Activity activity, InterstitialAdListener callback) {
        // The ad methods below all follow this pattern; only the message changes, and it names the
        // listener type, so the four interstitial variants share the same message.
        super.showAccountInterstitial(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(callback, "interstitialAdListener is null")
        );
    }

    @Override
    public void showBanner(Activity activity, BannerAdListener callback) {
        super.showBanner(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(callback, "bannerAdListener is null")
        );
    }

    @Override
    public void showFloat(Activity activity, FloatAdListener callback) {
        super.showFloat(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(callback, "floatAdListener is null")
        );
    }

    @Override
    public void showInterstitial(Activity activity, InterstitialAdListener callback) {
        super.showInterstitial(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(callback, "interstitialAdListener is null")
        );
    }

    @Override
    public void showPatchInterstitial(Activity activity, InterstitialAdListener callback) {
        super.showPatchInterstitial(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(callback, "interstitialAdListener is null")
        );
    }

    @Override
    public void showRewarded(Activity activity, RewardedAdListener callback) {
        super.showRewarded(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(callback, "rewardedAdListener is null")
        );
    }

    @Override
    public void showStartInterstitial(Activity activity, InterstitialAdListener callback) {
        super.showStartInterstitial(
                ParamUtils.checkNotNull(activity, "activity is null"),
                ParamUtils.checkNotNull(callback, "interstitialAdListener is null")
        );
    }
}
