package com.ixtevo.sdk.ads.xiaomi;

import plugin.core.sdk.channel.listener.ad.FeedAdListener;
import plugin.core.sdk.config.ad.AdSlot.AdItem;
import plugin.core.sdk.config.ad.AdSlot.AdItem.TouchPolicy;
import plugin.core.sdk.util.Logger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.Target;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdController {

    /** 自渲染广告视图 */
    private View patchView;
    /** 自渲染下点击区域视图 */
    private ViewGroup adView;
    private TextView ctaText;
    private ViewGroup adContainer;
    private ViewGroup rootContainer;
    private ImageView closeButton;
    private View topTouchArea;
    private View bottomTouchArea;
    private TextView countdownText;

    /** 支持不同位置的广告 */
    private FrameLayout.LayoutParams feedLayoutParams;
    private MMFeedAd feedAd;
    private FeedAdListener listener;
    private int adIndex;
    private int adStyle = 1;
    private Handler handler;
    private int randomRoll;
    private boolean touchFlag = true;
    private int countdownSeconds = 5;

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                countdownText.setText("" + countdownSeconds);
                handler.postDelayed(this, 1000);
            } else if(patchView.getParent() != null){
                listener.onClose();
                rootContainer.removeView(patchView);
            }
        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(patchView.getParent() != null){
                listener.onClose();
                rootContainer.removeView(patchView);
            }
        }
    };


    public void initViews(Activity activity, boolean isAtBottom,float width, float height) {
        if (patchView != null && patchView.getParent() != null && rootContainer != null) {
            rootContainer.removeView(patchView);
        }
        handler = new Handler(Looper.getMainLooper());
        rootContainer = activity.findViewById(android.R.id.content);
        // 1. 创建自渲染视图
        patchView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("touch_by_mistake_patch_view", "layout", activity.getPackageName()), null);
        // 2. 创建可以点击区域+渲染广告图片
        adView = patchView.findViewById(activity.getResources().getIdentifier("view_ad_view", "id", activity.getPackageName()));
        ctaText = patchView.findViewById(activity.getResources().getIdentifier("view_ad_cta", "id", activity.getPackageName()));
        adContainer = patchView.findViewById(activity.getResources().getIdentifier("view_ad_container", "id", activity.getPackageName()));

        if (width == 0 || height == 0) {
            feedLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            feedLayoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
        }
        closeButton = patchView.findViewById(activity.getResources().getIdentifier("view_ad_close", "id", activity.getPackageName()));
        topTouchArea = patchView.findViewById(activity.getResources().getIdentifier("view_top", "id", activity.getPackageName()));
        bottomTouchArea = patchView.findViewById(activity.getResources().getIdentifier("view_bottom", "id", activity.getPackageName()));
        countdownText = patchView.findViewById(activity.getResources().getIdentifier("view_ad_close_time", "id", activity.getPackageName()));
        if (isAtBottom) {
            feedLayoutParams.gravity = Gravity.BOTTOM;
        }else {
            feedLayoutParams.gravity = Gravity.CENTER;
        }

    }


    /**
     * @param adStyle   广告样式 1~4，默认为1
     */
    public void requestAd(Activity activity, int adStyle, AdItem adItem, FeedAdListener listener) {
        adIndex = 0;
        countdownSeconds = 5;
        this.adStyle = adStyle;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);
        loadAd(activity, adConfig, adItem, listener);
    }

    private void loadAd(Activity activity, MMAdConfig adConfig, AdItem adItem, FeedAdListener listener) {
        this.listener = listener;
        MMAdFeed mmAdFeed = new MMAdFeed(activity.getApplication(), adItem.getAdUnits().get(adIndex));
        mmAdFeed.onCreate();
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> adList) {
                if (adList != null && adList.size() > 0) {
                    feedAd = adList.get(0);
                    renderAd(activity, adItem, listener);
                } else {
                    Logger.error("加载广告失败，无广告填充");
                    adIndex++;
                    if (adIndex < adItem.getAdUnits().size()) {
                        loadAd(activity, adConfig, adItem, listener);
                    } else {
                        listener.onFailed(-1, "广告展示失败");
                    }
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Logger.error("加载广告失败, " + error.toString());
                adIndex++;
                if (adIndex < adItem.getAdUnits().size()) {
                    loadAd(activity, adConfig, adItem, listener);
                } else {
                    listener.onFailed(-1, error.toString());
                }
            }

        });
    }


    /**
     * 渲染广告+点击+展示事件绑定
     */
    private void renderAd(Activity activity, AdItem adItem, FeedAdListener listener) {
        Logger.debug("renderFeedAd() called with: activity = [" + activity + "], adItem = [" + adItem + "], listener = [" + listener + "]");
        List<View> allClickAbleViews = new ArrayList<>();
        allClickAbleViews.add(adView);
        List<View> clickCtaViews = new ArrayList<>();
        clickCtaViews.add(ctaText);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        feedAd.registerView(activity, adContainer, adView, allClickAbleViews, clickCtaViews, layoutParams, new MMFeedAd.FeedAdInteractionListener() {
            // 广告点击
            @Override
            public void onAdClicked(MMFeedAd mmFeedAd) {
                listener.onClick();
            }

            // 广告出错
            @Override
            public void onAdError(MMFeedAd mmFeedAd, MMAdError error) {
                Logger.error("FeedAd onAdError,errorCode:" + error.errorCode + "; errorMessage:" + error.errorMessage);
                listener.onFailed(-1, error.toString());
                if (patchView.getParent() != null) {
                    rootContainer.removeView(patchView);
                }
            }

            // 广告展示
            @Override
            public void onAdShown(MMFeedAd mmFeedAd) {
                listener.onShow();
            }
        }, null);
        bindTouchListeners(adItem.getTouchPolicy());

        rootContainer.addView(patchView, feedLayoutParams);

        TextView title = patchView.findViewById(activity.getResources().getIdentifier("view_title", "id", activity.getPackageName()));
        title.setText(feedAd.getTitle());
        TextView desc = patchView.findViewById(activity.getResources().getIdentifier("view_desc", "id", activity.getPackageName()));
        desc.setText(feedAd.getDescription());

        ImageView adLogo = patchView.findViewById(activity.getResources().getIdentifier("view_ad_logo", "id", activity.getPackageName()));
        if (feedAd.getAdLogo() != null) {
            adLogo.setImageBitmap(feedAd.getAdLogo());
        } else {
            adLogo.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(feedAd.getCTAText())) {
            ctaText.setText(feedAd.getCTAText());
        }

        ImageView icon = patchView.findViewById(activity.getResources().getIdentifier("view_icon", "id", activity.getPackageName()));
        ImageView imageView = patchView.findViewById(activity.getResources().getIdentifier("view_large_image", "id", activity.getPackageName()));
        FrameLayout videoLayout = patchView.findViewById(activity.getResources().getIdentifier("view_video_container", "id", activity.getPackageName()));

        // 4. 根据不同样式适配
        switch (feedAd.getPatternType()) {
            case 2:
                Logger.debug("FeedAd:NATIVE_SMALL_1_IMAGE");
                if (feedAd.getIcon() != null) {
                    // 使用icon字段
                    Glide.with(activity).load(feedAd.getIcon().getUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_RGB_565).into(icon);
                } else if (feedAd.getImageList().size() > 0) {
                    // 加载广告展示3张的第一张
                    Glide.with(activity).load(feedAd.getImageList().get(0).getUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_RGB_565).into(icon);
                    icon.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    setComposeImagesVisibility(activity, View.GONE);
                } else {
                    Toast.makeText(activity, "图片url为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                Logger.debug("FeedAd:NATIVE_LARGE_1_IMAGE");
                // 加载广告展示1张图片
                if (feedAd.getImageList().size() > 0) {
                    Glide.with(activity).load(feedAd.getImageList().get(0).getUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_RGB_565).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    setComposeImagesVisibility(activity, View.GONE);
                } else {
                    Toast.makeText(activity, "图片url为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case 5:
                Logger.debug("FeedAd:NATIVE_VIDEO");
                videoLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                setComposeImagesVisibility(activity, View.GONE);
                videoLayout.addView(feedAd.getVideoView(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                break;
            case 3:
            case 4:
                Logger.debug("FeedAd:NATIVE_SMALL_1_LARGE_1_IMAGE or NATIVE_MULTIPLE_IMAGES");
                // 加载icon图
                icon.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                if (feedAd.getIcon() != null)
                    // 使用icon字段
                    Glide.with(activity).load(feedAd.getIcon().getUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_RGB_565).into(icon);
                // 加载多图
                int imageSize = feedAd.getImageList().size();
                if (imageSize > 0) {
                    if (feedAd.getImageList().get(0) != null)
                        Glide.with(activity).load(feedAd.getImageList().get(0).getUrl())
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_RGB_565).into((ImageView) patchView.findViewById(activity.getResources().getIdentifier("composImg1", "id", activity.getPackageName())));
                    if (imageSize > 1 && feedAd.getImageList().get(1) != null)
                        Glide.with(activity).load(feedAd.getImageList().get(1).getUrl())
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_RGB_565).into((ImageView) patchView.findViewById(activity.getResources().getIdentifier("composImg2", "id", activity.getPackageName())));
                    if (imageSize > 2 && feedAd.getImageList().get(2) != null)
                        Glide.with(activity).load(feedAd.getImageList().get(2).getUrl())
                                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_RGB_565).into((ImageView) patchView.findViewById(activity.getResources().getIdentifier("composImg3", "id", activity.getPackageName())));
                    setComposeImagesVisibility(activity, View.VISIBLE);
                }
                break;
            case 0:
                Logger.debug("FeedAd:NATIVE_UNKNOWN");
                if (feedAd.getIcon() != null && !TextUtils.isEmpty(feedAd.getIcon().getUrl())) {
                    Glide.with(activity).load(feedAd.getIcon().getUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_RGB_565).into(icon);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }

                if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
                    Glide.with(activity).load(feedAd.getImageList().get(0).getUrl())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_RGB_565).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                videoLayout.setVisibility(View.GONE);
                setComposeImagesVisibility(activity, View.GONE);
                break;
        }

        switch (adStyle) {
            case 2:
                topTouchArea.setVisibility(View.GONE);
                bottomTouchArea.setVisibility(View.GONE);
                break;
            case 3:
                topTouchArea.setVisibility(View.GONE);
                bottomTouchArea.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                setComposeImagesVisibility(activity, View.GONE);
                break;
            case 4:
                closeButton.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                countdownText.setText("" + countdownSeconds);
                handler.postDelayed(countdownTask, 1000);
                break;
        }
    }
    // 设置其他多图广告可视化
    private void setComposeImagesVisibility(Activity activity, int visibility) {
        patchView.findViewById(activity.getResources().getIdentifier("composImg1", "id", activity.getPackageName())).setVisibility(visibility);
        patchView.findViewById(activity.getResources().getIdentifier("composImg2", "id", activity.getPackageName())).setVisibility(visibility);
        patchView.findViewById(activity.getResources().getIdentifier("composImg3", "id", activity.getPackageName())).setVisibility(visibility);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouchListeners(TouchPolicy touchPolicy) {
        topTouchArea.setOnTouchListener((v, event) -> onTopTouch(touchPolicy, v, event));
        bottomTouchArea.setOnTouchListener((v, event) -> onBottomTouch(touchPolicy, v, event));
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!touchPolicy.isCloseGuardEnabled()) {
                    closeButton.setOnClickListener(closeClickListener);
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        randomRoll = randomPercent();
                    }
                    if (randomRoll > touchPolicy.getCloseThreshold() * 100.0) {
                        closeButton.setOnClickListener(closeClickListener);
                    }
                }
                return false;
            }
        });
    }

    private int randomPercent() {
        return (int) (Math.random() * 100);
    }

    private boolean onTopTouch(TouchPolicy policy, View v, MotionEvent event) {
        boolean executeClick = true;
        if (policy.isRandomEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                randomRoll = randomPercent();
            }
            if (!(randomRoll > policy.getRandomThreshold() * 100.0)) {
                touchFlag = true;
            }
            executeClick = randomRoll > policy.getRandomThreshold() * 100.0;
        }

        return executeClick;
    }

    private boolean onBottomTouch(TouchPolicy policy, View v, MotionEvent event) {
        boolean executeClick = true;
        if (policy.isRandomEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                randomRoll = randomPercent();
            }
            if (!(randomRoll > policy.getRandomThreshold() * 100.0)) {
                touchFlag = true;
            }
            executeClick = randomRoll > policy.getRandomThreshold() * 100.0;
        }

        return executeClick;
    }

}
