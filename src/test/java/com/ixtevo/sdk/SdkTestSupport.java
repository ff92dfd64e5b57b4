package com.ixtevo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtevo.common.api.data.UserInfo;
import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.common.api.listener.LoginListener;
import com.ixtevo.common.helper.SDKListenerHelper;
import com.ixtevo.sdk.api.FireflySDKHelper;
import com.ixtevo.sdk.manager.SdkRegistry;

import org.json.JSONObject;

import gameserver.GameServer;
import plugin.core.sdk.config.SdkConfig;
import plugin.core.sdk.util.AdUtils;
import sdk.base.lib.util.ResUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the game server stand-in, fresh SDK singletons (Robolectric keeps static
 * state between tests), a config as SdkRegistry parses it, waiting for other threads, and a
 * trap for System.exit.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static GameServer startServer() throws Exception {
        GameServer server = GameServer.start(GameServer.DATA_FILE);
        System.setProperty("firefly.api.host", server.getAddress());
        return server;
    }

    public static void resetSdk() throws Exception {
        // Static fields take a null target. Clearing them drops the singletons the previous test
        // filled.
        field(FireflySDKHelper.class, "instance").set(null, null);
        field(SDKListenerHelper.class, "instance").set(null, null);
        ((Map<?, ?>) field(AdUtils.class, "lastAskTimes").get(null)).clear();
        ((Map<?, ?>) field(AdUtils.class, "showCounts").get(null)).clear();
        // An empty config keeps the status empty until the server's config loads, which is what
        // startGame waits for.
        setConfig("{}");
    }

    public static void setConfig(String json) throws Exception {
        field(SdkRegistry.class, "config").set(SdkRegistry.getInstance(), new SdkConfig(new JSONObject(json)));
    }

    /** The activity SdkRegistry holds, as its init keeps it. */
    public static void setActivity(Activity activity) throws Exception {
        field(SdkRegistry.class, "activity").set(SdkRegistry.getInstance(), activity);
    }

    /** Runs the main looper (and its due tasks) until the condition holds; other threads work meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, not the looper's fake clock.
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // idle runs the main-looper tasks that are due. The sleep gives background threads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** SdkRegistry.init as the SDK runs it: meta-data, then the config from the server. */
    public static void loadConfig(Activity activity) throws InterruptedException {
        boolean[] loaded = {false};
        SdkRegistry.getInstance().init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                // This runs on the main looper inside await, so the AssertionError comes out of
                // await.
                throw new AssertionError("config not loaded: " + code + " " + msg);
            }
        });
        await(() -> loaded[0]);
    }

    /** Logs in through the SDK and gives the user id, or "failed" and the code. */
    public static String login(Activity activity) throws InterruptedException {
        // A one-element array lets the listener write the result. null means no answer yet.
        String[] result = {null};
        FireflySDKHelper.getInstance().login(activity, new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                result[0] = userInfo.getUserId();
            }

            @Override
            public void onFailed(int code, String msg) {
                result[0] = "failed " + code;
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Titles of the feed ads now in the activity's content. */
    public static List<String> adTitles(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            // Children without a view_title view are skipped, so only feed ads are listed.
            TextView title = content.getChildAt(i).findViewById(ResUtils.getId("view_title"));
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    public static void idleFor(long millis) {
        // This moves the looper's fake clock forward and runs the tasks due in that span, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the action and returns the status it passed to System.exit, or null if it never did. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        // The old manager is kept so it can be put back in finally.
        SecurityManager previous = System.getSecurityManager();
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                // The code is recorded, and the throw stops System.exit so the JVM keeps running.
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ") trapped");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // A SecurityException that did not come from the trap is rethrown.
            if (status[0] == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible is needed because the fields used here are private.
        field.setAccessible(true);
        return field;
    }
}
