// Stand-in for the obvavo ads SDK's NativeAdApi (host side, not in this repo): how the host drives a
// native express adapter.
package com.obvavo.ads.api;

import com.obvavo.ads.Ad;
import com.obvavo.ads.NativeAd;

public interface NativeAdApi {
    void loadAd();

    void loadAd(Ad.LoadAdConf config);

    void showAd();

    boolean isShow();

    NativeAd.NativeAdConfigBuilder buildLoadAdConf();

    void closeAd();

    void destroyAd();
}
