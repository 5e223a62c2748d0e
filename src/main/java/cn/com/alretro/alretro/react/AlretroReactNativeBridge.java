/*
 * Exposes native app features to React Native JavaScript: push token lookup, the location
 * permission request, map display preferences, the current user and auth token, backend server
 * selection, event forwarding and notifications. JavaScript sends strings or ReadableMaps, which
 * are parsed and handed to the preference, token, service and notification classes. Results go
 * back through a Promise or a Callback. Several calls expect a JSON object string and return
 * nothing, and malformed JSON there is dropped without any reply.
 */
package cn.com.alretro.alretro.react;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import cn.com.alretro.alretro.NotificationConstants;
import cn.com.alretro.alretro.AlretroApplication;
import cn.com.alretro.alretro.notification.AlretroNotification;
import cn.com.alretro.alretro.notification.ParkingNotification;
import cn.com.alretro.alretro.preferences.MapPreferences;
import cn.com.alretro.alretro.services.AlretroService;
import cn.com.alretro.alretro.services.TokenHandler;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AlretroReactNativeBridge extends ReactContextBaseJavaModule {

    /**
     * Kept for the permission check and the push token read, which both need a Context.
     */
    private ReactContext reactContext;
    private AlretroReactNativeBridge instance;
    private static final String PLUGIN_NAME = "AlretroBridge";

    public AlretroReactNativeBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void messageHost(double id) {

    }

    @ReactMethod
    public void getPushToken(Promise promise) {
        // TokenHandler returns its cached push token and reads it from default shared preferences
        // only while the cache is empty.
        promise.resolve(TokenHandler._instance().readPushToken(this.reactContext));
    }

    @ReactMethod
    public void requestLocation(Callback callback) {
        // The cast assumes the current activity is a AlretroReactActivity; any other activity
        // fails here.
        AlretroReactActivity activity = (AlretroReactActivity) getCurrentActivity();
        // Without fine location permission, the activity gets the callback and answers once the
        // user responds. If permission is already granted, the callback gets 0 right away.
        if (ContextCompat.checkSelfPermission(this.reactContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            activity.requestLocationPermission(callback);
        } else {
            callback.invoke(0);
        }
    }

    @ReactMethod
    public void loadMapPreferences(Callback callback) {

        MapPreferences mapPreferences = new MapPreferences(AlretroApplication.getContext());
        JSONObject jsonObject = new JSONObject();
        // These three values become the keys that saveMapPreferences reads back, so both methods
        // must use the same key names.
        Boolean longTermOnly = mapPreferences.getDisplayLongTermOnly();
        Boolean availableParksOnly = mapPreferences.getDisplayAvailableOnly();
        MapPreferences.MapDisplay displayType = mapPreferences.getDisplayMode();

        try {
            jsonObject.put("longTermOnly", longTermOnly);
            jsonObject.put("availableParksOnly", availableParksOnly);
            // The enum is sent by constant name so that saveMapPreferences can turn it back with
            // valueOf.
            jsonObject.put("displayType", displayType.name());
        } catch (JSONException e) {}

        // If a put fails, the callback still gets a JSON string holding the keys that were added
        // before the failure.
        callback.invoke(jsonObject.toString());
    }

    @ReactMethod
    public void saveMapPreferences(String preferences) {

        try {
            JSONObject jsonObject = new JSONObject(preferences);

            MapPreferences mapPreferences = new MapPreferences(getReactApplicationContext());
            // Each key is optional, and an absent key keeps its stored value. A value of the wrong
            // type or malformed JSON throws JSONException before save runs, so nothing is
            // persisted.
            if (jsonObject.has("longTermOnly")) mapPreferences.setDisplayLongTermOnly(jsonObject.getBoolean("longTermOnly"));
            if (jsonObject.has("availableParksOnly")) mapPreferences.setDisplayAvailableOnly(jsonObject.getBoolean("availableParksOnly"));
            if (jsonObject.has("displayType")) mapPreferences.setDisplayMode(MapPreferences.MapDisplay.valueOf(jsonObject.getString("displayType")));
            mapPreferences.save();

        } catch (JSONException e) {}

    }

    @ReactMethod
    public void setCurrentUser(String currentUser) {
        try {
            // Parsing only checks that the string is a JSON object. The raw string, not the parsed
            // object, is stored, and invalid input leaves the current user unchanged.
            JSONObject jsonObject = new JSONObject(currentUser);
            AlretroApplication.setCurrentUserString(currentUser);
        } catch (JSONException e) {
        }
    }

    @ReactMethod
    public void setCurrentUserToken(String token) {
        TokenHandler._instance().saveAuthToken(token);
    }

    @ReactMethod
    public void getBranchParams(Callback callback) {
        JSONObject params = AlretroReactActivity.getBranchParams();
        // A null result becomes "{}", so JavaScript always gets parseable JSON.
        callback.invoke(params == null ? "{}" : params.toString());
    }

    @ReactMethod
    public void sendEvent(String eventName, ReadableMap params) {
        // The map is copied through a Bundle to produce a new map for the application to emit.
        Bundle extras = Arguments.toBundle(params);
        AlretroApplication.getApplication().sendEvent(eventName, Arguments.fromBundle(extras));
    }

    @ReactMethod
    public void setAPI(String serverAddress, String serverName) {
        // The JavaScript argument order is address then name, while setServerDetails takes name
        // first. Quotes are removed from the address, so "\"abc\"" is stored as abc.
        AlretroService.setServerDetails(serverName, serverAddress.replace("\"",""), AlretroApplication.getContext());
    }

    @ReactMethod
    public void logout() {
        // The stored token is removed and the in-memory copy is reset, so the next read finds no
        // token.
        TokenHandler._instance().deleteAuthToken();
    }

    @ReactMethod
    public void createParkingNotification(String parkName, String startTime, Boolean reservation, String currentSessionRaw) {
        ParkingNotification.createParkingNotification(AlretroApplication.getContext(), parkName, startTime, reservation, currentSessionRaw);
    }

    @ReactMethod
    public void removeParkingNotification() {
        // Only the notification under the ParkingStarted code is removed.
        ParkingNotification.removeNotification(AlretroApplication.getContext(), NotificationConstants.NotificationCodes.ParkingStarted);
    }

    @ReactMethod
    public void createNotification(ReadableMap notificationData) {

        Set<Map.Entry<String, Object>> entrySet
            = notificationData.toHashMap().entrySet();

        Map<String, String> newNotificationData = new HashMap<>();

        for (Map.Entry<String, Object> entry : entrySet) {
            // Every value is flattened with toString, so numbers and booleans arrive as text; a
            // null value stays null.
            newNotificationData.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }

        AlretroNotification.createNotification(AlretroApplication.getContext(), newNotificationData);
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this name.
        return "AlretroNativeHandler";
    }

}
