/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): one feed ad, a small
 * image with an icon. Its texts and image addresses are made from the ad unit id; the image
 * host is not reachable here, so images do not arrive. Registered views report clicks, and the
 * ad reports being shown on the main looper.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    /** A small image with an icon. */
    private static final int PATTERN_SMALL_IMAGE = 2;
    private static final String CREATIVE_HOST = "https://creative.ad.invalid/";

    private final String adUnitId;

    MMFeedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void registerView(Context context, ViewGroup container, ViewGroup adView, List<View> clickViews,
                             List<View> ctaViews, FrameLayout.LayoutParams layoutParams,
                             final FeedAdInteractionListener listener, View dislikeView) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(ctaViews);
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(MMFeedAd.this);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMFeedAd.this);
            }
        });
    }

    public String getTitle() {
        return "Ad " + adUnitId;
    }

    public String getDescription() {
        return "Sponsored content for " + adUnitId;
    }

    public String getCTAText() {
        return "Open";
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public int getPatternType() {
        return PATTERN_SMALL_IMAGE;
    }

    public MMAdImage getIcon() {
        return new MMAdImage(CREATIVE_HOST + adUnitId + "/icon.png");
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage(CREATIVE_HOST + adUnitId + "/image.png"));
    }

    public View getVideoView(Context context) {
        return new View(context);
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);

        void onAdShown(MMFeedAd ad);
    }
}
