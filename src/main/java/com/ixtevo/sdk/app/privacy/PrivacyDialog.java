/*
 * Consent dialog that cannot be cancelled. Refusing only shows a toast and leaves the dialog open.
 * Agreeing dismisses it and then runs the caller's listener. The highlighted agreement title
 * inside the description opens privacyUrl in WebActivity.
 */
package com.ixtevo.sdk.app.privacy;

import sdk.base.lib.util.ResUtils;
import sdk.base.lib.util.SpanUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevo.sdk.app.activity.WebActivity;

public class PrivacyDialog extends Dialog {

    private View.OnClickListener agreeListener;
    private String privacyUrl;

    private PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The dialog style is looked up by name. agreeListener is called without a null check, so it
     * must be non-null by the time the agree button is tapped.
     */
    public PrivacyDialog(Context context, String privacyUrl, View.OnClickListener agreeListener) {
        this(context, ResUtils.getStyle("FireflySDK_Dialog"));
        this.agreeListener = agreeListener;
        this.privacyUrl = privacyUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayout("firefly_dialog_privacy"));
        // Back presses and outside touches do not close the dialog; the agree handler is what
        // dismisses it.
        setCancelable(false);

        findViewById(ResUtils.getId("firefly_tv_privacy_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "需要同意协议才能继续游戏", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(ResUtils.getId("firefly_tv_privacy_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the listener is called, so the dialog is already closing when
                // the listener runs.
                dismiss();
                agreeListener.onClick(view);
            }
        });

        TextView describeView = findViewById(ResUtils.getId("firefly_tv_privacy_describe"));
        // Receives the highlight colour, the full text, the substring to make clickable, and the
        // handler run when that substring is tapped.
        describeView.setText(SpanUtils.buildClickableText("#FF0000",
                "请您在使用游戏前,务必仔细阅读、充分理解《服务及隐私政策协议》，当您点击同意按钮时，代表您已理解并同意签署协议。如您拒绝,将无法进入游戏。",
                "《服务及隐私政策协议》", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty or null URL, and the literal strings "1" and "null", count as
                        // having no link; each case shows a toast with the bad value and opens
                        // nothing.
                        if (TextUtils.isEmpty(privacyUrl) || privacyUrl.equals("1") || privacyUrl.equals("null")) {
                            Toast.makeText(getContext(), "隐私协议链接错误：" + privacyUrl, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(getContext(), WebActivity.class);
                        // The URL is handed to WebActivity in the WEB_URL extra and started from
                        // the dialog's context.
                        intent.putExtra("WEB_URL", privacyUrl);
                        getContext().startActivity(intent);
                    }
                }));
        // 设置点击高亮颜色
        describeView.setHighlightColor(Color.parseColor("#FFFFFF"));
        // 支持超链接
        describeView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
