/*
 * Account operations the SDK core offers the game: login, logout and exit, each reporting through
 * a game-side listener.
 */
package plugin.core.sdk.api;

import android.app.Activity;

import com.ixtevo.common.api.listener.ExitListener;
import com.ixtevo.common.api.listener.LoginListener;
import com.ixtevo.common.api.listener.LogoutListener;

public interface AccountActions {
    void login2(Activity activity, LoginListener callback);

    void logout2(Activity activity, LogoutListener callback);

    void exit2(Activity activity, ExitListener callback);
}
