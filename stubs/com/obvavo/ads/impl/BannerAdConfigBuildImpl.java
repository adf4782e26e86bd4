// Stand-in for the obvavo ads SDK's BannerAdConfigBuildImpl (host side, not in this repo): the banner's
// load settings.
package com.obvavo.ads.impl;

import com.obvavo.ads.Ad;
import com.obvavo.ads.BannerAd;
import com.obvavo.core.tool.ObjEmptySafety;

public class BannerAdConfigBuildImpl implements BannerAd.BannerAdConfigBuilder {
    private final ObjEmptySafety<Ad.AdListener> adListenerSafety = ObjEmptySafety.createEmpty();

    @Override
    public BannerAd.BannerAdConfigBuilder setAdListener(Ad.AdListener listener) {
        adListenerSafety.set(listener);
        return this;
    }

    public ObjEmptySafety<Ad.AdListener> getAdListenerSafety() {
        return adListenerSafety;
    }
}
