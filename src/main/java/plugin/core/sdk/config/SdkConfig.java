/*
 * Wraps the server JSON in three sections, app, login and ad, each built once in the constructor.
 * A missing section becomes an empty JSON object, so its getters return false or an empty string
 * rather than failing.
 */
package plugin.core.sdk.config;

import org.json.JSONObject;

import plugin.core.sdk.config.ad.AdSlot;

/**
 * 游戏服务器下发的 SDK 配置；缺少的部分按关闭/空处理
 */
public class SdkConfig {
    private final AppConfig appConfig;
    private final LoginConfig loginConfig;
    private final AdSlot adConfig;

    public SdkConfig(JSONObject json) {
        // optJSONObject returns null for a missing key or a value that is not an object, and each
        // wrapper then substitutes an empty object.
        appConfig = new AppConfig(json.optJSONObject("app"));
        loginConfig = new LoginConfig(json.optJSONObject("login"));
        adConfig = new AdSlot(json.optJSONObject("ad"));
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public AdSlot getAdConfig() {
        return adConfig;
    }

    public static class AppConfig {
        private final JSONObject json;

        AppConfig(JSONObject json) {
            this.json = json != null ? json : new JSONObject();
        }

        /** "examine" 或 "online" */
        public String getStatus() {
            // optString returns an empty string when the key is absent.
            return json.optString("status");
        }

        public String getChannel() {
            return json.optString("channel");
        }

        public String getPrivacyUrl() {
            return json.optString("privacyUrl");
        }
    }

    public static class LoginConfig {
        private final JSONObject json;

        LoginConfig(JSONObject json) {
            this.json = json != null ? json : new JSONObject();
        }

        public boolean isLoginEnabled() {
            // optBoolean defaults to false, so login and the channel check stay off unless the
            // server sends true; the string "true" also counts.
            return json.optBoolean("enabled");
        }

        public boolean isChannelCheckEnabled() {
            return json.optBoolean("channelCheck");
        }
    }
}
