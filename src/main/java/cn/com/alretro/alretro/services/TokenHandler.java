/*
 * Lazily created singleton that caches the auth and push tokens in memory, backed by default
 * shared preferences under "userToken" and "pushToken". Reads load from preferences only while the
 * cached value is an empty string. Saves and deletes change both preferences and the cache, while
 * invalidate clears only the cache so the next read reloads.
 */
package cn.com.alretro.alretro.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.alretro.alretro.AlretroApplication;

public class TokenHandler {

    private String authToken = "";
    private String pushToken = "";
    private Context appContext;
    private static TokenHandler _instance;

    public static TokenHandler _instance() {
        if (null == _instance) {
            _instance = new TokenHandler();
        }

        return _instance;
    }

    private TokenHandler() { }

    public void setAppContext(Context context){
        this.appContext = context;
    }

    public String readAuthToken(Context context) {
        // An empty string means not loaded yet. After saveAuthToken(null), the cache is null and
        // is returned as null without being reloaded.
        if (authToken != null && authToken.isEmpty()) {
            authToken = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("userToken", "");
        }

        return authToken;
    }

    public String readPushToken(Context context) {
        if (pushToken != null && pushToken.isEmpty()) {
            pushToken = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("pushToken", "");
        }

        return pushToken;
    }

    public void saveAuthToken(String authToken) {
        // Writes always use the application context, whatever context the reads were given.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AlretroApplication.getContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("userToken", authToken);
        edit.commit();

        this.authToken = authToken;
    }

    public void savePushToken(String pushToken) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AlretroApplication.getContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("pushToken", pushToken);
        edit.commit();

        this.pushToken = pushToken;
    }

    public void invalidateAuthToken() {
        this.authToken = "";
    }

    public void invalidatePushToken() {
        this.pushToken = "";
    }

    public void deleteAuthToken() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AlretroApplication.getContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove("userToken");
        edit.commit();

        // Resetting the cache to an empty string makes the next read reload from preferences,
        // which then returns the default empty string.
        invalidateAuthToken();
    }

    public void deletePushToken() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AlretroApplication.getContext());
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove("pushToken");
        edit.commit();

        invalidatePushToken();
    }
}
