/*
 * Runs all three OPPO template adapters in one Robolectric activity and prints every host callback
 * through PrintingListener, so a reader can follow a load, a fill and a show without assertions.
 * The banner sits in a page set as the content view, so it is attached and fills as soon as its
 * answer arrives. The express adapter is given a 10% top margin, and the V25 adapter is closed by
 * its Continue button.
 */
package com.obvavo.oppoadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvavo.ads.Ad;
import com.obvavo.ads.BannerAd;
import com.obvavo.ads.NativeAd;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.factory3.BaseAdFactory;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.oppoadapter.ad.nativeTemplate.OppoNativeTemplateBannerAd;
import com.obvavo.oppoadapter.ad.nativeTemplate.OppoNativeTemplateBase;
import com.obvavo.oppoadapter.ad.nativeTemplate.OppoNativeTemplateExpressAd;
import com.obvavo.oppoadapter.ad.nativeTemplate.OppoNativeTemplateExpressAdV25;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The example: does the host's part (an activity, the config, the ad objects, the three adapters)
 * and prints what the listeners hear. Run it with: mvn -B -ntp test -Dtest=OppoAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class OppoAdExample {

    /** Prints what the host hears of one ad. */
    static class PrintingListener implements NativeAd.NativeAdListener {
        private final String name;

        PrintingListener(String name) {
            this.name = name;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            System.out.println(name + ": onAdLoaded");
        }

        @Override
        public void onError(Ad ad, AdError error) {
            System.out.println(name + ": onError " + error);
        }

        @Override
        public void onAdClicked(Ad ad) {
            System.out.println(name + ": onAdClicked");
        }

        @Override
        public void onAdClose(Ad ad) {
            System.out.println(name + ": onAdClose");
        }

        @Override
        public void onDisplayed(Ad ad) {
            System.out.println(name + ": onDisplayed");
        }
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // when the adapters add their containers.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One config with one position id is shared by all three adapters.
        MapWrapper config = new MapWrapper(Map.of(OppoNativeTemplateBase.KEY_POSITION_ID, "example-position"));

        BannerAd bannerAd = new BannerAd(activity);
        LinearLayout page = new LinearLayout(activity);
        page.addView(bannerAd, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(page);

        OppoNativeTemplateBannerAd banner = new OppoNativeTemplateBannerAd(activity, config, bannerAd);
        banner.buildLoadAdConf().setAdListener(new PrintingListener("banner"));
        OppoNativeTemplateExpressAd express = new OppoNativeTemplateExpressAd(activity, config, new NativeAd());
        express.buildLoadAdConf().setNativeAdListener(new PrintingListener("express")).setMarginTopProportion(0.1f);
        OppoNativeTemplateExpressAdV25 v25 = new OppoNativeTemplateExpressAdV25(activity, config, new NativeAd());
        v25.buildLoadAdConf().setNativeAdListener(new PrintingListener("v25"));

        banner.loadAd();
        express.loadAd();
        v25.loadAd();
        // NativeTempletAd answers by posting to the main looper; idling runs all three answers, so
        // the loaded lines print here and the banner fills.
        shadowOf(Looper.getMainLooper()).idle();
        // The banner's first child is the adapter's container, and its height is the share of the
        // display height that the banner tests check.
        System.out.println("banner: filled, container height " + bannerAd.getChildAt(0).getLayoutParams().height + " px");

        express.showAd();
        // Child 0 of the type-2 container is taken as the express root, which was attached during
        // express.loadAd(), ahead of the V25 root.
        System.out.println("express: isShow " + express.isShow() + ", root top margin "
                + ((ViewGroup.MarginLayoutParams) BaseAdFactory.Companion.obtainAdContainerByType(activity, 2)
                .getChildAt(0).getLayoutParams()).topMargin + " px");
        v25.showAd();
        System.out.println("v25: isShow " + v25.isShow() + ", clicking Continue");
        // findViewById searches the whole activity and reaches the Continue button inside the V25
        // root; the V25 test expects this click to report close and detach that root.
        activity.findViewById(R.id.btn_continue).performClick();
        System.out.println("v25: isShow after Continue " + v25.isShow());
    }
}
