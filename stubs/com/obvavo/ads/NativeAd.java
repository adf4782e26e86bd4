// Stand-in for the obvavo ads SDK's NativeAd (host side, not in this repo): the host's handle of a
// native express ad, with its listener and load settings.
package com.obvavo.ads;

import android.widget.FrameLayout;

public class NativeAd implements Ad {
    public interface NativeAdListener extends Ad.AdListener {
        void onDisplayed(Ad ad);
    }

    public interface NativeAdConfigBuilder extends Ad.LoadAdConf {
        NativeAdConfigBuilder setNativeAdListener(NativeAdListener listener);

        /** The ad's top margin as a share of the display height. */
        NativeAdConfigBuilder setMarginTopProportion(float proportion);

        /** Layout parameters whose top margin replaces the proportion's. */
        NativeAdConfigBuilder setLayoutParams(FrameLayout.LayoutParams layoutParams);
    }
}
