package com.ixtevo.sdk.base;

import plugin.core.sdk.api.AccountActions;
import plugin.core.sdk.api.ActivityResultActions;
import plugin.core.sdk.api.AdActions;
import plugin.core.sdk.api.SdkActions;
import plugin.core.sdk.api.WindowEvents;
import plugin.core.sdk.channel.listener.account.ExitCallback;
import plugin.core.sdk.channel.listener.account.LoginCallback;
import plugin.core.sdk.channel.listener.account.LogoutCallback;
import plugin.core.sdk.channel.listener.ad.BannerAdListener;
import plugin.core.sdk.channel.listener.ad.FeedAdListener;
import plugin.core.sdk.channel.listener.ad.InterstitialAdListener;
import plugin.core.sdk.channel.listener.ad.RewardAdListener;
import plugin.core.sdk.channel.listener.ad.SplashAdListener;
import plugin.core.sdk.channel.listener.init.InitCallback;
import plugin.core.sdk.channel.manager.AccountManager;
import plugin.core.sdk.channel.manager.AdManager;
import plugin.core.sdk.channel.manager.LifecycleListener;
import plugin.core.sdk.config.ad.AdSlot;
import plugin.core.sdk.util.AdUtils;
import plugin.core.sdk.util.Logger;
import sdk.base.lib.network.ApiCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixtevo.common.api.data.UserInfo;
import com.ixtevo.common.api.listener.ExitListener;
import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.common.api.listener.LoginListener;
import com.ixtevo.common.api.listener.LogoutListener;
import com.ixtevo.common.api.listener.ad.PluginBannerListener;
import com.ixtevo.common.api.listener.ad.PluginFloatListener;
import com.ixtevo.common.api.listener.ad.PluginInterstitialListener;
import com.ixtevo.common.api.listener.ad.PluginRewardedListener;
import com.ixtevo.common.api.listener.ad.PluginSplashListener;
import com.ixtevo.sdk.app.view.FloatAdView;
import com.ixtevo.sdk.manager.SdkRegistry;
import com.ixtevo.sdk.network.GameApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * accountManager and adManager are only read in this class and never assigned, so they must be set
 * before any login, logout, exit or ad call, or that call dereferences null. Listener arguments
 * are also called without null checks in every path.
 */
public abstract class BaseSdk implements SdkActions, AccountActions, AdActions, WindowEvents, ActivityResultActions {
    protected AccountManager accountManager;
    protected AdManager adManager;
    /**
     * Called by both init2 and initAd after initTime is stamped. Under "online", each onSuccess it
     * delivers through init2 schedules the automatic loops again, and the same Runnable posted
     * twice runs twice, so reporting success more than once starts duplicate loops.
     */
    protected abstract void performInit(Activity activity, InitCallback callback);
    /**
     * Every lifecycle callback below walks this list in insertion order. Nothing in this class
     * adds to it, so while it is empty those callbacks only log. Because it is a plain ArrayList
     * iterated with for-each, a listener that adds or removes entries during a callback makes the
     * loop throw ConcurrentModificationException.
     */
    protected List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * Created on the first postDelayed call and bound to the main Looper, so every posted runnable
     * runs on the main thread whatever thread posted it. Nothing here ever removes posted
     * runnables, so pending tasks stay queued until they run or the process ends.
     */
    private Handler mainHandler;

    /**
     * Created by the first float round that passes all guards and reused by every later round,
     * even when SdkRegistry later returns a different activity. onDestroy releases it.
     */
    private FloatAdView floatAdView;

    /**
     * Wall-clock milliseconds of the latest init2 or initAd call. Protect times are compared with
     * System.currentTimeMillis() minus this value. With protectTime 30000 and a call 10000 ms
     * after init, 10000 < 30000, so the ad is refused. If no init has run, the value is 0, the
     * difference is the whole epoch time, and no protect check blocks.
     */
    private long initTime = 0;

    /**
     * Set only by the first call to showFloatAd that starts the loop. showNativeFloatAd reports
     * every later round to it without a null check, so it must be assigned before the first round
     * runs.
     */
    private PluginFloatListener floatAdListener;

    /**
     * After the first post this task re-posts itself on every run with no exit condition, so the
     * float loop lasts until the process ends. It asks SdkRegistry for the activity on each run,
     * so it follows whichever activity is registered at that moment.
     */
    private final Runnable floatAdTask = new Runnable() {
        @Override
        public void run() {
            showNativeFloatAd(SdkRegistry.getInstance().getActivity());
            // The re-post comes after the show attempt, so rounds start 15000 ms apart, counted
            // from the end of each attempt rather than from an ad's close. If showNativeFloatAd
            // throws, this line is never reached and the loop stops.
            postDelayed(floatAdTask, 15 * 1000);
        }
    };

    /**
     * Runs one attempt per post. The loop continues only because showAutomaticInterstitial or its
     * close and failure callbacks post this same instance again.
     */
    private final Runnable interstitialTask = new Runnable() {
        @Override
        public void run() {
            showAutomaticInterstitial(SdkRegistry.getInstance().getActivity());
        }
    };

    /**
     * Same pattern as interstitialTask, driven by showAutomaticSplash.
     */
    private final Runnable splashTask = new Runnable() {
        @Override
        public void run() {
            showAutomaticSplash(SdkRegistry.getInstance().getActivity());
        }
    };

    /**
     * 防止浮标重复展示
     */
    private boolean floatAdShowing = false;

    /**
     * initTime is stamped before performInit starts, so protect windows count from the start of
     * init, not from its completion. A failed init forwards the error and schedules nothing. A
     * successful init schedules the enabled automatic loops only under "online". The host's
     * onSuccess is then called for every status, including unknown ones.
     */
    @Override
    public void init2(Activity activity, InitListener callback) {
        Logger.debug("init() called with: activity = [" + activity + "], callback = [" + callback + "]");
        initTime = System.currentTimeMillis();
        performInit(activity, new InitCallback() {
            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess() {
                // "examine" and any unknown status fall straight through to callback.onSuccess
                // with no automatic loops scheduled.
                switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
                    case "examine":
                        break;
                    case "online":
                        // Each loop's enabled flag is read only here. Once started,
                        // showAutomaticInterstitial and showAutomaticSplash never check it again,
                        // so disabling the slot later in config does not stop a running loop.
                        if (SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().isEnabled()) {
                            double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().getInterval();
                            // Fractional seconds are kept: an interval of 2.5 gives 2500 ms.
                            // The same conversion applies at every postDelayed call below.
                            postDelayed(interstitialTask, (long) (delaySeconds * 1000));
                        }
                        if (SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().isEnabled()) {
                            double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().getInterval();
                            postDelayed(splashTask, (long) (delaySeconds * 1000));
                        }
                        break;
                    default:
                        break;
                }
                // Called after the loops are posted, not after they run. The first automatic ad
                // therefore appears one interval after this point at the earliest.
                callback.onSuccess();
            }
        });
    }

    /**
     * The same init flow as init2 without the status switch and without the automatic loops. It
     * still resets initTime, so calling it after init2 restarts every protect window.
     */
    public void initAd(Activity activity, InitListener callback) {
        Logger.debug("initAd() called with: activity = [" + activity + "], callback = [" + callback + "]");
        initTime = System.currentTimeMillis();
        performInit(activity, new InitCallback() {
            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Decision table. "examine" always goes through the account manager. "online" goes through it
     * when login is enabled, or when channel checking is enabled and matchesChannel succeeds.
     * Every other "online" case returns a fixed guest UserInfo at once, without a network call. An
     * unknown status never calls the callback.
     */
    @Override
    public void login2(Activity activity, LoginListener callback) {
        Logger.debug("login() called with: callback = [" + callback + "]");
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "examine":
                doLogin(activity, callback);
                break;
            case "online":
                if (SdkRegistry.getInstance().getConfig().getLoginConfig().isLoginEnabled()) {
                    doLogin(activity, callback);
                } else {
                    if (SdkRegistry.getInstance().getConfig().getLoginConfig().isChannelCheckEnabled()) {
                        if (matchesChannel(activity)) {
                            doLogin(activity, callback);
                        } else {
                            // The guest user skips doLogin and verifyLogin entirely, so it never
                            // reaches GameApi and carries an empty token.
                            UserInfo userInfo = new UserInfo("guestUser", "默认账号", "");
                            callback.onSuccess(userInfo);
                        }
                    } else {
                        UserInfo userInfo = new UserInfo("guestUser", "默认账号", "");
                        callback.onSuccess(userInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void logout2(Activity activity, LogoutListener callback) {
        Logger.debug("logout() called with: callback = [" + callback + "]");
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "examine":
                doLogout(activity, callback);
                break;
            case "online":
                // Logout goes to the account manager whenever login2 logged in through it; the
                // guest user of login2 is logged out at once.
                if (SdkRegistry.getInstance().getConfig().getLoginConfig().isLoginEnabled()
                        || (SdkRegistry.getInstance().getConfig().getLoginConfig().isChannelCheckEnabled() && matchesChannel(activity))) {
                    doLogout(activity, callback);
                } else {
                    // The guest user from login2 has no account-manager session, so success is
                    // reported directly.
                    callback.onSuccess();
                }
                break;
            // As in login2, an unknown status leaves the callback uncalled.
            default:
                break;
        }
    }

    /**
     * Under "examine", only the enabled flag is checked. Under "online", the protect window is
     * checked before the enabled flag, so a disabled slot inside the window gets the same -1
     * failure as one that is too early. Failures decided here use code -1, while refusals inside
     * showPluginRewarded use 1004.
     */
    @Override
    public void showRewardedAd(Activity activity, PluginRewardedListener rewardedAdListener) {
        Logger.debug("showRewarded() called with: activity = [" + activity + "], rewardedAdListener = [" + rewardedAdListener + "]");
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "examine":
                if (SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded().getSettings().isEnabled()) {
                    showPluginRewarded(activity,rewardedAdListener);
                } else {
                    rewardedAdListener.onFailed(-1,"暂无广告");
                }
                break;
            case "online":
                // Example: protectTime 60000 and a call 20000 ms after init gives 20000 < 60000,
                // so the call fails. The same call 70000 ms after init passes on to the enabled
                // check.
                if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded().getSettings().getProtectTime()) {
                    rewardedAdListener.onFailed(-1,"暂无广告");
                    return;
                }
                if (SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded().getSettings().isEnabled()) {
                    showPluginRewarded(activity,rewardedAdListener);
                } else {
                    rewardedAdListener.onFailed(-1,"暂无广告");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Under "online", the native interstitial slot wins whenever it is enabled, and only that
     * slot's protect time and delay apply. There is no fallback to the plain interstitial if the
     * native ad later fails. Under "examine", only the plain slot is used, with no protect time
     * and no delay.
     */
    @Override
    public void showInterstitial2(Activity activity, PluginInterstitialListener interstitialAdListener) {
        Logger.debug("showInterstitial() called with: activity = [" + activity + "], interstitialAdListener = [" + interstitialAdListener + "]");
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "online":
                // Shared by both "online" branches. Only the branch that runs assigns it.
                double delaySeconds;
                if (SdkRegistry.getInstance().getConfig().getAdConfig().getNativeInterstitial().getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getNativeInterstitial().getSettings().getProtectTime()) {
                        interstitialAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getNativeInterstitial().getSettings().getDelay();
                    // A delay of 0 or less shows the ad at once. Otherwise the show is deferred,
                    // and the listener hears nothing until the delayed runnable runs.
                    if (delaySeconds > 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The slot is looked up again in SdkRegistry when the runnable
                                // fires, not when it is posted, so config changes made during the
                                // delay apply. The activity captured at call time is used even if
                                // it has finished since.
                                showPluginNativeAd(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getNativeInterstitial(), interstitialAdListener);
                            }
                        }, (long) (delaySeconds * 1000));
                    } else {
                        showPluginNativeAd(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getNativeInterstitial(), interstitialAdListener);
                    }
                } else if (SdkRegistry.getInstance().getConfig().getAdConfig().getInterstitial().getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getInterstitial().getSettings().getProtectTime()) {
                        interstitialAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getInterstitial().getSettings().getDelay();
                    if (delaySeconds > 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // As with the native branch, the plain interstitial slot is read
                                // when the delayed runnable fires.
                                showPluginInterstitial(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getInterstitial(), interstitialAdListener);
                            }
                        }, (long) (delaySeconds * 1000));
                    } else {
                        showPluginInterstitial(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getInterstitial(), interstitialAdListener);
                    }
                } else {
                    // Reached only when neither interstitial slot is enabled, so no protect check
                    // runs.
                    interstitialAdListener.onFailed(-1,"暂无广告");
                }
                break;
            case "examine":
                // "examine" ignores the native slot, the protect window and the delay.
                if (SdkRegistry.getInstance().getConfig().getAdConfig().getInterstitial().getSettings().isEnabled()) {
                    showPluginInterstitial(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getInterstitial(), interstitialAdListener);
                } else {
                    interstitialAdListener.onFailed(-1,"暂无广告");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Same shape as showInterstitial2 for the slots named "startInterstitialAd" and its native
     * counterpart. Both AdItem wrappers are built before the status switch, so the lookups run
     * even for an unknown status. The delayed runnables use these objects from call time rather
     * than looking the slot up again.
     */
    @Override
    public void showStartInterstitial(Activity activity, PluginInterstitialListener interstitialAdListener) {
        Logger.debug("showStartInterstitial() called with: activity = [" + activity + "], interstitialAdListener = [" + interstitialAdListener + "]");
        AdSlot.AdItem startAdItem = new AdSlot.AdItem(SdkRegistry.getInstance().getConfig().getAdConfig().getSlot("startInterstitialAd"));
        AdSlot.AdItem startNativeAdItem = new AdSlot.AdItem(SdkRegistry.getInstance().getConfig().getAdConfig().getSlot("nativeStartInterstitialAd"));
        double delaySeconds;
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "online":
                // The native start slot is preferred only under "online". "examine" below never
                // consults it.
                if (startNativeAdItem.getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < startNativeAdItem.getSettings().getProtectTime()) {
                        interstitialAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    delaySeconds = startNativeAdItem.getSettings().getDelay();
                    if (delaySeconds > 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPluginNativeAd(activity, startNativeAdItem, interstitialAdListener);
                            }
                        }, (long) (delaySeconds * 1000));
                    } else {
                        showPluginNativeAd(activity, startNativeAdItem, interstitialAdListener);
                    }
                } else if (startAdItem.getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < startAdItem.getSettings().getProtectTime()) {
                        interstitialAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    delaySeconds = startAdItem.getSettings().getDelay();
                    if (delaySeconds > 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPluginInterstitial(activity, startAdItem, interstitialAdListener);
                            }
                        }, (long) (delaySeconds * 1000));
                    } else {
                        showPluginInterstitial(activity, startAdItem, interstitialAdListener);
                    }
                } else {
                    interstitialAdListener.onFailed(-1,"暂无广告");
                }
                break;
            case "examine":
                if (startAdItem.getSettings().isEnabled()) {
                    showPluginInterstitial(activity, startAdItem, interstitialAdListener);
                } else {
                    interstitialAdListener.onFailed(-1,"暂无广告");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showAccountInterstitial2(Activity activity, PluginInterstitialListener interstitialAdListener) {
        Logger.debug("showAccountInterstitial() called with: activity = [" + activity + "], interstitialAdListener = [" + interstitialAdListener + "]");
        // Same flow as showStartInterstitial, applied to the account interstitial slot and its
        // native counterpart.
        AdSlot.AdItem accountAdItem = new AdSlot.AdItem(SdkRegistry.getInstance().getConfig().getAdConfig().getSlot("accountInterstitialAd"));
        AdSlot.AdItem accountNativeAdItem = new AdSlot.AdItem(SdkRegistry.getInstance().getConfig().getAdConfig().getSlot("nativeAccountInterstitialAd"));
        double delaySeconds;
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "online":
                // Under "online", the native account slot wins whenever it is enabled, with its
                // own protect time and delay.
                if (accountNativeAdItem.getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < accountNativeAdItem.getSettings().getProtectTime()) {
                        interstitialAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    delaySeconds = accountNativeAdItem.getSettings().getDelay();
                    if (delaySeconds > 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPluginNativeAd(activity, accountNativeAdItem, interstitialAdListener);
                            }
                        }, (long) (delaySeconds * 1000));
                    } else {
                        showPluginNativeAd(activity, accountNativeAdItem, interstitialAdListener);
                    }
                } else if (accountAdItem.getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < accountAdItem.getSettings().getProtectTime()) {
                        interstitialAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    delaySeconds = accountAdItem.getSettings().getDelay();
                    if (delaySeconds > 0) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPluginInterstitial(activity, accountAdItem, interstitialAdListener);
                            }
                        }, (long) (delaySeconds * 1000));
                    } else {
                        showPluginInterstitial(activity, accountAdItem, interstitialAdListener);
                    }
                } else {
                    interstitialAdListener.onFailed(-1,"暂无广告");
                }
                break;
            case "examine":
                // As with the other interstitials, "examine" shows only the plain slot, at once
                // and with no protect time.
                if (accountAdItem.getSettings().isEnabled()) {
                    showPluginInterstitial(activity, accountAdItem, interstitialAdListener);
                } else {
                    interstitialAdListener.onFailed(-1,"暂无广告");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has no status switch, so every status, "examine" included, applies the protect window and
     * the delay. This is the only show path that does not log on entry.
     */
    @Override
    public void showPatchAd(Activity activity, PluginInterstitialListener interstitialAdListener) {
        AdSlot.AdItem adItem = new AdSlot.AdItem(SdkRegistry.getInstance().getConfig().getAdConfig().getSlot("patchAdvertisingAd"));
        if (adItem.getSettings().isEnabled()) {
            if (System.currentTimeMillis() - initTime < adItem.getSettings().getProtectTime()) {
                interstitialAdListener.onFailed(-1,"暂无广告");
                return;
            }
            double delaySeconds = adItem.getSettings().getDelay();
            if (delaySeconds > 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the AdItem built at call time, so config changes made during the
                        // delay do not apply.
                        showPluginPatchInterstitial(activity, adItem, interstitialAdListener);
                    }
                }, (long) (delaySeconds * 1000));
            } else {
                showPluginPatchInterstitial(activity, adItem, interstitialAdListener);
            }
        } else {
            interstitialAdListener.onFailed(-1,"暂无广告");
        }
    }

    /**
     * Has no status switch and calls accountManager directly, so exit works in every status but
     * needs accountManager to be set.
     */
    @Override
    public void exit2(Activity activity, ExitListener callback) {
        Logger.debug("exit() called with: activity = [" + activity + "], callback = [" + callback + "]");
        accountManager.exit(activity, new ExitCallback() {
            @Override
            public void exit() {
                callback.exit();
            }
        });
    }

    /**
     * Has no status switch and no protect time. When the plain splash is enabled, it runs first,
     * and both its failure and its close lead to the native splash. A successful plain splash is
     * therefore followed by a native splash, and the host can receive onShow twice. The host's
     * onFailed and onClose then come only from the native splash.
     */
    public void showSplashAd(Activity activity,ViewGroup adContainer, PluginSplashListener splashAdPluginListener) {
        if (SdkRegistry.getInstance().getConfig().getAdConfig().getSplash().getSettings().isEnabled()) {
            showPluginSplash(activity,adContainer,new PluginSplashListener() {
                @Override
                public void onFailed(int code, String msg) {
                    // A plain-splash failure, including the repeat refusal in showPluginSplash, is
                    // not reported to the host. The native splash is tried instead, and its result
                    // is what the host sees.
                    showPluginNativeSplash(activity,splashAdPluginListener);
                }

                @Override
                public void onShow() {
                    splashAdPluginListener.onShow();
                }

                @Override
                public void onClose() {
                    // The plain splash's close is also swallowed and chains into the native
                    // splash, so the host's onClose arrives only after the native splash ends.
                    showPluginNativeSplash(activity,splashAdPluginListener);
                }

                @Override
                public void onClick() {
                    splashAdPluginListener.onClick();
                }
            });
        } else if (SdkRegistry.getInstance().getConfig().getAdConfig().getNativeSplash().getSettings().isEnabled()) {
            // Reached only when the plain splash is disabled. The native slot then decides alone.
            showPluginNativeSplash(activity,splashAdPluginListener);
        } else {
            // Both splash slots are disabled.
            splashAdPluginListener.onFailed(-1,"暂无广告");
        }
    }

    /**
     * Banners are shown at once, with no delay setting. Under "online", the native banner is
     * preferred with its own protect time, and the plain banner is used only when the native slot
     * is disabled. Under "examine", only the plain banner is shown, with no protect time.
     */
    @Override
    public void showBanner2(Activity activity, PluginBannerListener bannerAdListener) {
        Logger.debug("showBanner() called with: activity = [" + activity + "], bannerAdListener = [" + bannerAdListener + "]");
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "examine":
                if (SdkRegistry.getInstance().getConfig().getAdConfig().getBanner().getSettings().isEnabled()) {
                    showPluginBanner(activity,bannerAdListener);
                } else {
                    bannerAdListener.onFailed(-1,"暂无广告");
                }
                break;
            case "online":
                if (SdkRegistry.getInstance().getConfig().getAdConfig().getNativeBanner().getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getNativeBanner().getSettings().getProtectTime()) {
                        bannerAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    // No fallback to the plain banner happens if the native banner fails later.
                    showPluginNativeBanner(activity,bannerAdListener);
                } else if (SdkRegistry.getInstance().getConfig().getAdConfig().getBanner().getSettings().isEnabled()) {
                    if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getBanner().getSettings().getProtectTime()) {
                        bannerAdListener.onFailed(-1,"暂无广告");
                        return;
                    }
                    showPluginBanner(activity,bannerAdListener);
                } else {
                    bannerAdListener.onFailed(-1,"暂无广告");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Under "examine", the float ad is always refused. Under "online", the first accepted call
     * starts a 15000 ms loop and stores its listener. A disabled slot and an already running loop
     * produce the same refusal message.
     */
    @Override
    public void showFloatAd(Activity activity, PluginFloatListener nativeFloatListener) {
        switch (SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()) {
            case "examine":
                nativeFloatListener.onFailed(-1, "暂无广告");
                break;
            case "online":
                // floatAdShowing guards against starting a second 15 s cycle. It is set to true when
                // the cycle starts, even if its first try is refused, and never cleared in this
                // class, so every later call is refused.
                if (SdkRegistry.getInstance().getConfig().getAdConfig().getNativeFloat().getSettings().isEnabled() && !floatAdShowing) {
                    // Must come before showNativeFloatAd, which reports through floatAdListener
                    // with no null check. Listeners from later calls are never stored, so they
                    // receive only the refusal.
                    floatAdListener = nativeFloatListener;
                    floatAdShowing = true;
                    showNativeFloatAd(activity);
                    // From now on, floatAdTask calls showNativeFloatAd directly. That method does
                    // not check the enabled flag, so turning the slot off in config does not stop
                    // the loop.
                    postDelayed(floatAdTask, 15 * 1000);
                } else {
                    nativeFloatListener.onFailed(-1, "广告已展示");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only logs. No listener receives this event.
     */
    @Override
    public void attachBaseContext2(Application application, Context base) {
        Logger.debug("attachBaseContext() called with: base = [" + base + "]");
    }

    /**
     * Each lifecycle method below logs once and forwards the same arguments to every registered
     * listener in list order. An exception from one listener stops delivery to the ones after it.
     */
    @Override
    public void onResume(Activity activity) {
        Logger.info("onResume");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Logger.info("onPause");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        Logger.info("onStop");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStop(activity);
        }
    }

    /**
     * Releases the float view first, then notifies the listeners, and then kills the process. Any
     * activity reaching onDestroy therefore ends the whole process, pending Handler tasks
     * included. Listener work must finish synchronously inside onDestroy, because anything left
     * running afterwards dies with the process.
     */
    @Override
    public void onDestroy(Activity activity) {
        Logger.info("onDestroy");
        if (floatAdView != null) {
            floatAdView.release();
        }
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDestroy(activity);
        }
        // 销毁进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onConfigurationChanged2(Activity activity, Configuration newConfig) {
        Logger.debug("onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onConfigurationChanged(activity,newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged2(Activity activity, boolean hasFocus) {
        Logger.debug("onWindowFocusChanged() called with: hasFocus = [" + hasFocus + "]");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onWindowFocusChanged(activity,hasFocus);
        }
    }

    /**
     * Every listener receives every result, so each must filter on requestCode itself.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onActivityResult(activity,requestCode, resultCode, data);
        }
    }

    /**
     * Permission results reach all listeners in the same way, unfiltered.
     */
    @Override
    public void onRequestPermissionsResult2(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logger.debug("onRequestPermissionsResult() called with: requestCode = [" + requestCode + "], permissions = [" + Arrays.toString(permissions) + "], grantResults = [" + Arrays.toString(grantResults) + "]");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart(Activity activity) {
        Logger.info("onStart");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Logger.info("onRestart");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Logger.info("onNewIntent");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onNewIntent(activity,intent);
        }
    }

    @Override
    public void onDetachedFromWindow(Activity activity) {
        Logger.info("onDetachedFromWindow");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDetachedFromWindow(activity);
        }
    }

    @Override
    public void onAttachedToWindow(Activity activity) {
        Logger.info("onAttachedToWindow");
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onAttachedToWindow(activity);
        }
    }

    /**
     * The guard order is shared by the helpers below. A missing or empty unit list fails with the
     * "params empty" message. isRepeated and then isLimited fail with the "repeated" message. All
     * three use code 1004, so the host can tell them apart only by message. A call refused by
     * isRepeated never reaches isLimited.
     */
    private void showPluginBanner(Activity activity,PluginBannerListener bannerAdListener) {
        Logger.debug("pluginBannerAd() called with: activity = [" + activity + "], bannerAdListener = [" + bannerAdListener + "]");
        if (SdkRegistry.getInstance().getConfig().getAdConfig().getBanner().getAdUnits() != null && SdkRegistry.getInstance().getConfig().getAdConfig().getBanner().getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginBannerAd")) {
                bannerAdListener.onFailed(1004,"重复展示");
                return;
            }
            // The limit comes from the banner slot's own settings, checked under the key
            // "pluginBannerAd".
            if (AdUtils.isLimited("pluginBannerAd",SdkRegistry.getInstance().getConfig().getAdConfig().getBanner().getSettings().getLimit())) {
                bannerAdListener.onFailed(1004,"重复展示");
                return;
            }
            // Each ad-manager callback is passed one-to-one to the host listener. This layer adds
            // no retries or fallbacks after this point.
            adManager.showBanner(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getBanner(), new BannerAdListener() {
                @Override
                public void onShow() {

                    bannerAdListener.onShow();
                }

                @Override
                public void onFailed(int code, String msg) {

                    bannerAdListener.onFailed(code, msg);
                }

                @Override
                public void onClose() {

                    bannerAdListener.onClose();
                }

                @Override
                public void onClick() {

                    bannerAdListener.onClick();
                }
            });
        } else {
            bannerAdListener.onFailed(1004,"广告参数为空");
        }
    }

    /**
     * Same guards as showPluginBanner, under the key "pluginRewardedAd". onRewarded is passed on
     * in whatever order the ad manager calls it relative to onShow and onClose.
     */
    private void showPluginRewarded(Activity activity,PluginRewardedListener rewardedAdListener) {
        Logger.debug("pluginRewardedAd() called with: activity = [" + activity + "], rewardedAdListener = [" + rewardedAdListener + "]");
        if (SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded().getAdUnits() != null && SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded().getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginRewardedAd")) {
                rewardedAdListener.onFailed(1004,"重复展示");
                return;
            }
            if (AdUtils.isLimited("pluginRewardedAd",SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded().getSettings().getLimit())) {
                rewardedAdListener.onFailed(1004,"重复展示");
                return;
            }
            adManager.showRewarded(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded(), new RewardAdListener() {
                @Override
                public void onClick() {
                    rewardedAdListener.onClick();
                }

                @Override
                public void onClose() {
                    rewardedAdListener.onClose();
                }

                @Override
                public void onFailed(int code, String msg) {
                    rewardedAdListener.onFailed(code, msg);
                }

                @Override
                public void onRewarded() {
                    rewardedAdListener.onRewarded();
                }

                @Override
                public void onShow() {
                    rewardedAdListener.onShow();
                }
            });
        } else {
            rewardedAdListener.onFailed(1004,"广告参数为空");
        }
    }

    /**
     * Called by showFloatAd for the first round and by floatAdTask for every later one, so the
     * protect window is checked here rather than by the caller. Unlike the other helpers, every
     * refusal reports code -1. An empty or missing unit list fails the round, but the loop keeps
     * trying every 15000 ms.
     */
    private void showNativeFloatAd(Activity activity) {
        Logger.debug("pluginNativeFloatAd() called with: activity = [" + activity + "]");
        if (SdkRegistry.getInstance().getConfig().getAdConfig().getNativeFloat().getAdUnits() != null && SdkRegistry.getInstance().getConfig().getAdConfig().getNativeFloat().getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginNativeFloatAd")) {
                floatAdListener.onFailed(-1, "暂无广告");
                return;
            }
            if (AdUtils.isLimited("pluginNativeFloatAd",SdkRegistry.getInstance().getConfig().getAdConfig().getNativeFloat().getSettings().getLimit())) {
                floatAdListener.onFailed(-1, "暂无广告");
                return;
            }
            // Example: protectTime 30000 and a loop started 5000 ms after init. The round at 5000
            // fails, the round at about 20000 fails, and the round at about 35000 passes this
            // check.
            if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getNativeFloat().getSettings().getProtectTime()) {
                floatAdListener.onFailed(-1, "暂无广告");
                return;
            }
            // Created only after all guards pass, so refused rounds never build the view. setup
            // runs once, on creation.
            if (floatAdView == null) {
                floatAdView = new FloatAdView(activity);
                floatAdView.setup();
            }
            // The same view instance is handed to the ad manager on every round.
            adManager.showNativeFloat(activity, floatAdView, SdkRegistry.getInstance().getConfig().getAdConfig().getNativeFloat(), new FeedAdListener() {
                @Override
                public void onShow() {
                    floatAdListener.onShow();
                }

                @Override
                public void onFailed(int code, String msg) {
                    floatAdListener.onFailed(code, msg);
                }

                @Override
                public void onClose() {
                    floatAdListener.onClose();
                }

                @Override
                public void onClick() {
                    floatAdListener.onClick();
                }
            });
        } else {
            floatAdListener.onFailed(-1, "暂无广告");
        }
    }

    /**
     * Shared by the regular, start, account and examine interstitial paths. All of them use the
     * key "pluginInterstitialAd" for isRepeated and isLimited, so their shows count against one
     * key, while the limit value comes from whichever slot is passed in.
     */
    private void showPluginInterstitial(Activity activity,AdSlot.AdItem adItem,PluginInterstitialListener interstitialAdListener) {
        Logger.debug("pluginInterstitialAd() called with: activity = [" + activity + "], interstitialAdListener = [" + interstitialAdListener + "]");
        if (adItem.getAdUnits() != null && adItem.getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginInterstitialAd")) {
                interstitialAdListener.onFailed(1004,"重复展示");
                return;
            }
            if (AdUtils.isLimited("pluginInterstitialAd",adItem.getSettings().getLimit())) {
                interstitialAdListener.onFailed(1004,"重复展示");
                return;
            }
            adManager.showInterstitial(activity, adItem, new InterstitialAdListener() {
                @Override
                public void onShow() {

                    interstitialAdListener.onShow();
                }

                @Override
                public void onFailed(int code, String msg) {

                    interstitialAdListener.onFailed(code,msg);
                }

                @Override
                public void onClose() {

                    interstitialAdListener.onClose();
                }

                @Override
                public void onClick() {

                    interstitialAdListener.onClick();
                }
            });
        } else {
            interstitialAdListener.onFailed(1004,"广告参数为空");
        }
    }

    /**
     * Serves the native interstitial, native start and native account slots under the one key
     * "pluginNativeAd". The per-slot limit is checked against that shared key.
     */
    private void showPluginNativeAd(Activity activity,AdSlot.AdItem adItem,PluginInterstitialListener interstitialAdListener) {
        Logger.debug("pluginNativeAd() called with: activity = [" + activity + "], interstitialAdListener = [" + interstitialAdListener + "]");
        if (adItem.getAdUnits() != null && adItem.getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginNativeAd")) {
                interstitialAdListener.onFailed(1004,"重复展示");
                return;
            }
            if (AdUtils.isLimited("pluginNativeAd",adItem.getSettings().getLimit())) {
                interstitialAdListener.onFailed(1004,"重复展示");
                return;
            }
            adManager.showNativeAd(activity, adItem, new FeedAdListener() {
                @Override
                public void onShow() {

                    interstitialAdListener.onShow();
                }

                @Override
                public void onFailed(int code, String msg) {

                    interstitialAdListener.onFailed(code,msg);
                }

                @Override
                public void onClose() {

                    interstitialAdListener.onClose();
                }

                @Override
                public void onClick() {

                    interstitialAdListener.onClick();
                }
            });
        } else {
            interstitialAdListener.onFailed(1004,"广告参数为空");
        }
    }

    /**
     * Used only by showPatchAd, under its own key, so patch ads do not share repeat or limit state
     * with the interstitials.
     */
    private void showPluginPatchInterstitial(Activity activity,AdSlot.AdItem adItem,PluginInterstitialListener interstitialAdListener) {
        Logger.debug("pluginPatchInterstitial() called with: activity = [" + activity + "], interstitialAdListener = [" + interstitialAdListener + "]");
        if (adItem.getAdUnits() != null && adItem.getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginPatchInterstitial")) {
                interstitialAdListener.onFailed(1004,"重复展示");
                return;
            }
            if (AdUtils.isLimited("pluginPatchInterstitial",adItem.getSettings().getLimit())) {
                interstitialAdListener.onFailed(1004,"重复展示");
                return;
            }
            adManager.showPatchInterstitial(activity, adItem, new FeedAdListener() {
                @Override
                public void onShow() {

                    interstitialAdListener.onShow();
                }

                @Override
                public void onFailed(int code, String msg) {

                    interstitialAdListener.onFailed(code,msg);
                }

                @Override
                public void onClose() {

                    interstitialAdListener.onClose();
                }

                @Override
                public void onClick() {

                    interstitialAdListener.onClick();
                }
            });
        } else {
            interstitialAdListener.onFailed(1004,"广告参数为空");
        }
    }

    /**
     * Same guards as showPluginBanner, under the key "pluginNativeBannerAd" with the native banner
     * slot's limit.
     */
    private void showPluginNativeBanner(Activity activity,PluginBannerListener bannerAdListener) {
        Logger.debug("pluginNativeBannerAd() called with: activity = [" + activity + "], bannerAdListener = [" + bannerAdListener + "]");
        if (SdkRegistry.getInstance().getConfig().getAdConfig().getNativeBanner().getAdUnits() != null && SdkRegistry.getInstance().getConfig().getAdConfig().getNativeBanner().getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginNativeBannerAd")) {
                bannerAdListener.onFailed(1004,"重复展示");
                return;
            }
            if (AdUtils.isLimited("pluginNativeBannerAd",SdkRegistry.getInstance().getConfig().getAdConfig().getNativeBanner().getSettings().getLimit())) {
                bannerAdListener.onFailed(1004,"重复展示");
                return;
            }
            adManager.showNativeBanner(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getNativeBanner(), new FeedAdListener() {
                @Override
                public void onShow() {

                    bannerAdListener.onShow();
                }

                @Override
                public void onFailed(int code, String msg) {

                    bannerAdListener.onFailed(code,msg);
                }

                @Override
                public void onClose() {

                    bannerAdListener.onClose();
                }

                @Override
                public void onClick() {

                    bannerAdListener.onClick();
                }
            });
        } else {
            bannerAdListener.onFailed(1004,"广告参数为空");
        }
    }

    /**
     * Returns true when the configured channel string contains any name from
     * AdUtils.getChannelNames as a substring. Example: the names ["abc"] and the configured
     * channel "abc_01" match. A partial match is enough, and an empty list returns false.
     */
    private boolean matchesChannel(Activity activity) {
        List<String> currentChannels = AdUtils.getChannelNames(activity);
        String channel = SdkRegistry.getInstance().getConfig().getAppConfig().getChannel();
        for (String name : currentChannels) {
            if (channel.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only the repeat check. There is no unit-list or limit check as in the other helpers, so
     * an empty splash slot reaches the ad manager, which decides what happens. Under showSplashAd,
     * every failure reported here, the repeat refusal included, triggers the native-splash
     * fallback rather than reaching the host.
     */
    private void showPluginSplash(Activity activity,ViewGroup adContainer,PluginSplashListener splashAdPluginListener) {
        Logger.debug("pluginSplashAd() called with: activity = [" + activity + "], splashAdPluginListener = [" + splashAdPluginListener + "]");
        if (AdUtils.isRepeated("pluginSplashAd")) {
            splashAdPluginListener.onFailed(1004,"重复展示");
            return;
        }
        // Read at call time. The enabled check was already made by showSplashAd.
        AdSlot.AdItem adItem = SdkRegistry.getInstance().getConfig().getAdConfig().getSplash();
        adManager.showSplash(activity, adContainer, adItem, new SplashAdListener() {
            @Override
            public void onShow() {

                splashAdPluginListener.onShow();
            }

            @Override
            public void onFailed(int code, String msg) {

                splashAdPluginListener.onFailed(code, msg);
            }

            @Override
            public void onClose() {

                splashAdPluginListener.onClose();
            }

            @Override
            public void onClick() {

                splashAdPluginListener.onClick();
            }
        });
    }

    /**
     * Like showPluginSplash, this checks only for repeats, here under its own key. Each callback
     * is also printed to standard output besides Logger.
     */
    private void showPluginNativeSplash(Activity activity,PluginSplashListener splashAdPluginListener) {
        System.out.println("pluginNativeSplashAd====================");
        Logger.debug("pluginNativeSplashAd() called with: activity = [" + activity + "], splashAdPluginListener = [" + splashAdPluginListener + "]");
        if (AdUtils.isRepeated("pluginNativeSplashAd")) {
            splashAdPluginListener.onFailed(1004,"重复展示");
            return;
        }
        AdSlot.AdItem adItem = SdkRegistry.getInstance().getConfig().getAdConfig().getNativeSplash();
        // Its callbacks go straight to the host listener, so this is the last step of the splash
        // chain.
        adManager.showNativeSplash(activity, adItem, new FeedAdListener() {
            @Override
            public void onShow() {
                System.out.println("pluginNativeSplashAd===========onShow=========");
                splashAdPluginListener.onShow();
            }

            @Override
            public void onFailed(int code, String msg) {
                System.out.println("pluginNativeSplashAd===========onFailed=========");
                splashAdPluginListener.onFailed(code, msg);
            }

            @Override
            public void onClose() {
                System.out.println("pluginNativeSplashAd===========onClose=========");
                splashAdPluginListener.onClose();
            }

            @Override
            public void onClick() {
                System.out.println("pluginNativeSplashAd===========onClick=========");
                splashAdPluginListener.onClick();
            }
        });
    }

    /**
     * 定时展示插屏广告
     * @param activity
     */
    private void showAutomaticInterstitial(Activity activity) {
        // Every refusal (repeat, limit or protect window) posts interstitialTask again after the
        // slot interval, so the loop keeps polling. A missing or empty unit list returns without
        // re-posting, which ends the loop until init2 succeeds again. Example: interval 60 and
        // protectTime 90000. The first run at about 60 s is refused, and the run at about 120 s
        // passes.
        Logger.debug("pluginAutomaticInterstitial() called with: activity = [" + activity + "]");
        if (SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getAdUnits() != null && SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginAutomaticInterstitial")) {
                // The interval is read from config each time, so changes apply from the next
                // scheduling.
                double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().getInterval();
                postDelayed(interstitialTask, (long) (delaySeconds * 1000));
                return;
            }
            if (AdUtils.isLimited("pluginAutomaticInterstitial",SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().getLimit())) {
                double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().getInterval();
                postDelayed(interstitialTask, (long) (delaySeconds * 1000));
                return;
            }
            if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().getProtectTime()) {
                double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().getInterval();
                postDelayed(interstitialTask, (long) (delaySeconds * 1000));
                return;
            }
            // The loop continues through onClose or onFailed. If the ad manager never calls back,
            // interstitialTask is not posted again and automatic interstitials stop until the
            // next init.
            adManager.showAutoInterstitial(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial(), new FeedAdListener() {
                // onShow and onClick are ignored here. Only the end of an ad schedules the next
                // one.
                @Override
                public void onShow() {

                }

                @Override
                public void onFailed(int code, String msg) {
                    // A failure is handled like a close, so a failed show waits one full interval
                    // before the next attempt instead of retrying at once.
                    onClose();
                }

                // Since the interval starts at close, the time between ad starts is the interval
                // plus however long the ad stayed on screen.
                @Override
                public void onClose() {
                    double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoInterstitial().getSettings().getInterval();
                    postDelayed(interstitialTask, (long) (delaySeconds * 1000));
                }

                @Override
                public void onClick() {

                }
            });
        }
    }

    /**
     * 定时展示开屏广告
     * @param activity
     */
    private void showAutomaticSplash(Activity activity) {
        // Same polling loop as showAutomaticInterstitial, for the auto-splash slot with its own
        // key and interval. The two loops run independently, and nothing here keeps them from
        // firing close together.
        Logger.debug("pluginAutomaticSplash() called with: activity = [" + activity + "]");
        if (SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getAdUnits() != null && SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getAdUnits().size() >= 1) {
            if (AdUtils.isRepeated("pluginAutomaticSplash")) {
                double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().getInterval();
                postDelayed(splashTask, (long) (delaySeconds * 1000));
                return;
            }
            if (AdUtils.isLimited("pluginAutomaticSplash",SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().getLimit())) {
                double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().getInterval();
                postDelayed(splashTask, (long) (delaySeconds * 1000));
                return;
            }
            if (System.currentTimeMillis() - initTime < SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().getProtectTime()) {
                double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().getInterval();
                postDelayed(splashTask, (long) (delaySeconds * 1000));
                return;
            }
            // As with the automatic interstitial, onClose and onFailed re-post splashTask.
            adManager.showAutoSplash(activity, SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash(), new FeedAdListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onFailed(int code, String msg) {
                    // As with the interstitial loop, a failure waits one full interval like a
                    // close.
                    onClose();
                }

                @Override
                public void onClose() {
                    double delaySeconds = SdkRegistry.getInstance().getConfig().getAdConfig().getAutoSplash().getSettings().getInterval();
                    postDelayed(splashTask, (long) (delaySeconds * 1000));
                }

                @Override
                public void onClick() {

                }
            });
        }
    }

    /**
     * A channel login success always goes through verifyLogin before the host hears of it. A
     * channel failure is forwarded unchanged, with no server call.
     */
    private void doLogin(Activity activity, LoginListener callback) {
        accountManager.login(activity, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                verifyLogin(activity, userInfo, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * The account manager's logout callback offers only success here, so the host's listener is
     * completed only when the account manager reports success.
     */
    private void doLogout(Activity activity, LogoutListener callback) {

        accountManager.logout(activity, new LogoutCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Protected so that subclasses share the same main-thread Handler. The delay is relative to
     * the moment of posting, and the Handler is created lazily on first use.
     */
    protected void postDelayed(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Builds the GameApi login body from the channel user under the keys uid, username and
     * userToken. activity is not read here, but an override receives it.
     */
    protected Map<String, Object> buildLoginParams(Activity activity, UserInfo userInfo) {
        final Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUserId());
        params.put("username", userInfo.getUserName());
        params.put("userToken", userInfo.getUserToken());
        return params;
    }

    /**
     * A network failure reports 1004 with the exception's message. A success parses
     * result.toString() as a JSON object that must contain string "uid" and "username". A missing
     * key or a reply that is not JSON raises JSONException, which reports 1004.
     */
    protected void verifyLogin(Activity activity, UserInfo userInfo, LoginListener callback) {
        GameApi.getInstance().login(activity, buildLoginParams(activity, userInfo), new ApiCallback() {
            @Override
            public void failure(String url, Throwable e) {
                callback.onFailed(1004, e.getMessage());
            }

            @Override
            public void success(String url, Object result) {
                try {
                    JSONObject json = new JSONObject(result.toString());
                    // Only uid and username come from the server. The token is carried over from
                    // the channel user. Example: the reply {"uid":"7","username":"p"} with channel
                    // token t yields UserInfo("7", "p", t).
                    UserInfo verifiedUser = new UserInfo(json.getString("uid"), json.getString("username"), userInfo.getUserToken());
                    callback.onSuccess(verifiedUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailed(1004, "验签解析错误");
                }
            }
        });
    }
}
