package cn.com.alretro.alretro;

import android.content.Context;

import cn.com.alretro.alretro.services.TokenHandler;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Receives the push service's bind result; the channel id of a successful bind is this install's
 * push token.
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String channelId) {
        // Any nonzero error code is a failed bind, and then the saved push token is left as it
        // was.
        if (errorCode == 0) {
            TokenHandler._instance().savePushToken(channelId);
        }
    }
}
