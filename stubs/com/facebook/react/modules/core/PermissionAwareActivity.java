// Stand-in for React Native's PermissionAwareActivity: an activity other modules can ask for
// permissions.
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
