package cn.com.alretro.alretro.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands React the app's own native modules: the bridge and the push messaging module. It has no
 * views.
 */
public class AlretroReactNativeBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds new module instances. Tests look them up by name as
        // AlretroNativeHandler and RNAlretroMessaging.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AlretroReactNativeBridge(reactContext));
        modules.add(new RNAlretroMessaging(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package has no views, so an empty immutable list is enough here.
        return Collections.emptyList();
    }
}
