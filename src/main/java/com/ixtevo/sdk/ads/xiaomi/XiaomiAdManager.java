/*
 * Implements the channel ad contract on top of the Xiaomi mediation SDK. Banner, interstitial,
 * native, patch, auto and native-splash requests all go through showFeed, which builds a fresh
 * FeedAdController and differs only by placement at the bottom or not and by a style code.
 * Rewarded and splash ads each get a new dedicated controller that is given the slot's ad unit
 * list. The floating ad loads one feed ad here, trying the slot's ad units in order until one
 * fills, then draws its icon inside the supplied FloatAdView and forwards show, click and error
 * events. Only static constants are held, so no state carries between calls.
 */
package com.ixtevo.sdk.ads.xiaomi;

import plugin.core.sdk.channel.listener.ad.BannerAdListener;
import plugin.core.sdk.channel.listener.ad.FeedAdListener;
import plugin.core.sdk.channel.listener.ad.InterstitialAdListener;
import plugin.core.sdk.channel.listener.ad.RewardAdListener;
import plugin.core.sdk.channel.listener.ad.SplashAdListener;
import plugin.core.sdk.channel.manager.AdManager;
import plugin.core.sdk.config.ad.AdSlot;
import plugin.core.sdk.util.Logger;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtevo.sdk.app.view.FloatAdView;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.Collections;
import java.util.List;

/**
 * 小米渠道广告：开屏、激励视频各用其控制器，其余都是自渲染信息流
 */
public class XiaomiAdManager implements AdManager {
    /** 横幅：底部，无上下点击区 */
    private static final int STYLE_BANNER = 2;
    /** 插屏：居中 */
    private static final int STYLE_INTERSTITIAL = 1;
    /** 开屏：居中，5 秒倒计时后关闭 */
    private static final int STYLE_SPLASH = 4;
    /**
     * Float icon side length in density-independent pixels, converted to pixels in showFloatIcon;
     * for example 64 at density 3.0 gives 192 px.
     */
    private static final int FLOAT_ICON_DP = 64;

    @Override
    public void showBanner(Activity activity, AdSlot.AdItem adItem, BannerAdListener listener) {
        // Plain and native banners share the same bottom-anchored feed layout and banner style.
        showFeed(activity, true, STYLE_BANNER, adItem, listener);
    }

    @Override
    public void showNativeBanner(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener) {
        showFeed(activity, true, STYLE_BANNER, adItem, listener);
    }

    @Override
    public void showInterstitial(Activity activity, AdSlot.AdItem adItem, InterstitialAdListener listener) {
        // Interstitial, native, patch and auto-interstitial requests all render as the same
        // centred self-rendered feed ad.
        showFeed(activity, false, STYLE_INTERSTITIAL, adItem, listener);
    }

    @Override
    public void showNativeAd(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener) {
        showFeed(activity, false, STYLE_INTERSTITIAL, adItem, listener);
    }

    @Override
    public void showPatchInterstitial(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener) {
        showFeed(activity, false, STYLE_INTERSTITIAL, adItem, listener);
    }

    @Override
    public void showAutoInterstitial(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener) {
        showFeed(activity, false, STYLE_INTERSTITIAL, adItem, listener);
    }

    @Override
    public void showNativeSplash(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener) {
        // Native and auto splash use the feed path with the splash style, not SplashAdController.
        showFeed(activity, false, STYLE_SPLASH, adItem, listener);
    }

    @Override
    public void showAutoSplash(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener) {
        showFeed(activity, false, STYLE_SPLASH, adItem, listener);
    }

    @Override
    public void showRewarded(Activity activity, AdSlot.AdItem adItem, RewardAdListener listener) {
        // A fresh controller per request gets the slot's whole ordered ad unit list together with
        // the game's listener, and nothing is cached here between rewarded calls.
        new RewardVideoAdController().requestRewardVideo(activity, adItem.getAdUnits(), listener);
    }

    @Override
    public void showSplash(Activity activity, ViewGroup adContainer, AdSlot.AdItem adItem, SplashAdListener listener) {
        // Unlike the native splash, this path hands the caller's container to a dedicated splash
        // controller.
        new SplashAdController().requestSplash(activity, adContainer, adItem.getAdUnits(), listener);
    }

    @Override
    public void showNativeFloat(Activity activity, FloatAdView floatAdView, AdSlot.AdItem adItem, FeedAdListener listener) {
        // One ad with a 240x240 image; the same config object is reused for every fallback unit
        // that loadFloat tries.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        // Starts at index 0, so the slot must list at least one ad unit; loadFloat moves to the
        // next index after each failure.
        loadFloat(activity, floatAdView, adConfig, adItem.getAdUnits(), 0, listener);
    }

    /**
     * isAtBottom is true only for the two banner kinds; adStyle is 2 for banner, 1 for
     * interstitial and 4 for splash, and a new controller is built on every call.
     */
    private void showFeed(Activity activity, boolean isAtBottom, int adStyle, AdSlot.AdItem adItem, FeedAdListener listener) {
        FeedAdController controller = new FeedAdController();
        controller.initViews(activity, isAtBottom, 0, 0);
        controller.requestAd(activity, adStyle, adItem, listener);
    }

    /**
     * 加载一条信息流广告，把它的图标放进浮标；失败时尝试下一个广告位
     */
    private void loadFloat(Activity activity, FloatAdView floatAdView, MMAdConfig adConfig, List<String> adUnits, int adIndex, FeedAdListener listener) {
        // A new MMAdFeed is created for each attempt, bound to the application context and to the
        // unit at adIndex, and onCreate runs before load.
        MMAdFeed adFeed = new MMAdFeed(activity.getApplication(), adUnits.get(adIndex));
        adFeed.onCreate();
        adFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                // A null or empty result is routed through the error handler, so the same fallback
                // to the next unit applies.
                if (adList == null || adList.isEmpty()) {
                    onFeedAdLoadError(new MMAdError(-1, "无广告填充"));
                    return;
                }
                // Only the first ad is used, matching adCount = 1.
                showFloatIcon(activity, floatAdView, adList.get(0), listener);
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Logger.error("浮标广告加载失败, " + error);
                // With three units, failures at indexes 0 and 1 retry with 1 and then 2; a failure
                // at index 2 reports only that last error, with code -1.
                if (adIndex + 1 < adUnits.size()) {
                    loadFloat(activity, floatAdView, adConfig, adUnits, adIndex + 1, listener);
                } else {
                    listener.onFailed(-1, error.toString());
                }
            }
        });
    }

    private void showFloatIcon(Activity activity, FloatAdView floatAdView, MMFeedAd feedAd, FeedAdListener listener) {
        // Converts dp to pixels and truncates the result, for example 64 dp at density 2.75 gives
        // 176 px.
        int size = (int) (FLOAT_ICON_DP * activity.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(activity);
        // The placeholder colour is looked up by name; if it is absent, getIdentifier returns 0
        // and the icon gets no background.
        icon.setBackgroundResource(activity.getResources().getIdentifier("firefly_image_placeholder", "color", activity.getPackageName()));
        // Clears any earlier icon, so repeated calls leave a single icon in the view.
        floatAdView.removeAllViews();
        floatAdView.addView(icon, new FrameLayout.LayoutParams(size, size));
        // Only the icon is registered as a click view.
        List<View> clickViews = Collections.<View>singletonList(icon);
        feedAd.registerView(activity, floatAdView, floatAdView, clickViews, Collections.<View>emptyList(),
                new FrameLayout.LayoutParams(size, size), new MMFeedAd.FeedAdInteractionListener() {
                    // Shown, clicked and error events map to onShow, onClick and onFailed(-1,
                    // ...); onClose is not called anywhere on the float path.
                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        listener.onClick();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                        listener.onFailed(-1, error.toString());
                    }

                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        listener.onShow();
                    }
                }, null);
        // Glide fills the icon asynchronously after registration; an ad without an icon keeps the
        // placeholder.
        if (feedAd.getIcon() != null) {
            Glide.with(activity).load(feedAd.getIcon().getUrl()).into(icon);
        }
    }
}
