// Stand-in for React Native's ReactActivityDelegate: shows a ReactRootView that starts the main
// component with the launch options.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import javax.annotation.Nullable;

/**
 * The React context is made at once during onCreate, where React Native builds it on a background
 * thread.
 */
public class ReactActivityDelegate {

    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    @Nullable
    protected Bundle getLaunchOptions() {
        return null;
    }

    void onCreate() {
        ReactInstanceManager reactInstanceManager =
                ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        ReactRootView rootView = new ReactRootView(activity);
        rootView.startReactApplication(reactInstanceManager, mainComponentName, getLaunchOptions());
        activity.setContentView(rootView);
    }
}
