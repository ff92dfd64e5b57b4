/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): a loaded reward video.
 * Once shown it plays through on the main looper: shown, completed, rewarded, closed.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdError;

/**
 * Once a listener is set, showAd posts one task to the main looper that fires shown, video
 * complete, reward and closed in that order; the activity is not used.
 */
public class MMRewardVideoAd {
    private RewardVideoAdInteractionListener listener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMRewardVideoAd.this);
                listener.onAdVideoComplete(MMRewardVideoAd.this);
                listener.onAdReward(MMRewardVideoAd.this, new MMAdReward());
                listener.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdError(MMRewardVideoAd ad, MMAdError error);
    }
}
