/*
 * Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the request settings.
 * Only the members the project calls, plus the splash container the splash stand-in fills.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int rewardCount;
    public int adCount = 1;

    private ViewGroup splashContainer;

    public void setSplashActivity(Activity activity) {
    }

    public void setSplashContainer(ViewGroup container) {
        this.splashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return splashContainer;
    }

    public void setRewardVideoActivity(Activity activity) {
    }

    public void setFeedActivity(Activity activity) {
    }
}
