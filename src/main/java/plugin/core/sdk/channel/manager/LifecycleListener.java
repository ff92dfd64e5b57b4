/*
 * Lifecycle, window, activity-result and permission events a channel can observe; they mirror
 * WindowEvents and ActivityResultActions, but without the 2-suffixed names.
 */
package plugin.core.sdk.channel.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道需要的生命周期回调
 */
public interface LifecycleListener {
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onAttachedToWindow(Activity activity);

    void onDetachedFromWindow(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Uses requestCode, resultCode, data order, matching ActivityResultActions and unlike
     * FireflySDKBase's public onActivityResult.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
