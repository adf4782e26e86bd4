// Stand-in for the obvavo ads SDK's Ad (host side, not in this repo): what every ad of the host is.
package com.obvavo.ads;

import com.obvavo.ads.core.AdError;

public interface Ad {
    /** The settings of one load, which the host fills through an adapter's buildLoadAdConf(). */
    interface LoadAdConf {
    }

    /** What the host hears of an ad. */
    interface AdListener {
        void onAdLoaded(Ad ad);

        void onError(Ad ad, AdError error);

        void onAdClicked(Ad ad);

        void onAdClose(Ad ad);
    }
}
