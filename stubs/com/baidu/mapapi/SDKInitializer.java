// Stand-in for the Baidu map SDK's SDKInitializer; the map renderer is native code that does not
// run here, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
