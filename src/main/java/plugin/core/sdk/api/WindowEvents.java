/*
 * Activity lifecycle and window events that the host relays to the SDK core; each one takes the
 * activity it concerns.
 */
package plugin.core.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface WindowEvents {
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onAttachedToWindow(Activity activity);

    void onDetachedFromWindow(Activity activity);

    /**
     * FireflySDKBase's public onConfigurationChanged and onWindowFocusChanged forward to these two
     * 2-suffixed methods.
     */
    void onConfigurationChanged2(Activity activity, Configuration newConfig);

    void onWindowFocusChanged2(Activity activity, boolean hasFocus);
}
