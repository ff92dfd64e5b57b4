/*
 * Ad requests the SDK core exposes, typed on plugin listeners so that game listeners extending
 * them can be passed directly.
 */
package plugin.core.sdk.api;

import android.app.Activity;

import com.ixtevo.common.api.listener.ad.PluginBannerListener;
import com.ixtevo.common.api.listener.ad.PluginFloatListener;
import com.ixtevo.common.api.listener.ad.PluginInterstitialListener;
import com.ixtevo.common.api.listener.ad.PluginRewardedListener;

public interface AdActions {
    void showBanner2(Activity activity, PluginBannerListener bannerAdListener);

    void showInterstitial2(Activity activity, PluginInterstitialListener interstitialAdListener);

    /**
     * Shares its name with FireflySDKBase.showStartInterstitial, which casts its listener so it
     * reaches this overload instead of itself.
     */
    void showStartInterstitial(Activity activity, PluginInterstitialListener interstitialAdListener);

    void showAccountInterstitial2(Activity activity, PluginInterstitialListener interstitialAdListener);

    void showPatchAd(Activity activity, PluginInterstitialListener interstitialAdListener);

    void showRewardedAd(Activity activity, PluginRewardedListener rewardedAdListener);

    void showFloatAd(Activity activity, PluginFloatListener nativeFloatListener);
}
