package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu analytics service, which is not rebuilt here: it records nothing and
 * sends nothing. Only the members that the app calls are present.
 */
public final class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAppChannel(Context context, String channel, boolean withManifest) {
    }

    public static void setSessionTimeOut(int seconds) {
    }
}
