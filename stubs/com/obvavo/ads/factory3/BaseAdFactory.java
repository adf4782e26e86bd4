// Stand-in for the obvavo ads SDK's BaseAdFactory (host side, not in this repo): gives each ad type
// one container inside the activity's content view.
package com.obvavo.ads.factory3;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseAdFactory {
    public static final class Companion {
        /** The container for ads of the type, added to the activity's content view on first use. */
        public static FrameLayout obtainAdContainerByType(Activity activity, int type) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            String tag = "obvavo_ad_container_" + type;
            FrameLayout container = content.findViewWithTag(tag);
            if (container == null) {
                container = new FrameLayout(activity);
                container.setTag(tag);
                content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return container;
        }
    }
}
