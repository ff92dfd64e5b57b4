/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the feed (native) ad
 * loader. The load answers on the main looper: an empty ad unit id gets no fill, any other the
 * configured number of feed ads.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed {
    private final String adUnitId;

    public MMAdFeed(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onFeedAdLoadError(new MMAdError(MMAdError.NO_FILL, "no fill"));
                    return;
                }
                List<MMFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < config.adCount; i++) {
                    ads.add(new MMFeedAd(adUnitId));
                }
                listener.onFeedAdLoaded(ads);
            }
        });
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }
}
