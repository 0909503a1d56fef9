/*
 * Stand-in for com.tencent.stat.StatService (Tencent MTA statistics SDK, not served). Plain: it
 * lets the app's statistics calls run; nothing is sent anywhere, events are only logged.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
    private static final String TAG = "StatService";

    public static void startStatService(Context context, String appKey, String sdkVersion)
            throws MtaSDkException {
        if (context == null) {
            throw new MtaSDkException("context is null");
        }
        Log.d(TAG, "start " + appKey + " " + sdkVersion);
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, eventId + " " + properties);
    }
}
