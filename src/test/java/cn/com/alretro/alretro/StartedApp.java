/*
 * Test helpers that start the app through its launcher activity and then reach into the running
 * React instance, its native modules and the notification manager. Most tests call launch() first,
 * since reactContext() and module() read the instance that the started activity brings up.
 */
package cn.com.alretro.alretro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(application(), AlretroReactActivity.class.getName());
    }

    public static ActivityController<AlretroReactActivity> launch() {
        // setup() runs create, start, post-create and resume, then makes the activity visible.
        return Robolectric.buildActivity(AlretroReactActivity.class, launcher()).setup();
    }

    public static ReactRootView rootView(AlretroReactActivity activity) {
        // The React root view is expected to be the first child of the activity's content frame.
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
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException only
        // where the caller assigns the result.
        return (T) react().getNativeModules().get(name);
    }

    public static NotificationManager notificationManager() {
        return (NotificationManager) application().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The intent a tap on the notification opens. */
    public static Intent tapIntent(Notification notification) {
        // A pending intent may hold a stack of intents; the last one is the one the tap brings to
        // the front.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
