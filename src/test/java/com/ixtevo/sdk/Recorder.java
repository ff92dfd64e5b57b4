/*
 * Implements every ad listener the tests pass in, plus the channel's reward listener, and appends
 * one entry per callback to a public list, so a test can compare the exact order it heard, such as
 * show, rewarded, close. onFailed records its code and message in one entry, for example "failed
 * -1 不展示".
 */
package com.ixtevo.sdk;

import com.ixtevo.common.api.listener.ad.BannerAdListener;
import com.ixtevo.common.api.listener.ad.FloatAdListener;
import com.ixtevo.common.api.listener.ad.InterstitialAdListener;
import com.ixtevo.common.api.listener.ad.RewardedAdListener;
import com.ixtevo.common.api.listener.ad.SplashAdListener;

import plugin.core.sdk.channel.listener.ad.RewardAdListener;

import java.util.ArrayList;
import java.util.List;

/** A game-side ad listener of every kind, and the channel's reward listener, that records what it hears. */
public class Recorder implements BannerAdListener, FloatAdListener, InterstitialAdListener, RewardedAdListener, SplashAdListener,
        RewardAdListener {
    /**
     * There is one list for all the interfaces, so a Recorder used as several listener kinds
     * collects their events in a single sequence.
     */
    public final List<String> events = new ArrayList<>();

    @Override
    public void onShow() {
        events.add("show");
    }

    @Override
    public void onClick() {
        events.add("click");
    }

    @Override
    public void onRewarded() {
        events.add("rewarded");
    }

    @Override
    public void onClose() {
        events.add("close");
    }

    @Override
    public void onFailed(int code, String msg) {
        events.add("failed " + code + " " + msg);
    }
}
