/*
 * Exercises the JavaScript-facing bridge module against a launched app. Settings it stores are
 * checked by launching the activity again and reading the props React starts with. Map
 * preferences, events and notifications are read back directly. Notification ids 5, 6 and 1 are
 * expected for the parking session, a ParkingEnded message and an unknown code, and creating
 * either session notification is expected to remove the other.
 */
package cn.com.alretro.alretro.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import cn.com.alretro.alretro.StartedApp;
import cn.com.alretro.alretro.services.AlretroService;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlretroReactNativeBridgeTest {

    private AlretroReactNativeBridge bridge;

    /**
     * Each test starts the app so that the bridge is the instance React has registered under
     * AlretroNativeHandler.
     */
    @Before
    public void startApp() {
        StartedApp.launch();
        bridge = StartedApp.module("AlretroNativeHandler");
    }

    /** The server selection is kept in static fields, which outlive the test's application. */
    @After
    public void forgetServerSelection() throws Exception {
        // The names must match AlretroService's static fields exactly. A rename makes
        // getDeclaredField throw NoSuchFieldException, and every test then fails in teardown.
        for (String name : new String[]{"overriddenServer", "overriddenServerName"}) {
            Field field = AlretroService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static Bundle nextStartProps() {
        // Each call launches a new activity, so the props show what a later start sees of state
        // stored earlier in the test.
        return StartedApp.rootView(StartedApp.launch().get()).getAppProperties();
    }

    private JSONObject loadMapPreferences() throws Exception {
        Object[] result = new Object[1];
        // The callback's first argument is the preferences as JSON text.
        bridge.loadMapPreferences(args -> result[0] = args[0]);
        return new JSONObject((String) result[0]);
    }

    @Test
    public void authTokenIsCarriedByTheNextStartUntilLogout() {
        bridge.setCurrentUserToken("auth-1");
        assertEquals("auth-1", nextStartProps().getString("token"));

        bridge.logout();
        // After logout the token key must be absent, not empty.
        assertFalse(nextStartProps().containsKey("token"));
    }

    @Test
    public void mapPreferencesKeepAbsentKeysAndIgnoreTextThatIsNotJson() throws Exception {
        JSONObject defaults = loadMapPreferences();
        assertFalse(defaults.getBoolean("longTermOnly"));
        assertFalse(defaults.getBoolean("availableParksOnly"));
        assertEquals("PRICE_PER_HOUR", defaults.getString("displayType"));

        // Saves are merged: the second save sets only longTermOnly, and availableParksOnly and
        // displayType from the first save are kept. Text that is not JSON changes nothing.
        bridge.saveMapPreferences("{\"availableParksOnly\":true,\"displayType\":\"SPOTS_LEFT\"}");
        bridge.saveMapPreferences("{\"longTermOnly\":true}");
        bridge.saveMapPreferences("not json");

        JSONObject saved = loadMapPreferences();
        assertTrue(saved.getBoolean("longTermOnly"));
        assertTrue(saved.getBoolean("availableParksOnly"));
        assertEquals("SPOTS_LEFT", saved.getString("displayType"));
    }

    @Test
    public void setApiSwitchesTheServerOfTheNextStart() {
        // The URL arrives as a JSON string literal, quotes included; the prop is expected without
        // them.
        bridge.setAPI("\"https://staging.example/api/\"", "staging");

        Bundle props = nextStartProps();
        assertEquals("https://staging.example/api/", props.getString("url"));
        assertEquals("staging", props.getString("apiName"));
    }

    @Test
    public void currentUserIsCarriedByTheNextStartAndTextThatIsNotJsonIgnored() {
        bridge.setCurrentUser("{\"name\":\"Ann\"}");
        // Text that is not JSON must leave the earlier user in place.
        bridge.setCurrentUser("not json");
        assertEquals("{\"name\":\"Ann\"}", nextStartProps().getString("user"));

        Object[] params = new Object[1];
        bridge.getBranchParams(args -> params[0] = args[0]);
        // With no link parameters set, the branch params are the empty JSON object.
        assertEquals("{}", params[0]);
    }

    @Test
    public void sendEventIsEmittedToJavaScript() {
        WritableMap params = Arguments.createMap();
        params.putString("parkId", "7");
        bridge.sendEvent("parkSelected", params);

        List<Object[]> events = StartedApp.reactContext().getEmittedEvents();
        Object[] event = events.get(events.size() - 1);
        assertEquals("parkSelected", event[0]);
        assertEquals("7", ((WritableMap) event[1]).toHashMap().get("parkId"));
    }

    @Test
    public void parkingNotificationIsPostedOngoingAndRemoved() {
        // The tap is expected to open the ActiveSession route and to carry the session JSON
        // unchanged as currentSessionRaw.
        bridge.createParkingNotification("Central Park", "2024-03-07T15:05:00", false, "{\"id\":3}");

        Notification notification = shadowOf(StartedApp.notificationManager()).getNotification(5);
        assertEquals("5", notification.getChannelId());
        assertEquals("Active parking session", notification.extras.getString(Notification.EXTRA_TITLE));
        // The start time of 15:05 is expected to appear as 03:05, followed by the day and the
        // month name.
        assertEquals("session started at 03:05 07 March at Central Park",
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The session notification is ongoing, so the user cannot swipe it away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        Intent tap = StartedApp.tapIntent(notification);
        assertEquals(AlretroReactActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ActiveSession", tap.getStringExtra("initialRoute"));
        assertEquals("{\"id\":3}", tap.getStringExtra("currentSessionRaw"));

        bridge.removeParkingNotification();
        assertNull(shadowOf(StartedApp.notificationManager()).getNotification(5));
    }

    @Test
    public void createNotificationPostsByCodeAndClearsTheSessionNotifications() {
        // The session notification at id 5 is posted first so that the ParkingEnded notification
        // can be seen to remove it.
        bridge.createParkingNotification("Central Park", "2024-03-07T15:05:00Z", true, "{}");
        WritableMap ended = Arguments.createMap();
        ended.putString("code", "ParkingEnded");
        ended.putString("title", "Parking ended");
        ended.putString("body", "Your session has ended");
        bridge.createNotification(ended);

        assertNull(shadowOf(StartedApp.notificationManager()).getNotification(5));
        Notification notification = shadowOf(StartedApp.notificationManager()).getNotification(6);
        assertEquals("6", notification.getChannelId());
        assertEquals("Parking ended", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = StartedApp.tapIntent(notification);
        assertEquals("SessionSummary", tap.getStringExtra("initialRoute"));
        assertEquals("ParkingEnded", tap.getStringExtra("code"));
        assertEquals("Your session has ended", tap.getStringExtra("body"));
        assertTrue(tap.getBooleanExtra("fromNotification", false));

        WritableMap started = Arguments.createMap();
        started.putString("code", "ParkingStarted");
        // ParkingStarted works the other way round: it removes id 6 and posts id 5 again with the
        // ActiveSession route, although id 5 was already gone.
        bridge.createNotification(started);
        assertNull(shadowOf(StartedApp.notificationManager()).getNotification(6));
        assertEquals("ActiveSession", StartedApp.tapIntent(shadowOf(StartedApp.notificationManager()).getNotification(5)).getStringExtra("initialRoute"));
    }

    @Test
    public void createNotificationOfAnUnknownCodeIsTheDefaultAndEachKeepsItsTapExtras() {
        WritableMap ended = Arguments.createMap();
        ended.putString("code", "ParkingEnded");
        // An unknown code falls back to the default id 1 yet keeps the code it was given. Posting
        // it must not change the tap extras of the ParkingEnded notification at id 6.
        bridge.createNotification(ended);
        WritableMap unknown = Arguments.createMap();
        unknown.putString("code", "NoSuchCode");
        bridge.createNotification(unknown);

        assertEquals("ParkingEnded", StartedApp.tapIntent(shadowOf(StartedApp.notificationManager()).getNotification(6)).getStringExtra("code"));
        assertEquals("NoSuchCode", StartedApp.tapIntent(shadowOf(StartedApp.notificationManager()).getNotification(1)).getStringExtra("code"));
    }
}
