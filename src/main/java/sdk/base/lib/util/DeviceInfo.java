/*
 * Reads the device's ANDROID_ID from secure settings and returns an empty string instead of null.
 */
package sdk.base.lib.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /**
     * 设备 id（ANDROID_ID），取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
