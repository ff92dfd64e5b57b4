/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the reward video loader.
 * The load answers on the main looper: an empty ad unit id gets no fill, any other a video.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final String adUnitId;

    public MMAdRewardVideo(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.NO_FILL, "no fill"));
                } else {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
                }
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
