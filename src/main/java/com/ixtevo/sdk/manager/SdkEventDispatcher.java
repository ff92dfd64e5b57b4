/*
 * Runs the privacy step before the game starts. If consent is already stored in shared
 * preferences, the callback fires at once. Otherwise a privacy dialog opens with the
 * server-supplied URL, and accepting it saves the flag and continues.
 */
package com.ixtevo.sdk.manager;

import sdk.base.lib.util.SpHelper;

import android.app.Activity;
import android.view.View;

import com.ixtevo.common.listener.EventCallback;
import com.ixtevo.sdk.app.privacy.PrivacyDialog;

/**
 * 进入游戏前的事件：隐私协议
 */
public class SdkEventDispatcher {
    private static final String KEY_AGREE_PRIVACY = "FIREFLY_SDK_IS_AGREE_PRIVACY";

    private SdkEventDispatcher() {

    }

    private static final class InstanceHolder {
        static final SdkEventDispatcher instance = new SdkEventDispatcher();
    }

    public static SdkEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void dispatch(final Activity activity, final EventCallback callback) {
        if (SpHelper.getBoolean(activity, KEY_AGREE_PRIVACY, false)) {
            callback.onSuccess();
            return;
        }
        // Reads the registry config, so SdkRegistry.init should have finished; before that the
        // registry holds its default built from an empty JSON object.
        String privacyUrl = SdkRegistry.getInstance().getConfig().getAppConfig().getPrivacyUrl();
        new PrivacyDialog(activity, privacyUrl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before continuing, so later launches skip the dialog.
                SpHelper.putBoolean(activity, KEY_AGREE_PRIVACY, true);
                callback.onSuccess();
            }
        }).show();
    }
}
