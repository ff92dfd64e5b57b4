/*
 * Container for the floating ad icon, placed at the right edge of the activity's content view and
 * centred vertically; setup attaches it and release detaches it.
 */
package com.ixtevo.sdk.app.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮在游戏内容右侧的广告视图
 */
public class FloatAdView extends FrameLayout {
    private final Activity activity;

    public FloatAdView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setup() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void release() {
        // Does nothing when not attached, so release may be called more than once.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
