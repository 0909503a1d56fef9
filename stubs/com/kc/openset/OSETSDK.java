/*
 * Stand-in for com.kc.openset.OSETSDK (an ad SDK, not served). Plain: it lets the app's start-up
 * code run; no ads are fetched or shown.
 */
package com.kc.openset;

import android.app.Application;

public class OSETSDK {
    private static final OSETSDK INSTANCE = new OSETSDK();

    public static OSETSDK getInstance() {
        return INSTANCE;
    }

    public void setIsDebug(boolean isDebug) {
    }

    public void init(Application application, String appId) {
    }
}
