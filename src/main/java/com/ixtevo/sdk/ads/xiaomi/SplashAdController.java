package com.ixtevo.sdk.ads.xiaomi;

import plugin.core.sdk.channel.listener.ad.SplashAdListener;
import plugin.core.sdk.util.Logger;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

import java.util.List;

public class SplashAdController {
    private int adIndex;

    public void requestSplash(Activity activity, ViewGroup container, List<String> adIds, SplashAdListener listener) {
        if (adIds.isEmpty()) {
            listener.onFailed(-1, "不展示");
            return;
        }
        adIndex = 0;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.setSplashActivity(activity);
        adConfig.setSplashContainer(container);
        loadSplash(activity, adConfig, adIds, listener);
    }

    private void loadSplash(Activity activity, MMAdConfig adConfig, List<String> adIds, SplashAdListener listener) {
        MMAdSplash mmAdSplash = new MMAdSplash(activity, adIds.get(adIndex));
        mmAdSplash.onCreate();
        mmAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() { // 开屏展示
                listener.onShow();
            }

            @Override
            public void onAdClicked() { // 开屏点击
                listener.onClick();
            }

            @Override
            public void onAdDismissed() {// 开屏关闭
                listener.onClose();
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onError(MMAdError mmAdError) {// 失败时尝试下一个广告位
                Logger.debug("onError() called with: error = [" + mmAdError + "]");
                adIndex++;
                if (adIndex < adIds.size()) {
                    loadSplash(activity, adConfig, adIds, listener);
                } else {
                    listener.onFailed(-1, mmAdError.toString());
                }
            }
        });
    }
}
