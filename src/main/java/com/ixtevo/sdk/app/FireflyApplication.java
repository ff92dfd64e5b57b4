/*
 * Application base that hands the base context to the SDK helper as soon as it is attached, and
 * initialises resource utilities in onCreate.
 */
package com.ixtevo.sdk.app;

import sdk.base.lib.util.ResUtils;

import android.app.Application;
import android.content.Context;

import com.ixtevo.sdk.api.FireflySDKHelper;

public class FireflyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FireflySDKHelper.getInstance().attachBaseContext2(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ResUtils.init(this);
    }
}
