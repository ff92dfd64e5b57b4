/*
 * Runs the app's launch path once under Robolectric against a local game server, and prints each
 * step's outcome instead of asserting it. The steps are: config loaded, splash ad shown and
 * dismissed, native splash shown, privacy dialog accepted, GameActivity started from the resulting
 * intent, SDK init seen in the log, and the user id from login. Waits use await, which fails after
 * 10 s. The server is stopped in finally, even when a step throws.
 */
package com.ixtevo.sdk;

import static com.ixtevo.sdk.SdkTestSupport.await;
import static com.ixtevo.sdk.SdkTestSupport.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtevo.sdk.api.SplashAdActivity;
import com.ixtevo.sdk.manager.SdkRegistry;

import org.cocos2dx.javascript.GameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;
import sdk.base.lib.util.ResUtils;

/**
 * Starts the program as a device would, with Robolectric as the host and the game server
 * stand-in on 127.0.0.1, and prints what each step gave. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // startServer also sets the API host system property to this server's address, so it must
        // run before any activity is built.
        GameServer server = SdkTestSupport.startServer();
        System.out.println("game server stand-in: " + server.getAddress());
        try {
            // The emulated device's id, which a real device always has.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a7e01d34b68");
            SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
            // A non-empty app status shows the config has arrived from the server.
            await(() -> !SdkRegistry.getInstance().getConfig().getAppConfig().getStatus().isEmpty());
            System.out.println("config loaded: status=" + SdkRegistry.getInstance().getConfig().getAppConfig().getStatus()
                    + ", channel=" + SdkRegistry.getInstance().getConfig().getAppConfig().getChannel());

            ViewGroup container = splash.findViewById(ResUtils.getId("firefly_splash_container"));
            await(() -> container.getChildCount() > 0);
            System.out.println("splash ad shown: " + ((TextView) container.getChildAt(0)).getText());
            // The outcome is printed rather than asserted, so a step that does not happen shows as
            // false and the run goes on.
            idleFor(3000);
            System.out.println("splash ad dismissed: " + (container.getChildCount() == 0));
            ViewGroup content = splash.findViewById(android.R.id.content);
            // The content frame already holds the activity's own layout, so more than one child
            // means another view was added beside it.
            System.out.println("native splash shown: " + (content.getChildCount() > 1));
            idleFor(6000);

            // getLatestDialog stays null until a dialog has been shown, so this waits for the
            // privacy dialog.
            await(() -> ShadowDialog.getLatestDialog() != null);
            Dialog privacy = ShadowDialog.getLatestDialog();
            System.out.println("privacy dialog shown");
            privacy.findViewById(ResUtils.getId("firefly_tv_privacy_agree")).performClick();
            idleFor(1000);

            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("started: " + next.getComponent().getClassName());

            // GameActivity is built with the same intent the splash started, so it receives any
            // extras the splash put in it.
            GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
            // ShadowLog captures android.util.Log output, where Logger writes under this tag; a
            // line starting "init() called" marks the SDK init.
            await(() -> ShadowLog.getLogsForTag("FireflySDK").stream().anyMatch(log -> log.msg.startsWith("init() called")));
            System.out.println("SDK init done for " + SdkRegistry.getInstance().getActivity().getClass().getSimpleName());
            System.out.println("login verified by the server: userId=" + SdkTestSupport.login(game));
        } finally {
            // Stopping the server here frees it even when an await or a lookup above throws.
            server.stop();
        }
        System.out.println("done");
    }
}
