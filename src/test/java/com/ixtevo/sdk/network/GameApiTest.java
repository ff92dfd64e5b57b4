/*
 * Calls GameApi against a local GameServer started in setUp and stopped in tearDown, after the SDK
 * is reset. call() turns the asynchronous ApiCallback into a string by waiting until success or
 * failure sets it. The failure tests change SdkRegistry's private appId and appKey through
 * reflection, so the server rejects the request or the answer fails to decrypt.
 */
package com.ixtevo.sdk.network;

import static com.ixtevo.sdk.SdkTestSupport.await;
import static com.ixtevo.sdk.SdkTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixtevo.sdk.SdkTestSupport;
import com.ixtevo.sdk.manager.SdkRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import sdk.base.lib.network.ApiCallback;

import java.util.HashMap;
import java.util.Map;

/** GameApi against the game server stand-in: encrypted both ways, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class GameApiTest {
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        server = SdkTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls the server and gives what came back: the decrypted answer, or "failure: " and the error. */
    private static String call(java.util.function.Consumer<ApiCallback> request) throws InterruptedException {
        // A one-slot array lets the anonymous callback hand back its result, and await polls until
        // that slot is non-null.
        String[] result = {null};
        request.accept(new ApiCallback() {
            @Override
            public void success(String url, Object data) {
                result[0] = data.toString();
            }

            @Override
            public void failure(String url, Throwable error) {
                result[0] = "failure: " + error.getMessage();
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** The key SdkRegistry read from the manifest, replaced. */
    private static void setAppKey(String key) {
        // Checked reflection errors are wrapped so this can run inside the Consumer given to
        // call(), as one test does.
        try {
            field(SdkRegistry.class, "appKey").set(SdkRegistry.getInstance(), key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void gameInfoAndLoginRoundTripEncrypted() throws Exception {
        // loadConfig fetches the game info over the encrypted endpoint, after which the registry's
        // parsed config holds the server's values for this app.
        SdkTestSupport.loadConfig(activity);
        assertEquals("online", SdkRegistry.getInstance().getConfig().getAppConfig().getStatus());
        assertEquals("mi_reward_01", SdkRegistry.getInstance().getConfig().getAdConfig().getRewarded().getAdUnits().get(0));

        // The login endpoint echoes uid and username, so a non-ASCII name coming back intact shows
        // that UTF-8 survives encryption both ways.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "u-7");
        params.put("username", "玩家");
        JSONObject user = new JSONObject(call(callback -> GameApi.getInstance().login(activity, params, callback)));
        assertEquals("u-7", user.getString("uid"));
        assertEquals("玩家", user.getString("username"));
    }

    @Test
    public void unknownAppWrongKeyAndStoppedServerReachFailure() throws Exception {
        // An appId absent from the server's data gets 403 before any decryption is tried.
        field(SdkRegistry.class, "appId").set(SdkRegistry.getInstance(), "no_such_app");
        setAppKey("k3Mc3BsA7gAc8Bo7");
        assertTrue(call(callback -> GameApi.getInstance().fetchGameInfo(activity, callback)).startsWith("failure: HTTP 403"));

        field(SdkRegistry.class, "appId").set(SdkRegistry.getInstance(), "ff_game_1001");
        // With a key that does not match the app's, the server cannot decrypt the data and answers
        // 400.
        setAppKey("0000000000000000");
        assertTrue(call(callback -> GameApi.getInstance().fetchGameInfo(activity, callback)).startsWith("failure: HTTP 400"));

        setAppKey("short");
        assertTrue(call(callback -> GameApi.getInstance().fetchGameInfo(activity, callback)).startsWith("failure: HTTP 400"));

        setAppKey("k3Mc3BsA7gAc8Bo7");
        // The key is swapped after the request is sent, so the server decrypts it and answers, but
        // the client then decrypts the answer with the other key and fails.
        assertEquals("failure: 解密失败", call(callback -> {
            GameApi.getInstance().fetchGameInfo(activity, callback);
            setAppKey("0000000000000000");
        }));

        // A stopped server still reaches failure, and its error text is left unchecked.
        server.stop();
        assertTrue(call(callback -> GameApi.getInstance().fetchGameInfo(activity, callback)).startsWith("failure: "));
    }
}
