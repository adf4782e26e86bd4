// Stand-in for the OPPO ads SDK's template ad request (an ad service, not served), with no network:
// it answers on the main looper with one ad, a plain view that shows, or with a failure when the
// position id is missing.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.Collections;

public class NativeTempletAd {
    public static final int CODE_NO_POSITION_ID = 10001;
    /**
     * Every ad in this stub bids a fixed 120, unlike the OPPO SDK, where getECPM gives the price
     * that came with the served ad.
     */
    private static final int ECPM = 120;

    private final Context context;
    private final String posId;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Context context, String posId, INativeTempletAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * In this stub a load fails only when the position id is missing or empty; the OPPO SDK asks
     * its ad service and can also answer with no fill or a network error.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onAdFailed(new NativeAdError(CODE_NO_POSITION_ID, "position id is missing"));
            } else {
                listener.onAdSuccess(Collections.singletonList(new TempletAdView()));
            }
        });
    }

    /** The one ad of an answer; it keeps the prices it is given. */
    public class TempletAdView implements INativeTempletAdView {
        private final TextView view = new TextView(context);
        private int winPrice;
        private int bidECPM;

        TempletAdView() {
            view.setText("Ad " + posId);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0, 120, 60));
            view.setOnClickListener(v -> listener.onAdClick(this));
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void render() {
            listener.onRenderSuccess(this);
            listener.onAdShow(this);
        }

        @Override
        public void destroy() {
            view.setOnClickListener(null);
        }

        @Override
        public int getECPM() {
            return ECPM;
        }

        @Override
        public void notifyRankWin(int price) {
            winPrice = price;
        }

        @Override
        public void setBidECPM(int price) {
            bidECPM = price;
        }

        public int getWinPrice() {
            return winPrice;
        }

        public int getBidECPM() {
            return bidECPM;
        }
    }
}
