/*
 * Keeps process-wide ad throttling state per key in two static maps, guarded by the class lock:
 * the last request time, used to spot quick repeats, and the count of shows, used for caps.
 */
package plugin.core.sdk.util;

import android.app.Activity;
import android.os.SystemClock;

import com.ixtevo.sdk.channel.ChannelInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告展示频率控制
 */
public class AdUtils {
    private static final long REPEAT_MILLIS = 1000;
    private static final Map<String, Long> lastAskTimes = new HashMap<>();
    private static final Map<String, Integer> showCounts = new HashMap<>();

    /**
     * 同一个 key 在 1 秒内再次请求时为重复
     */
    public static synchronized boolean isRepeated(String key) {
        long now = SystemClock.elapsedRealtime();
        // put stores now even when the call is a repeat, so calls at 0, 900 and 1800 ms are
        // repeats on the second and third call.
        Long last = lastAskTimes.put(key, now);
        return last != null && now - last < REPEAT_MILLIS;
    }

    /**
     * 本进程内该 key 已展示 limit 次时受限，limit 为 0 或负数时不限；未受限时计一次展示
     */
    public static synchronized boolean isLimited(String key, int limit) {
        int count = showCounts.getOrDefault(key, 0);
        if (limit > 0 && count >= limit) {
            return true;
        }
        // A show is counted only when allowed, so with limit 2 the calls return false, false, then
        // true.
        showCounts.put(key, count + 1);
        return false;
    }

    /**
     * 当前包的渠道名
     */
    public static List<String> getChannelNames(Activity activity) {
        return Collections.singletonList(ChannelInfo.getChannel());
    }
}
