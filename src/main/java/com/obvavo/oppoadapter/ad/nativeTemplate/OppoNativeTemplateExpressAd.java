/*
 * Adapts a platform native template ad into an app native ad with separate load and show steps.
 * loadAd creates two FrameLayouts on first use, a root placed into the container BaseAdFactory
 * returns for type 2 and an inner ad container, hides both and calls requestAd. onAdSuccess keeps
 * the first returned ad, answers the bid and reports onAdLoaded. showAd positions the root with a
 * top margin, puts the inner container holding the ad view into it and renders. closeAd hides the
 * views, detaches the root, releases the ad and reports onAdClose; it runs on a platform close or
 * one second after a click.
 */
package com.obvavo.oppoadapter.ad.nativeTemplate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.obvavo.ads.Ad;
import com.obvavo.ads.NativeAd;
import com.obvavo.ads.api.NativeAdApi;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.factory3.BaseAdFactory;
import com.obvavo.ads.impl.NativeAdConfigBuildImpl;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.core.tool.ObjEmptySafety;
import com.obvavo.oppoadapter.ad.OppoAdLoader;

import java.util.List;

public class OppoNativeTemplateExpressAd extends OppoNativeTemplateBase<NativeAd,NativeAdConfigBuildImpl> implements NativeAdApi {

    /**
     * Outer root that is attached to the factory container. It is created in loadAd and holds the
     * inner ad container while an ad is shown.
     */
    protected ObjEmptySafety<FrameLayout> mNativeAdRootContainerSafety = ObjEmptySafety.createEmpty();

    public OppoNativeTemplateExpressAd(Activity context, MapWrapper config, NativeAd obvavoAd) {
        super(context, config, obvavoAd,new NativeAdConfigBuildImpl());
        // Makes this object the platform listener for the results of requestAd.
        mPlatformAdListenerSafety.set(this);
    }

    /** The close that a click posts; a close or a new load cancels it. */
    private final Runnable closeAfterClick = this::closeAd;

    @Override
    public void loadAd() {
        this.loadAd(this.mObvavoLoadAdConf);
    }

    @Override
    public void loadAd(Ad.LoadAdConf config) {
        // The root is created once. It is added to the type-2 container only while it has no
        // parent, so repeated loads do not add it twice. If the factory returns null, the root
        // stays detached.
        mNativeAdRootContainerSafety
                .ifNotPresent(p -> p.set(new FrameLayout(mActivityContext)))//----还没有时，则创建
                .map(p ->{//-----进行添加容器
                    if (p.getParent() == null) {
                        FrameLayout adContainer = BaseAdFactory.Companion.obtainAdContainerByType(mActivityContext, 2);
                        if (adContainer != null) {
                            adContainer.addView(p, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                    return p;
                })
                .ifPresent(p -> p.setVisibility(View.GONE));//----隐藏

        // The inner container is created once and hidden. showAd makes it visible again.
        this.mNativeAdContainerSafety.ifNotPresent(p -> p.set(new FrameLayout(mActivityContext)))//----还没有时，则创建
                .ifPresent(p -> p.setVisibility(View.GONE));//----隐藏
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.removeCallbacks(closeAfterClick));//----取消点击后的延时关闭
        requestAd();
    }


    private Boolean isShowing = false;
    @Override
    public void showAd() {
        // Two guards: an ad that is not ready reports AD_NOT_READY, and a container that is
        // already on screen reports AD_SHOWN. Both return without touching any views.
        if (!this.isReady()) {
            mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(mObvavoAd, AdError.AD_NOT_READY));
            return;
        }
        if (this.isShow()) {
            mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(mObvavoAd, AdError.AD_SHOWN));
            return;
        }


        // AD_CONTAINER_NULL can come only from a showAd that runs before any loadAd has created
        // the root.
        this.mNativeAdRootContainerSafety.ifNotPresent(() ->
                        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(mObvavoAd, AdError.AD_CONTAINER_NULL)))
                .ifPresent(nativeAdRoot ->{//----先清空原始
                    // Clearing the root detaches the inner container left from an earlier show, so
                    // the addView below does not meet a child that still has a parent.
                    nativeAdRoot.removeAllViews();//---先清空以前的容器
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The top margin is the display height times the configured proportion, for
                    // example 2000 pixels * 0.3 = 600. A non-null LayoutParams in the
                    // configuration replaces it with its own topMargin.
                    params.topMargin = (int) (mActivityContext.getWindowManager().getDefaultDisplay().getHeight() * mObvavoLoadAdConf.getMarginTopProportion());//----根据配置来进行计算顶部距离
                    if (mObvavoLoadAdConf.getLayoutParams() != null) {//------分析是否强制性地设置了顶部距离
                        params.topMargin = mObvavoLoadAdConf.getLayoutParams().topMargin;
                    }
                    nativeAdRoot.setLayoutParams(params);//----设置顶部距离
                })
                .ifPresent(nativeAdRoot ->{//----------再根据结果实现操作
                    // With no ad held, only the margin is applied; nothing becomes visible and
                    // isReady is left as it was.
                    mNativeResultSafety.ifPresent(iNativeTempletAdView -> {//--完成渲染并显示
                        mNativeAdContainerSafety.ifPresent(nativeAdContainer -> {
                            View adView = iNativeTempletAdView.getAdView();
                            if (adView != null) {
                                nativeAdContainer.setVisibility(View.VISIBLE);
                                nativeAdRoot.addView(nativeAdContainer,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                nativeAdRoot.setVisibility(View.VISIBLE);
                                nativeAdContainer.removeAllViews();//---先清空以前的广告
                                nativeAdContainer.addView(adView);
                                // render runs only once the ad view is inside the container.
                                iNativeTempletAdView.render();//---开始进行渲染广告
                            }
                        });
                        // The loaded ad counts as used once it is placed. isReady becomes true
                        // again only in onAdSuccess.
                        this.isReady = false;//---广告已显示，置为未加载状态
                    });
                });
    }


    @Override
    public boolean isShow() {
        // loadAd and closeAd hide the inner container, so this is false after either of them until
        // showAd makes the views visible again.
        return mNativeAdRootContainerSafety.isPresent() && mNativeAdContainerSafety.get().isShown();
    }


    @Override
    public NativeAd.NativeAdConfigBuilder buildLoadAdConf() {
        return this.mObvavoLoadAdConf;
    }

    @Override
    public void closeAd() {
        // Order: cancel a pending click close, hide the container, detach the root from its
        // parent, release the ad, then notify. Detaching lets the next loadAd find the root
        // without a parent and attach it again.
        this.isShowing = false;
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.removeCallbacks(closeAfterClick));//----取消点击后的延时关闭
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.setVisibility(View.GONE));//置为不可见
        this.mNativeAdRootContainerSafety.ifPresent(nativeAdRoot -> {
            ViewParent parent = nativeAdRoot.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(nativeAdRoot);
            }
        });
        this.destroyAd();
        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onAdClose(this.mObvavoAd));
    }

    @Override
    public void destroyAd() {
        // Releases the platform ad and drops the reference, so a later showAd finds no ad to
        // place.
        this.mNativeResultSafety.ifPresent(ad -> ad.destroy());
        this.mNativeResultSafety.set(null);
    }

    /**
     * 广告点击回调
     *
     * @param iNativeTempletAdView
     */
    @Override
    public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
        this.isReady = false;
        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onAdClicked(mObvavoAd));
        // Schedules closeAd one second after the click. loadAd and closeAd remove this same
        // Runnable, which cancels it.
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
        // closeAd detaches the root, destroys the result and reports onAdClose.
        this.closeAd();
    }

    /**
     * 广告失败回调
     *
     * @param nativeAdError
     */
    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        this.isReady = false;
        // The platform code and message are wrapped by OppoAdLoader.buildOppoAdapterError for the
        // app listener.
        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(this.mObvavoAd, OppoAdLoader.buildOppoAdapterError(nativeAdError.getCode(),nativeAdError.getMsg())));
    }

    /**
     * 展示回调
     *
     * @param iNativeTempletAdView
     */
    @Override
    public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
        this.isReady = false;
        this.isShowing = true;
        // The app hears onDisplayed only from this callback; showAd itself reports nothing on
        // success.
        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onDisplayed(mObvavoAd));
    }

    /**
     * 渲染回调
     *
     * @param iNativeTempletAdView
     */
    @Override
    public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
    }

    /**
     * 广告加载成功，平台必须以一组的形式返回
     *
     * @param ads
     */
    @Override
    public void onAdSuccess(List<INativeTempletAdView> ads) {
        LogTool.d(OppoNativeTemplateBase.class.getSimpleName(), "onAdSuccess size=" + (ads != null ? ads.size() : "null"));
        if ((ads != null) && (ads.size() > 0)) {
            // The previously held ad is destroyed before it is replaced, and only the first
            // element of the list is kept.
            this.mNativeResultSafety.ifPresent(ad -> ad.destroy());
            //获取缓存中的广告，覆盖以前的对象
            this.mNativeResultSafety.set(ads.get(0));
            this.isReady = true;
            mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onAdLoaded(mObvavoAd));
            this.mNativeResultSafety.ifPresent(iNativeTempletAdView -> {
                int ecpm = iNativeTempletAdView.getECPM();
                // Reports the win one below the ad's eCPM and bids the eCPM itself. An eCPM of 300
                // sends 299 and 300.
                iNativeTempletAdView.notifyRankWin(ecpm - 1);//竞价成功
                iNativeTempletAdView.setBidECPM(ecpm);//竞胜单价
            });
        }
        // Runs in both branches, so an empty or null list still ends the loading state.
        isLoadingFlag.set(false);
    }

    /**
     * 广告渲染失败回调
     * @param adError
     * @param adView
     */
    @Override
    public void onRenderFailed(NativeAdError adError, INativeTempletAdView adView) {
        // Ends loading and drops readiness. The held ad is released only by the next success or by
        // closeAd.
        this.isLoadingFlag.set(false);
        this.isReady = false;
        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(this.mObvavoAd,OppoAdLoader.buildOppoAdapterError(adError.getCode(), adError.getMsg())));
    }
}
