// Stand-in for the React Native plug-in react-native-android-location-enabler, whose modules need
// the native bridge: a package with no modules that keeps the last activity result it was handed.
package com.heanoria.library.reactnative.locationenabler;

import android.content.Intent;

import com.facebook.react.ReactPackage;

public class RNAndroidLocationEnablerPackage implements ReactPackage {

    private int lastRequestCode;
    private int lastResultCode;
    private Intent lastData;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
        lastResultCode = resultCode;
        lastData = data;
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }

    public int getLastResultCode() {
        return lastResultCode;
    }

    public Intent getLastData() {
        return lastData;
    }
}
