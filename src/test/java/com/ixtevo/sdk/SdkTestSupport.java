package com.ixtevo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixtevo.common.helper.SDKListenerHelper;
import com.ixtevo.sdk.api.FireflySDKHelper;
import com.ixtevo.sdk.manager.SdkRegistry;

import org.json.JSONObject;

import gameserver.GameServer;
import plugin.core.sdk.config.SdkConfig;
import plugin.core.sdk.util.AdUtils;

import java.lang.reflect.Field;
import java.time.Duration;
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
        field(FireflySDKHelper.class, "instance").set(null, null);
        field(SDKListenerHelper.class, "instance").set(null, null);
        ((Map<?, ?>) field(AdUtils.class, "lastAskTimes").get(null)).clear();
        ((Map<?, ?>) field(AdUtils.class, "showCounts").get(null)).clear();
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
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the action and returns the status it passed to System.exit, or null if it never did. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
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
        field.setAccessible(true);
        return field;
    }
}
