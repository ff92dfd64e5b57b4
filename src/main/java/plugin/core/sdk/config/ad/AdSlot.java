/*
 * Reads the ad section of the server config by slot name. Each getter builds a new AdItem from the
 * named object, and a missing slot yields an item with no ad units, disabled settings and zero
 * thresholds. An AdItem copies the adUnits array into a list in server order, and the ad managers
 * try that list in sequence. Settings and touch policy stay as JSON wrappers that are read on
 * every call. Platform exposes only the splash settings of the first or second platform entry.
 */
package plugin.core.sdk.config.ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 各广告位配置，按广告位名取；缺少的广告位为关闭且无广告单元
 */
public class AdSlot {
    private final JSONObject json;

    public AdSlot(JSONObject json) {
        // Null becomes an empty object, so getSlot and the platform getters work even when the ad
        // section is missing.
        this.json = json != null ? json : new JSONObject();
    }

    /** 广告位原始配置，没有时为 null */
    public JSONObject getSlot(String name) {
        // Returns null both when the name is absent and when its value is not a JSON object.
        return json.optJSONObject(name);
    }

    public AdItem getBanner() {
        // Each call parses the slot again, so changes to a returned AdItem's list do not carry
        // over to later calls.
        return new AdItem(getSlot("bannerAd"));
    }

    public AdItem getNativeBanner() {
        return new AdItem(getSlot("nativeBannerAd"));
    }

    public AdItem getInterstitial() {
        return new AdItem(getSlot("interstitialAd"));
    }

    public AdItem getNativeInterstitial() {
        return new AdItem(getSlot("nativeInterstitialAd"));
    }

    public AdItem getRewarded() {
        return new AdItem(getSlot("rewardedAd"));
    }

    public AdItem getSplash() {
        return new AdItem(getSlot("splashAd"));
    }

    public AdItem getNativeSplash() {
        return new AdItem(getSlot("nativeSplashAd"));
    }

    public AdItem getNativeFloat() {
        return new AdItem(getSlot("nativeFloatAd"));
    }

    public AdItem getAutoInterstitial() {
        return new AdItem(getSlot("autoInterstitialAd"));
    }

    public AdItem getAutoSplash() {
        return new AdItem(getSlot("autoSplashAd"));
    }

    public Platform getFirstPlatform() {
        return new Platform(json.optJSONObject("firstPlatform"));
    }

    public Platform getSecondPlatform() {
        return new Platform(json.optJSONObject("secondPlatform"));
    }

    /** 广告平台 */
    public static class Platform {
        private final AdItem.Settings splashConfig;

        Platform(JSONObject json) {
            // A missing platform or a missing splash entry gives Settings backed by an empty
            // object.
            splashConfig = new AdItem.Settings(json != null ? json.optJSONObject("splash") : null);
        }

        public AdItem.Settings getSplashConfig() {
            return splashConfig;
        }
    }

    /** 一个广告位 */
    public static class AdItem {
        private final List<String> adUnits = new ArrayList<>();
        private final Settings settings;
        private final TouchPolicy touchPolicy;

        public AdItem(JSONObject json) {
            if (json == null) {
                json = new JSONObject();
            }
            JSONArray units = json.optJSONArray("adUnits");
            // Non-string entries are turned into text by optString, for example the number 123
            // becomes "123"; a missing array leaves the list empty.
            for (int i = 0; units != null && i < units.length(); i++) {
                adUnits.add(units.optString(i));
            }
            settings = new Settings(json.optJSONObject("settings"));
            touchPolicy = new TouchPolicy(json.optJSONObject("touchPolicy"));
        }

        /** 广告单元 id，按顺序尝试 */
        public List<String> getAdUnits() {
            // Returns the internal list, not a copy; callers that read index 0 need at least one
            // entry.
            return adUnits;
        }

        public Settings getSettings() {
            return settings;
        }

        public TouchPolicy getTouchPolicy() {
            return touchPolicy;
        }

        public static class Settings {
            private final JSONObject json;

            Settings(JSONObject json) {
                this.json = json != null ? json : new JSONObject();
            }

            public boolean isEnabled() {
                // optBoolean defaults to false, so a slot is off unless the server sends enabled.
                return json.optBoolean("enabled");
            }

            /** 自动展示间隔，秒 */
            public double getInterval() {
                // Defaults to 0 when the key is absent or not numeric; for example 30 means 30
                // seconds between automatic shows.
                return json.optDouble("interval", 0);
            }

            /** 初始化后的保护时间，毫秒 */
            public long getProtectTime() {
                // Unlike interval and delay, which are in seconds, this is in milliseconds; for
                // example 5000 is five seconds.
                return json.optLong("protectTime");
            }

            /** 展示延迟，秒 */
            public double getDelay() {
                return json.optDouble("delay", 0);
            }

            /** 本进程最多展示次数，0 为不限 */
            public int getLimit() {
                // A missing key yields 0, which means no limit.
                return json.optInt("limit");
            }
        }

        /**
         * Raw touch-policy values; both flags default to false and both thresholds to 0 when the
         * server omits them.
         */
        public static class TouchPolicy {
            private final JSONObject json;

            TouchPolicy(JSONObject json) {
                this.json = json != null ? json : new JSONObject();
            }

            public boolean isCloseGuardEnabled() {
                return json.optBoolean("closeGuard");
            }

            public double getCloseThreshold() {
                return json.optDouble("closeThreshold", 0);
            }

            public boolean isRandomEnabled() {
                return json.optBoolean("random");
            }

            public double getRandomThreshold() {
                return json.optDouble("randomThreshold", 0);
            }
        }
    }
}
