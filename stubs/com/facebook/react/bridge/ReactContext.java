// Stand-in for React Native's ReactContext: the context of a running React instance. What is
// emitted to JavaScript is kept in order, for the JavaScript side to read.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {

    private final List<Object[]> emittedEvents = new ArrayList<>();
    private Activity currentActivity;
    private boolean destroyed;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Only RCTDeviceEventEmitter is served.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        RCTDeviceEventEmitter emitter = (eventName, data) -> emittedEvents.add(new Object[]{eventName, data});
        return jsInterface.cast(emitter);
    }

    /**
     * Each event as {name, data}, oldest first.
     */
    public List<Object[]> getEmittedEvents() {
        return emittedEvents;
    }

    public boolean hasActiveCatalystInstance() {
        // Unlike React Native, true from construction, before any instance is attached.
        return !destroyed;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void destroy() {
        destroyed = true;
        currentActivity = null;
    }
}
