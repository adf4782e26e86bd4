// Stand-in for the obvavo ads SDK's LogTool (host side, not in this repo): debug lines to Android's log.
package com.obvavo.core.tool;

import android.util.Log;

public class LogTool {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
