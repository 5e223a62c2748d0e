/*
 * Drives the React host activity under Robolectric. It checks the launch props and modules React
 * starts with, when events can reach JavaScript and how a second launcher start behaves. It also
 * covers how permission answers are routed, how activity results and new intents are passed on,
 * and which bundle values survive cleanBundle. Permission prompts are answered through answer(),
 * which plays the system permission screen's part by returning a result to the request the
 * activity started.
 */
package cn.com.alretro.alretro.react;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.alretro.alretro.R;
import cn.com.alretro.alretro.StartedApp;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.heanoria.library.reactnative.locationenabler.RNAndroidLocationEnablerPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlretroReactActivityTest {

    /**
     * Fine location first and coarse second, the order in which the bridge is expected to ask for
     * them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Answers the activity's pending permission request as Android's permission screen does. */
    private static void answer(AlretroReactActivity activity, int... grantResults) {
        // Robolectric starts the permission request as an activity for result. Its intent carries
        // the requested names, which are echoed back together with the given grant results, one
        // result per name.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    @Test
    public void startsReactWithTheLaunchProps() {
        AlretroReactActivity activity = StartedApp.launch().get();
        ReactRootView rootView = StartedApp.rootView(activity);
        Bundle props = rootView.getAppProperties();

        // These printouts only help diagnose a failure; no assertion depends on them.
        System.out.println("component: " + rootView.getJSModuleName());
        for (String key : props.keySet()) {
            System.out.println("prop " + key + " = " + props.get(key));
        }
        System.out.println("native modules: " + StartedApp.react().getNativeModules().keySet());

        assertEquals("AlretroApp", rootView.getJSModuleName());
        assertEquals("https://api.svc-host.example/api/", props.getString("url"));
        assertEquals("aws-china-production", props.getString("apiName"));
        assertEquals("v.1.0.1", props.getString("androidVersionText"));
        assertEquals("{}", props.getString("branchParams"));
        // With no known location the prop is the string "null", not a missing key.
        assertEquals("null", props.getString("userLocation"));
        assertTrue(StartedApp.react().getNativeModules().keySet().containsAll(
                Arrays.asList("AlretroNativeHandler", "RNAlretroMessaging")));
        // The status bar is expected to be tinted with the app's blue colour resource.
        assertEquals(activity.getColor(R.color.alretroBlue), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void eventsReachJavaScriptOnlyOnceReactHasStarted() {
        // Before any launch sendEvent must report false; after launch the same call must report
        // true.
        assertFalse(StartedApp.application().sendEvent("parkSelected", Arguments.createMap()));
        StartedApp.launch();
        assertTrue(StartedApp.application().sendEvent("parkSelected", Arguments.createMap()));
    }

    @Test
    public void launcherStartOnTopOfARunningTaskFinishesItself() {
        ActivityController<AlretroReactActivity> second = Robolectric.buildActivity(AlretroReactActivity.class, StartedApp.launcher());
        // The flag is set before setup() so that it is already false when the activity is created.
        // A launcher start that is not the task root must then finish at once.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void requestLocationCallsBackWithTheUsersAnswer() {
        AlretroReactActivity activity = StartedApp.launch().get();
        AlretroReactNativeBridge bridge = StartedApp.module("AlretroNativeHandler");
        List<Object> answers = new ArrayList<>();

        // Each answer recorded is the callback's first argument.
        bridge.requestLocation(args -> answers.add(args[0]));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code expected is 274, and the permissions are the fine and coarse pair.
        assertEquals(274, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        answer(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);

        bridge.requestLocation(args -> answers.add(args[0]));
        answer(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);

        bridge.requestLocation(args -> answers.add(args[0]));
        // An interrupted request comes back cancelled, with empty arrays.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        shadowOf(StartedApp.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.requestLocation(args -> answers.add(args[0]));

        // The four calls give -1, 0, -1 and 0. The first has both permissions denied and the
        // second has only coarse granted. The third is a cancelled prompt, which counts as
        // refused. The fourth has fine location already granted, so no prompt is answered and the
        // callback replies at once.
        assertEquals(Arrays.<Object>asList(-1, 0, -1, 0), answers);
    }

    @Test
    public void otherPermissionResultsReachTheAskingModuleUntilHandled() {
        AlretroReactActivity activity = StartedApp.launch().get();
        List<Integer> results = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};

        // List.add returns true, and under React's PermissionListener contract a true return marks
        // the result as handled.
        activity.requestPermissions(camera, 9, (requestCode, permissions, grantResults) -> results.add(requestCode));
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // This second request has no listener. The single expected entry shows that the earlier
        // listener is not called again.
        activity.requestPermissions(camera, 9);
        answer(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(Arrays.asList(9), results);
    }

    @Test
    public void activityResultsKeysAndNewIntents() {
        ActivityController<AlretroReactActivity> controller = StartedApp.launch();
        AlretroReactActivity activity = controller.get();
        // The location enabler package is found among the React packages so that the test can see
        // which activity results were passed to it.
        RNAndroidLocationEnablerPackage locationEnabler = (RNAndroidLocationEnablerPackage) StartedApp.react().getPackages().stream()
                .filter(p -> p instanceof RNAndroidLocationEnablerPackage).findFirst().get();

        Intent data = new Intent();
        activity.onActivityResult(42, Activity.RESULT_OK, data);
        activity.onActivityResult(101, Activity.RESULT_CANCELED, new Intent());
        // Code 42 is the last one recorded, so the later result with code 101 never reaches this
        // package.
        assertEquals(42, locationEnabler.getLastRequestCode());
        assertEquals(Activity.RESULT_OK, locationEnabler.getLastResultCode());
        assertSame(data, locationEnabler.getLastData());

        // A new intent must replace the activity's intent and emit a url event that carries the
        // intent's data.
        Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("alretro://messages")).putExtra("initialRoute", "MessagesView");
        activity.onNewIntent(newIntent);
        assertSame(newIntent, activity.getIntent());
        List<Object[]> events = StartedApp.reactContext().getEmittedEvents();
        assertEquals("url", events.get(events.size() - 1)[0]);
        assertEquals("alretro://messages", ((ReadableMap) events.get(events.size() - 1)[1]).toHashMap().get("url"));

        // The menu key and the full teardown are run only to show that neither throws.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        controller.pause().stop().destroy();
    }

    @Test
    public void cleanBundleKeepsWhatReactAccepts() {
        Bundle nested = new Bundle();
        nested.putLong("count", 3L);
        nested.putLongArray("longs", new long[]{1L});
        // Of the eight list entries, six are expected to remain: the string, integer, double,
        // boolean and null, then the int array. The plain Object and the long array are dropped.
        ArrayList<Object> list = new ArrayList<>(Arrays.asList("a", 1, 2.5, true, null, new Object(), new int[]{1}, new long[]{1L}));
        Bundle bundle = new Bundle();
        bundle.putString("text", "t");
        bundle.putString("nothing", null);
        // The referrer extra is expected to be removed even though it is a plain string.
        bundle.putString(Intent.EXTRA_REFERRER, "android-app://other");
        bundle.putStringArray("strings", new String[]{"s"});
        bundle.putLongArray("longs", new long[]{1L});
        bundle.putBundle("nested", nested);
        bundle.putSerializable("list", list);
        // A Date is serializable but is not a value React accepts, so this key is expected to
        // vanish.
        bundle.putSerializable("other", new java.util.Date());

        Bundle cleaned = AlretroReactActivity.cleanBundle(bundle);

        assertEquals("t", cleaned.getString("text"));
        // A key with a null value is kept.
        assertTrue(cleaned.containsKey("nothing"));
        assertFalse(cleaned.containsKey(Intent.EXTRA_REFERRER));
        assertArrayEquals(new String[]{"s"}, cleaned.getStringArray("strings"));
        assertFalse(cleaned.containsKey("longs"));
        assertFalse(cleaned.containsKey("other"));
        assertEquals(3L, cleaned.getBundle("nested").getLong("count"));
        // The nested bundle is cleaned the same way, so its long is kept and its long array
        // dropped.
        assertFalse(cleaned.getBundle("nested").containsKey("longs"));
        List<?> cleanedList = (List<?>) cleaned.getSerializable("list");
        assertEquals(Arrays.asList("a", 1, 2.5, true, null), cleanedList.subList(0, 5));
        assertEquals(6, cleanedList.size());
        assertTrue(cleanedList.get(5) instanceof int[]);
    }
}
