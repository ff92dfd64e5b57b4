/*
 * Reads and writes booleans in one private SharedPreferences file for the whole app.
 */
package sdk.base.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private static final String NAME = "firefly_sdk";

    /**
     * Goes through the application context, so any Context passed in reaches the same file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, while later reads see the new value at once.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
