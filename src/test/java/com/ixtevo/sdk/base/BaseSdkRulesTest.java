/*
 * Exercises the SDK's per-call ad, login and logout rules by parsing a JSON config, initializing
 * through FireflySDKHelper, making calls, then checking what a Recorder received and which ad
 * titles the activity holds. Each test builds configs with config() and slot() and may call init()
 * several times to switch status or channel. Shown ads are MMFeedAd views titled "Ad " plus the
 * unit id, and their show event is posted to the main looper, so idleFor must run before shows or
 * titles are checked.
 */
package com.ixtevo.sdk.base;

import static com.ixtevo.sdk.SdkTestSupport.idleFor;
import static com.ixtevo.sdk.SdkTestSupport.setConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.common.helper.SDKListenerHelper;
import com.ixtevo.sdk.Recorder;
import com.ixtevo.sdk.SdkTestSupport;
import com.ixtevo.sdk.api.FireflySDKHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules BaseSdk applies to every call, driven through FireflySDKHelper with parsed configs. */
@RunWith(RobolectricTestRunner.class)
public class BaseSdkRulesTest {
    private Activity activity;
    private FireflySDKHelper sdk;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = FireflySDKHelper.getInstance();
    }

    /** A config with the given status, login settings and ad slots. */
    private static String config(String status, String login, String... slots) {
        // Login is pasted in as a raw JSON fragment, and the channel is always xiaomi_official, so
        // tests needing another channel call replace on the result. For example, config("online",
        // "", slot("bannerAd", "")) gives
        // {"app":{"status":"online","channel":"xiaomi_official"},"login":{},"ad":{"bannerAd":{"adUnits":["bannerAd_unit"],"settings":{"enabled":true}}}}.
        return "{\"app\":{\"status\":\"" + status + "\",\"channel\":\"xiaomi_official\"},\"login\":{" + login + "},"
                + "\"ad\":{" + String.join(",", slots) + "}}";
    }

    /** An enabled slot with one ad unit named after it, and more settings. */
    private static String slot(String name, String settings) {
        // Settings are appended right after enabled:true, so they must start with a comma, as in
        // ",\"limit\":2".
        return "\"" + name + "\":{\"adUnits\":[\"" + name + "_unit\"],\"settings\":{\"enabled\":true" + settings + "}}";
    }

    /**
     * The listener ignores both outcomes, so init is judged only by its effects on later calls.
     */
    private void init(String config) throws Exception {
        setConfig(config);
        SdkTestSupport.setActivity(activity);
        sdk.init2(activity, new InitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    private List<String> adTitles() {
        return SdkTestSupport.adTitles(activity);
    }

    /**
     * idleFor(0) runs the work already posted to the main looper, where the show event arrives.
     */
    private Recorder showInterstitial() {
        Recorder recorder = new Recorder();
        sdk.showInterstitial(activity, recorder);
        idleFor(0);
        return recorder;
    }

    @Test
    public void statusDecidesTheRulesAndAnyOtherStatusDoesNothing() throws Exception {
        String[] banners = {slot("bannerAd", ""), slot("nativeBannerAd", ""), slot("nativeFloatAd", "")};
        init(config("examine", "", banners));
        Recorder examine = new Recorder();
        sdk.showBanner(activity, examine);
        sdk.showFloat(activity, examine);
        idleFor(0);
        // In examine, only the plain banner slot shows and the float is refused; the refusal is
        // recorded first because the show waits on the looper.
        assertEquals(Arrays.asList("Ad bannerAd_unit"), adTitles());
        assertEquals(Arrays.asList("failed -1 暂无广告", "show"), examine.events);

        init(config("online", "", banners));
        sdk.showBanner(activity, new Recorder());
        idleFor(0);
        assertEquals(Arrays.asList("Ad bannerAd_unit", "Ad nativeBannerAd_unit"), adTitles());

        init(config("paused", "", banners));
        Recorder other = new Recorder();
        sdk.showBanner(activity, other);
        sdk.showFloat(activity, other);
        sdk.showRewarded(activity, other);
        idleFor(0);
        // A status other than examine or online gives no events, not even failures, and adds no
        // views, so the two online banners remain.
        assertEquals(Collections.emptyList(), other.events);
        assertEquals(2, adTitles().size());
    }

    @Test
    public void protectTimeRefusesOnlineAdsRightAfterInitButNotInExamine() throws Exception {
        // With a protectTime of 300 ms, the first show right after init is refused, and
        // Thread.sleep waits out that window in real time.
        init(config("online", "", slot("interstitialAd", ",\"protectTime\":300")));
        assertEquals(Arrays.asList("failed -1 暂无广告"), showInterstitial().events);
        Thread.sleep(300);
        assertEquals(Arrays.asList("show"), showInterstitial().events);

        init(config("examine", "", slot("interstitialAd", ",\"protectTime\":300")));
        idleFor(1000);
        assertEquals(Arrays.asList("show"), showInterstitial().events);
    }

    @Test
    public void delayKeepsFractionsOfASecond() throws Exception {
        // Delay is in seconds, so 2.5 becomes 2500 ms: nothing is shown at 2400 ms, and the ad
        // appears after 100 ms more.
        init(config("online", "", slot("interstitialAd", ",\"delay\":2.5")));
        Recorder recorder = new Recorder();
        sdk.showInterstitial(activity, recorder);
        idleFor(2400);
        assertTrue(adTitles().isEmpty());
        idleFor(100);
        assertEquals(Arrays.asList("Ad interstitialAd_unit"), adTitles());
    }

    @Test
    public void repeatWithinASecondAndLimitBothRefuse() throws Exception {
        // The second immediate call is refused as a repeat, the calls 1000 ms apart both show, and
        // the fourth is refused because the limit of 2 is used up; both refusals carry code 1004.
        init(config("online", "", slot("bannerAd", ",\"limit\":2")));
        Recorder recorder = new Recorder();
        sdk.showBanner(activity, recorder);
        sdk.showBanner(activity, recorder);
        idleFor(1000);
        sdk.showBanner(activity, recorder);
        idleFor(1000);
        sdk.showBanner(activity, recorder);
        idleFor(0);
        assertEquals(Arrays.asList("failed 1004 重复展示", "show", "show", "failed 1004 重复展示"), recorder.events);
    }

    @Test
    public void nativeSlotComesFirstAndItsFailureDoesNotFallBack() throws Exception {
        // The empty native unit id gets no fill, which is reported with code -1 and the MMAdError
        // text, and the plain interstitial slot is never tried.
        init(config("online", "", "\"nativeInterstitialAd\":{\"adUnits\":[\"\"],\"settings\":{\"enabled\":true}}",
                slot("interstitialAd", "")));
        Recorder recorder = showInterstitial();
        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0), recorder.events.get(0).startsWith("failed -1 MMAdError"));
        assertTrue(adTitles().isEmpty());
    }

    @Test
    public void automaticLoopsKeepTheirOwnKeysAndRescheduleAfterClosing() throws Exception {
        // Interval 10 is in seconds. Both loops show at 10 s, and the splash closes about 5 s
        // later, so only the interstitial remains at 15.1 s. The splash loop waits another 10 s
        // from its close, so both are back at 25.1 s.
        init(config("online", "", slot("autoInterstitialAd", ",\"interval\":10"), slot("autoSplashAd", ",\"interval\":10")));
        idleFor(10000);
        assertEquals(Arrays.asList("Ad autoInterstitialAd_unit", "Ad autoSplashAd_unit"), adTitles());
        idleFor(5000 + 100);
        assertEquals(Arrays.asList("Ad autoInterstitialAd_unit"), adTitles());
        idleFor(10000);
        assertEquals(Arrays.asList("Ad autoInterstitialAd_unit", "Ad autoSplashAd_unit"), adTitles());
    }

    @Test
    public void automaticLoopsTryAgainAfterAFailedLoad() throws Exception {
        String noFill = "{\"adUnits\":[\"\"],\"settings\":{\"enabled\":true,\"interval\":10}}";
        init(config("online", "", "\"autoInterstitialAd\":" + noFill, "\"autoSplashAd\":" + noFill));
        idleFor(10000);
        assertTrue(adTitles().isEmpty());
        // The config is replaced without a new init, and the next tries use the new units, so the
        // loops retry after a failed load and read the current config.
        setConfig(config("online", "", slot("autoInterstitialAd", ",\"interval\":10"), slot("autoSplashAd", ",\"interval\":10")));
        idleFor(10000);
        assertEquals(Arrays.asList("Ad autoInterstitialAd_unit", "Ad autoSplashAd_unit"), adTitles());
    }

    @Test
    public void floatStartsOnce() throws Exception {
        init(config("online", "", slot("nativeFloatAd", "")));
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        sdk.showFloat(activity, first);
        sdk.showFloat(activity, second);
        idleFor(0);
        assertEquals(Arrays.asList("show"), first.events);
        assertEquals(Arrays.asList("failed -1 广告已展示"), second.events);
    }

    @Test
    public void floatStartsOnceWhenItsFirstTryIsRefused() throws Exception {
        // protectTime refuses the first try, yet the float counts as started: the second call is
        // still refused, and the float later retries on its own and reports show to the first
        // listener.
        init(config("online", "", slot("nativeFloatAd", ",\"protectTime\":300")));
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        sdk.showFloat(activity, first);
        sdk.showFloat(activity, second);
        Thread.sleep(300);
        idleFor(15000);
        assertEquals(Arrays.asList("failed -1 暂无广告", "show"), first.events);
        assertEquals(Arrays.asList("failed -1 广告已展示"), second.events);
    }

    @Test
    public void splashReportsOnlyTheNativeSplashOutcomeOnce() throws Exception {
        init(config("online", "", slot("splashAd", ""), slot("nativeSplashAd", "")));
        Recorder both = new Recorder();
        // The wait covers 3000 ms plus 5000 ms plus a 100 ms margin; the listener gets two shows
        // but only one close.
        sdk.showSplashAd(activity, activity.findViewById(android.R.id.content), both);
        idleFor(3000 + 5000 + 100);
        assertEquals(Arrays.asList("show", "show", "close"), both.events);

        init(config("online", "", slot("nativeSplashAd", "")));
        Recorder nativeOnly = new Recorder();
        sdk.showSplashAd(activity, null, nativeOnly);
        idleFor(5000 + 100);
        assertEquals(Arrays.asList("show", "close"), nativeOnly.events);

        init(config("online", ""));
        Recorder none = new Recorder();
        sdk.showSplashAd(activity, null, none);
        assertEquals(Arrays.asList("failed -1 暂无广告"), none.events);
    }

    @Test
    public void loginGivesAGuestOrAServerVerifiedUser() throws Exception {
        // device42 is the id expected back from a verified login, whose server endpoint echoes the
        // posted uid.
        GameServer server = SdkTestSupport.startServer();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        SdkTestSupport.loadConfig(activity);
        try {
            // With login disabled, the result is the guest id. channelCheck on xiaomi_official
            // gives the device id, while another channel gives the guest id, and examine gives the
            // device id even without channelCheck. Once the server stops, an enabled login fails
            // with 1004.
            assertEquals("guestUser", login(config("online", "\"enabled\":false")));
            assertEquals("device42", login(config("online", "\"enabled\":false,\"channelCheck\":true")));
            assertEquals("guestUser", login(config("online", "\"enabled\":false,\"channelCheck\":true").replace("xiaomi_official", "huawei")));
            assertEquals("device42", login(config("examine", "\"enabled\":false")));
        } finally {
            server.stop();
        }
        assertEquals("failed 1004", login(config("online", "\"enabled\":true")));
    }

    @Test
    public void logoutReachesTheChannelWhenTheLoginDid() throws Exception {
        List<String> events = new ArrayList<>();
        SDKListenerHelper.getInstance().setChannelLogoutCallback(() -> events.add("channel logout"));
        init(config("online", "\"enabled\":false,\"channelCheck\":true"));
        // On xiaomi_official, the caller's callback runs before the channel logout callback; on
        // another channel, only the caller's runs.
        sdk.logout(activity, () -> events.add("logout"));
        assertEquals(Arrays.asList("logout", "channel logout"), events);

        init(config("online", "\"enabled\":false,\"channelCheck\":true").replace("xiaomi_official", "huawei"));
        sdk.logout(activity, () -> events.add("guest logout"));
        assertEquals(Arrays.asList("logout", "channel logout", "guest logout"), events);
    }

    /** Logs in with the config and gives the user id, or the failure code. */
    private String login(String config) throws Exception {
        init(config);
        return SdkTestSupport.login(activity);
    }
}
