/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the splash ad. The load
 * answers on the main looper: an empty ad unit id gets no fill; any other puts a plain view in
 * the configured container, shows it, and dismisses it after 3 s. A click on it is reported.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Load posts to the main looper and reports no fill for an empty ad unit id. Otherwise it fills
 * the config's splash container with a clickable text view, reports it shown, then removes it and
 * reports it dismissed after SHOW_MILLIS (3000 ms).
 */
public class MMAdSplash {
    private static final long SHOW_MILLIS = 3000;

    private final Context context;
    private final String adUnitId;

    public MMAdSplash(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onError(new MMAdError(MMAdError.NO_FILL, "no fill"));
                    return;
                }
                final ViewGroup container = config.getSplashContainer();
                final TextView adView = new TextView(context);
                adView.setText("AD " + adUnitId);
                adView.setTextColor(Color.WHITE);
                adView.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
                adView.setGravity(Gravity.CENTER);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(adView);
                        listener.onAdDismissed();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();

        void onError(MMAdError error);
    }
}
