// Stand-in for React Native's ReactApplication (React Native's bridge is native code for Android devices).
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
