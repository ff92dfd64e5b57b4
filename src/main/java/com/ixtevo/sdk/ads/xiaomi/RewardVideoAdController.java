package com.ixtevo.sdk.ads.xiaomi;

import plugin.core.sdk.channel.listener.ad.RewardAdListener;
import plugin.core.sdk.util.Logger;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.List;

public class RewardVideoAdController {

    private MMRewardVideoAd rewardVideoAd;
    private int adIndex;

    public void requestRewardVideo(Activity activity, List<String> adIds, RewardAdListener listener) {
        if (adIds.isEmpty()) {
            listener.onFailed(-1, "不展示");
            return;
        }
        adIndex = 0;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        adConfig.setRewardVideoActivity(activity);
        loadRewardVideo(activity, adConfig, adIds, listener);
    }

    private void loadRewardVideo(Activity activity, MMAdConfig adConfig, List<String> adIds, RewardAdListener listener) {
        MMAdRewardVideo mmAdRewardVideo = new MMAdRewardVideo(activity, adIds.get(adIndex));
        mmAdRewardVideo.onCreate();
        mmAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                if (mmRewardVideoAd != null) {
                    rewardVideoAd = mmRewardVideoAd;
                    showRewardVideo(activity, listener);
                } else {
                    Logger.error("广告请求成功，但无填充");
                    adIndex++;
                    if (adIndex < adIds.size()) {
                        loadRewardVideo(activity, adConfig, adIds, listener);
                    } else {
                        listener.onFailed(-1, "广告展示失败");
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Logger.error("广告加载失败" + error.toString());
                adIndex++;
                if (adIndex < adIds.size()) {
                    loadRewardVideo(activity, adConfig, adIds, listener);
                } else {
                    listener.onFailed(-1, error.toString());
                }
            }
        });
    }

    private void showRewardVideo(Activity activity, RewardAdListener listener) {
        if (rewardVideoAd == null) {
            listener.onFailed(-1, "播放失敗");
            return;
        }

        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                listener.onShow();
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                listener.onClick();
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                listener.onClose();
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                listener.onRewarded();
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                Logger.error("广告展示失败" + mmAdError.toString());
                listener.onFailed(-1, mmAdError.errorMessage);
            }
        });
        rewardVideoAd.showAd(activity);
    }
}
