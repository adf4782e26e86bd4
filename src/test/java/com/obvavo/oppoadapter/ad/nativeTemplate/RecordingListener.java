/*
 * Records each callback of the host's native listener as a short word in events, in the order it
 * arrives, so tests can compare whole sequences with List.of(...). An error records its code and
 * message, as in "error 40001 render failed".
 */
package com.obvavo.oppoadapter.ad.nativeTemplate;

import com.obvavo.ads.Ad;
import com.obvavo.ads.NativeAd;
import com.obvavo.ads.core.AdError;

import java.util.ArrayList;
import java.util.List;

/** The host's listener in the tests: writes down what it hears, a word each. */
class RecordingListener implements NativeAd.NativeAdListener {
    /**
     * Nothing here clears it; tests that reuse one listener clear it themselves.
     */
    final List<String> events = new ArrayList<>();

    @Override
    public void onAdLoaded(Ad ad) {
        events.add("loaded");
    }

    @Override
    public void onError(Ad ad, AdError error) {
        events.add("error " + error.getCode() + " " + error.getMessage());
    }

    @Override
    public void onAdClicked(Ad ad) {
        events.add("clicked");
    }

    @Override
    public void onAdClose(Ad ad) {
        events.add("close");
    }

    @Override
    public void onDisplayed(Ad ad) {
        events.add("displayed");
    }
}
