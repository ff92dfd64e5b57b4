/*
 * Drives the privacy dialog that SdkEventDispatcher shows, setting only privacyUrl in the config
 * and taking the dialog from ShadowDialog's latest one. Refuse, agree and the link in the
 * description text are clicked through their view ids. Outcomes are read from the toast, the next
 * started activity and the events the callback records.
 */
package com.ixtevo.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixtevo.common.listener.EventCallback;
import com.ixtevo.sdk.SdkTestSupport;
import com.ixtevo.sdk.app.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.base.lib.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/** The privacy agreement asked before the game starts. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyFlowTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback outcome appends one entry, so events keeps the order and count of results
     * across dispatches.
     */
    private final EventCallback callback = new EventCallback() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailed() {
            events.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * This returns the latest dialog shown, so if dispatch shows nothing new, it is the earlier
     * dialog.
     */
    private Dialog dispatch(String privacyUrl) throws Exception {
        SdkTestSupport.setConfig("{\"app\":{\"privacyUrl\":\"" + privacyUrl + "\"}}");
        SdkEventDispatcher.getInstance().dispatch(activity, callback);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The link is the first ClickableSpan in the description text, invoked directly through
     * onClick.
     */
    private static void clickLink(Dialog dialog) {
        TextView describe = dialog.findViewById(ResUtils.getId("firefly_tv_privacy_describe"));
        ((Spanned) describe.getText()).getSpans(0, describe.getText().length(), ClickableSpan.class)[0].onClick(describe);
    }

    @Test
    public void refusingKeepsTheDialog() throws Exception {
        // Refusing leaves the dialog open, shows a toast and calls neither callback method.
        Dialog dialog = dispatch("https://p.example/privacy");
        dialog.findViewById(ResUtils.getId("firefly_tv_privacy_refuse")).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("需要同意协议才能继续游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void badLinkShowsAHintAndGoodLinkOpensWebActivity() throws Exception {
        // The literal text "null" is treated as a bad link: a toast names it, and no activity
        // starts.
        clickLink(dispatch("null"));
        assertEquals("隐私协议链接错误：null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        clickLink(dispatch("https://p.example/privacy"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The started intent is built into a WebActivity to check that its first content child is
        // a WebView that loaded the URL.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://p.example/privacy", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void agreeingIsStoredAndNotAskedAgain() throws Exception {
        // Agreeing closes the dialog and reports success. The second dispatch shows no new dialog,
        // so the latest is still the first, yet it adds a second success event.
        Dialog dialog = dispatch("https://p.example/privacy");
        dialog.findViewById(ResUtils.getId("firefly_tv_privacy_agree")).performClick();
        assertFalse(dialog.isShowing());
        assertSame(dialog, dispatch("https://p.example/privacy"));
        assertEquals(2, events.size());
        assertEquals("success", events.get(1));
    }
}
