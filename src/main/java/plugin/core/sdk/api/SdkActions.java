/*
 * Core setup steps: init2 after the config loads, and attachBaseContext2 while the Application
 * context is attached.
 */
package plugin.core.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ixtevo.common.api.listener.InitListener;

public interface SdkActions {
    void init2(Activity activity, InitListener callback);

    void attachBaseContext2(Application application, Context base);
}
