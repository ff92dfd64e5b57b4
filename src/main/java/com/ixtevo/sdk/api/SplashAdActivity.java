/*
 * Launcher screen that runs SDK start-up, may show a splash ad, and then opens the game's own
 * activity. onCreate sets the layout, goes full screen and calls initSdk. When SdkRegistry.init
 * succeeds, the splash flags of the first and second ad platforms are read, and if either is on,
 * FireflySDKHelper.initAd and then showSplashAd run. Every failure, skipped ad or closed ad ends
 * in startAfterDelay, which waits 500 ms, has SdkEventDispatcher dispatch, and then either opens
 * the activity named by the GameMainActivity manifest meta-data or just finishes.
 */
package com.ixtevo.sdk.api;

import sdk.base.lib.util.ResUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.common.api.listener.ad.SplashAdListener;
import com.ixtevo.common.listener.EventCallback;
import com.ixtevo.sdk.manager.SdkEventDispatcher;
import com.ixtevo.sdk.manager.SdkRegistry;

import java.util.Objects;

public class SplashAdActivity extends Activity {

    /**
     * Hides the status bar and, from API 28, lets the layout extend into the display cutout along
     * the short edges so the splash fills the whole screen.
     */
    private void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(params);
    }

    private void launchGameActivity() {
        String gameMainActivity = null;
        try {
            // Reads the class name from the manifest meta-data entry GameMainActivity; a missing
            // entry leaves null, which requireNonNull below turns into a NullPointerException with
            // a message.
            gameMainActivity = getApplication().getPackageManager()
                    .getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("GameMainActivity");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Objects.requireNonNull(gameMainActivity, "GameMainActivity is null");

        Intent intent = new Intent();
        // setClassName with this context looks up the class in the app's own package, so the
        // meta-data value must be the fully qualified name of a class in this app.
        intent.setClassName(this, gameMainActivity);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing Back in the game does not
        // return here.
        finish();
    }

    private void initSdk() {
        SdkRegistry.getInstance().init(this, new InitListener() {
            @Override
            public void onFailed(int code, String msg) {
                startAfterDelay();
            }

            @Override
            public void onSuccess() {
                // The ad step is skipped when neither platform has splash enabled; one enabled
                // platform is enough to continue.
                if (!(SdkRegistry.getInstance().getConfig().getAdConfig().getFirstPlatform().getSplashConfig().isEnabled()
                        || SdkRegistry.getInstance().getConfig().getAdConfig().getSecondPlatform().getSplashConfig().isEnabled())) {
                    startAfterDelay();
                    return;
                }
                // initAd is tried only after SdkRegistry init succeeds, since the splash flags
                // read above come from its config.
                FireflySDKHelper.getInstance().initAd(SplashAdActivity.this, new InitListener() {

                    @Override
                    public void onFailed(int code, String msg) {
                        startAfterDelay();
                    }

                    @Override
                    public void onSuccess() {
                        showSplashAd();
                    }
                });
            }
        });
    }

    private void showSplashAd() {
        FireflySDKHelper.getInstance().showSplashAd(this,
                findViewById(ResUtils.getId("firefly_splash_container")), new SplashAdListener() {

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onClose() {
                        startAfterDelay();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        startAfterDelay();
                    }

                    @Override
                    public void onShow() {

                    }
                });
    }

    private void startAfterDelay() {
        // Posts to the main looper with a 500 ms delay before the dispatcher runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkEventDispatcher.getInstance().dispatch(SplashAdActivity.this, new EventCallback() {
                    @Override
                    public void onSuccess() {
                        // runOnUiThread makes the launch run on the UI thread whichever thread
                        // calls onSuccess; onFailed, by contrast, calls finish directly and the
                        // game never opens.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                launchGameActivity();
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        finish();
                    }
                });
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("firefly_splash_activity"));
        setFullScreen();
        initSdk();
    }
}
