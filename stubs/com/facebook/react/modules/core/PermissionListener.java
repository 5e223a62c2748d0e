// Stand-in for React Native's PermissionListener: gets the result of a permission request.
package com.facebook.react.modules.core;

public interface PermissionListener {

    /**
     * True once the listener has handled its request and can be dropped.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
