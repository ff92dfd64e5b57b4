/*
 * Account manager for a channel with no account service. Login uses the device id as both user id
 * and name with an empty token. Logout reports success and then fires the game's channel logout
 * listener. Exit confirms immediately.
 */
package com.ixtevo.sdk.channel;

import sdk.base.lib.util.DeviceInfo;

import android.app.Activity;

import com.ixtevo.common.api.data.UserInfo;
import com.ixtevo.common.helper.SDKListenerHelper;

import plugin.core.sdk.channel.listener.account.ExitCallback;
import plugin.core.sdk.channel.listener.account.LoginCallback;
import plugin.core.sdk.channel.listener.account.LogoutCallback;
import plugin.core.sdk.channel.manager.AccountManager;

/**
 * 渠道账号：本渠道没有账号服务，以设备登录，再由游戏服务器验证
 */
public class ChannelAccountManager implements AccountManager {

    @Override
    public void login(Activity activity, LoginCallback callback) {
        String deviceId = DeviceInfo.getDeviceId(activity);
        callback.onSuccess(new UserInfo(deviceId, deviceId, ""));
    }

    @Override
    public void logout(Activity activity, LogoutCallback callback) {
        callback.onSuccess();
        // Runs after onSuccess and needs FireflySDKBase.init to have stored the listener first.
        SDKListenerHelper.getInstance().getChannelLogoutCallback().channelLogout();
    }

    @Override
    public void exit(Activity activity, ExitCallback callback) {
        callback.exit();
    }
}
