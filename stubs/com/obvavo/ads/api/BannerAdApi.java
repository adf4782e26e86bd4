// Stand-in for the obvavo ads SDK's BannerAdApi (host side, not in this repo): how the host drives a
// banner adapter.
package com.obvavo.ads.api;

import com.obvavo.ads.Ad;
import com.obvavo.ads.BannerAd;

public interface BannerAdApi {
    void loadAd();

    void loadAd(Ad.LoadAdConf config);

    BannerAd.BannerAdConfigBuilder buildLoadAdConf();

    void closeAd();

    void destroyAd();
}
