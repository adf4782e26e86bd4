// Stand-in for the OPPO ads SDK's INativeTempletAdView (an ad service, not served): one template ad.
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();

    int getECPM();

    void notifyRankWin(int price);

    void setBidECPM(int price);
}
