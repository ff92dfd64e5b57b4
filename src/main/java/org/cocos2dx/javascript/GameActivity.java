/*
 * Hosts the Cocos2d-x game and ties it to the FireflySDKHelper singleton. Each lifecycle, window,
 * intent, result and permission override except onCreate and onKeyDown calls super and then passes
 * the same event to the SDK. onCreate initialises the SDK, and only a successful init starts the
 * login loop in tologin. The back key and onQuitGame hand exiting to the SDK, whose exit callback
 * ends the process with System.exit. The show methods request the SDK's ad placements, and most of
 * their listeners do nothing.
 */
package org.cocos2dx.javascript;

import plugin.core.sdk.util.Logger;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixtevo.common.api.data.UserInfo;
import com.ixtevo.common.api.listener.ChannelLogoutListener;
import com.ixtevo.common.api.listener.ExitListener;
import com.ixtevo.common.api.listener.InitListener;
import com.ixtevo.common.api.listener.LoginListener;
import com.ixtevo.common.api.listener.ad.BannerAdListener;
import com.ixtevo.common.api.listener.ad.FloatAdListener;
import com.ixtevo.common.api.listener.ad.InterstitialAdListener;
import com.ixtevo.common.api.listener.ad.RewardedAdListener;
import com.ixtevo.sdk.api.FireflySDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The argument order differs from the framework callback: resultCode comes before data,
        // and requestCode comes last.
        FireflySDKHelper.getInstance().onActivityResult(this, resultCode, data, requestCode);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        FireflySDKHelper.getInstance().onAttachedToWindow(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FireflySDKHelper.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login is started only from the success callback, so it never runs before init reports
        // success; both failure paths below end the process.
        FireflySDKHelper.getInstance().init(this, new InitListener() {
            @Override
            public void onSuccess() {
                GameActivity.this.tologin();
            }

            @Override
            public void onFailed(int code, String msg) {
                // On init failure a short toast asking the user to connect to the network is
                // queued, and then the process is killed at once.
                Toast.makeText(getApplicationContext(),"请连接网络",Toast.LENGTH_SHORT).show();
                System.exit(0);
            }
        }, new ChannelLogoutListener() {
            @Override
            public void channelLogout() {
                // A logout reported by the channel also terminates the whole process; no return to
                // a login screen happens here.
                System.exit(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FireflySDKHelper.getInstance().onDestroy(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        FireflySDKHelper.getInstance().onDetachedFromWindow(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, whatever the user picks in the SDK's exit flow; the process
        // ends only if the SDK calls exit. Other keys go to the engine.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FireflySDKHelper.getInstance().exit(this, new ExitListener() {
                @Override
                public void exit() {
                    System.exit(0);
                }
            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FireflySDKHelper.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        FireflySDKHelper.getInstance().onPause(this);
    }


    /**
     * Takes the same exit path as the back key, except that a short toast is shown before the
     * process ends.
     */
    public void onQuitGame() {
        FireflySDKHelper.getInstance().exit(this, new ExitListener() {
            @Override
            public void exit() {
                Toast.makeText(getApplicationContext(),"exit",Toast.LENGTH_SHORT).show();
                System.exit(0);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        FireflySDKHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        FireflySDKHelper.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FireflySDKHelper.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FireflySDKHelper.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FireflySDKHelper.getInstance().onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        FireflySDKHelper.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    // 展示banner
    public void showBanner() {
        // Banner events are only logged; a failure logs the SDK's code and message at error level.
        Logger.debug("showBanner() called");
        FireflySDKHelper.getInstance().showBanner(this, new BannerAdListener() {
            @Override
            public void onShow() {
                Logger.debug("onShow() called");
            }

            @Override
            public void onClick() {
                Logger.debug("onClick() called");
            }

            @Override
            public void onClose() {
                Logger.debug("onClose() called");
            }

            @Override
            public void onFailed(int code, String msg) {
                Logger.error("onFailed() called with: code = [" + code + "], msg = [" + msg + "]");
            }
        });
    }

    //展示插屏
    public void showInterstitial() {
        // Only a click gives visible feedback, as a toast; show, close and failure events are
        // ignored.
        FireflySDKHelper.getInstance().showInterstitial(this, new InterstitialAdListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
                Toast.makeText(getApplicationContext(),"showInterstitial onClickonClickonClickonClick ",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }



    // 展示视频
    public void showRewarded() {
        // onRewarded is empty, so a completed rewarded video grants nothing inside this class.
        FireflySDKHelper.getInstance().showRewarded(this, new RewardedAdListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onRewarded() {

            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    // 展示悬浮
    public void showFloat() {
        // Every callback of the floating placement is empty, so this only triggers the SDK
        // request.
        FireflySDKHelper.getInstance().showFloat(this, new FloatAdListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });

    }

    // 展示开屏
    public void showStart() {
        // The start, patch and account placements all use InterstitialAdListener with empty bodies
        // and differ only in which SDK method they call.
        FireflySDKHelper.getInstance().showStartInterstitial(this, new InterstitialAdListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }


    // 展示贴片
    public void showPatch() {
        FireflySDKHelper.getInstance().showPatchInterstitial(this, new InterstitialAdListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    // 展示账户
    public void showAccount() {
        FireflySDKHelper.getInstance().showAccountInterstitial(this, new InterstitialAdListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }




    /**
     * Every failure starts another login attempt at once, with no count or delay, so the game
     * cannot continue without a successful login.
     */
    public void tologin(){
        FireflySDKHelper.getInstance().login(this, new LoginListener() {
            // The UserInfo passed on success is neither stored nor used here.
            @Override
            public void onSuccess(UserInfo userInfo) {}
            @Override
            public void onFailed(int code, String msg) {
                tologin();
                // The toast appends the SDK's failure message and is queued after the next attempt
                // has already been started.
                Toast.makeText(getApplicationContext(),"需要登录才能进入游戏"+msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
