// Stand-in for the obvavo ads SDK's Enhance (host side, not in this repo): runs a task and logs what
// it throws instead of passing it on.
package com.obvavo.core.tool;

import android.util.Log;

public class Enhance {
    public static void tryCatchRun(Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            Log.e(Enhance.class.getSimpleName(), "task failed", t);
        }
    }
}
