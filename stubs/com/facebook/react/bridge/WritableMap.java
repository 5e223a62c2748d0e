// Stand-in for React Native's WritableMap: a JavaScript object built on the native side.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);
}
