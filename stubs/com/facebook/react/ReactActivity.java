// Stand-in for React Native's ReactActivity: an activity whose delegate starts the React app.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Unlike React Native, pause, resume, destroy and back presses reach neither the delegate nor the
 * manager.
 */
public abstract class ReactActivity extends Activity {

    private final ReactActivityDelegate delegate;

    protected ReactActivity() {
        delegate = createReactActivityDelegate();
    }

    protected abstract ReactActivityDelegate createReactActivityDelegate();

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
    }
}
