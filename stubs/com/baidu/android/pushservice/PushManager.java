// Stand-in for the Baidu push SDK's PushManager. There is no push server here: binding gives this
// install a channel id of its own, kept in the app's storage, and reports it to the app's
// PushMessageReceiver as the push service would.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR_CODE = "error_msg";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String METHOD_BIND = "method_bind";
    static final int ERROR_NO_API_KEY = 10001;

    private static final String PREFERENCES = "com.baidu.pushservice";

    private static CustomPushNotificationBuilder defaultNotificationBuilder;

    /**
     * Binds with the api key and broadcasts the result to the app's receivers; without a key the
     * bind fails and no channel id is given.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent result = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        result.putExtra(EXTRA_METHOD, METHOD_BIND);
        if (apiKey == null || apiKey.isEmpty()) {
            result.putExtra(EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            result.putExtra(EXTRA_ERROR_CODE, 0);
            result.putExtra(EXTRA_CHANNEL_ID, channelId(context));
        }
        context.sendBroadcast(result);
    }

    private static String channelId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String channelId = preferences.getString(EXTRA_CHANNEL_ID, null);
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(EXTRA_CHANNEL_ID, channelId).commit();
        }
        return channelId;
    }

    public static void setDefaultNotificationBuilder(Context context, CustomPushNotificationBuilder builder) {
        defaultNotificationBuilder = builder;
    }

    public static CustomPushNotificationBuilder getDefaultNotificationBuilder() {
        return defaultNotificationBuilder;
    }
}
