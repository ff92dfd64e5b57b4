/*
 * Parses SdkConfig straight from JSON, without Android or a server, and checks what its getters
 * return. One test gives almost nothing and checks the defaults; the other gives each kind of
 * field and checks that it is read with its type.
 */
package plugin.core.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import plugin.core.sdk.config.ad.AdSlot;

import java.util.Arrays;

/** The config as SdkRegistry parses it: missing parts read as disabled or empty, never null. */
public class SdkConfigTest {

    @Test
    public void missingPartsReadAsDisabledOrEmpty() throws Exception {
        // Only one slot with units and no settings is given, so everything else falls back to the
        // defaults.
        SdkConfig config = new SdkConfig(new JSONObject("{\"ad\":{\"bannerAd\":{\"adUnits\":[\"b1\"]}}}"));
        assertEquals("", config.getAppConfig().getStatus());
        assertFalse(config.getLoginConfig().isLoginEnabled());
        assertFalse(config.getAdConfig().getFirstPlatform().getSplashConfig().isEnabled());
        // getSlot gives null for an absent slot, yet an AdItem built from that null answers with
        // empty units, disabled settings, zero delay and random touch off.
        assertNull(config.getAdConfig().getSlot("patchAdvertisingAd"));
        AdSlot.AdItem missing = new AdSlot.AdItem(config.getAdConfig().getSlot("patchAdvertisingAd"));
        assertTrue(missing.getAdUnits().isEmpty());
        assertFalse(missing.getSettings().isEnabled());
        assertEquals(0, missing.getSettings().getDelay(), 0);
        assertFalse(missing.getTouchPolicy().isRandomEnabled());
        AdSlot.AdItem banner = config.getAdConfig().getBanner();
        assertEquals(Arrays.asList("b1"), banner.getAdUnits());
        // A slot with units but no settings block is still disabled, so enabled must be given
        // explicitly.
        assertFalse(banner.getSettings().isEnabled());
    }

    @Test
    public void givenPartsAreRead() throws Exception {
        // Fractional seconds stay doubles (interval 2.5, delay 1.5), while protectTime and limit
        // are integers; secondPlatform's splash is read separately from firstPlatform.
        SdkConfig config = new SdkConfig(new JSONObject("{\"app\":{\"status\":\"online\",\"channel\":\"xiaomi\",\"privacyUrl\":\"https://p\"},"
                + "\"login\":{\"enabled\":true,\"channelCheck\":true},\"ad\":{\"secondPlatform\":{\"splash\":{\"enabled\":true}},"
                + "\"autoSplashAd\":{\"adUnits\":[\"s1\",\"s2\"],\"settings\":{\"enabled\":true,\"interval\":2.5,\"protectTime\":30000,\"delay\":1.5,\"limit\":3},"
                + "\"touchPolicy\":{\"closeGuard\":true,\"closeThreshold\":0.3,\"random\":true,\"randomThreshold\":0.6}}}}"));
        assertEquals("https://p", config.getAppConfig().getPrivacyUrl());
        assertTrue(config.getLoginConfig().isChannelCheckEnabled());
        assertTrue(config.getAdConfig().getSecondPlatform().getSplashConfig().isEnabled());
        AdSlot.AdItem item = config.getAdConfig().getAutoSplash();
        assertEquals(Arrays.asList("s1", "s2"), item.getAdUnits());
        assertEquals(2.5, item.getSettings().getInterval(), 0);
        assertEquals(30000, item.getSettings().getProtectTime());
        assertEquals(1.5, item.getSettings().getDelay(), 0);
        assertEquals(3, item.getSettings().getLimit());
        assertTrue(item.getTouchPolicy().isCloseGuardEnabled());
        assertEquals(0.6, item.getTouchPolicy().getRandomThreshold(), 0);
    }
}
