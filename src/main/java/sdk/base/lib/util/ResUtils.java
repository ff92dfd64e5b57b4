/*
 * Resolves resource ids by name in the app's own package; init must run first, because every
 * lookup uses the stored context.
 */
package sdk.base.lib.util;

import android.content.Context;

/**
 * 按名字取资源 id；context 由 Application 设置
 */
public class ResUtils {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    private static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
