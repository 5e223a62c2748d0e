/*
 * Relays push messages, which arrive as local broadcasts with the BAIDU_MESSAGE_EVENT action, to
 * JavaScript as "messaging_message_received" events, and exposes the stored push token. The
 * constructor registers a MessageReceiver. For each broadcast, the receiver checks that the
 * JavaScript runtime is active and parses the message's custom content JSON for code, id and
 * sessionId. It then emits one map combining those values with the message's own fields.
 */
package cn.com.alretro.alretro.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.com.alretro.alretro.NotificationConstants;
import cn.com.alretro.alretro.services.TokenHandler;

import com.baidu.android.pushservice.message.PublicMsg;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONException;
import org.json.JSONObject;

public class RNAlretroMessaging extends ReactContextBaseJavaModule {
    private static final String TAG = "RNAlretroMessaging";

    public RNAlretroMessaging(ReactApplicationContext reactContext) {
        super(reactContext);
        LocalBroadcastManager.getInstance(reactContext).registerReceiver(new MessageReceiver(), new IntentFilter(NotificationConstants.BAIDU_MESSAGE_EVENT));
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void getToken(Promise promise) {
        promise.resolve(TokenHandler._instance().readPushToken(getReactApplicationContext()));
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An event can only be emitted while the JavaScript runtime is running, so broadcasts
            // that arrive before then are lost.
            if (!getReactApplicationContext().hasActiveCatalystInstance()) return;

            Log.d(TAG, "Received new message");

            PublicMsg msg = intent.getParcelableExtra("message");
            String customContentString = msg.mCustomContent;

            String code;
            String messageId;
            String sessionId;

            try {
                JSONObject customContentInfo = new JSONObject(customContentString);
                // A missing "code" key throws JSONException, so the whole message is dropped and
                // no event is sent.
                code = (String) customContentInfo.get("code");
                // opt gives null for a missing "id", which is then left out of the event.
                messageId = null == customContentInfo.opt("id") ? null : customContentInfo.opt("id").toString();
                // sessionId is included whenever the key is present, converted to text like the
                // id.
                sessionId = (customContentInfo.has("sessionId") && null != customContentInfo.get("sessionId").toString()) ? customContentInfo.get("sessionId").toString() : null;
            } catch (JSONException e) {
                return;
            }

            WritableMap messageData = Arguments.createMap();
            messageData.putString("mAppId", msg.mAppId);
            messageData.putString("code", code);

            // Optional fields are added only when present, so JavaScript must handle their
            // absence.
            if (null != messageId) messageData.putString("messageId", messageId);
            if (null != sessionId) messageData.putString("sessionId", sessionId);

            messageData.putString("body", msg.mDescription);
            messageData.putString("mMsgId", msg.mMsgId);
            messageData.putString("mUrl", msg.mUrl);

            // JavaScript subscribes to this event name through the device event emitter.
            sendEvent(getReactApplicationContext(), "messaging_message_received", messageData);
        }

        private void sendEvent(ReactContext reactContext, String eventName, Object params) {
            // With a null context, the event is only logged and never delivered.
            if (null != reactContext) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            } else {
                Log.d(TAG, "Missing context - cannot send event!");
            }
        }

    }
}
