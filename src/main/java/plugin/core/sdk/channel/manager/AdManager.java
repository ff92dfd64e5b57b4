/*
 * Contract a channel implements to show each ad kind, given the activity, the slot's AdItem
 * configuration and a channel listener. Native, patch, auto and float variants take the plain
 * FeedAdListener, while banner, interstitial, rewarded and splash take their own subtypes. Only
 * showSplash receives a container to render into, and only showNativeFloat receives the
 * FloatAdView that holds the icon.
 */
package plugin.core.sdk.channel.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixtevo.sdk.app.view.FloatAdView;

import plugin.core.sdk.channel.listener.ad.BannerAdListener;
import plugin.core.sdk.channel.listener.ad.FeedAdListener;
import plugin.core.sdk.channel.listener.ad.InterstitialAdListener;
import plugin.core.sdk.channel.listener.ad.RewardAdListener;
import plugin.core.sdk.channel.listener.ad.SplashAdListener;
import plugin.core.sdk.config.ad.AdSlot;

/**
 * 渠道广告
 */
public interface AdManager {
    void showBanner(Activity activity, AdSlot.AdItem adItem, BannerAdListener listener);

    void showNativeBanner(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener);

    void showInterstitial(Activity activity, AdSlot.AdItem adItem, InterstitialAdListener listener);

    void showNativeAd(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener);

    void showPatchInterstitial(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener);

    /**
     * RewardAdListener is the one subtype that adds a callback, onRewarded.
     */
    void showRewarded(Activity activity, AdSlot.AdItem adItem, RewardAdListener listener);

    void showSplash(Activity activity, ViewGroup adContainer, AdSlot.AdItem adItem, SplashAdListener listener);

    void showNativeSplash(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener);

    void showNativeFloat(Activity activity, FloatAdView floatAdView, AdSlot.AdItem adItem, FeedAdListener listener);

    void showAutoInterstitial(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener);

    void showAutoSplash(Activity activity, AdSlot.AdItem adItem, FeedAdListener listener);
}
