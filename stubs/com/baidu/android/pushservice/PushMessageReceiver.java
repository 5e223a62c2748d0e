// Stand-in for the Baidu push SDK's PushMessageReceiver: the app's receiver of the push service's
// results; a bind result is handed to onBind.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.METHOD_BIND.equals(intent.getStringExtra(PushManager.EXTRA_METHOD))) {
            onBind(context, intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, PushManager.ERROR_NO_API_KEY),
                    intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID));
        }
    }

    /**
     * An error code of 0 means bound, with this install's channel id; otherwise the channel id is
     * null.
     */
    public abstract void onBind(Context context, int errorCode, String channelId);
}
