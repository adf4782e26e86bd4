/*
 * Drives OppoNativeTemplateBannerAd in a Robolectric activity, recording the host's callbacks and
 * moving the main looper on by hand. Time therefore passes only when a test says so:
 * NativeTempletAd's posted answer and the adapter's delayed closes fire exactly when a test lets
 * them. Each test builds the adapter through adapter(), which puts the position id into the config
 * and registers the recording listener. It then checks the order of callbacks, the container that
 * the adapter adds as the banner's first child, and the OPPO result held in the base class.
 */
package com.obvavo.oppoadapter.ad.nativeTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.obvavo.ads.BannerAd;
import com.obvavo.core.tool.MapWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OppoNativeTemplateBannerAdTest {
    private Activity activity;
    private BannerAd banner;
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BannerAd(activity);
    }

    /**
     * A null posId leaves the key out of the config, which NativeTempletAd answers with its
     * missing position id failure.
     */
    private OppoNativeTemplateBannerAd adapter(String posId) {
        OppoNativeTemplateBannerAd ad = new OppoNativeTemplateBannerAd(activity,
                new MapWrapper(posId == null ? Map.of() : Map.of(OppoNativeTemplateBase.KEY_POSITION_ID, posId)), banner);
        ad.buildLoadAdConf().setAdListener(listener);
        return ad;
    }

    /**
     * idleFor runs only the tasks due within the given time, so idle(0) delivers just the posted
     * answer, while idle(99) followed by idle(1) pins a delay at exactly 100 ms.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns null before the fill, since the banner has no child until then.
     */
    private FrameLayout container() {
        return (FrameLayout) banner.getChildAt(0);
    }

    @Test
    public void loadFillsTheBannerAndBids() {
        activity.setContentView(banner);
        OppoNativeTemplateBannerAd ad = adapter("banner-1");
        ad.loadAd();
        idle(0);

        assertEquals(List.of("loaded"), listener.events);
        NativeTempletAd.TempletAdView result = (NativeTempletAd.TempletAdView) ad.mNativeResultSafety.get();
        // NativeTempletAd's ECPM is 120, and the test expects the win to be notified at 119 and
        // the bid to be set at 120.
        assertEquals(119, result.getWinPrice());
        assertEquals(120, result.getBidECPM());
        assertEquals(View.VISIBLE, container().getVisibility());
        assertSame(result.getAdView(), container().getChildAt(0));
        int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The container height is 15.5% of the display height, cut to an int: a 1920 px display
        // gives (int)(1920 * 0.155f) = 297.
        assertEquals((int) (displayHeight * 0.155f), container().getLayoutParams().height);
    }

    @Test
    public void fillWaitsUntilTheBannerIsAttached() {
        OppoNativeTemplateBannerAd ad = adapter("banner-1");
        ad.loadAd();
        idle(0);
        assertEquals(List.of("loaded"), listener.events);
        // Loaded is reported before the fill: while the banner is detached, nothing goes into it
        // until setContentView attaches it.
        assertEquals(0, banner.getChildCount());

        activity.setContentView(banner);
        assertSame(ad.mNativeResultSafety.get().getAdView(), container().getChildAt(0));
    }

    @Test
    public void loadInFlightIsNotRestarted() {
        activity.setContentView(banner);
        OppoNativeTemplateBannerAd ad = adapter("banner-1");
        ad.loadAd();
        // The second call comes while the first answer is still queued, so a restarted request
        // would show up as two loaded events.
        ad.loadAd();
        idle(0);
        assertEquals(List.of("loaded"), listener.events);
    }

    @Test
    public void closeAdClosesAfter100msAndLoadingAgainFillsAgain() {
        activity.setContentView(banner);
        OppoNativeTemplateBannerAd ad = adapter("banner-1");
        ad.loadAd();
        idle(0);
        ad.closeAd();
        // closeAd reports close only after 100 ms: 99 ms give nothing, and the next millisecond
        // gives it.
        idle(99);
        assertEquals(List.of("loaded"), listener.events);
        idle(1);
        assertEquals(List.of("loaded", "close"), listener.events);
        assertNull(ad.mNativeResultSafety.get());
        assertEquals(View.GONE, container().getVisibility());

        ad.loadAd();
        idle(0);
        assertEquals(List.of("loaded", "close", "loaded"), listener.events);
        // A new load reuses the one container, which shows again and holds only the new ad view.
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, container().getVisibility());
        assertEquals(1, container().getChildCount());
        assertSame(ad.mNativeResultSafety.get().getAdView(), container().getChildAt(0));
    }

    @Test
    public void clickClosesAfterOneSecondAndOppoCloseAfter100ms() {
        activity.setContentView(banner);
        OppoNativeTemplateBannerAd ad = adapter("banner-1");
        ad.loadAd();
        idle(0);
        // A click on the ad view reaches onAdClick and reports clicked at once, then close 1000 ms
        // later; OPPO's own onAdClose below closes 100 ms later.
        ad.mNativeResultSafety.get().getAdView().performClick();
        idle(999);
        assertEquals(List.of("loaded", "clicked"), listener.events);
        idle(1);
        assertEquals(List.of("loaded", "clicked", "close"), listener.events);

        ad.loadAd();
        idle(0);
        ad.onAdClose(ad.mNativeResultSafety.get());
        idle(99);
        assertEquals(List.of("loaded", "clicked", "close", "loaded"), listener.events);
        idle(1);
        assertEquals(List.of("loaded", "clicked", "close", "loaded", "close"), listener.events);
    }

    @Test
    public void loadAndRenderFailuresReachOnErrorWithOppoCodeAndMessage() {
        activity.setContentView(banner);
        OppoNativeTemplateBannerAd failing = adapter(null);
        failing.loadAd();
        idle(0);
        failing.loadAd();//----a failed load lets the next one request again
        idle(0);
        String noPositionId = "error " + NativeTempletAd.CODE_NO_POSITION_ID + " position id is missing";
        // Both failures keep NativeTempletAd's code and message unchanged.
        assertEquals(List.of(noPositionId, noPositionId), listener.events);

        listener.events.clear();
        OppoNativeTemplateBannerAd ad = adapter("banner-1");
        // A render failure is reported at once, with no idle, and keeps OPPO's 40001 and its
        // message.
        ad.onRenderFailed(new NativeAdError(40001, "render failed"), null);
        assertEquals(List.of("error 40001 render failed"), listener.events);
    }
}
