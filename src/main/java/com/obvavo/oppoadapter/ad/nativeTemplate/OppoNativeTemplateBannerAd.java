/*
 * Adapts a platform native template ad into a banner. loadAd creates one FrameLayout container on
 * first use, hides it and calls requestAd, and the platform reports back through the listener
 * callbacks below. onAdSuccess keeps the first returned ad, answers the bid with its eCPM and
 * fills the container right away. Filling waits until the banner view is attached to a window,
 * then sizes the container, adds the ad view, renders it and re-adds the container to the banner.
 * isLoadingFlag, isReady and the held ad in mNativeResultSafety come from the base class; the
 * callbacks update them. A click schedules closeTemplateAd one second later.
 */
package com.obvavo.oppoadapter.ad.nativeTemplate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.obvavo.ads.Ad;
import com.obvavo.ads.BannerAd;
import com.obvavo.ads.api.BannerAdApi;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.impl.BannerAdConfigBuildImpl;
import com.obvavo.core.tool.Enhance;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.oppoadapter.ad.OppoAdLoader;

import java.util.List;

public class OppoNativeTemplateBannerAd extends OppoNativeTemplateBase<BannerAd,BannerAdConfigBuildImpl> implements BannerAdApi {
    public OppoNativeTemplateBannerAd(Activity context, MapWrapper config, BannerAd obvavoAd) {
        super(context,config,obvavoAd,new BannerAdConfigBuildImpl());
        // Makes this object the platform listener, so the outcome of requestAd arrives in the onAd
        // and onRender callbacks of this class.
        mPlatformAdListenerSafety.set(this);//----专用注册
    }

    /** The close that a click posts; a close or a new load cancels it. */
    private final Runnable closeAfterClick = this::closeTemplateAd;

    @Override
    public void loadAd() {
        // Loads with the builder held by the base class.
        loadAd(mObvavoLoadAdConf);
    }

    @Override
    public void loadAd(Ad.LoadAdConf config) {
        // A request already in flight is not restarted. The flag is cleared in onAdSuccess,
        // onAdFailed and onRenderFailed.
        if (!isLoadingFlag.get()) {//判断是否在加载，如果在加载则不覆盖以前
            // The container is created once and reused by later loads. It is hidden here and
            // becomes visible again only in fillData, so nothing is shown while the new request
            // runs.
            this.mNativeAdContainerSafety.ifNotPresent(objSafety -> objSafety.set(new FrameLayout(this.mActivityContext)))
                    .ifPresent(frameLayout -> frameLayout.setVisibility(View.GONE));
            this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.removeCallbacks(closeAfterClick));//----取消点击后的延时关闭
            // requestAd comes from the base class; its outcome is reported through the listener
            // callbacks below.
            requestAd();
        }
    }


    @Override
    public BannerAd.BannerAdConfigBuilder buildLoadAdConf() {
        // Returns the builder that loadAd and the callbacks read, so settings made on it take
        // effect for the next load.
        return this.mObvavoLoadAdConf;
    }

    /**
     * 填充数据到容器控件
     */
    private void fillDataToAdContainer() {
        // isReady is set true only in onAdSuccess, and clicks, closes, shows, failures and
        // fillData clear it. Without a ready ad the app listener gets AD_NOT_READY and nothing is
        // filled.
        if (!isReady()) {
            mObvavoLoadAdConf.getAdListenerSafety().ifPresent(listener -> listener.onError(this.mObvavoAd, AdError.AD_NOT_READY));
            return;
        }
        // Filling needs the banner attached to a window. Otherwise an attach listener defers
        // fillData until the banner is attached.
        if (this.mObvavoAd.isAttachedToWindow()) {
            this.fillData();
            LogTool.d(OppoNativeTemplateBannerAd.class.getSimpleName(),
                    "bannerAdContainer is shown , fill data to adContainer , adType = " + this.getAdType());
        } else {
            LogTool.d(OppoNativeTemplateBannerAd.class.getSimpleName(),
                    "bannerAdContainer is not shown , wait , adType = " + this.getAdType());
            this.mObvavoAd.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    Enhance.tryCatchRun(() -> {
                        // The listener removes itself first, so a later detach and re-attach of
                        // the banner does not fill the same ad again.
                        mObvavoAd.removeOnAttachStateChangeListener(this);
                        LogTool.d(OppoNativeTemplateBannerAd.class.getSimpleName(),
                                "listen bannerAdContainer attachToWindow , fill data to adContainer , adType = "
                                        + OppoNativeTemplateBannerAd.this.getAdType());
                        fillData();
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void fillData() {
        // Does nothing when no ad is held, for example after destroyAd. When an ad is held,
        // isReady is cleared even if getAdView returns null, so one loaded ad is filled at most
        // once.
        this.mNativeResultSafety.ifPresent(iNativeTempletAdView -> {
            this.mNativeAdContainerSafety.ifPresent(adContainer -> {
                View adView = iNativeTempletAdView.getAdView();
                if (adView != null) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Width follows the parent and height is a fixed share of the display height.
                    // For a display 2400 pixels high, (int)(2400 * 0.155f) gives 372 pixels.
                    params.height = (int)(mActivityContext.getWindowManager().getDefaultDisplay().getHeight() * 0.155f);//暂时选择的固定比例
                    adContainer.setLayoutParams(params);
                    adContainer.setVisibility(View.VISIBLE);
                    // The ad view must be in the container before render() is called. The
                    // container is reused, so it drops the previous ad and leaves the banner
                    // before it is added again.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    iNativeTempletAdView.render();//---开始进行渲染广告
                    // addView throws if the child already has a parent, so the container leaves
                    // the banner before it is added back. When the container is not yet a child,
                    // removeView changes nothing.
                    mObvavoAd.removeView(adContainer);
                    mObvavoAd.addView(adContainer);
                }
            });
            this.isReady = false;
        });
    }

    @Override
    public void closeAd() {
        // Closes 100 ms later on the container's handler. If no load has created the container
        // yet, nothing is posted.
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.postDelayed(this::closeTemplateAd, 100));
    }

    @Override
    public void destroyAd() {
        // Releases the platform ad and then drops the reference, so a later fillData or a second
        // destroyAd finds nothing to act on.
        this.mNativeResultSafety.ifPresent(ad -> ad.destroy());
        this.mNativeResultSafety.set(null);
    }

    /**
     * 关闭模块化广告
     */
    public void closeTemplateAd() {
        // Order: cancel a pending click close, release the ad, hide the container, then report
        // onAdClose. Cancelling first keeps a close queued by a click from running again after
        // this one.
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.removeCallbacks(closeAfterClick));//----取消点击后的延时关闭
        this.destroyAd();
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.setVisibility(View.GONE));//置为不可见
        mObvavoLoadAdConf.getAdListenerSafety().ifPresent(listener -> listener.onAdClose(this.mObvavoAd));
    }

    /**
     * 广告点击回调
     *
     * @param iNativeTempletAdView
     */
    @Override
    public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
        this.isReady = false;
        mObvavoLoadAdConf.getAdListenerSafety().ifPresent(listener -> listener.onAdClicked(mObvavoAd));
        // Posts the same Runnable instance that loadAd and closeTemplateAd remove. Two clicks
        // queue it twice, and a single removeCallbacks removes both.
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.postDelayed(closeAfterClick, 1000));
    }

    /**
     * 广告关闭回调
     *
     * @param iNativeTempletAdView
     */
    @Override
    public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
        this.isReady = false;
        // The platform close becomes closeTemplateAd 100 ms later, which also reports onAdClose to
        // the app listener.
        mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.postDelayed(this::closeTemplateAd, 100));//关闭广告
    }

    /**
     * 广告失败回调
     *
     * @param nativeAdError
     */
    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        // Clearing the loading flag lets the next loadAd request again. The platform code and
        // message are wrapped by OppoAdLoader.buildOppoAdapterError.
        this.isLoadingFlag.set(false);
        this.isReady = false;
        mObvavoLoadAdConf.getAdListenerSafety().ifPresent(listener -> listener.onError(this.mObvavoAd, OppoAdLoader.buildOppoAdapterError(nativeAdError.getCode(), nativeAdError.getMsg())));
    }

    /**
     * 展示回调
     *
     * @param iNativeTempletAdView
     */
    @Override
    public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
        this.isReady = false;
    }

    /**
     * 广告加载成功，平台必须以一组的形式返回
     *
     * @param ads
     */
    @Override
    public void onAdSuccess(List<INativeTempletAdView> ads) {
        LogTool.d(OppoNativeTemplateBase.class.getSimpleName(), "onAdSuccess size=" + (ads != null ? ads.size() : "null"));
        // For a null or empty list the app listener hears nothing; only the loading flag is
        // cleared below.
        if ((ads != null) && (ads.size() > 0)) {
            // The ad held from an earlier load is destroyed before it is replaced, so only one
            // platform ad is held at a time. Only the first element of the list is used.
            this.mNativeResultSafety.ifPresent(ad -> ad.destroy());
            //获取缓存中的广告，覆盖以前的对象
            this.mNativeResultSafety.set(ads.get(0));
            mObvavoLoadAdConf.getAdListenerSafety().ifPresent(listener -> listener.onAdLoaded(mObvavoAd));
            this.isReady = true;

            this.mNativeResultSafety.ifPresent(iNativeTempletAdView -> {
                int ecpm = iNativeTempletAdView.getECPM();
                // Reports the win one below the ad's own eCPM and bids the eCPM itself. An eCPM of
                // 500 sends 499 to notifyRankWin and 500 to setBidECPM.
                iNativeTempletAdView.notifyRankWin(ecpm - 1);//竞价成功
                iNativeTempletAdView.setBidECPM(ecpm);//竞胜单价
            });

            // Fills right after the load instead of waiting for a separate show call.
            this.fillDataToAdContainer();
        }
        // Runs in both branches, so an empty result also ends the loading state.
        isLoadingFlag.set(false);
    }

    /**
     * 广告渲染失败回调
     * @param adError
     * @param adView
     */
    @Override
    public void onRenderFailed(NativeAdError adError, INativeTempletAdView adView) {
        // Also ends loading and drops readiness. The held ad is kept until the next success or a
        // destroyAd.
        this.isLoadingFlag.set(false);
        this.isReady = false;
        mObvavoLoadAdConf.getAdListenerSafety().ifPresent(listener -> listener.onError(this.mObvavoAd,OppoAdLoader.buildOppoAdapterError(adError.getCode(), adError.getMsg())));
    }

    @Override
    public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
    }
}
