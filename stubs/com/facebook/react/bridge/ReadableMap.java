// Stand-in for React Native's ReadableMap: a JavaScript object read on the native side.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    HashMap<String, Object> toHashMap();
}
