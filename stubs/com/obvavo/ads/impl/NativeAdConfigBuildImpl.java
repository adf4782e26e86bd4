// Stand-in for the obvavo ads SDK's NativeAdConfigBuildImpl (host side, not in this repo): the native
// express ad's load settings.
package com.obvavo.ads.impl;

import android.widget.FrameLayout;

import com.obvavo.ads.NativeAd;
import com.obvavo.core.tool.ObjEmptySafety;

public class NativeAdConfigBuildImpl implements NativeAd.NativeAdConfigBuilder {
    private final ObjEmptySafety<NativeAd.NativeAdListener> nativeAdListenerSafety = ObjEmptySafety.createEmpty();
    private float marginTopProportion;
    private FrameLayout.LayoutParams layoutParams;

    @Override
    public NativeAd.NativeAdConfigBuilder setNativeAdListener(NativeAd.NativeAdListener listener) {
        nativeAdListenerSafety.set(listener);
        return this;
    }

    @Override
    public NativeAd.NativeAdConfigBuilder setMarginTopProportion(float proportion) {
        marginTopProportion = proportion;
        return this;
    }

    @Override
    public NativeAd.NativeAdConfigBuilder setLayoutParams(FrameLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public ObjEmptySafety<NativeAd.NativeAdListener> getNativeAdListenerSafety() {
        return nativeAdListenerSafety;
    }

    public float getMarginTopProportion() {
        return marginTopProportion;
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
