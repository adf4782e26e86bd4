/*
 * Follows the same load, show and close flow as the express template ad, but the root is inflated
 * once in the constructor from the native_v25 layout. loadAd gives the type-2 factory container
 * and the root MATCH_PARENT sizes and hides the root. showAd places the inner ad container into
 * the root with no top margin. The layout's continue button calls closeAd, which also runs on a
 * platform close and one second after a click, and detaches the root so the next load can attach
 * it again. onAdSuccess keeps the first returned ad, answers the bid with its eCPM and reports
 * onAdLoaded.
 */
package com.obvavo.oppoadapter.ad.nativeTemplate;

import android.app.Activity;
import android.view.LayoutInflater;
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
import com.obvavo.oppoadapter.R;
import com.obvavo.oppoadapter.ad.OppoAdLoader;

import java.util.List;

public class OppoNativeTemplateExpressAdV25 extends OppoNativeTemplateBase<NativeAd,NativeAdConfigBuildImpl> implements NativeAdApi {

    protected ObjEmptySafety<FrameLayout> mNativeAdRootContainerSafety = ObjEmptySafety.createEmpty();
    private Boolean isShowing = false;


    public OppoNativeTemplateExpressAdV25(Activity context, MapWrapper config, NativeAd obvavoAd) {
        super(context, config, obvavoAd,new NativeAdConfigBuildImpl());
        mPlatformAdListenerSafety.set(this);


        // Inflated with a null parent, so the root joins a window only when loadAd adds it to the
        // factory container.
        FrameLayout adRootContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.native_v25,null);
        View contentView = adRootContainer.findViewById(R.id.native_ad_content);

        // The continue button runs closeAd directly: it hides and detaches the views, releases the
        // ad and reports onAdClose.
        adRootContainer.findViewById(R.id.btn_continue).setOnClickListener(v -> closeAd());//----结束广告按钮
        contentView.setAlpha(0F);//----内容初始透明

        // Because the root is set here, loadAd skips its create branch, and showAd does not report
        // AD_CONTAINER_NULL while this field keeps the root.
        this.mNativeAdRootContainerSafety.set(adRootContainer);
    }

    /** The close that a click posts; a close or a new load cancels it. */
    private final Runnable closeAfterClick = this::closeAd;

    @Override
    public void loadAd() {
        this.loadAd(this.mObvavoLoadAdConf);
    }

    @Override
    public void loadAd(Ad.LoadAdConf config) {
        mNativeAdRootContainerSafety
                .ifNotPresent(p -> p.set(new FrameLayout(mActivityContext)))//----还没有时，则创建
                .map(p ->{//-----进行添加容器
                    if (p.getParent() == null) {
                        FrameLayout adContainer = BaseAdFactory.Companion.obtainAdContainerByType(mActivityContext, 2);
                        if (adContainer != null) {
                            // The factory container is also made to fill its parent, so the
                            // MATCH_PARENT root covers the whole area. When the root already has a
                            // parent, this step is skipped.
                            adContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            adContainer.addView(p, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                    return p;
                })
                .ifPresent(p -> p.setVisibility(View.GONE));//----隐藏

        // The inner container is created on the first load and hidden until showAd.
        this.mNativeAdContainerSafety.ifNotPresent(p -> p.set(new FrameLayout(mActivityContext)))//----还没有时，则创建
                .ifPresent(p -> p.setVisibility(View.GONE));//----隐藏
        this.mNativeAdContainerSafety.ifPresent(adContainer -> adContainer.removeCallbacks(closeAfterClick));//----取消点击后的延时关闭
        requestAd();
    }


    @Override
    public void showAd() {
        if (!this.isReady()) {
            mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(mObvavoAd, AdError.AD_NOT_READY));
            return;
        }
        // An ad that is not ready reports AD_NOT_READY, and a container already on screen reports
        // AD_SHOWN; both return before any view changes.
        if (this.isShow()) {
            mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(mObvavoAd, AdError.AD_SHOWN));
            return;
        }
        // Unlike the express template ad, no top margin is computed; the root keeps the sizes set
        // in loadAd.
        this.mNativeAdRootContainerSafety.ifNotPresent(() ->
                        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(mObvavoAd, AdError.AD_CONTAINER_NULL)))
                .ifPresent(nativeAdRoot ->{//----根据请求结果实现操作
                    mNativeResultSafety.ifPresent(iNativeTempletAdView -> {//--完成渲染并显示[先填充数据，之后再显示]
                        mNativeAdContainerSafety.ifPresent(nativeAdContainer -> {
                            View adView = iNativeTempletAdView.getAdView();
                            if (adView != null) {
                                nativeAdContainer.setVisibility(View.VISIBLE);
                                // The container is reused: it leaves the root and drops the previous
                                // ad before it is added again.
                                nativeAdRoot.removeView(nativeAdContainer);
                                nativeAdContainer.removeAllViews();
                                nativeAdRoot.addView(nativeAdContainer,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                nativeAdRoot.setVisibility(View.VISIBLE);
                                // The ad view goes into the container only after the container is
                                // back in the root, and render runs last.
                                nativeAdContainer.addView(adView);
                                iNativeTempletAdView.render();//---开始进行渲染广告
                            }
                        });
                        // The placed ad counts as used. isReady becomes true again only in
                        // onAdSuccess.
                        this.isReady = false;//---广告已显示，置为未加载状态
                    });
                });
    }


    @Override
    public boolean isShow() {
        // True only if the root and the ad container exist (the container only after a load) and
        // the container isShown(), meaning it and all its ancestors are visible and it is attached.
        return mNativeAdRootContainerSafety.isPresent() && mNativeAdContainerSafety.isPresent() && mNativeAdContainerSafety.get().isShown();
    }


    @Override
    public NativeAd.NativeAdConfigBuilder buildLoadAdConf() {
        return this.mObvavoLoadAdConf;
    }

    @Override
    public void closeAd() {
        this.isShowing = false;
        // Order: cancel a pending click close, hide, detach the root, release the ad, then notify.
        // Detaching lets loadAd re-attach the same inflated root next time.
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
        // Releases the platform ad and drops the reference, so showAd finds nothing until a new
        // load succeeds.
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
        isShowing = true;
        // onDisplayed reaches the app only from here, after the platform reports the ad as shown.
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
            // Destroys any earlier ad before keeping the first element, so only one platform ad is
            // held.
            this.mNativeResultSafety.ifPresent(ad -> ad.destroy());
            //获取缓存中的广告，覆盖以前的对象
            this.mNativeResultSafety.set(ads.get(0));
            this.isReady = true;//---已准备好广告
            mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onAdLoaded(mObvavoAd));
            this.mNativeResultSafety.ifPresent(iNativeTempletAdView -> {
                int ecpm = iNativeTempletAdView.getECPM();
                // Reports the win one below the ad's eCPM and bids the eCPM itself. An eCPM of
                // 1000 sends 999 and 1000.
                iNativeTempletAdView.notifyRankWin(ecpm - 1);//竞价成功
                iNativeTempletAdView.setBidECPM(ecpm);//竞胜单价
            });
        }
        // Runs in both branches, so a null or empty list also ends the loading state.
        isLoadingFlag.set(false);
    }

    /**
     * 广告渲染失败回调
     * @param adError
     * @param adView
     */
    @Override
    public void onRenderFailed(NativeAdError adError, INativeTempletAdView adView) {
        // Ends loading. The rendered ad stays held until the next success or closeAd releases it.
        this.isLoadingFlag.set(false);
        this.isReady = false;//---失败了肯定未准备好广告
        mObvavoLoadAdConf.getNativeAdListenerSafety().ifPresent(listener -> listener.onError(this.mObvavoAd,OppoAdLoader.buildOppoAdapterError(adError.getCode(), adError.getMsg())));
    }
}
