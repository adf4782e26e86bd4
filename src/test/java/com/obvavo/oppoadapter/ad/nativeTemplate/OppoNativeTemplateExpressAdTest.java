/*
 * Checks the two express template adapters in a Robolectric activity: OppoNativeTemplateExpressAd
 * by itself, and the rules it shares with OppoNativeTemplateExpressAdV25 by looping over both().
 * Each adapter is driven through the host's NativeAdApi, while the test moves the main looper on
 * by hand, so NativeTempletAd's posted answer and any delayed close arrive only when a test idles.
 * The tests check the order of callbacks in RecordingListener, the root that each adapter attaches
 * to the type-2 container, its margins and visibility, and the result and container slots held in
 * the base class.
 */
package com.obvavo.oppoadapter.ad.nativeTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.obvavo.ads.Ad;
import com.obvavo.ads.NativeAd;
import com.obvavo.ads.api.NativeAdApi;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.factory3.BaseAdFactory;
import com.obvavo.ads.impl.NativeAdConfigBuildImpl;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.oppoadapter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Tests of OppoNativeTemplateExpressAd and OppoNativeTemplateExpressAdV25. */
@RunWith(RobolectricTestRunner.class)
public class OppoNativeTemplateExpressAdTest {
    private Activity activity;
    /**
     * A new listener for each test; both adapters from both() report into it, so each loop clears
     * its events before checking an adapter.
     */
    private RecordingListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = new RecordingListener();
    }

    private OppoNativeTemplateExpressAd express(String posId) {
        OppoNativeTemplateExpressAd ad = new OppoNativeTemplateExpressAd(activity, config(posId), new NativeAd());
        ad.buildLoadAdConf().setNativeAdListener(listener);
        return ad;
    }

    private OppoNativeTemplateExpressAdV25 v25(String posId) {
        OppoNativeTemplateExpressAdV25 ad = new OppoNativeTemplateExpressAdV25(activity, config(posId), new NativeAd());
        ad.buildLoadAdConf().setNativeAdListener(listener);
        return ad;
    }

    /** Both adapters, with a fresh listener, for the rules that they share. */
    private List<OppoNativeTemplateBase<NativeAd, NativeAdConfigBuildImpl>> both(String posId) {
        return List.of(express(posId), v25(posId));
    }

    private static MapWrapper config(String posId) {
        return new MapWrapper(posId == null ? Map.of() : Map.of(OppoNativeTemplateBase.KEY_POSITION_ID, posId));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The type-2 container is where both express adapters attach their root.
     */
    private FrameLayout type2Container() {
        return BaseAdFactory.Companion.obtainAdContainerByType(activity, 2);
    }

    /**
     * Fails with ClassCastException for an adapter that does not implement NativeAdApi.
     */
    private static NativeAdApi api(OppoNativeTemplateBase<?, ?> ad) {
        return (NativeAdApi) ad;
    }

    @Test
    public void loadAndShowPlacesTheAdBelowTheConfiguredMargin() {
        OppoNativeTemplateExpressAd ad = express("express-1");
        ad.buildLoadAdConf().setMarginTopProportion(0.1f);
        ad.loadAd();
        // The root exists and is attached to the type-2 container as soon as loadAd returns, and
        // stays hidden until showAd.
        FrameLayout root = ad.mNativeAdRootContainerSafety.get();
        assertSame(type2Container(), root.getParent());
        assertEquals(View.GONE, root.getVisibility());
        idle(0);
        assertEquals(List.of("loaded"), listener.events);

        ad.showAd();
        int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The top margin is (int)(displayHeight * 0.1f); a 1920 px display gives 192.
        assertEquals((int) (displayHeight * 0.1f), ((ViewGroup.MarginLayoutParams) root.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, root.getVisibility());
        assertSame(ad.mNativeResultSafety.get().getAdView(), ad.mNativeAdContainerSafety.get().getChildAt(0));
        assertEquals(List.of("loaded", "displayed"), listener.events);
        assertTrue(ad.isShow());
    }

    @Test
    public void givenLayoutParamsTopMarginWinsOverTheProportion() {
        OppoNativeTemplateExpressAd ad = express("express-1");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
        params.topMargin = 42;
        ad.buildLoadAdConf().setMarginTopProportion(0.1f).setLayoutParams(params);
        ad.loadAd();
        idle(0);
        ad.showAd();
        // The top margin of 42 from the given layout parameters replaces the 10% share.
        assertEquals(42, ((ViewGroup.MarginLayoutParams) ad.mNativeAdRootContainerSafety.get().getLayoutParams()).topMargin);
    }

    @Test
    public void closeAdDetachesAndShowingAgainShowsTheNewAd() {
        for (OppoNativeTemplateBase<NativeAd, NativeAdConfigBuildImpl> ad : both("express-1")) {
            listener.events.clear();
            api(ad).loadAd();
            idle(0);
            api(ad).showAd();
            api(ad).closeAd();
            assertEquals(List.of("loaded", "displayed", "close"), listener.events);
            // closeAd reports close at once, with no idle, empties the type-2 container and drops
            // the result.
            assertEquals(0, type2Container().getChildCount());
            assertNull(ad.mNativeResultSafety.get());
            assertFalse(api(ad).isShow());

            api(ad).loadAd();
            idle(0);
            api(ad).showAd();
            assertEquals(List.of("loaded", "displayed", "close", "loaded", "displayed"), listener.events);
            FrameLayout container = ad.mNativeAdContainerSafety.get();
            // One child only: the earlier ad's view was removed before the new one went in.
            assertEquals(1, container.getChildCount());
            assertSame(ad.mNativeResultSafety.get().getAdView(), container.getChildAt(0));
            assertTrue(api(ad).isShow());
            api(ad).closeAd();
        }
    }

    @Test
    public void clickClosesAfterOneSecondAndOppoCloseReportsOnce() {
        for (OppoNativeTemplateBase<NativeAd, NativeAdConfigBuildImpl> ad : both("express-1")) {
            listener.events.clear();
            api(ad).loadAd();
            idle(0);
            api(ad).showAd();
            ad.mNativeResultSafety.get().getAdView().performClick();
            // The click is reported at once and close exactly 1000 ms later; 999 ms give only
            // clicked.
            idle(999);
            assertEquals(List.of("loaded", "displayed", "clicked"), listener.events);
            idle(1);
            assertEquals(List.of("loaded", "displayed", "clicked", "close"), listener.events);
            assertEquals(0, type2Container().getChildCount());

            listener.events.clear();
            api(ad).loadAd();
            idle(0);
            api(ad).showAd();
            ad.onAdClose(ad.mNativeResultSafety.get());
            // OPPO's own close is reported at once, with no idle, appears just once, and detaches
            // the root.
            assertEquals(List.of("loaded", "displayed", "close"), listener.events);
            assertEquals(0, type2Container().getChildCount());
        }
    }

    @Test
    public void showFromTheLoadedCallbackShows() {
        for (OppoNativeTemplateBase<NativeAd, NativeAdConfigBuildImpl> ad : both("express-1")) {
            RecordingListener showing = new RecordingListener() {
                @Override
                public void onAdLoaded(Ad loaded) {
                    super.onAdLoaded(loaded);
                    // Calling showAd from inside onAdLoaded must work, so the adapter has to be
                    // ready by the time it reports loaded.
                    api(ad).showAd();
                }
            };
            // Replaces the recording listener through the load settings held by the base class.
            ad.mObvavoLoadAdConf.setNativeAdListener(showing);
            api(ad).loadAd();
            idle(0);
            assertEquals(List.of("loaded", "displayed"), showing.events);
            api(ad).closeAd();
        }
    }

    @Test
    public void showErrorsAndOppoFailuresReachOnError() {
        for (OppoNativeTemplateBase<NativeAd, NativeAdConfigBuildImpl> ad : both("express-1")) {
            listener.events.clear();
            // Before any load, showAd gives AD_NOT_READY.
            api(ad).showAd();
            api(ad).loadAd();
            idle(0);
            api(ad).showAd();
            new NativeTempletAd(activity, "express-2", ad).loadAd();//----OPPO answers again while shown
            idle(0);
            // A second answer while the ad is shown still reports loaded, yet showing again gives
            // AD_SHOWN.
            api(ad).showAd();
            ad.onRenderFailed(new NativeAdError(40001, "render failed"), null);
            String notReady = "error " + AdError.AD_NOT_READY.getCode() + " " + AdError.AD_NOT_READY.getMessage();
            String shown = "error " + AdError.AD_SHOWN.getCode() + " " + AdError.AD_SHOWN.getMessage();
            assertEquals(List.of(notReady, "loaded", "displayed", "loaded", shown, "error 40001 render failed"), listener.events);
            api(ad).closeAd();
        }
        // Without a position id, both adapters report NativeTempletAd's CODE_NO_POSITION_ID
        // failure.
        for (OppoNativeTemplateBase<NativeAd, NativeAdConfigBuildImpl> ad : both(null)) {
            listener.events.clear();
            api(ad).loadAd();
            idle(0);
            assertEquals(List.of("error " + NativeTempletAd.CODE_NO_POSITION_ID + " position id is missing"), listener.events);
        }
    }

    @Test
    public void v25FillsTheContainerAndItsContinueButtonCloses() {
        OppoNativeTemplateExpressAdV25 ad = v25("v25-1");
        // The V25 root is built in the constructor, with its content fully transparent, and isShow
        // starts false.
        FrameLayout root = ad.mNativeAdRootContainerSafety.get();
        assertEquals(0f, root.findViewById(R.id.native_ad_content).getAlpha(), 0f);
        assertFalse(ad.isShow());
        ad.loadAd();
        assertSame(type2Container(), root.getParent());
        // On load, the V25 root fills the type-2 container in both directions.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        idle(0);
        ad.showAd();
        // After showAd, the ad view sits in the container and the container sits in the root.
        assertSame(ad.mNativeAdContainerSafety.get(), ad.mNativeResultSafety.get().getAdView().getParent());
        assertSame(root, ad.mNativeAdContainerSafety.get().getParent());

        // The Continue button reports close at once and detaches the root.
        root.findViewById(R.id.btn_continue).performClick();
        assertEquals(List.of("loaded", "displayed", "close"), listener.events);
        assertNull(root.getParent());
    }
}
