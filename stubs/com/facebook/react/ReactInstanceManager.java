// Stand-in for React Native's ReactInstanceManager: creates the React context and the native
// modules of every package. No JavaScript engine runs here.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = packages;
    }

    /**
     * Creates the context and asks every package for its modules the first time; after that only
     * the current activity changes.
     */
    public void createReactContext(Activity activity) {
        // React Native builds the context in the background; this builds it at once.
        if (currentReactContext == null) {
            currentReactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(currentReactContext)) {
                    nativeModules.put(module.getName(), module);
                }
            }
        }
        currentReactContext.onHostResume(activity);
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    /**
     * The native modules JavaScript can reach, by their names.
     */
    public Map<String, NativeModule> getNativeModules() {
        return nativeModules;
    }

    /**
     * A link the running activity is opened with again reaches JavaScript as a "url" event.
     */
    public void onNewIntent(Intent intent) {
        // React Native also hands the intent to activity event listeners.
        if (currentReactContext != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            WritableMap link = Arguments.createMap();
            link.putString("url", intent.getData().toString());
            currentReactContext.getJSModule(RCTDeviceEventEmitter.class).emit("url", link);
        }
    }

    public void showDevOptionsDialog() {
        // There is no developer menu without a development server.
    }

    public void destroy() {
        if (currentReactContext != null) {
            currentReactContext.destroy();
        }
        currentReactContext = null;
        nativeModules.clear();
    }
}
