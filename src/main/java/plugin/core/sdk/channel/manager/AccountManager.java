/*
 * Contract a channel implements for login, logout and exit; the device-id based
 * ChannelAccountManager is the one created in performInit.
 */
package plugin.core.sdk.channel.manager;

import android.app.Activity;

import plugin.core.sdk.channel.listener.account.ExitCallback;
import plugin.core.sdk.channel.listener.account.LoginCallback;
import plugin.core.sdk.channel.listener.account.LogoutCallback;

/**
 * 渠道账号
 */
public interface AccountManager {
    void login(Activity activity, LoginCallback callback);

    void logout(Activity activity, LogoutCallback callback);

    void exit(Activity activity, ExitCallback callback);
}
