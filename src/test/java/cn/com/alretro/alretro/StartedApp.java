package cn.com.alretro.alretro;

import android.content.Intent;

import cn.com.alretro.alretro.react.AlretroReactActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does: the manifest's application, then the launcher intent.
 */
public final class StartedApp {

    private StartedApp() {
    }

    public static AlretroApplication application() {
        return (AlretroApplication) RuntimeEnvironment.getApplication();
    }

    public static ActivityController<AlretroReactActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(application(), AlretroReactActivity.class.getName());
        return Robolectric.buildActivity(AlretroReactActivity.class, launcher).setup();
    }

    public static ReactRootView rootView(AlretroReactActivity activity) {
        return (ReactRootView) activity.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
    }

    public static ReactInstanceManager react() {
        return application().getReactNativeHost().getReactInstanceManager();
    }

    public static ReactContext reactContext() {
        return react().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    public static <T> T module(String name) {
        return (T) react().getNativeModules().get(name);
    }
}
