/*
 * Client for the game server. Each public call goes through post, which uses buildParams to add
 * app, channel, time and device fields to the caller's map, encrypts the map with the app key into
 * a two-field body, and sends it with HttpClient. The response is AES-decrypted with the same key.
 * A null result becomes a failure carrying an IOException; otherwise the plaintext goes to the
 * caller's success.
 */
package com.ixtevo.sdk.network;

import sdk.base.lib.network.ApiCallback;
import sdk.base.lib.network.HttpClient;
import sdk.base.lib.util.DeviceInfo;
import plugin.core.sdk.util.Logger;
import sdk.base.lib.util.ParamUtils;
import sdk.base.lib.util.SpHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ixtevo.common.security.AesCipher;
import com.ixtevo.sdk.channel.ChannelInfo;
import com.ixtevo.sdk.manager.SdkRegistry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GameApi {

    private GameApi() {

    }

    /**
     * Holder idiom: the JVM builds the instance once, on the first getInstance call, without any
     * explicit locking.
     */
    private static final class InstanceHolder {
        static final GameApi instance = new GameApi();
    }

    public static GameApi getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 游戏服务器地址，系统属性 firefly.api.host 可替换
     */
    private static String host() {
        // When the system property is set, it replaces the default base URL; it is read again on
        // every request.
        return System.getProperty("firefly.api.host", "http://203.0.113.10:8080");
    }

    /**
     * Changes the caller's map in place, so the fixed keys overwrite any entries of the same name;
     * the map passed in must be mutable.
     */
    private Map<String, Object> buildParams(Context context, Map<String, Object> data) {
        data.put("appId", SdkRegistry.getInstance().getAppId());
        data.put("channel", ChannelInfo.getChannel());
        data.put("version", "1.0.9");
        // Unix time in whole seconds as a string; for example, 1700000000123 ms becomes
        // "1700000000".
        data.put("time", "" + System.currentTimeMillis() / 1000);
        // The real device id is sent only after the privacy flag has been stored as true; until
        // then the device field holds "1".
        String deviceId = SpHelper.getBoolean(context, "FIREFLY_SDK_IS_AGREE_PRIVACY", false) ? DeviceInfo.getDeviceId(context) : "1";

        data.put("device", deviceId);
        data.put("platform", "android");
        data.put("phoneType", Build.BRAND + " " + Build.MODEL);

        Logger.debug("getParams:" + data);
        Map<String, Object> params = new HashMap<>();
        params.put("appId", SdkRegistry.getInstance().getAppId());
        // Only appId stays readable in the body; every other field, appId included, is inside the
        // encrypted data value.
        params.put("data", ParamUtils.encryptParams(SdkRegistry.getInstance().getAppKey(), data));
        return params;
    }

    private void post(Context context, String url, Map<String, Object> data, final ApiCallback callback) {
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request(url, buildParams(context, data), new ApiCallback() {
            @Override
            public void success(String url, Object rawData) {
                // When decryption fails, the caller gets failure with an IOException, the same
                // path a network error takes.
                String data = AesCipher.decrypt(SdkRegistry.getInstance().getAppKey(), rawData.toString());
                if (data == null) {
                    callback.failure(url, new IOException("解密失败"));
                    return;
                }
                Logger.debug(data);
                callback.success(url, data);
            }

            @Override
            public void failure(String url, Throwable error) {
                callback.failure(url, error);
            }
        });
    }


    /**
     * 获取游戏信息
     */
    public void fetchGameInfo(Activity activity, final ApiCallback callback) {
        // Sends a new empty map, which buildParams fills with the common fields only.
        post(activity, host() + "/foreign/ApiGamenInfo/gameInfo", new HashMap<String, Object>(), callback);
    }

    /**
     * 登录游戏服务器
     */
    public void login(Activity activity, Map<String, Object> data, final ApiCallback callback) {
        post(activity, host() + "/foreign/ApiLogin/gamelogin", data, callback);
    }
}
