/*
 * Holds what every OPPO native template adapter shares: the host's ad and load settings, the
 * position id read once from the config, and slots for the OPPO listener, the container and the
 * OPPO result, which start empty. A subclass puts its listener into mPlatformAdListenerSafety,
 * then calls requestAd, which marks the load as started and asks NativeTempletAd for an ad. The
 * answer comes back only through that listener. isReady() reports a loaded ad only while both the
 * subclass's flag and a held result are present.
 */
package com.obvavo.oppoadapter.ad.nativeTemplate;

import android.app.Activity;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.core.tool.ObjEmptySafety;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the OPPO native template adapters: holds the host's ad and load settings, the OPPO result
 * and its container, and requests the ad with the listener that the subclass registers.
 *
 * @param <T> the host's ad
 * @param <C> the host's load settings
 */
public abstract class OppoNativeTemplateBase<T, C> implements INativeTempletAdListener {
    /** The config key of the OPPO position id. */
    public static final String KEY_POSITION_ID = "posId";

    protected final Activity mActivityContext;
    protected final T mObvavoAd;
    protected final C mObvavoLoadAdConf;
    private final String mPositionId;

    /**
     * requestAd sends no request while this slot is empty, so a subclass must fill it before
     * loading.
     */
    protected ObjEmptySafety<INativeTempletAdListener> mPlatformAdListenerSafety = ObjEmptySafety.createEmpty();
    protected ObjEmptySafety<FrameLayout> mNativeAdContainerSafety = ObjEmptySafety.createEmpty();
    protected ObjEmptySafety<INativeTempletAdView> mNativeResultSafety = ObjEmptySafety.createEmpty();
    /**
     * Set on each request; the tests expect a second load while one is in flight not to request
     * again, and a failed load to let the next one request.
     */
    protected AtomicBoolean isLoadingFlag = new AtomicBoolean(false);
    protected boolean isReady = false;

    public OppoNativeTemplateBase(Activity context, MapWrapper config, T obvavoAd, C loadAdConf) {
        this.mActivityContext = context;
        this.mObvavoAd = obvavoAd;
        this.mObvavoLoadAdConf = loadAdConf;
        this.mPositionId = config.getString(KEY_POSITION_ID);
    }

    /**
     * A result is loaded and not yet shown.
     */
    public boolean isReady() {
        // Needs both, so a result that was dropped, as on close, reads as not ready whatever the
        // flag holds.
        return isReady && mNativeResultSafety.isPresent();
    }

    public String getAdType() {
        return getClass().getSimpleName();
    }

    /**
     * 请求广告：标记加载中，并以注册的平台监听请求模板广告
     */
    protected void requestAd() {
        isLoadingFlag.set(true);
        LogTool.d(OppoNativeTemplateBase.class.getSimpleName(), "requestAd posId=" + mPositionId + " , adType = " + getAdType());
        // Each request builds a new NativeTempletAd, and its answer arrives only through the
        // registered listener.
        mPlatformAdListenerSafety.ifPresent(listener -> new NativeTempletAd(mActivityContext, mPositionId, listener).loadAd());
    }
}
