// Stand-in for the obvavo ads SDK's BannerAd (host side, not in this repo): the view the host places
// for a banner; the adapter fills the ad into it.
package com.obvavo.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAd extends FrameLayout implements Ad {
    public BannerAd(Context context) {
        super(context);
    }

    public interface BannerAdConfigBuilder extends Ad.LoadAdConf {
        BannerAdConfigBuilder setAdListener(Ad.AdListener listener);
    }
}
