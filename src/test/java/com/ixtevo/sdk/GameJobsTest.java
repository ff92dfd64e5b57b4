/*
 * Drives the SDK end to end under Robolectric. Each test builds GameActivity or SplashAdActivity
 * against a local game server and checks one visible outcome: a started activity, a toast, an exit
 * status trapped by exitStatusOf, the titles and gravity of ad views in the content frame, or the
 * events a Recorder heard. setUp first clears the SDK singletons and throttling maps, then starts
 * the server and fixes ANDROID_ID; tearDown stops the server. Timed behaviour is tested by moving
 * the main looper's clock with idleFor. Anything that runs on other threads is waited for with
 * await.
 */
package com.ixtevo.sdk;

import static com.ixtevo.sdk.SdkTestSupport.adTitles;
import static com.ixtevo.sdk.SdkTestSupport.await;
import static com.ixtevo.sdk.SdkTestSupport.exitStatusOf;
import static com.ixtevo.sdk.SdkTestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtevo.common.api.listener.LogoutListener;
import com.ixtevo.sdk.ads.xiaomi.RewardVideoAdController;
import com.ixtevo.sdk.api.FireflySDKHelper;
import com.ixtevo.sdk.api.SplashAdActivity;
import com.ixtevo.sdk.app.view.FloatAdView;
import com.ixtevo.sdk.base.BaseSdk;
import com.ixtevo.sdk.manager.SdkRegistry;

import org.cocos2dx.javascript.GameActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import plugin.core.sdk.channel.manager.LifecycleListener;
import sdk.base.lib.util.ResUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One test for each job, through GameActivity and SplashAdActivity with the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * loginIsVerifiedByTheServer expects this exact id back as the user id after login.
     */
    private static final String DEVICE_ID = "a1b2c3d4e5f60718";
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        server = SdkTestSupport.startServer();
        // Written before any activity is built, so DeviceInfo in the SDK reads this value rather
        // than an empty one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    @After
    public void tearDown() {
        // Stops the server each test started, so the next setUp can start a new one.
        server.stop();
    }

    private static ActivityController<GameActivity> startGame() throws InterruptedException {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Returns once the loaded config has a non-empty app status, so each test starts with its
        // config in place; await throws AssertionError after 10 s.
        await(() -> !SdkRegistry.getInstance().getConfig().getAppConfig().getStatus().isEmpty());
        return controller;
    }

    private static int gravityOfAd(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Throws ClassCastException if that child's layout params are not
        // FrameLayout.LayoutParams.
        return ((FrameLayout.LayoutParams) content.getChildAt(index).getLayoutParams()).gravity;
    }

    @Test
    public void launchShowsSplashAskesPrivacyAndStartsTheGame() throws Exception {
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        ViewGroup container = splash.findViewById(ResUtils.getId("firefly_splash_container"));
        // The splash container gets a child once the splash ad has been added.
        await(() -> container.getChildCount() > 0);
        // Moves the looper clock 8600 ms in one step, long enough in this test for the privacy
        // dialog to be showing.
        idleFor(3000 + 5000 + 600);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(ResUtils.getId("firefly_tv_privacy_agree")).performClick();
        // Agreeing must start GameActivity; getNextStartedActivity takes that intent from the
        // shadow's queue of started intents.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void initFailureEndsTheProcessAfterAHint() {
        // The server is stopped before the activity is built, so the SDK's init cannot reach it.
        server.stop();
        Integer status = exitStatusOf(() -> {
            try {
                Robolectric.buildActivity(GameActivity.class).setup();
                // The condition is never true, so await keeps running the looper until the trapped
                // System.exit ends the action with a SecurityException; with no exit, await would
                // throw AssertionError after 10 s instead.
                await(() -> false);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The status passed to System.exit must be 0, and the last toast shown must be the network
        // hint.
        assertEquals(Integer.valueOf(0), status);
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginIsVerifiedByTheServer() throws Exception {
        // A failed login would return "failed " plus the code, which cannot equal DEVICE_ID.
        assertEquals(DEVICE_ID, SdkTestSupport.login(startGame().get()));
    }

    @Test
    public void logoutReachesTheChannelLogoutWhichEndsTheProcess() throws Exception {
        GameActivity game = startGame().get();
        List<String> events = new ArrayList<>();
        LogoutListener listener = () -> events.add("logout");
        // The exit is trapped inside this call, and events already holds "logout", so the listener
        // runs before the process exits.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> FireflySDKHelper.getInstance().logout(game, listener)));
        assertEquals(Arrays.asList("logout"), events);
    }

    @Test
    public void backKeyAndQuitGameExit() throws Exception {
        GameActivity game = startGame().get();
        // Both paths must reach System.exit(0); the toast is read only after both calls have run.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertEquals(Integer.valueOf(0), exitStatusOf(game::onQuitGame));
        assertEquals("exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerShowsTheNativeBannerAtTheBottom() throws Exception {
        GameActivity game = startGame().get();
        game.showBanner();
        await(() -> !adTitles(game).isEmpty());
        // Exactly one feed ad must be in the content frame, titled with the native banner unit.
        assertEquals(Arrays.asList("Ad mi_native_banner_01"), adTitles(game));
        // Index 0 is the first child of the content frame, which holds the ad here.
        assertEquals(Gravity.BOTTOM, gravityOfAd(game, 0));
    }

    @Test
    public void interstitialShowsCentredAndReportsAClick() throws Exception {
        GameActivity game = startGame().get();
        game.showInterstitial();
        await(() -> !adTitles(game).isEmpty());
        assertEquals(Arrays.asList("Ad mi_native_interstitial_01"), adTitles(game));
        assertEquals(Gravity.CENTER, gravityOfAd(game, 0));
        // One performClick on view_ad_cta must yield exactly this toast text, including onClick
        // four times and the trailing space.
        game.findViewById(ResUtils.getId("view_ad_cta")).performClick();
        assertEquals("showInterstitial onClickonClickonClickonClick ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardedReachesOnRewarded() throws Exception {
        GameActivity game = startGame().get();
        Recorder recorder = new Recorder();
        FireflySDKHelper.getInstance().showRewarded(game, recorder);
        // Waits for close because it is the last event, then checks the whole order.
        await(() -> recorder.events.contains("close"));
        assertEquals(Arrays.asList("show", "rewarded", "close"), recorder.events);

        Recorder noUnits = new Recorder();
        // No await follows, so the controller must report the failure during this call when it is
        // given no ad units.
        new RewardVideoAdController().requestRewardVideo(game, Collections.emptyList(), noUnits);
        assertEquals(Arrays.asList("failed -1 不展示"), noUnits.events);
    }

    @Test
    public void floatShowsAnIconAndRepeatsEvery15Seconds() throws Exception {
        GameActivity game = startGame().get();
        Recorder recorder = new Recorder();
        FireflySDKHelper.getInstance().showFloat(game, recorder);
        // The float's first show is delivered asynchronously, so the test waits for it before
        // counting.
        await(() -> recorder.events.contains("show"));
        FloatAdView floatView = findFloat(game);
        assertEquals(1, floatView.getChildCount());
        // 15 s of looper time must bring exactly one more show, giving two in total.
        idleFor(15000);
        assertEquals(Arrays.asList("show", "show"), recorder.events);
    }

    @Test
    public void startInterstitialShowsTheNativeStartAd() throws Exception {
        GameActivity game = startGame().get();
        game.showStart();
        await(() -> !adTitles(game).isEmpty());
        assertEquals(Arrays.asList("Ad mi_native_start_01"), adTitles(game));
    }

    @Test
    public void patchShowsThePatchAd() throws Exception {
        GameActivity game = startGame().get();
        game.showPatch();
        await(() -> !adTitles(game).isEmpty());
        assertEquals(Arrays.asList("Ad mi_patch_01"), adTitles(game));
    }

    @Test
    public void accountInterstitialShowsTheNativeAccountAd() throws Exception {
        GameActivity game = startGame().get();
        game.showAccount();
        await(() -> !adTitles(game).isEmpty());
        assertEquals(Arrays.asList("Ad mi_native_account_01"), adTitles(game));
    }

    @Test
    public void automaticInterstitialAndSplashLoopsShowAgainAfterClosing() throws Exception {
        GameActivity game = startGame().get();
        // Timeline on the looper clock: the auto interstitial is shown at 30 s and closed, the
        // auto splash is alone at 45 s and gone at 50 s, the interstitial is back at 60 s, and at
        // 96 s both are present.
        idleFor(30000);
        assertEquals(Arrays.asList("Ad mi_auto_interstitial_01"), adTitles(game));
        View close = game.findViewById(ResUtils.getId("view_ad_close"));
        // A down touch is sent before performClick, so the close view sees a touch and then a
        // click, as a real tap would produce.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        close.performClick();
        idleFor(15000);
        assertEquals(Arrays.asList("Ad mi_auto_splash_01"), adTitles(game));
        idleFor(5000);
        assertTrue(adTitles(game).isEmpty());
        idleFor(10000);
        assertEquals(Arrays.asList("Ad mi_auto_interstitial_01"), adTitles(game));
        idleFor(36000);
        // The interstitial is not closed this time, so both titles are present, listed in child
        // order.
        assertEquals(Arrays.asList("Ad mi_auto_interstitial_01", "Ad mi_auto_splash_01"), adTitles(game));
    }

    @Test
    public void lifecycleIsForwardedAndDestroyReleasesTheFloatView() throws Exception {
        ActivityController<GameActivity> controller = startGame();
        GameActivity game = controller.get();
        List<String> calls = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<LifecycleListener> listeners = (List<LifecycleListener>) SdkTestSupport.field(BaseSdk.class, "lifecycleListeners").get(FireflySDKHelper.getInstance());
        // The proxy records each method name with its arguments after the first one, leaving out
        // the activity passed first; onActivityResult(7, RESULT_OK, null) is recorded as [7, -1,
        // null].
        listeners.add((LifecycleListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{LifecycleListener.class},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.asList(args).subList(1, args.length))));
        FireflySDKHelper.getInstance().showFloat(game, new Recorder());
        await(() -> findFloat(game) != null);
        FloatAdView floatView = findFloat(game);

        shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, null);
        // Must forward pause, stop and destroy in that order, then onDetachedFromWindow, detach
        // the float view and kill the process.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onActivityResult[7, -1, null]", "onPause[]", "onStop[]", "onDestroy[]", "onDetachedFromWindow[]"), calls);
        assertNull(floatView.getParent());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Returns the first FloatAdView directly under the content frame, or null when none has been
     * added yet, which the lifecycle test polls for.
     */
    private static FloatAdView findFloat(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatAdView) {
                return (FloatAdView) content.getChildAt(i);
            }
        }
        return null;
    }
}
