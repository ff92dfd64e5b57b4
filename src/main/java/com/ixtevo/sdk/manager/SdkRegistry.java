/*
 * Process-wide singleton holding the current activity, the app id and key from the manifest
 * meta-data, and the server config. init reads the meta-data synchronously, then asks GameApi for
 * the game info and replaces the config only when the response parses as JSON. Every failure path
 * reports code 1004. Until a fetch succeeds, getConfig returns a config built from an empty
 * object, so its settings read as off or empty.
 */
package com.ixtevo.sdk.manager;

import sdk.base.lib.network.ApiCallback;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.sdk.network.GameApi;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.core.sdk.config.SdkConfig;

/**
 * 应用 id、密钥（manifest meta-data）、服务器下发的配置和当前 activity
 */
public class SdkRegistry {

    private Activity activity;
    private String appId;
    private String appKey;
    /**
     * A default empty config lets readers get disabled settings instead of null before init
     * finishes.
     */
    private SdkConfig config = new SdkConfig(new JSONObject());

    private SdkRegistry() {

    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static final class InstanceHolder {
        static final SdkRegistry instance = new SdkRegistry();
    }

    public static SdkRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Activity activity, final InitListener listener) {
        // Stored before any check, so getActivity returns this activity even if init then fails.
        this.activity = activity;
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString returns null for a missing key, leaving appId or appKey null.
            appId = metaData.getString("FIREFLY_APP_ID");
            appKey = metaData.getString("FIREFLY_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFailed(1004, e.getMessage());
            return;
        }
        GameApi.getInstance().fetchGameInfo(activity, new ApiCallback() {
            @Override
            public void success(String url, Object data) {
                try {
                    // The config is replaced only after parsing succeeds; on a parse error the
                    // previous config stays.
                    config = new SdkConfig(new JSONObject(data.toString()));
                } catch (JSONException e) {
                    listener.onFailed(1004, "配置解析错误");
                    return;
                }
                listener.onSuccess();
            }

            @Override
            public void failure(String url, Throwable error) {
                listener.onFailed(1004, error.getMessage());
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public SdkConfig getConfig() {
        return config;
    }
}
